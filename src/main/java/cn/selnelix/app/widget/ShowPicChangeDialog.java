/*
 * Shows a full-width, fully dimmed dialog that pages through the image entries of a list of
 * ImageBean, with a close icon and an "n/total" counter. onCreate inflates the layout and finds
 * the views. showPicDialog must therefore show the dialog before filling the pager, because the
 * pager field is null until the first show. setPagerData keeps only entries of type 1 and loads
 * each through GlideUtils into its own ImageView. It then maps the requested list position to the
 * matching page among those images.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.ImageBean;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import com.walid.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowPicChangeDialog extends Dialog {
    private Context mContext;

    public ShowPicChangeDialog(Context context) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
    }

    private TextView tv_pic_title;
    private ViewPager pager_pic;

    private ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_pic_pager, null);
        AutoUtils.autoInitParams(inflate);
        setContentView(inflate);

        tv_pic_title = (TextView) inflate.findViewById(R.id.tv_pic_title);
        pager_pic = (ViewPager) inflate.findViewById(R.id.pager_pic);
        iv_close = (ImageView) inflate.findViewById(R.id.iv_close);
        iv_close.setOnClickListener((v)-> cancel());
    }

    public void showPicDialog(List<ImageBean> listUrls, int position) {
        // On the first call, show runs onCreate, which is what binds pager_pic and tv_pic_title.
        super.show();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        int width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        p.width = width;
        p.y = 0;
        // A dimAmount of 1.0 makes the area behind the dialog fully dark.
        p.dimAmount = 1.0f;
        dialogWindow.setAttributes(p);

        if (pager_pic == null || listUrls == null) return;
        setPagerData(listUrls, position);
    }

    private void setPagerData(List<ImageBean> listUrls, int position) {

        final List<View> viewList = new ArrayList<>();
        for (int i = 0; i < listUrls.size(); i++) {
            ImageBean urlBean = listUrls.get(i);
            // Only type 1 entries become pages and other entries are skipped, so page indexes can
            // differ from list indexes.
            if(urlBean.getType()==1){
                ImageView imageView = new ImageView(mContext);
                UIUtils.setViewLayoutParams(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                imageView.setAdjustViewBounds(true);
                LoadParams params = LoadParams.get(urlBean.getImgurl());
                GlideUtils.load(mContext, imageView,params);
                viewList.add(imageView);
            }
        }
        // All page views are created up front and kept by the adapter, which adds and removes the
        // same instances as the pager scrolls.
        MyPagerAdapter adapter = new MyPagerAdapter(viewList);
        pager_pic.setAdapter(adapter);
        pager_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the counter within 1..size; with 3 pages, selecting page 2
                // shows 3/3.
                int index = position % viewList.size() + 1;
                tv_pic_title.setText(index + "/" + viewList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returning here also keeps position % listUrls.size() below from dividing by zero when
        // the list is empty.
        if (viewList.isEmpty()) return;// 没有图片
        int index = 0;// position 在 listUrls 中，减去它前面不是图片的条目
        // Counts the images that come before position. For types [1, 2, 1] and position 2, the
        // sublist holds one image, so page 1 is chosen and the title reads 2/2. A position on a
        // non-image entry selects the page of the first image after it, when one exists.
        for (ImageBean bean : listUrls.subList(0, position % listUrls.size())) {
            if (bean.getType() == 1) index++;
        }
        pager_pic.setCurrentItem(index);

        // Sets the initial counter from the pager's current item directly, rather than relying on
        // the page listener.
        int i = pager_pic.getCurrentItem() + 1;
        tv_pic_title.setText( i + "/" + viewList.size());
    }

    private class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;

        MyPagerAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are added and removed by position from the fixed list, so the same ImageView
            // comes back each time its page is rebuilt.
            View view = mViewList.get(position);
            container.addView(view);
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }
}
