package cn.selnelix.app.util;

import android.app.Activity;
import android.os.Bundle;

import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CollectionDetailsActivity;
import cn.selnelix.app.activity.CourseCollectActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.DiscussionDetailActivity;
import cn.selnelix.app.activity.UserInfoActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.brimetec.frame.app.BaseApp;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析跳转链接
 */
public class UrlTools {
    /**
     * Bundle key carrying the full unparsed action string, passed alongside the individual query
     * parameters.
     */
    public static final String KEY_ACTION = "urltools.action";

    /**
     * Keys must equal getDomainPath's output exactly, so a trailing slash or extra path segment
     * finds no activity.
     */
    public static Map<String, Class<? extends BaseActivity>> sActionMap = new HashMap<>();

    static {
        sActionMap.put("course", CourseDetailsActivity.class);
        sActionMap.put("bundle", CollectionDetailsActivity.class);
        sActionMap.put("video", CourseVideoActivity.class);
        sActionMap.put("doctor", UserInfoActivity.class);
        sActionMap.put("post", DiscussionDetailActivity.class);
    }

    public static void processAction(String action) {
        LogUtils.d("--------------------processAction:" + action);
        processAction(action, null);
    }

    /**
     * 统一处理action
     *
     * @param action
     */
    public static void processAction(String action, Class<? extends Activity> from) {
        LogUtils.d("processAction = " + action);
        Bundle bundle = null;
        String domainPath = null;
        Class<? extends BaseActivity> clazz = null;
        if (StringUtils.isEmpty(action)) {
            return;
        } else if (action.startsWith("http://") || action.startsWith("https://")) {
            // Opens from whatever context BaseApp currently holds, which is why processScan sets
            // it first.
            WebViewActivity.intent2webview(BaseApp.getCurruntContext(), "", action);
            return;
        } else if (action.startsWith("app://") || action.startsWith("htrmapp://")) {
            domainPath = getDomainPath(action);
            if (domainPath == null) {
                LogUtils.d("没有对应的domainPath, action = " + action);
                return;
            } else {
                clazz = sActionMap.get(domainPath);
                if (clazz == null) {
                    LogUtils.d("没有对应的action处理类:" + domainPath);
                    return;
                } else {
                    LogUtils.d("对应的clazz类:" + clazz.getSimpleName());
                    bundle = new Bundle();
                    bundle.putString(KEY_ACTION, action);
                    Map<String, String> map = getUrlParamMap(action);
                    if (map != null) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }
                    BaseActivity.JumpActivity(clazz, bundle);
                }
            }
        }
    }

    /**
     * 扫码结果：网页和 app:// 动作（如医生主页 app://doctor?id=N）从 from 页面打开，返回 true；其他文字返回 false，由调用方原样显示
     */
    public static boolean processScan(Activity from, String contents) {
        if (!contents.startsWith("http://") && !contents.startsWith("https://") && !contents.startsWith("app://")) {
            return false;
        }
        BaseApp.setCurruntContext(from);
        processAction(contents);
        return true;
    }

    /**
     * @return String 动作字符串
     * @Title: getDomainPath
     * @Description: 动作字符串的域名:如：app://course/?a=b&c=d 返回 course
     */
    public static String getDomainPath(String action) {
        if (StringUtils.isEmpty(action)) {
            return null;
        }
        String convertAction = action.trim().toLowerCase();
        String[] urls = convertAction.split("[?]");
        // A string of only question marks splits into no pieces, giving null.
        if (urls.length < 1) {
            return null;
        } else {
            return urls[0].substring(action.indexOf("://") + 3);
        }
    }

    public static String getUrlParams(String action) {
        if (StringUtils.isEmpty(action)) {
            return null;
        }
        String convertAction = action.trim();
        String[] urls = convertAction.split("[?]");
        if (convertAction.length() > 1 && urls.length > 1) {
            if (urls[1] != null) {
                // Text after a second question mark is dropped.
                return urls[1];
            }
        }
        return convertAction;
    }

    /**
     * @return Map<String, String> map
     * @Title: getUrlParamMap
     * @Description: 获取参数的key->value的map
     */
    public static Map<String, String> getUrlParamMap(String action) {
        String convertAction = getUrlParams(action);
        if (convertAction == null) {
            return null;
        } else {
            Map<String, String> map = new HashMap<String, String>();
            String[] str = convertAction.split("[&]");
            for (String eachurl : str) {
                // A bare key maps to an empty string; later duplicates overwrite earlier ones.
                if (!eachurl.contains("=")) {
                    map.put(eachurl, "");
                } else {
                    // Splits at the first equals sign only, so t=a=b gives key t, value a=b.
                    String[] joinStr = {eachurl.substring(0, eachurl.indexOf("=")),
                            eachurl.substring(eachurl.indexOf("=") + 1)};
                    map.put(joinStr[0], joinStr[1]);
                }
            }
            return map;
        }
    }
}
