/*
 * Drives a two-step password reset. getVerificationCode validates a phone number, remembers it and
 * posts an SMS request. changePassword then validates the code and both password entries and posts
 * the reset using the remembered number and a hashed password. The stored phone number is the
 * state shared by the two calls, so changePassword only gets past validation after
 * getVerificationCode has accepted a number. Every outcome, local or from the server, is reported
 * with a toast; a successful SMS request starts the view's countdown and a successful reset sends
 * the view back.
 */
package cn.selnelix.app.presenter;

import android.text.TextUtils;

import cn.selnelix.app.contract.ForgetPasswordContract;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {
    private UserInfoEngine mEngine;
    private ForgetPasswordContract.View mView;
    private String mPhoneNumber;

    /**
     * Registers this presenter with the view, so the view can forward user actions to it.
     */
    public ForgetPasswordPresenter(ForgetPasswordContract.View view, UserInfoEngine engine) {
        mView = view;
        mEngine = engine;
        view.setPresenter(this);
    }

    @Override
    public void getVerificationCode(String phoneNumber) {
        if (checkCanSendSms(phoneNumber)) {
            // Stored as soon as validation passes, before the request's result is known;
            // changePassword later sends it as doctor.username.
            this.mPhoneNumber = phoneNumber;
            Map<String, String> params = new HashMap<>();
            params.put("xtag", phoneNumber);
            params.put("ytag", "reset");
            MyHttpUtils.post("api/sendsms.do", params, mView, new MyCommonCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.show("发送验证码失败：" + e.getMessage());
                }

                @Override
                public void onResponse(HttpResponse response, int id) {
                    if (response.isSuccess()) {
                        ToastUtil.show("发送验证码成功！");
                        // The countdown starts only when the server reports success, not on a
                        // transport error or a rejected request.
                        mView.startCountDown();
                    } else {
                        ToastUtil.show("发送验证码失败：" + response.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void changePassword(String verificationCode, String newPassword, String confirmPassword) {
        if (checkCanChange(verificationCode, newPassword, confirmPassword)) {
            Map<String, String> params = new HashMap<>();
            params.put("xtag", verificationCode);
            params.put("doctor.username", mPhoneNumber);
            // Only the value from Utils.md5Password goes into the request; confirmPassword is used
            // solely for the local match check.
            params.put("doctor.password", Utils.md5Password(newPassword));
            MyHttpUtils.post("api/doctor-pwd-reset.do", params, mView, new MyCommonCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.show("修改密码失败：" + e.getMessage());
                }

                @Override
                public void onResponse(HttpResponse response, int id) {
                    if (response.isSuccess()) {
                        ToastUtil.show("修改密码成功!");
                        mView.goBack();
                    } else {
                        ToastUtil.show("修改密码失败：" + response.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Only emptiness and an exact length of 11 characters are checked, so any 11-character string
     * passes, digits or not.
     */
    private boolean checkCanSendSms(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("手机号不可以为空");
            return false;
        } else if (phoneNumber.length() != 11) {
            ToastUtil.show("请输入合法的手机号");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks run in this order and stop at the first failure, so only one toast appears. An empty
     * mPhoneNumber means no number has passed getVerificationCode yet. The length bounds are
     * inclusive: 6 and 18 characters pass, 5 and 19 fail. Length is checked before the match, so
     * "abc" against "abd" reports the length message.
     */
    private boolean checkCanChange(String verificationCode, String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(mPhoneNumber)) {
            ToastUtil.show("手机号码不可为空");
            return false;
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.show("验证码不可为空");
            return false;
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show("密码不可为空");
            return false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show("确认密码不可为空");
            return false;
        } else if (newPassword.length() < 6 || newPassword.length() > 18) {
            ToastUtil.show("密码在6-18位范围内");
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show("两次输入密码不一致，请重新输入");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Nothing is loaded when the view starts; all work begins from user actions.
     */
    @Override
    public void start() {

    }
}
