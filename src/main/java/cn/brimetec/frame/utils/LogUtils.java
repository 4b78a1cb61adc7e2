/*
 * Writes debug and error logs under one tag, only when the application instance exists and debug
 * mode is on; otherwise every call does nothing.
 */
package cn.brimetec.frame.utils;

import android.util.Log;

import cn.brimetec.frame.app.BaseApp;

/** 日志工具，只在debug模式下输出 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    private static boolean isDebug() {
        // The null check means messages logged before the application object exists are dropped
        // instead of reaching the debug flag.
        return BaseApp.instance() != null && BaseApp.isDebug();
    }

    public static void d(String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into the text "null", so a null message still
            // logs.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (isDebug()) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}
