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

	public static void i(String lementMsg) {
		if (flag && !TextUtils.isEmpty(lementMsg)) {
			Log.i("welink", lementMsg);
		}
	}
	public static void i(String tag, String lementMsg) {
		if (flag && !TextUtils.isEmpty(lementMsg)) {
			Log.i(tag, lementMsg);
		}
	}

	public static void d(String lementMsg) {
		if (flag && !TextUtils.isEmpty(lementMsg)) {
			Log.e("welink", lementMsg);
		}
	}
	public static void d(String tag, String lementMsg) {
		if (flag && !TextUtils.isEmpty(lementMsg)) {
			Log.e(tag, lementMsg);
		}
	}
}
