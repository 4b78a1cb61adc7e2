/*
 * Backs the add or edit case screen. start loads an existing case and its resources into the view,
 * commit validates and saves the edited case, and deleteResource removes one resource and its row.
 * setCase must run before start, because the held case decides between a blank form and a server
 * fetch. Every request passes the view as tag, and each action that opens a progress dialog closes
 * it on both the success and the error path.
 */
package cn.selnelix.app.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.selnelix.app.contract.AddCaseContract;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.domain.CaseResource;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddCasePresenter implements AddCaseContract.Presenter {
	AddCaseContract.View mView;
	private Case mCase;
	
	public AddCasePresenter(AddCaseContract.View view){
		mView = view;
		view.setPresenter(this);
	}

	@Override
	public void start() {
		// A missing case or an id of 0 means a new case, so the view is filled with no resources
		// and no request is made.
		if (mCase == null || mCase.getId() == 0) {
			mView.fillData(mCase, null);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("case.id", ""+mCase.getId());
		MyHttpUtils.post("api/case-show.do", params,mView, new MyCommonCallBack() {
			
			@Override
			public void onResponse(HttpResponse response, int id) {
				// On failure the case set earlier is kept, and the resource list is parsed from
				// values either way.
				mCase = response.isSuccess() ? JSON.parseObject(response.getParam("value"), Case.class) : mCase;
				List<CaseResource> list = JSON.parseArray(response.getParam("values"), CaseResource.class);
				mView.fillData(mCase,list);
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				// Falls back to the locally held case so the form still shows data after a network
				// error.
				mView.fillData(mCase, null);
				ToastUtil.show(e.getMessage());
			}
		});
	}

	@Override
	public void commit(Case mCase) {
		// The parameter shadows the field, so the case passed in is the one that gets validated
		// and saved.
		if (!canCommit(mCase)) {
			return;
		}
		mView.showDialog("正在提交...", true);

		Map<String, String> params = new HashMap<String, String>();
		params.put("case.id", ""+mCase.getId());
		params.put("case.name", mCase.getName());
		params.put("case.province", mCase.getProvince());
		params.put("case.phone", mCase.getPhone());
		params.put("case.idcard", mCase.getIdcard());
		params.put("case.age", mCase.getAge()+"");
		params.put("case.sex", mCase.getSex());
		// An empty symptom or diagnosis is sent as an empty string instead of a null value.
		params.put("case.symptom", TextUtils.isEmpty(mCase.getSymptom())?"":mCase.getSymptom());
		params.put("case.diagnosis", TextUtils.isEmpty(mCase.getDiagnosis())?"":mCase.getDiagnosis());
		MyHttpUtils.post("api/case-save.do", params,mView, new MyCommonCallBack() {
			
			@Override
			public void onResponse(HttpResponse response, int id) {
				mView.dismissProgress();
				if (response.isSuccess()) {
				}else{
					ToastUtil.show(response.getMessage());
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.show(e.getMessage());
				mView.dismissProgress();
			}
		});
		
	}
	@Override
	public void setCase(Case c) {
		mCase = c;
	}
	@Override
	public void deleteResource(CaseResource resource, final ViewGroup group, final View item) {
		mView.showDialog("正在删除...", true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("res.id", ""+resource.getId());
		MyHttpUtils.post("api/case-resource-delete.do", params,mView, new MyCommonCallBack() {
			
			@Override
			public void onResponse(HttpResponse response, int id) {
				if (response.isSuccess()) {
					// The item row is removed from its parent only after the server confirms the
					// deletion.
					group.removeView(item);
				}else{
					ToastUtil.show(response.getMessage());
				}
				mView.dismissProgress();
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.show(e.getMessage());
				mView.dismissProgress();
			}
		});
	
	}
	private boolean canCommit(Case mCase){
		if (TextUtils.isEmpty(mCase.getName())) {
			ToastUtil.show("姓名必须填写");
			return false;
		}
		return true;
	}

}
