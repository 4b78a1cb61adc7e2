/*
 * Drives the login screen. It validates the phone number and password, then posts them to the
 * doctor login endpoint with an MD5 hash of the password and the push registration id. On success
 * it stores the returned user, token and chat credentials, then logs into the chat server with
 * those stored credentials. The chat login is chained inside the HTTP success callback, so
 * saveLoginInfo must run first to supply the credentials that loginHx reads back from preferences.
 * Only after the chat login succeeds does it load groups and conversations, mark case-linked
 * groups and send the view to the main screen. Either failure dismisses the progress dialog and
 * shows a toast.
 */
package cn.selnelix.app.presenter;

import android.text.TextUtils;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.contract.LoginContract;
import cn.selnelix.app.domain.MyChatGroup;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.GroupPreferenceUtil;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LoginPresenter implements LoginContract.Presenter {
    private UserInfoEngine mEngine;
    private LoginContract.View mView;


    /**
     * Set to the username of each attempt that passes validation.
     */
    private String tempUsername;

    /**
     * Registers itself with the view through setPresenter, so the view can call back into this
     * presenter as soon as the presenter is built.
     */
    public LoginPresenter(LoginContract.View mView, UserInfoEngine engine) {
        this.mView = mView;
        this.mEngine = engine;
        mView.setPresenter(this);
    }

    @Override
    public void login(String username, String password) {
        // A failed check only shows a toast and returns, with no dialog and no request.
        if (checkCanLogin(username, password)) {
            mView.showDialog("正在登陆...", true);
            tempUsername = username;
            Map<String, String> params = new HashMap<>();
            // Sends the device's push registration id as xtag alongside the credentials.
            params.put("xtag", PushAgent.getInstance(MyApplication.getCurruntContext()).getRegistrationId());
            params.put("doctor.username", username);
            // Only the hash goes to the server, while the plain password is saved locally once the
            // login succeeds.
            String md5Password = Utils.md5Password(password);
            params.put("doctor.password", md5Password);
            MyHttpUtils.post("api/doctor-login.do", params, new MyCommonCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mView.dismissProgress();
                    ToastUtil.show("登陆失败：" + e.getMessage());
                }

                @Override
                public void onResponse(HttpResponse response, int id) {
                    if (response.isSuccess()) {
                        User user = JSON.parseObject(response.getParam("value"), User.class);
                        MyApplication.getInstance().saveUser(user);
                        PreferenceUtil.getInstance().saveUserPwd(password);
                        // The progress dialog stays open here and is dismissed only when the chat
                        // login reports success or failure.
                        saveLoginInfo(response);
                        //登陆环信
                        loginHx(PreferenceUtil.getInstance().getHxUsername(), PreferenceUtil.getInstance().getHxPassword());
                    } else {
                        mView.dismissProgress();
                        ToastUtil.show("登陆失败：" + response.getMessage());
                    }
                }
            });
        }
    }

    private void loginHx(String username, String password) {
        LogUtil.i("登陆环信的用户名：" + username);
        EMClient.getInstance().login(username, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                mView.dismissProgress();
                // Loads groups and conversations into memory before the main screen is opened
                // below.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.d("main", "登录聊天服务器成功！");
                //设置用户属性
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // This request is not awaited: turn2main runs right after it, so group statuses
                // may be saved after the main screen appears, and a failure is silently ignored.
                MyHttpUtils.post("api/chat-list.do", null, null, new MyCommonCallBack() {


                    @Override
                    public void onResponse(HttpResponse response, int id) {
                        if (response.isSuccess()) {
                            List<MyChatGroup> chatGroups = JSONObject.parseArray(response.getResponseJson().getString("values"), MyChatGroup.class);
                            if (chatGroups != null) {
                                for (MyChatGroup group : chatGroups) {
                                    // Only groups with a nonzero case id get status 1 under their
                                    // chat id, and the other groups keep whatever status they had.
                                    if (group.getCaseId() != 0) {
                                        GroupPreferenceUtil.getInstance(MyApplication.getInstance()).saveGroupStatus(group.getHuanxinId(), 1);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
                mView.turn2main();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                mView.dismissProgress();
                LogUtil.d("main", "登录聊天服务器失败！" + message);
                // Resets the login flag that saveLoginInfo set to true, while the stored token and
                // ids stay in place.
                PreferenceUtil.getInstance().saveIsLogin(false);
                ToastUtil.show("登录聊天服务器失败：" + message);
            }
        });
    }


    /**
     * Checks run in order and stop at the first failure. Only the length is checked, not the
     * characters: "1380013800" (10 chars) fails, but "abcdefghijk" (11 chars) passes.
     */
    private boolean checkCanLogin(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show("手机号不可为空");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码不可为空");
            return false;
        } else if (username.length() != 11) {
            ToastUtil.show("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * The chat username is derived from the user id through Utils.getHxUsername, and the chat
     * password comes from huanxinPwd. The token sits at the top level of the response, outside
     * "value".
     */
    private void saveLoginInfo(HttpResponse response) {
        JSONObject json = response.getResponseJson();
        JSONObject value = json.getJSONObject("value");
        PreferenceUtil.getInstance().saveUsername(value.getString("username"));
        PreferenceUtil.getInstance().saveuid(value.getString("id"));
        PreferenceUtil.getInstance().saveHxUsername(Utils.getHxUsername(value.getString("id")));
        PreferenceUtil.getInstance().saveHxPassword(value.getString("huanxinPwd"));
        PreferenceUtil.getInstance().saveToken(json.getString("token"));
        PreferenceUtil.getInstance().saveIsLogin(true);
    }

    /**
     * No initial loading is done for this screen, and all work starts from login.
     */
    @Override
    public void start() {

    }
}
