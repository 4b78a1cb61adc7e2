/*
 * Sets up the whole app process when it starts and holds process-wide state. init() configures
 * layout scaling, the shared OkHttp client and the Umeng pre-init. It calls initAllThird, which
 * starts crash reporting, push, the IM SDK, the xUtils database, WeChat and the network receiver,
 * only once the stored agreement flag is true. The static mApplication assigned in init is used by
 * every static helper, so init must run before them. The class also keeps the activity stack used
 * by logout, a cached current user mirrored to object storage, and a database upgrade that
 * migrates video records through two tables.
 */
package cn.selnelix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.bean.CourseVideoEntity;
import cn.selnelix.app.bean.DownloadVideoEntity;
import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.reciever.NetworkChange;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ObjectUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.SDCardPath;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.brimetec.frame.app.BaseApp;
import cn.brimetec.frame.utils.StringUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.walid.autolayout.config.AutoLayoutConifg;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyApplication extends BaseApp {
    /**
     * Pushed by pushActivity and drained from the top by popActivity, so the most recently added
     * activity is finished first.
     */
    private Stack<Activity> allActivitys;//Activity栈
    /**
     * Assigned in init; static helpers such as initAllThird, getDb and getStatusBarHeight
     * dereference it and throw NullPointerException if called before init.
     */
    private static MyApplication mApplication;
    /**
     * Built by initDB and read by getDb, so it stays null until initAllThird has run.
     */
    private static DbManager.DaoConfig daoConfig;
    public static MyApplication getInstance() {
        return mApplication;
    }
    /**
     * Raising DB_VERSION above the version stored on a device makes xUtils run the upgrade
     * listener in initDB on the next open.
     */
    private static final String DB_NAME = "heartrym";
    private static final int DB_VERSION = 2;
    @Override
    public void init() {
        DEBUG = false;
        AutoLayoutConifg.getInstance().initConfig(this,750,1334);
        SDCardPath.FILE_PATH = "/selnelix";
        allActivitys=new Stack<>();
        mApplication=this;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){//7.0及以上系统
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // One client is shared by every OkHttpUtils request: 10-second connect and read timeouts,
        // with each request logged under the tag "http".
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("http"))
                .build();
        OkHttpUtils.initClient(okHttpClient);
        //友盟预初始化
        UMConfigure.preInit(mApplication,Constant.UMENG_KEY ,Constant.UMENG_CHANNEL);
        // Only preInit has happened at this point; when the agreement flag is false, none of the
        // SDKs below are started here.
        if (PreferenceUtil.getInstance().getHadAgreement()) {
            initAllThird();
        }
    }


    /**
     * Order matters here: x.Ext.init must come before initDB so getDb can use x, and initUser
     * loads the cached user before screens ask for it. Push setup runs on its own thread
     * concurrently with the remaining steps.
     */
    public static void initAllThird() {
        //腾讯bug管理
        initBugReport();
        //初始化友盟消息推送
                new Thread(new Runnable(){
                    public void run(){
                        // Runs off the calling thread so the full Umeng init and push registration
                        // do not block the remaining setup.
                        initUpush();
                    }
                }).start();

        //初始化环信
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        // With both flags false, friend requests and group invitations are no longer accepted
        // automatically.
        options.setAutoAcceptGroupInvitation(false);
        EaseUI.getInstance().init(mApplication, options);//初始化环信sdk
        DemoHelper.getInstance().init(mApplication);//初始化环信的demohelper
        initUser();//初始化用户对象
        // Must precede initDB and any getDb call, since x.getDb depends on this initialisation.
        x.Ext.init(mApplication);
        x.Ext.setDebug(false); // 输出debug日志，开启会影响性能
        //初始化数据库
        LogUtil.d(">>>>>>>>>>主线程 当前线程----> "+android.os.Process.myTid());
        initDB();
        //        注册到微信
        initWechat();
        initNetWorkListener();
    }

    /**
     * Crash reports are uploaded only from the main process: the one whose name equals the package
     * name, or any process whose name could not be read (null).
     */
    private static void initBugReport() {
        Context context = mApplication;
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }
    /**
     * Reads the first line of /proc/<pid>/cmdline. Arguments there are NUL-separated, and trim
     * strips characters up to U+0020, so "cn.selnelix.app\0" becomes "cn.selnelix.app". Returns
     * null on any read error.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 初始化网络监听
     */
    private static void initNetWorkListener() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application context with the singleton receiver, so it stays active
        // for the whole process.
        mApplication.registerReceiver(NetworkChange.getInstance(),filter);
    }

    /**
     * 初始化数据库
     */
    private static void initDB() {
        // Write-ahead logging is enabled on every open so reads can proceed while a write is in
        // progress.
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener((db, oldVersion, newVersion) -> {
                    try {
                        LogUtil.d(">>>>>>>>>>开始更新数据库");
                        List<CourseVideoEntity> tVideos = db.findAll(CourseVideoEntity.class);
                        if (tVideos != null) {
                            List<DownloadVideoEntity> dowVideos = new ArrayList<>();
                            for (int i = 0; i < tVideos.size(); i ++) {
                                CourseVideoEntity videoEntity = tVideos.get(i);
                                if (videoEntity != null && !StringUtils.isEmpty(videoEntity.getDowlnload_path())) {
                                    DownloadVideoEntity tEntity = new DownloadVideoEntity();
                                    tEntity.setBanner(videoEntity.getBanner());
                                    tEntity.setClicks(videoEntity.getClicks());
                                    tEntity.setContent(videoEntity.getContent());
                                    tEntity.setId(videoEntity.getId());
                                    tEntity.setIs_download(videoEntity.getIs_download());
                                    tEntity.setPageUrl(videoEntity.getPageUrl());
                                    tEntity.setDowlnload_path(videoEntity.getDowlnload_path());
                                    tEntity.setVseconds(videoEntity.getVseconds());
                                    tEntity.setTitle(videoEntity.getTitle());
                                    dowVideos.add(tEntity);
                                }
                            }
                            db.saveOrUpdate(dowVideos);
                            db.delete(CourseVideoEntity.class);
                        }
                        List<DownloadVideoEntity> fromVideos = db.findAll(DownloadVideoEntity.class);
                        if (fromVideos != null) {
                            List<LocalVideoBean> localVideos = new ArrayList<>();
                            for (int i = 0; i < fromVideos.size(); i ++) {
                                DownloadVideoEntity videoEntity = fromVideos.get(i);
                                if (videoEntity != null && !StringUtils.isEmpty(videoEntity.getDowlnload_path())) {
                                    LocalVideoBean tEntity = new LocalVideoBean();
                                    tEntity.setBanner(videoEntity.getBanner());
                                    tEntity.setClicks(videoEntity.getClicks());
                                    tEntity.setContent(videoEntity.getContent());
                                    tEntity.setId(videoEntity.getId());
                                    tEntity.setIs_download(videoEntity.getIs_download());
                                    tEntity.setPageUrl(videoEntity.getPageUrl());
                                    tEntity.setDowlnload_path(videoEntity.getDowlnload_path());
                                    tEntity.setVseconds(videoEntity.getVseconds());
                                    tEntity.setTitle(videoEntity.getTitle());
                                    // The listed flag is the negation of Utils.dealVideo. It is
                                    // set before the next line rewrites the path, so dealVideo
                                    // sees the path exactly as stored.
                                    tEntity.setListed(!Utils.dealVideo(tEntity));
                                    // The path is passed through removeSuffix with ".mp4" only
                                    // after dealVideo has run, so swapping these two lines would
                                    // change what dealVideo receives.
                                    tEntity.setDowlnload_path(Utils.removeSuffix(tEntity.getDowlnload_path(), ".mp4"));
                                    localVideos.add(tEntity);
                                }
                            }
                            db.saveOrUpdate(localVideos);
                            db.delete(DownloadVideoEntity.class);
                        }
                        LogUtil.d(">>>>>>>>>>更新数据库结束");
                    } catch (DbException e) {
                        LogUtil.d(">>>>>>>>>>更新数据库出现异常");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Returns null when x.getDb throws, so every caller has to handle a null manager.
     */
    public static DbManager getDb() {
        try {
            return x.getDb(MyApplication.getInstance().daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //================================================友盟消息推送===============================

    public static void initUpush() {
        // The full Umeng init happens here, on the background thread started by initAllThird,
        // after the preInit done in init.
        UMConfigure.init(mApplication, Constant.UMENG_KEY, Constant.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, Constant.UMENG_SECRET);
        //创建PushAgent实例
        PushAgent mPushAgent = PushAgent.getInstance(mApplication);

        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                if (msg != null) {
                    mApplication.sendBroadcast(new Intent("cn.selnelix.app.activity.notice.hasnew"));
                }

                return super.getNotification(context, msg);
            }
        });

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        });

        //注册推送
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtil.i("device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // Registration failures are only logged; nothing retries here.
                LogUtil.i("register failed: " + s + " " + s1);
            }
        });
    }




    //============================================微信=================================================
    private static IWXAPI wxapi;
    /**
     * The API instance is kept statically, and getWxapi returns null until initAllThird has called
     * this.
     */
    private static void initWechat() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(mApplication, Constant.WX_APP_KEY,true);
        // 将应用的appId注册到微信
        wxapi.registerApp(Constant.WX_APP_KEY);
    }

    public static IWXAPI getWxapi() {
        return wxapi;
    }

    /******************
     * Activity 管理 开始******************************
     *******************/
    /**
     * 添加Activity到堆栈管理
     */
    public void pushActivity(Activity activity) {
        allActivitys.push(activity);
    }

    /**
     * 弹出栈中的Activity
     */
    public void popActivity() {
        // pop throws EmptyStackException on an empty stack. The activity is finished only if it is
        // not already finishing, to avoid finishing it twice.
        Activity a= allActivitys.pop();
        if(!a.isFinishing())
            a.finish();
    }
    /**
     * 全部弹出
     */
    public void popAllActivity(){
        int l=allActivitys.size();
        // Returns early on an empty stack; otherwise it pops one by one from the top until empty.
        if(l==0) return;
        while(!allActivitys.empty())
            popActivity();
    }

    /**
     * 判断Activity栈中是否存在MainActivity类
     */
    public boolean isHomeLaunch(){
        // True as soon as any MainActivity instance is found anywhere in the stack, not only at
        // the top.
        if(allActivitys!=null&& allActivitys.size()>0) {
            for(Activity a:allActivitys){
                if(a instanceof MainActivity){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    /******************
     * 公用方法
     ******************/

    /**
     * 退出登录，回到登录页（并退出环信）
     */
    public void logout() {
        logout(true);
    }
    /**
     * 手动退出登录
     * @param hasIm true 和环信一块退出
     */
    public void logout(boolean hasIm) {
        // Every tracked activity is finished first. The login screen is then started from the
        // application context, which requires FLAG_ACTIVITY_NEW_TASK. After that the login flag
        // and the cached user are cleared.
        popAllActivity();//销毁所有Activity
        startActivity(new Intent(getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        PreferenceUtil.getInstance().saveIsLogin(false);
        currentUser = null;
        if(hasIm){
            // IM logout completes asynchronously; only success is logged, and errors and progress
            // are ignored.
            DemoHelper.getInstance().logout(false,new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.i("环信退出登陆成功!");
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

    }

    // 静态保存一份currentUser 与缓存一致
    private static User currentUser;

    /**
     * Reloads lazily from object storage whenever the cache is null; it still returns null if
     * nothing was stored.
     */
    public User getCurrentUser() {
        if(currentUser==null) initUser();
        return currentUser;
    }

    public static void initUser(){
        currentUser=(User) ObjectUtil.getObject("currentUser");
    }

    /**
     * Writes to storage before updating the cache, so the next initUser reads back the same user.
     */
    public void saveUser(User user) {
        ObjectUtil.saveObject("currentUser", user);
        currentUser = user;
    }

    public void startAppSettings(Activity activity) {
        // Opens the system details page for this app's package, where the user can grant denied
        // permissions.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        activity.startActivity(intent);
    }
    /**
     * 显示权限被禁止的弹窗
     */
    public void showPermissionDialog(final Activity activity, String msg) {
        // Uses the default button labels "设置" and "退出".
        showPermissionDialog(activity,msg, "设置","退出");
    }

    /**
     * Both buttons dismiss the dialog and finish the given activity; OK opens the app settings
     * screen first. The dialog is returned so the caller can keep a reference to it.
     */
    public ShowOpenGPSDialog showPermissionDialog(final Activity activity, String msg, String success, String cancel) {
        ShowOpenGPSDialog diaog = new ShowOpenGPSDialog(false);
        diaog.showOpenGPSDialog(activity, 0, msg, success, cancel, new ShowOpenGPSDialog.InterFaceMyClickListner() {

            @Override
            public void myOkClick(AlertDialog dialog) {
                startAppSettings(activity);
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
                activity.finish();
            }

        });
        return diaog;
    }



    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen "status_bar_height" by name; result stays 0 if the resource
        // is not found.
        int resourceId = mApplication.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mApplication.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
