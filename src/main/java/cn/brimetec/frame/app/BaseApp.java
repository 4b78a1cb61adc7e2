/*
 * Application base class that stores its own instance in a static field during onCreate and
 * captures the main thread's handler, looper, thread and thread id there, so static getters can
 * hand them out anywhere in the process. Subclasses do their setup in init, which runs after those
 * fields are filled. Because onCreate is final, that order cannot be skipped. It also holds a
 * current activity that is set from outside, and can schedule a relaunch through AlarmManager
 * before killing the process.
 */
package cn.brimetec.frame.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import java.io.File;

/**
 * <p>Description:
 * 1、handler机制，在主线程中替换线程的操作
 * </p>
 */
public abstract class BaseApp extends MultiDexApplication {

    /**
     * Evaluated once at class load by joining the external storage root with the folder name.
     */
    private static final String LOGPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "haobaobeilog";

    private static BaseApp sContext;    //application的实例
    private Activity sCurrentContext;//当前的上下文 activity 实例
    protected boolean DEBUG = true;//开启debug模式

    private Handler mMainThreadHandler = null;    //主线程里面的handler
    private Looper mMainThreadLooper = null;    //主线程的Looper对象
    private Thread mMainThread = null;    //主线程
    private int mMainThreadId;    //主线程的id

    /**
     * 得到application的上下文
     */
    public static BaseApp instance() {
        return sContext;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // sContext must be set before init, so that subclass code can call instance() and the
        // static getters.
        sContext = this;
        //获取主线程的handler
        mMainThreadHandler = new Handler();
        //获取主线程的Looper
        mMainThreadLooper = getMainLooper();
        // onCreate runs on the main thread, so the thread and tid captured here are the main
        // thread's, and the no-argument Handler above is bound to this thread's looper.
        mMainThread = Thread.currentThread();
        //获取主线程ID
        mMainThreadId = android.os.Process.myTid();
        init();
    }

    protected abstract void init();

    /**
     * Every static accessor goes through instance(), which is null until onCreate runs, so calling
     * one earlier throws NullPointerException.
     */
    public static Activity getCurruntContext() {
        return instance().sCurrentContext;
    }

    public static void setCurruntContext(Activity context) {
        instance().sCurrentContext = context;
    }

    public static Handler getMainHandler() {
        return instance().mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return instance().mMainThreadLooper;
    }

    public static Thread getMainThread() {
        return instance().mMainThread;
    }

    public static int getMainThreadId() {
        return instance().mMainThreadId;
    }

    /**
     * 是不是需要打印出日志
     */
    public static boolean isDebug() {
        return instance().DEBUG;
    }


    /**
     * 重启APk
     */
    public void restart() {
        // The launch intent targets the package's launcher activity. It is wrapped in a one-shot
        // PendingIntent and scheduled on wall-clock RTC time 50 ms ahead, so the alarm fires after
        // exitProgram has ended this process.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(BaseApp.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);
        exitProgram();//退出程序
    }


    /**
     * 退出当前执行的APk
     */
    public void exitProgram() {
        // killProcess ends the process, and System.exit(10) follows in case execution continues.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

}
