/*
 * Converts sizes from a 750 by 1334 design grid into screen pixels and applies them to text,
 * layout params, margins and padding. It also offers main-thread scheduling and soft keyboard
 * helpers. Every conversion reads the display metrics of the application instance, so the
 * application must exist. The type argument picks the axis: 1 scales by screen width, and any
 * other value scales by height.
 */
package cn.brimetec.frame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.brimetec.frame.app.BaseApp;

/**
 * UI工具：按设计稿尺寸(750x1334，与AutoLayoutConifg一致)换算成屏幕像素，主线程操作，软键盘。
 * type：1 按宽度换算，0 按高度换算
 */
public class UIUtils {
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    private static DisplayMetrics getMetrics() {
        return BaseApp.instance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int dip2px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, which becomes 28 px.
        return (int) (dip * getMetrics().density + 0.5f);
    }

    /** 设计稿1个单位对应的屏幕像素 */
    public static float getParamRatio(int type) {
        DisplayMetrics dm = getMetrics();
        if (type == 1) {
            // Example: on a screen 1080 px wide, one design unit is 1080 / 750 = 1.44 px.
            return dm.widthPixels / (float) DESIGN_WIDTH;
        }
        return dm.heightPixels / (float) DESIGN_HEIGHT;
    }

    /** 设计稿尺寸换算成屏幕像素 */
    public static float getTargetSize(int size, int type) {
        return size * getParamRatio(type);
    }

    private static int toTarget(int size, int type) {
        // Only positive sizes are scaled, so zero, MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
        // through unchanged. Scaled sizes are truncated: 100 units at 1.44 gives 144.
        return size > 0 ? (int) getTargetSize(size, type) : size;
    }

    public static void setTextSize(TextView tv, int size, int type) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTargetSize(size, type));
    }

    /** 宽高按设计稿换算，MATCH_PARENT / WRAP_CONTENT 保持不变 */
    public static void setViewLayoutParams(View view, int width, int height, int type) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params gets fresh ones built from the converted sizes.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(toTarget(width, type), toTarget(height, type));
        } else {
            lp.width = toTarget(width, type);
            lp.height = toTarget(height, type);
        }
        // setLayoutParams runs even when the existing object was edited in place, because that
        // call is what requests a new layout.
        view.setLayoutParams(lp);
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom, int type) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Margins apply only when the view's params are MarginLayoutParams; otherwise the call
        // does nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(toTarget(left, type), toTarget(top, type),
                    toTarget(right, type), toTarget(bottom, type));
            view.setLayoutParams(lp);
        }
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom, int type) {
        view.setPadding(toTarget(left, type), toTarget(top, type), toTarget(right, type), toTarget(bottom, type));
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the runnable runs on the main looper after
        // the delay.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it is only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not user-initiated, so the system may decline it; the
        // EditText generally needs focus for it to take effect.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
