/*
 * Debug-only logging wrappers: flag is read once from MyApplication.isDebug() when the class
 * loads, and null or empty messages are dropped.
 */
package cn.selnelix.app.util;

import android.text.TextUtils;
import android.util.Log;

import cn.selnelix.app.MyApplication;

/**
 * 自定义日志类
 *
 */
public class LogUtil {

	private static boolean flag = MyApplication.isDebug();

	public static void i(String msg) {
		if (flag && !TextUtils.isEmpty(msg)) {
			Log.i("welink", msg);
		}
	}
	public static void i(String tag, String msg) {
		if (flag && !TextUtils.isEmpty(msg)) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Despite the name, d logs at error level through Log.e.
	 */
	public static void d(String msg) {
		if (flag && !TextUtils.isEmpty(msg)) {
			Log.e("welink", msg);
		}
	}
	public static void d(String tag, String msg) {
		if (flag && !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg);
		}
	}
}
