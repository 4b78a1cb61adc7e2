/*
 * Drives a sign-in screen that uses a phone number and an SMS code: the user types a number,
 * requests a code, enters the code and presses the main button. The page type read from the
 * launching intent decides whether that button runs doLogin or bindMobile. Both post the same
 * login request and, on success, store the returned user and pass control to static helpers on
 * LoginActivity. Text watchers on both fields keep the clear icons and the button's enabled state
 * in step with the input. A countdown on the get-code label, driven by the shared count field and
 * a runnable that reposts itself, blocks repeat code requests for 60 seconds.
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
import android.widget.TextView;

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
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SMSLoginActivity extends BaseActivity {
    TextView tv_welcome1;
    TextView tv_welcome2;
    EditText et_phone;
    ImageView iv_clear;
    EditText et_code;
    ImageView iv_clear_code;
    TextView tv_get_code;
    Button btn_next;

    /**
     * Page mode from the intent: 1 runs the login path and 2 the mobile-binding path. Any other
     * value makes the main button do nothing.
     */
    private int type;

    public static final String KEY_PAGE_TYPE = "page_type";//电话页面的类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        // Must run before initView, because the listeners set up there dereference the view fields
        // that ButterKnife fills in.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // Falls back to 1 (login) when the extra is absent.
            type = getIntent().getIntExtra(KEY_PAGE_TYPE, 1);
        }
        initView();
    }

    private void initView() {
        iv_clear.setOnClickListener(v -> et_phone.setText(""));
        iv_clear_code.setOnClickListener(v -> et_code.setText(""));
        // Dispatches on the page mode captured in onCreate, so the mode cannot change while the
        // page is open.
        btn_next.setOnClickListener(v -> {
            if (type == 1) {
                doLogin();
            } else if (type == 2) {
                bindMobile();
            }
        });
        tv_get_code.setOnClickListener(v -> getCode());
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text, so it vanishes once
                // it has emptied the field.
                if (s.length() > 0) {
                    iv_clear_code.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_code.setVisibility(View.GONE);
                }
                // Runs after every edit to either field, so the button tracks both fields
                // together.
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
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
                checkLoginButton();
            }
        });
        // Runs last, after the listeners are attached, and only adjusts labels for the login mode.
        showView();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        if (TextUtils.isEmpty(et_phone.getText())) {
            ToastUtil.show(getString(R.string.input_phone_num));
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes. Each failure
        // branch enables it again.
        tv_get_code.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        // For this endpoint, xtag carries the phone number and ytag carries the purpose of the
        // code.
        params.put("xtag", et_phone.getText().toString());
        params.put("ytag", "login");
        MyHttpUtils.post("api/sendsms.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("发送验证码失败：" + e.getMessage());
                tv_get_code.setEnabled(true);
            }
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    ToastUtil.show("发送验证码成功！");
                    // Resetting to 60 restarts the countdown from full, whatever value an earlier
                    // countdown left behind.
                    count = 60;
                    startCountDown();
                } else {
                    ToastUtil.show("发送验证码失败：" + response.getMessage());
                    tv_get_code.setEnabled(true);
                }
            }
        });
    }

    /**
     * Seconds left before another code may be requested. It is shared by getCode, the runnable and
     * startCountDown.
     */
    private int count = 60;
    /**
     * Each tick lowers count by one, never below zero, then calls startCountDown, which reposts
     * this runnable while count is positive. Starting from 60, the label reads 60s, 59s and so on
     * down to 1s, and it is restored on the sixtieth tick, about 60 seconds after the first
     * display.
     */
    private Runnable countDownRunable = () -> {
        if (count > 0) {
            count--;
        }
        startCountDown();
    };

    private void startCountDown() {
        if (count > 0) {
            // Keeps the label disabled for the whole countdown.
            if (tv_get_code.isEnabled()) {
                tv_get_code.setEnabled(false);
            }
            tv_get_code.setText(count + "s");
            UIUtils.postDelayed(countDownRunable, 1000);
        } else {
            // At zero no repost happens, so the countdown stops and the label can be tapped again.
            tv_get_code.setEnabled(true);
            tv_get_code.setText(R.string.get_code);
        }
    }

    private void showView() {
        // Only the login mode changes the title, the welcome text and the button label. Other
        // modes keep the layout's defaults.
        if (type == 1) {//登陆
            setTitleStr(getString(R.string.login));
            tv_welcome1.setVisibility(View.VISIBLE);
            tv_welcome2.setVisibility(View.GONE);
            btn_next.setText(R.string.login);
        }
    }

    /**
     * 绑定手机号
     */
    private void bindMobile() {
        String phone = et_phone.getText().toString();
        if (!checkInput(phone)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // xtag carries the PushAgent registration id, and the SMS code goes in the password field
        // with ytag set to "sms".
        params.put("xtag", PushAgent.getInstance(MyApplication.getCurruntContext()).getRegistrationId());
        params.put("ytag", "sms");
        params.put("doctor.username", phone);
        params.put("doctor.password", et_code.getText().toString());
        // Same endpoint and parameters as doLogin, but no progress dialog is shown or dismissed on
        // this path.
        MyHttpUtils.post("api/doctor-login.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("登陆失败：" + e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                LogUtil.i("登陆成功后返回的response：" + response.getResponse());
                if (response.isSuccess()) {
                    // The user is stored from the JSON in the response's value parameter.
                    // LoginActivity then saves the login info, and afterwards the Hx credentials
                    // are read from PreferenceUtil for loginHx.
                    MyApplication.getInstance().saveUser(JSON.parseObject(response.getParam("value"), User.class));
                    LoginActivity.saveLoginInfo(response);
                    LoginActivity.loginHx(PreferenceUtil.getInstance().getHxUsername(), PreferenceUtil.getInstance().getHxPassword());
                } else {
                    ToastUtil.show("登陆失败：" + response.getMessage());
                }
            }
        });
    }

    private void checkLoginButton() {
        // TextUtils.isEmpty only tests for zero length, so a field holding just spaces still
        // counts as filled.
        if (!TextUtils.isEmpty(et_code.getText()) && !TextUtils.isEmpty(et_phone.getText())) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    /**
     * 登录
     */
    private void doLogin() {
        String phone = et_phone.getText().toString();
        if (!checkInput(phone)) {
            return;
        }
        // Shown only after validation passes. Both callbacks dismiss it, so it does not outlive
        // the request.
        showDialog("登录中", false);
        Map<String, String> params = new HashMap<>();
        params.put("xtag", PushAgent.getInstance(MyApplication.getCurruntContext()).getRegistrationId());
        params.put("ytag", "sms");
        params.put("doctor.username", phone);
        params.put("doctor.password", et_code.getText().toString());
        MyHttpUtils.post("api/doctor-login.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("登陆失败：" + e.getMessage());
                dismissProgress();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                LogUtil.i("登陆成功后返回的response：" + response.getResponse());
                if (response.isSuccess()) {
                    MyApplication.getInstance().saveUser(JSON.parseObject(response.getParam("value"), User.class));
                    LoginActivity.saveLoginInfo(response);
                    LoginActivity.loginHx(PreferenceUtil.getInstance().getHxUsername(), PreferenceUtil.getInstance().getHxPassword());
                } else {
                    ToastUtil.show("登陆失败：" + response.getMessage());
                }
                // Placed after the branch so the dialog closes on both success and server-reported
                // failure.
                dismissProgress();
            }
        });
    }

    /**
     * Checks in order: the number is non-empty, the number is exactly 11 characters long (digits
     * are not checked), and the code is non-empty. The first failure shows its toast and returns
     * false, so a 10-character number never reaches the code check.
     */
    private boolean checkInput(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.input_phone_num));
            return false;
        }
        if (phone.length() != 11) {
            ToastUtil.show("请输入合法的手机号");
            return false;
        }
        if (TextUtils.isEmpty(et_code.getText())) {
            ToastUtil.show(getString(R.string.input_code));
            return false;
        }
        return true;
    }
}
