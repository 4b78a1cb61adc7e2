/*
 * Shows a toast message by delegating to the framework's safe toast helper.
 */
package cn.selnelix.app.util;

public class ToastUtil {

    public static void show(String info) {
        cn.brimetec.frame.utils.ToastUtil.showToastSafe(info);
    }

}
