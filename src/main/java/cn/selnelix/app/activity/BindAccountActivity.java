/*
 * Binds an existing phone-and-password account to the wechat_id passed in the launching intent by
 * posting a login request that carries that id. onCreate reads the id and closes the screen if it
 * is absent; otherwise initView wires the clear icons, the submit button and two text watchers.
 * Both watchers toggle their clear icon and call checkLoginButton, which keeps btn_next enabled
 * only while both fields are non-empty. doLogin checks the fields again and builds the request
 * map. On a successful response it stores the returned user, the password and the login info, then
 * calls loginHx with the stored credentials.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.alibaba.fastjson.JSON;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @Description: 绑定账号界面
 */
public class BindAccountActivity extends BaseActivity {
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

    /**
     * Set once in onCreate from the intent, and doLogin sends it as doctor.weixinid; the screen
     * never stays open with it null or empty.
     */
    private String wechatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            wechatId = getIntent().getStringExtra("wechat_id");
        }
        // A null or empty id closes the screen, and the return skips initView so no listeners are
        // attached to a finishing activity.
        if (TextUtils.isEmpty(wechatId)) {
            finish();
            return;
        }
        initView();
    }

    /**
     * 初始化基本View
     */
    private void initView() {
        // Clearing through setText fires this field's watcher, which then hides the icon and
        // disables btn_next.
        iv_clear.setOnClickListener(view -> et_phone.setText(""));
        iv_clear_pwd.setOnClickListener(view -> {
            et_pwd.setText("");
        });
        btn_next.setOnClickListener(view -> {
            doLogin();
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field has text; the phone field below
                // follows the same rule.
                if(s.length()>0){
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                }else {
                    iv_clear_pwd.setVisibility(View.GONE);
                }
                // Re-evaluated on every edit of either field so the button state always reflects
                // both fields.
                checkLoginButton();
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    iv_clear.setVisibility(View.VISIBLE);
                }else {
                    iv_clear.setVisibility(View.GONE);
                }
                checkLoginButton();
            }
        });
    }

    /**
     * 登陆
     */
    private void doLogin() {
        // These checks match checkLoginButton's rule; each missing field shows its own prompt and
        // returns before any dialog or request is started.
        if (TextUtils.isEmpty(et_phone.getText())) {
            ToastUtil.show(getString(R.string.input_phone_num));
            return;
        }
        if (TextUtils.isEmpty(et_pwd.getText())) {
            ToastUtil.show(getString(R.string.input_login_pwd));
            return;
        }
        showDialog("绑定中...",false);
        final String username = et_phone.getText().toString();
        final String pwd = et_pwd.getText().toString();
        final Map<String, String> params = new HashMap<>();
        params.put("doctor.weixinid", wechatId);
        // The push registration id is added as xtag only when it is non-empty, so a blank id
        // leaves the key out of the request instead of sending an empty value.
        String xtag = PushAgent.getInstance(MyApplication.getCurruntContext()).getRegistrationId();
        if (!TextUtils.isEmpty(xtag)) {
            params.put("xtag",xtag);
        }
        params.put("ytag", "pwd");
        params.put("doctor.username", username);
        // The server receives the value returned by Utils.md5Password, not the typed text; the
        // typed pwd stays in a final local so the success branch can pass it to saveUserPwd.
        String md5Password = Utils.md5Password(pwd);
        params.put("doctor.password", md5Password);
        MyHttpUtils.post("api/doctor-login.do",params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a request error the exception message is shown and dismissProgress runs, just
                // as at the end of onResponse.
                ToastUtil.show("登陆失败：" + e.getMessage());
                dismissProgress();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                LogUtil.i("登陆成功后返回的response："+response.getResponse());
                if(response.isSuccess()){
                    // Order matters: the user parsed from the value param is saved first, then the
                    // password, then saveLoginInfo runs, and only afterwards does loginHx read the
                    // Hx username and password from PreferenceUtil.
                    MyApplication.getInstance().saveUser(JSON.parseObject(response.getParam("value"),User.class));
                    PreferenceUtil.getInstance().saveUserPwd(pwd);
                    LoginActivity.saveLoginInfo(response);
                    LoginActivity.loginHx(PreferenceUtil.getInstance().getHxUsername(),PreferenceUtil.getInstance().getHxPassword());
                }else {
                    ToastUtil.show("登陆失败：" + response.getMessage());
                }
                // Runs on both the success and failure branches, so the dialog opened before the
                // request always gets dismissProgress.
                dismissProgress();
            }
        });
    }

    /**
     * 检查登陆按钮的状态
     */
    private void checkLoginButton() {
        // Enabled only when both fields hold at least one character; whitespace counts as text
        // here.
        if(TextUtils.isEmpty(et_pwd.getText())||TextUtils.isEmpty(et_phone.getText())){
            btn_next.setEnabled(false);
        }else {
            btn_next.setEnabled(true);
        }
    }
}
