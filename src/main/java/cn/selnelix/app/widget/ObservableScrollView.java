/*
 * ScrollView that forwards every scroll change to a listener and also reports when scrolling
 * stops. On finger release or cancel it records the vertical offset and checks it again every 50
 * ms through checkFinish. When two checks in a row see the same offset, the fling is over and
 * onScrollFinish fires once with the final position.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滑动位置和滑动停止的 ScrollView
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    /**
     * Vertical offset seen at the previous check. It is -1 until the first release.
     */
    private int lastScrollY = -1;

    private final Runnable checkFinish = new Runnable() {
        @Override
        public void run() {
            if (lastScrollY == getScrollY()) {
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollFinish(ObservableScrollView.this, getScrollX(), getScrollY());
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 手指离开后惯性滑动，位置不再变化时即滑动停止
            lastScrollY = getScrollY();
            // Removing the pending check first keeps a single polling chain when releases come in
            // quick succession, so two chains cannot both report the same stop.
            removeCallbacks(checkFinish);
            postDelayed(checkFinish, 50);
        }
        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrollFinish(ObservableScrollView scrollView, int x, int y);
    }
}
