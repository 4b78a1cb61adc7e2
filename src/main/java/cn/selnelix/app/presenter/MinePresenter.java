/*
 * Backs the personal ("mine") screen. On start it fetches the current user by the stored uid
 * through UserInfoEngine, fills the view and caches the user in the application. It checks the
 * server for a newer version and compares that version code with the installed one to choose
 * between an update dialog and an up-to-date toast. It logs out by notifying the server and then
 * clearing local state through MyApplication.
 */
package cn.selnelix.app.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.contract.MineContract;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.engine.DataCallBack;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

public class MinePresenter implements MineContract.Presenter {

    private MineContract.View mView;
    private UserInfoEngine engine;

    public MinePresenter(MineContract.View view) {
        this.mView = view;
        view.setPresenter(this);
        // The engine is taken from BeanFactory instead of being passed in, unlike LoginPresenter.
        engine = BeanFactory.getFactory().getInstance(UserInfoEngine.class);
    }

    @Override
    public void updateApp() {
        mView.showDialog("正在检查更新...", true);
        MyHttpUtils.post("api/check-version.do", null, mView, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(e.getMessage());
                mView.dismissProgress();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                mView.dismissProgress();
                if (response.isSuccess()) {
                    JSONObject value = response.getResponseJson().getJSONObject("value");
                    int versionCode = value.getInteger("code");
                    String versionName = value.getString("name");
                    String desc = value.getString("desc");
                    String url = value.getString("url");
                    String required = value.getString("required");
                    // This stays 0 if the package lookup throws, so any server code above 0 then
                    // triggers the update dialog.
                    int installedVersionCode = 0;
                    try {
                        PackageManager pm = MyApplication.getInstance().getPackageManager();
                        PackageInfo packageInfo = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                        installedVersionCode = packageInfo.versionCode;
                    } catch (Exception e) {

                    }
                    // For example, installed 12 and server 13 shows the dialog, while server 12
                    // shows the toast. The update is forced only when required equals "yes" in any
                    // case, and null or any other value makes it optional.
                    if (installedVersionCode < versionCode) {
                        mView.showUpdateDialog(versionName, desc, url, "yes".equalsIgnoreCase(required));
                    } else {
                        ToastUtil.show("您使用的已是最新版本");
                    }

                } else {
                    ToastUtil.show(response.getMessage());
                }
            }
        });
    }

    @Override
    public void logout() {
        LogUtil.i("退出登陆！");
        // A null callback means the server's answer is never handled, and the local logout
        // proceeds at once whatever the outcome.
        MyHttpUtils.post("api/doctor-logout.do", null, mView, null);
        MyApplication.getInstance().logout();
    }

    @Override
    public void start() {
        // Uses the uid stored at login. On error only a toast appears, and the view keeps whatever
        // it showed before.
        engine.getUserInfo(PreferenceUtil.getInstance().getUid(), new DataCallBack<User>() {
            @Override
            public void doAfterRequest(User user) {
                mView.fillData(user);
                MyApplication.getInstance().saveUser(user);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.show(e.getMessage());
            }
        }, mView);
    }
}
