/*
 * Gathers app-wide settings: server URLs built from one base address, SDK keys, a cache interval
 * and a shared thread pool.
 */
package cn.selnelix.app.general;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 全局常量 */
public class Constant {
    /** 服务器根地址（以"/"结尾），由系统属性 selnelix.baseUrl 设置 */
    public static String BaseUrl = System.getProperty("selnelix.baseUrl", "http://localhost:8080/");
    /** 上传文件、图片等相对路径的前缀 */
    public static String BaseImgUrl = BaseUrl + "files/";
    /** 用药提醒反馈页面，可追加 ?alarm.dcid=N */
    public static String URL_REMINDER_REPORT = BaseUrl + "app-pages/alarm-report.jsp";

    /** 微信 appId（占位） */
    public static final String WX_APP_KEY = "wx0000000000000000";
    /** 友盟（占位） */
    public static final String UMENG_KEY = "000000000000000000000000";
    public static final String UMENG_CHANNEL = "selnelix";
    public static final String UMENG_SECRET = "00000000000000000000000000000000";
    /** 客服医生的id */
    public static final String KEFU_ID = "1";

    /** WebView缓存的清除间隔：7天 */
    public static final long clearWebCacheTime = 7 * 24 * 60 * 60 * 1000L;

    /** 后台任务线程池 */
    public static final ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();

    /** 课程的分享页面 */
    public static String getShareUrl(int courseId) {
        return BaseUrl + "app-pages/course-share.jsp?course.id=" + courseId;
    }
}
