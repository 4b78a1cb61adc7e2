/*
 * Image carousel. setList builds one full-bleed ImageView per image URL, starts loading each one
 * through GlideUtils, tags it with the matching link, and installs an adapter that pages through
 * these views. A click on any image goes to the one listener set by setOnItemClikListener, which
 * can read the link from the clicked view's tag.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播，点击的图片 tag 为对应的链接
 */
public class MyViewPager extends ViewPager {

    private final List<ImageView> imageViews = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> imageUrls, List<String> linkUrls) {
        imageViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // When the link list is null or shorter than the image list, the tag is an empty
            // string rather than missing. For example, 3 images with 2 links give the third image
            // an empty string as its tag.
            imageView.setTag(linkUrls != null && i < linkUrls.size() ? linkUrls.get(i) : "");
            // The field is read at click time, so setOnItemClikListener works whether it is called
            // before or after setList.
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onClick(v);
            });
            GlideUtils.load(getContext(), imageView, LoadParams.get(imageUrls.get(i)));
            imageViews.add(imageView);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position maps to a fixed view built in setList. The view is added only
                // while the pager keeps that page alive, and destroyItem removes it so the same
                // view can be added again later.
                View view = imageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnItemClikListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
