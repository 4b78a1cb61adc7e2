/*
 * A Gallery that moves exactly one item per fling and can auto-advance on a timer, reporting each
 * newly selected position to an optional external Handler. Flings and timer ticks both page by
 * calling onKeyDown with a DPAD key, so the stock Gallery does the move, and the resulting
 * selection callback becomes a message. startSlide and stopSlide share the isAutoSlide flag with
 * onFling, which restarts the countdown after a manual swipe.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import cn.brimetec.frame.utils.LogUtils;

public class UGallery extends Gallery implements AdapterView.OnItemSelectedListener {
    private final String TAG = "UGallery";
    private Handler changePointHandler;
    //判断是否自动滚动
    private boolean isAutoSlide = false;

    // arg1 为 1 时向左翻页，为 2 时向右翻页
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            } else if (msg.arg1 == 2) {
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        }
    };

    private int PUT_FLAG = 0x1001;

    public UGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);      //滑动监听
        //去掉音效
        setSoundEffectsEnabled(false);
    }

    /**
     * True when the finger moved rightward (e2 right of e1); onFling then pages with DPAD_LEFT,
     * toward the previous item.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    /**
     * Returning true without calling super drops the default momentum scroll, so one fling moves
     * one item.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (isScrollingLeft(e1, e2)) { // Check if scrolling left
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else { // Otherwise scrolling right
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        // Restarting the 4-second countdown keeps an automatic advance from firing right after a
        // manual swipe.
        if (isAutoSlide) {
            resetTimer();
        }
        return true;
    }

    /**
     * The message carries the position boxed in obj and PUT_FLAG (0x1001 unless setPutFlag changed
     * it) in what; with no handler set nothing is sent.
     */
    private void sendPointMessage(int position) {
        if (changePointHandler != null) {
            Message msg = changePointHandler.obtainMessage();
            msg.what = PUT_FLAG;
            msg.obj = (position);
            changePointHandler.sendMessage(msg);
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Handler getChangePointHandler() {
        return changePointHandler;
    }

    public void setChangePointHandler(Handler handler) {
        this.changePointHandler = handler;
    }

    public void setPutFlag(int flag) {
        this.PUT_FLAG = flag;
    }

    private int getNextPosition() {
        int position = getSelectedItemPosition();
        if (getCount() > 0) {
            position++;
            position = position % getCount();
        } else {
            position = 0;
        }
        return position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        sendPointMessage(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 重新开始计时4秒
     */
    private void resetTimer() {
        // All timer messages use what 0, so this cancels any pending tick before scheduling a
        // fresh one.
        mTimeerHandler.removeMessages(0);
        mTimeerHandler.sendEmptyMessageDelayed(0, 4000);
    }

    //停止幻灯片
    public void stopSlide() {
        isAutoSlide = false;
        mTimeerHandler.removeMessages(0);
    }

    //开始幻灯片
    public void startSlide() {
        // Without this guard a second call would start a second tick chain, doubling the slide
        // rate.
        if (isAutoSlide) {
            return;
        }
        isAutoSlide = true;
        mTimeerHandler.sendEmptyMessageDelayed(0, 4000);
    }

    private final Handler mTimeerHandler = new Handler() {
        public void handleMessage(Message msg) {
            // While off screen the tick rechecks every 4 seconds instead of advancing.
            if (!isShownOnScreen()) {
                resetTimer();
                return;
            }
            // With fewer than two items it returns without scheduling another tick.
            if (getAdapter().getCount() < 2) {
                return;
            }
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            // After the first 4-second wait, later advances come every 3 seconds.
            mTimeerHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    //判断是否处于显示状态
    private boolean isShownOnScreen() {
        if (!isShown()) {
            return false;
        }

        // 必须显示(x, y)坐标在屏幕
        int location[] = new int[2];
        getLocationOnScreen(location);
        LogUtils.d("x = " + location[0] + " y = " + location[1]);
        LogUtils.d("w = " + getWidth() + " h = " + getHeight());
        // Visible while the right and bottom edges are past the screen origin; with x = -720 and
        // width 720 the sum is 0, so it counts as hidden.
        if (location[0] + getWidth() > 0 && location[1] + getHeight() > 0) {
            return true;
        } else {
            LogUtils.d("  已经隐藏");
        }

        return false;
    }

    //释放资源
    public void destroy() {
        stopSlide();
    }


}
