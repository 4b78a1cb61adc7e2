/*
 * Feeds course banners to a pager-like list. Each page loads the course's banner image with a
 * default placeholder, and a tap opens CourseDetailsActivity with the course id under course_id.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.util.LogUtil;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class HomeCourseBannerAdapter extends CommonAdapter<CourseEntity> {

    public HomeCourseBannerAdapter(Context context, List<CourseEntity> datas) {
        super(context, datas, R.layout.item_banner);
    }

    @Override
    public int getCount() {
        // A single banner gives exactly one page. Any other size, including an empty or null list,
        // reports Integer.MAX_VALUE, so the view treats the banners as an endless run.
        if (mDatas != null && mDatas.size() == 1)
            return 1;
        else
            return Integer.MAX_VALUE;
    }

    @Override
    public void convertView(ViewHolder holder, final CourseEntity entity, int position) {
        if (entity == null) {
            return;
        }
        ImageView img_banner = holder.getView(R.id.img_banner);
        // FIT_XY stretches the image to the view bounds whatever its aspect ratio.
        img_banner.setScaleType(ImageView.ScaleType.FIT_XY);

        GlideUtils.load(mContext, img_banner, LoadParams.get(entity.getBanner())
                .setPlaceHolder(R.mipmap.banner_top_default));

        holder.getView(R.id.lin_out).setOnClickListener(v -> {
            LogUtil.d("img_banner->" + entity.getId());
            Bundle bundle = new Bundle();
            bundle.putInt("course_id", entity.getId());
            BaseActivity.JumpActivity(CourseDetailsActivity.class, bundle);
        });
    }
}
