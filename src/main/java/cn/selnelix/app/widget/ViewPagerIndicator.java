/*
 * Draws a bitmap underline under a row of tabs and slides it as a linked ViewPager scrolls.
 * setViewPager installs an inner listener that scrolls this view by the pager's fractional
 * position times one tab width. That listener also forwards every callback to the listener given
 * to setOnPageChangeListener. The underline is built on the first draw, or at once by setParam.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.selnelix.app.R;
import cn.selnelix.app.util.DensityUtil;
import cn.selnelix.app.util.LogUtil;

public class ViewPagerIndicator extends View {
    private Context context;

    public ViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
    }


    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Bitmap underline;

    @Override
    protected void onDraw(Canvas canvas) {
        // Stays null if decoding failed, so each draw retries and draws nothing until a bitmap
        // exists.
        if (underline == null) {
            underline = getUnderline();
        }
        if (canvas != null && underline != null) {
            canvas.drawBitmap(underline, 0, 0, null);
        }
    }

    private Bitmap getUnderline() {
        // The tab width is itemWidth when it is set, and otherwise the screen width split into
        // pageNum parts, for example 1080 / 4 = 270. When myWidth is 0, pageNum must not be 0.
        int width = myWidth == 0 ? windowWidth / pageNum : myWidth;
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_col_blue);
        if (source == null) {
            return null;
        }
        float scaleWidth = ((float) width / source.getWidth());
        // These factors stretch the source to exactly one tab wide and 2dp high when it is drawn
        // through the matrix.
        float scaleHeight = ((float) DensityUtil.dip2px(context, 2) / source.getHeight());
        Bitmap resizedBitmap = Bitmap.createBitmap(width, DensityUtil.dip2px(context, 2), source.getConfig());
        Canvas canvas = new Canvas(resizedBitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(source, matrix, paint);
        return resizedBitmap;
    }

    private ViewPager mViewPager;
    private int myWidth = 0;
    private int windowWidth = getResources().getDisplayMetrics().widthPixels;
    int pageNum = 4;

    /**
     * 设置关联的ViewPager
     *
     * @param mViewPager
     */
    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
        // Replaces any listener already on the pager, so outside code has to register through
        // setOnPageChangeListener to keep receiving page events.
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
            // A negative scroll shifts the content right. With w = 270, position 1 and offset 0.5
            // scroll to -405, which puts the underline's left edge 405 pixels in.
            int w = myWidth == 0 ? windowWidth / pageNum : myWidth;
            ViewPagerIndicator.this.scrollTo(
                    (int) ((position + positionOffset) * -1 * w), 0);
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.i("当前ViewPagerIndicator选择的页面：" + position);
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }

    private ViewPager.OnPageChangeListener listener;

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the underline at once, so the next draw uses the new width.
     */
    public void setParam(int itemWidth, int pageNumber) {
        myWidth = itemWidth;
        pageNum = pageNumber;
        underline = getUnderline();
    }
}
