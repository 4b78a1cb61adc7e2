/*
 * Full-screen image viewer. showPicDialog shows the dialog, stretches its window to match the
 * screen, then gives the pager an adapter that creates a zoomable image for each URL on demand and
 * loads it through GlideUtils. A current/total page counter follows the selected page, and tapping
 * any image dismisses the dialog.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.view.ZoomImageView;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

/**
 * 全屏查看大图，左右滑动切换，可缩放，点击关闭
 */
public class ShowBigPicDialog extends Dialog {
    private Context mContext;
    private ViewPager pager_pic;
    private TextView tv_pic_index;

    public ShowBigPicDialog(Context context) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_big_pic, null);
        setContentView(inflate);
        pager_pic = (ViewPager) inflate.findViewById(R.id.pager_pic);
        tv_pic_index = (TextView) inflate.findViewById(R.id.tv_pic_index);
    }

    public void showPicDialog(final List<String> urls, int position) {
        // show() runs before any view is touched because the first show triggers onCreate, which
        // assigns pager_pic and tv_pic_index.
        show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
        // With a null or empty list the dialog still opens full screen. The pager keeps whatever
        // adapter and counter text it had before.
        if (urls == null || urls.isEmpty()) return;

        pager_pic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is made for each instantiateItem call and removed in destroyItem.
                // Only the pages the pager keeps alive hold images.
                ZoomImageView imageView = new ZoomImageView(mContext);
                imageView.setisHead(false);
                imageView.setOnClickListener(v -> dismiss());
                GlideUtils.load(mContext, imageView, LoadParams.get(urls.get(position)));
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager_pic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page index 0 of 4 URLs reads 1/4.
                tv_pic_index.setText((position + 1) + "/" + urls.size());
            }
        });
        pager_pic.setCurrentItem(position);
        // The text is set directly because onPageSelected does not fire when the item does not
        // change, for example position 0 on a fresh adapter. Reading getCurrentItem instead of
        // position uses the pager's clamped value, so position 5 with 3 URLs shows 3/3.
        tv_pic_index.setText((pager_pic.getCurrentItem() + 1) + "/" + urls.size());
    }
}
