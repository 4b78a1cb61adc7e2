/*
 * Saves a patient case to the server. The constructor registers the presenter with its view, and
 * commit validates the case and posts its fields to api/case-save.do. On a 200 code it writes the
 * returned id and a default photo URL back into the same Case object, then calls the view's
 * success. Validation errors, server messages and request errors are shown as toasts.
 */
package cn.selnelix.app.presenter;

import android.text.TextUtils;

import cn.selnelix.app.contract.EditCaseInfoContract;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class EditCasePresenter implements EditCaseInfoContract.Presenter{
	private EditCaseInfoContract.View mView;
	public EditCasePresenter(EditCaseInfoContract.View caseInfo){
		mView = caseInfo;
		mView.setPresenter(this);
	}
	@Override
	public void start() {
	}
	@Override
	public void commit(final Case caze) {
		if(!canCommit(caze)){
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("case.id", String.valueOf(caze.getId()));
		params.put("case.phone", caze.getPhone());
		params.put("case.idcard", caze.getIdcard());
		params.put("case.name", caze.getName());
		params.put("case.age", caze.getAge()+"");
		params.put("case.sex", caze.getSex());
		params.put("case.province", caze.getProvince());
		// An empty or null symptom or diagnosis is sent as an empty string rather than null.
		params.put("case.symptom", TextUtils.isEmpty(caze.getSymptom())?"":caze.getSymptom());
		params.put("case.diagnosis", TextUtils.isEmpty(caze.getDiagnosis())?"":caze.getDiagnosis());
		
		MyHttpUtils.post("api/case-save.do", params,mView, new MyCommonCallBack() {
			
			@Override
			public void onResponse(HttpResponse response, int id) {
				if (response.isSuccess()) {
					JSONObject json = response.getResponseJson().getJSONObject("value");
					caze.setId(Integer.valueOf(json.getString("id")));
					caze.setPhoto("http://assets.example/assets/img/default-photo.jpg");
					mView.success();
				}else{
					ToastUtil.show(response.getMessage());
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.show(e.getMessage());
			}
		});
	}
	/**
	 * Name is required. Phone and ID card may be empty; otherwise they must be exactly 11 and 18
	 * characters, so a 10-character phone fails. Only the length is checked, not the digits.
	 */
	private boolean canCommit(Case mCase){
		if (TextUtils.isEmpty(mCase.getName())) {
			ToastUtil.show("姓名必须填写");
			return false;
		}
		String phone = mCase.getPhone();
		if (phone.length() != 11&&phone.length()!=0) {
			ToastUtil.show("手机号码格式不正确");
			return false;
		}
		String idcard = mCase.getIdcard();
		if (idcard.length() != 18&&idcard.length()!=0) {
			ToastUtil.show("身份证号码格式不正确");
			return false;
		}
		return true;
	}
}
