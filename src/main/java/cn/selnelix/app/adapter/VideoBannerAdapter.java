/*
 * Shows banner images, each loaded from its entity's purl with rounded corners and stretched to
 * fill its view. getCount reports Integer.MAX_VALUE instead of the list size, so the count does
 * not tell how many banners exist.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.BannerEntity;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class VideoBannerAdapter extends CommonAdapter<BannerEntity> {

    public VideoBannerAdapter(Context context, List<BannerEntity> datas) {
        super(context, datas, R.layout.item_banner);
    }

    @Override
    public void convertView(ViewHolder helper, BannerEntity item, int position) {
        if (item == null) return;
        // 加载图片
        ImageView imgBanner = helper.getView(R.id.img_banner);
            // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
            imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);

        GlideUtils.load(mContext, imgBanner, LoadParams.get(item.getPurl()).setImageType(3).setRadios(10.0f));
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
