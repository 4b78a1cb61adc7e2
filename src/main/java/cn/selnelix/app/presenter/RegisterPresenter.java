/*
 * Handles the registration screen. sendSms checks the phone number, remembers it and asks the
 * server to text a code, starting the view's countdown on success. regist validates the form
 * against that remembered number and posts the account details. It closes the progress dialog on
 * every outcome, then either goes back on success or logs in automatically when the server answers
 * with code 201. Validation failures and server errors are reported through toasts.
 */
package cn.selnelix.app.presenter;

import android.text.TextUtils;

import cn.selnelix.app.contract.RegisterContract;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegisterPresenter implements RegisterContract.Presenter {
	private RegisterContract.View mView;
	private UserInfoEngine engine;
	private String mPhoneNumber;
	
	public RegisterPresenter(RegisterContract.View view,UserInfoEngine engine) {
		mView = view;
		this.engine = engine;
		// Registers itself with the view, so building the presenter is enough to wire the two
		// together.
		mView.setPresenter(this);
	}

	@Override
	public void start() {
	}

	@Override
	public void sendSms(String phoneNumber) {
		// A number is accepted only when it is non-empty and exactly 11 characters long.
		if(checkCanSendSms(phoneNumber)){
			// Stored before the request is sent, so regist uses this number even if sending the
			// code fails.
			mPhoneNumber = phoneNumber;
			Map<String,String> params = new HashMap<String, String>();
			params.put("xtag", phoneNumber);
			params.put("ytag", "reg");
			MyHttpUtils.post("api/sendsms.do", params, mView,new MyCommonCallBack() {
				@Override
				public void onError(Call call, Exception e, int id) {
					ToastUtil.show("发送验证码失败："+e.getMessage());
				}
				
				@Override
				public void onResponse(HttpResponse response, int id) {
					if(response.isSuccess()){
						ToastUtil.show("发送验证码成功！");
						mView.startCountDown();
					}else{
						ToastUtil.show("发送验证码失败："+response.getMessage());
					}
				} 
			});
			
		}
	}

	@Override
	public void regist(String code,final String name,String password,String confirmPassword,String province,String hospital,String depart, String title, String certCode, String invitationCode, String sex, String wechatId) {
		// The dialog is shown before validation, which is why the else branch at the end has to
		// dismiss it.
		mView.showDialog("正在注册...", true);
		if(checkCanRegist(code,name,password,confirmPassword,invitationCode,province,hospital)){
			Map<String,String> params = new HashMap<String, String>();
			// The username is the number from the last accepted sendSms call, not a form field.
			params.put("doctor.username", mPhoneNumber);
			params.put("doctor.password", Utils.md5Password(password));
			params.put("doctor.name", name);
			params.put("doctor.sex", sex);
			// The invitation code and WeChat id are sent only when non-empty; the other fields are
			// sent as given.
			if(!TextUtils.isEmpty(invitationCode)){
				params.put("doctor.invitationCode", invitationCode);
			}
			if (!TextUtils.isEmpty(wechatId)) {
				params.put("doctor.weixinid", wechatId);
			}
			params.put("xtag",code);
			params.put("doctor.province",province);
			params.put("doctor.hospital",hospital);
			params.put("doctor.depart",depart);
			params.put("doctor.title",title);
			params.put("doctor.certCode",certCode);
			MyHttpUtils.post("api/doctor-register.do", params, mView,new MyCommonCallBack() {
				@Override
				public void onError(Call call, Exception e, int id) {
					ToastUtil.show("注册失败："+e.getMessage());
					mView.dismissProgress();
				}
				
				@Override
				public void onResponse(HttpResponse response, int id) {
					mView.dismissProgress();
					if(response.isSuccess()){
						ToastUtil.show("注册成功！");
						mView.goback();
					}else{
						// A failed response whose code param is "201" carries a user object in
						// "value". That user is handed to the view for automatic login instead of
						// an error being shown.
						if("201".equals(response.getParam("code"))){
							mView.autoLogin(JSON.parseObject(response.getParam("value"), User.class));
						}else{
							ToastUtil.show("注册失败："+response.getMessage());
						}
						
					}
				}
			});
		}else{
			mView.dismissProgress();
		}
	}
	
	private boolean checkCanSendSms(String phoneNumber){
		if(TextUtils.isEmpty(phoneNumber)){
			ToastUtil.show("手机号不可以为空");
			return false;
		}else if(phoneNumber.length() != 11){
			ToastUtil.show("请输入合法的手机号");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Checks run in order and stop at the first failure, showing one toast each; e.g. an empty
	 * code together with an empty name reports only the code.
	 */
	private boolean checkCanRegist(String code,String name,String password,String confirmPassword,String invitationCode,String province,String hostpital){
		if(TextUtils.isEmpty(mPhoneNumber)){
			ToastUtil.show("手机号码不可为空");
			return false;
		}else if(TextUtils.isEmpty(code)){
			ToastUtil.show("验证码不可为空");
			return false;
		}else if(TextUtils.isEmpty(name)){
			ToastUtil.show("姓名不可为空");
			return false;
		}else if(TextUtils.isEmpty(password)){
			ToastUtil.show("密码不可为空");
			return false;
		}
		else if(TextUtils.isEmpty(confirmPassword)){
			ToastUtil.show("确认密码不可为空");
			return false;
		}
		else if(password.length() < 6 || password.length() > 18){
			ToastUtil.show("密码在6-18位范围内");
			return false;
		}else if(!password.equals(confirmPassword)){
			ToastUtil.show("两次输入密码不一致，请重新输入");
			return false;
		}
		return true;
	}


}
