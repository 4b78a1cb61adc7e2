package cn.selnelix.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.ZoomImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ImagePreview extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    ImageView iv_pic_save;
    private ProgressBar progressBar;
    private ImageView default_img;
    private ArrayList<String> listExtra;
    private ViewPager viewpager;
    /**
     * Page views, index-aligned with listExtra and filled on demand by the adapter; an entry stays
     * null until its page is first instantiated.
     */
    private ImageView[] mImageViews;
    /**
     * Start index kept as the intent's string; it is parsed with Integer.valueOf both here and in
     * initView, so a missing or non-numeric extra throws NumberFormatException.
     */
    private String postion;
    private ImageView iv_remover;
    private ImageView iv_personal_data_more;
    /**
     * Index of the most recently selected page.
     */
    private int type = 0;
    private Map<Integer, Bitmap> bitmapMap = new HashMap<>();
    private Bitmap bitmapUrl = null;
    private TextView tv_title;
    private int imgUrlScaleType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        ButterKnife.bind(this);
        listExtra = getIntent().getStringArrayListExtra("images");
        // Without a list there is nothing to page through, so the activity closes and the return
        // skips all view setup.
        if (listExtra == null) {
            ToastUtil.show("暂时没有图片");
            finish();
            return;
        }

        default_img = (ImageView) findViewById(R.id.default_img);
        tv_title = (TextView) findViewById(R.id.tv_title);
        postion = getIntent().getStringExtra("position");
        booleanExtra = getIntent().getBooleanExtra("type", false);
        // Sized before initView because setting the adapter can instantiate pages, which index
        // this array.
        mImageViews = new ImageView[listExtra.size()];
        imgUrlScaleType = getIntent().getIntExtra("imgType", 0);
        initView();

        progressBar.setVisibility(View.GONE);
        LogUtil.i("~~~~~~~~~~"+ postion+"~~~~imgUrlScaleType"+imgUrlScaleType);
        // Title is 1-based: a position of "2" with 5 images reads "3/5".
        tv_title.setText((Integer.valueOf(postion)+1)+"/"+listExtra.size());
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        iv_remover = (ImageView) findViewById(R.id.iv_remover);
        iv_personal_data_more = (ImageView) findViewById(R.id.iv_personal_data_more);
        iv_personal_data_more.setVisibility(View.GONE);
        iv_personal_data_more.setOnClickListener(this);
        iv_remover.setOnClickListener(this);
        iv_pic_save.setOnClickListener(this);


        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);
        // Opens the pager on the page named by the position extra.
        viewpager.setCurrentItem(Integer.valueOf(postion));

    }

    @Override
    public void onClick(View v) {
        // Only iv_remover closes the screen; clicks on the other registered views match no case
        // and do nothing.
        switch (v.getId()) {
            case R.id.iv_remover:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        type = position;
        String imgUrl = listExtra.get(position);
        if (Pattern.compile("http://").matcher(imgUrl).find())
            iv_pic_save.setVisibility(View.VISIBLE);
        else iv_pic_save.setVisibility(View.GONE);
        tv_title.setText((position+1)+"/"+listExtra.size());
    }

    private boolean booleanExtra;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies one page per address in listExtra, reusing the views cached in mImageViews.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listExtra.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The cast holds because only this method stores into mImageViews, always a
            // ZoomImageView.
            ZoomImageView imageView = (ZoomImageView) mImageViews[position];
            if (imageView == null) {
                imageView = new ZoomImageView(
                        getApplicationContext());
                mImageViews[position] = imageView;
                imageView.setisHead(false);
                String imgUrl = listExtra.get(position);
                if (Pattern.compile("http://").matcher(imgUrl).find())
                    booleanExtra = false;
                else
                    booleanExtra = true;
                // Glide loads only when the view is first created; a cached view keeps the image
                // it already has.
                Glide.with(ImagePreview.this)
                        .load(imgUrl)
                        .into(mImageViews[position]);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in mImageViews, so revisiting the page re-adds it without loading
            // again.
            container.removeView(mImageViews[position]);
        }
    }

}
