/*
 * Shows home-page top banners as image-only pages with no click handling. Each image path from
 * BannerEntity is joined onto Constant.BaseImgUrl before loading.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.BannerEntity;
import cn.selnelix.app.general.Constant;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class HomeTopBannerAdapter extends CommonAdapter<BannerEntity> {

    public HomeTopBannerAdapter(Context context, List<BannerEntity> datas) {
        super(context, datas, R.layout.item_banner);
    }

    @Override
    public int getCount() {
        // Same count rule as the course banner: one item gives one page, and anything else, empty
        // or null included, gives Integer.MAX_VALUE.
        if (mDatas != null && mDatas.size() == 1)
            return 1;
        else
            return Integer.MAX_VALUE;
    }

    @Override
    public void convertView(ViewHolder holder, final BannerEntity entity, int position) {
        if (entity == null) {
            return;
        }
        ImageView img_banner = holder.getView(R.id.img_banner);
        img_banner.setScaleType(ImageView.ScaleType.FIT_XY);

        // The default banner placeholder shows until the joined URL loads.
        GlideUtils.load(mContext, img_banner,
                LoadParams.get(Constant.BaseImgUrl + entity.getImgurl()).setPlaceHolder(R.mipmap.banner_top_default));
    }
}
