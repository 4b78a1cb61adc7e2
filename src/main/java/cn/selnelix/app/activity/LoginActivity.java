/*
 * Handles password and WeChat login for a doctor account. Clicks go to the presenter or open other
 * screens. A WeChat tap sends an auth request, and a local broadcast brings the result back to
 * wechatReceiver, which posts the code to the login API. After a successful server login,
 * saveLoginInfo stores the session and loginHx signs into the Hyphenate chat service, then
 * restarts the app at MainActivity. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.selnelix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.GroupPreferenceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.contract.LoginContract;
import cn.selnelix.app.domain.MyChatGroup;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.presenter.LoginPresenter;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;
import okhttp3.Call;

/**
 * 密码登录
 */
public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.iv_clear_pwd)
    ImageView iv_clear_pwd;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.tv_regist)
    TextView tv_regist;
    @BindView(R.id.tv_forget_password)
    TextView tv_forget_password;
    @BindView(R.id.lin_sms)
    LinearLayout lin_sms;
    @BindView(R.id.lin_wechat)
    LinearLayout lin_wechat;

    /**
     * Filled only through setPresenter; the login button uses it, so it must be set before the
     * first click.
     */
    private LoginContract.Presenter mPresenter;

    private BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Branches on the int result extra. 22 starts server login with the auth code and 33
            // shows the cancel toast. Any other value shows the failure toast, including the
            // default 0 when the extra is missing.
            int result = intent.getIntExtra("wx_action_result", 0);
            if (result == 22) {
                wechatLogin(intent.getStringExtra("wx_auth_code"));
            } else if (result == 33) {
                ToastUtil.show("已取消微信登录");
            } else {
                ToastUtil.show("微信登录失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The new presenter gets the user-info engine from BeanFactory; its reference is discarded
        // here, so this class gets the presenter only through setPresenter.
        new LoginPresenter(this, BeanFactory.getFactory().getInstance(UserInfoEngine.class));
        // Prefills the phone field with the username that saveLoginInfo stored last time.
        et_phone.setText(PreferenceUtil.getInstance().getUsernmae());
        iv_clear.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        lin_sms.setOnClickListener(this);
        lin_wechat.setOnClickListener(this);
        // Only local broadcasts with this exact action reach wechatReceiver, and it stays
        // registered until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, new IntentFilter("cn.selnelix.app.ui.LoginActivity.wechatLogin"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                et_phone.setText("");
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.btn_next:
                // Both inputs are trimmed before going to the presenter, so leading or trailing
                // spaces never reach login.
                mPresenter.login(et_phone.getText().toString().trim(), et_pwd.getText().toString().trim());
                break;
            case R.id.tv_regist:
                turn2register();
                break;
            case R.id.tv_forget_password:
                turn2forgetpassword();
                break;
            case R.id.lin_sms:
                startActivity(new Intent(this, SMSLoginActivity.class));
                break;
            case R.id.lin_wechat:
                // Without the WeChat app installed, no auth request is sent; the break leaves the
                // switch after the toast.
                if (!MyApplication.getWxapi().isWXAppInstalled()) {
                    ToastUtil.show("您还未安装微信客户端");
                    break;
                }
                SendAuth.Req req = new SendAuth.Req();
                // Asks for user-info scope; state is a fixed tag that the WeChat SDK returns with
                // the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "selnelix_login";
                MyApplication.getWxapi().sendReq(req);
                break;
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void turn2forgetpassword() {
        // Passes the trimmed phone number under the phone extra.
        startActivity(new Intent(this, ForgetPasswordActivity.class).putExtra("phone", et_phone.getText().toString().trim()));
    }

    @Override
    public void turn2main() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen, so Back from MainActivity does not return here.
        finish();
    }

    @Override
    public void turn2register() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver);
        super.onDestroy();
    }

    /** 用微信授权码登录：微信已绑定医生的直接进入主页，未绑定的先去绑定账号 */
    private void wechatLogin(String code) {
        // The request carries the push registration id, the login type wechat and the auth code,
        // under the keys xtag, ytag and ztag.
        Map<String, String> params = new HashMap<>();
        params.put("xtag", PushAgent.getInstance(this).getRegistrationId());
        params.put("ytag", "wechat");
        params.put("ztag", code);
        // Both callbacks dismiss this dialog first, so it closes on every outcome.
        showDialog("正在登陆...", false);
        MyHttpUtils.post("api/doctor-login.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgress();
                ToastUtil.show("微信登录失败");
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                dismissProgress();
                if (response.isSuccess()) {
                    // The value object becomes the app user and the session fields are saved. Chat
                    // login then reads back the Hyphenate credentials just written to preferences.
                    MyApplication.getInstance().saveUser(JSON.parseObject(response.getParam("value"), User.class));
                    saveLoginInfo(response);
                    loginHx(PreferenceUtil.getInstance().getHxUsername(), PreferenceUtil.getInstance().getHxPassword());
                } else if ("201".equals(response.getCode())) {
                    startActivity(new Intent(LoginActivity.this, BindAccountActivity.class)
                            .putExtra("wechat_id", response.getResponseJson().getJSONObject("value").getString("weixinid")));
                } else {
                    ToastUtil.show("微信登录失败：" + response.getMessage());
                }
            }
        });
    }

    /** 保存登录返回的用户信息与会话 */
    public static void saveLoginInfo(HttpResponse response) {
        // Static, so it needs no activity instance. It stores username, user id, the Hyphenate
        // username derived from the id, and the Hyphenate password, all from value. The token
        // comes from the top-level JSON, and the logged-in flag is set to true.
        JSONObject json = response.getResponseJson();
        JSONObject value = json.getJSONObject("value");
        PreferenceUtil.getInstance().saveUsername(value.getString("username"));
        PreferenceUtil.getInstance().saveuid(value.getString("id"));
        PreferenceUtil.getInstance().saveHxUsername(Utils.getHxUsername(value.getString("id")));
        PreferenceUtil.getInstance().saveHxPassword(value.getString("huanxinPwd"));
        PreferenceUtil.getInstance().saveToken(json.getString("token"));
        PreferenceUtil.getInstance().saveIsLogin(true);
    }

    /** 登录环信，同步群信息后进入主页 */
    public static void loginHx(String username, String password) {
        LogUtil.i("登陆环信的用户名：" + username);
        // Hyphenate runs this callback off the main thread, which is why the screen change below
        // is posted to the main handler.
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Loads groups and conversations into memory before the main screen opens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // This request is not awaited. Each returned group with a non-zero caseId gets its
                // Hyphenate id saved with status 1; failed responses and errors are ignored.
                MyHttpUtils.post("api/chat-list.do", null, null, new MyCommonCallBack() {
                    @Override
                    public void onResponse(HttpResponse response, int id) {
                        if (response.isSuccess()) {
                            List<MyChatGroup> chatGroups = JSONObject.parseArray(response.getResponseJson().getString("values"), MyChatGroup.class);
                            if (chatGroups != null) {
                                for (MyChatGroup group : chatGroups) {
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
                // Runs on the main thread: it closes every open activity, then starts MainActivity
                // from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                MyApplication.getMainHandler().post(() -> {
                    MyApplication.getInstance().popAllActivity();
                    MyApplication.getInstance().startActivity(new Intent(MyApplication.getInstance(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.d("main", "登录聊天服务器失败！" + message);
                // A chat login failure resets the logged-in flag; the other session fields saved
                // earlier remain.
                PreferenceUtil.getInstance().saveIsLogin(false);
                ToastUtil.show("登录聊天服务器失败：" + message);
            }
        });
    }
}
