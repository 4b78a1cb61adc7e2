/*
 * Shows a short toast with the application context from any thread. UIUtils.runInMainThread runs
 * the call at once on the main thread, or posts it there from other threads.
 */
package cn.brimetec.frame.utils;

import android.widget.Toast;

import cn.brimetec.frame.app.BaseApp;

/** Toast工具，任意线程都可调用 */
public class ToastUtil {

    public static void showToastSafe(final String text) {
        UIUtils.runInMainThread(() -> Toast.makeText(BaseApp.instance(), text, Toast.LENGTH_SHORT).show());
    }
}
