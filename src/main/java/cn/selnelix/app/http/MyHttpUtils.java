/*
 * Builds form POST requests to Constant.BaseUrl plus an action path, and sends them either
 * asynchronously with a callback or synchronously into an HttpResponse. Both post overloads and
 * syncPost go through buildRequest, which sets the URL and an optional tag and then adds
 * parameters and headers. Headers are rebuilt from stored preferences on every request, so a login
 * or logout takes effect on the next call.
 */
package cn.selnelix.app.http;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.Utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyHttpUtils {
	public static void post(String action, Map<String, String> params,Object tag, Callback callback){
		RequestCall call = buildRequest(action, params, tag);
		if (callback != null) {
			call.execute(callback);
		}else {
			// A null callback is replaced by one that ignores every outcome, so the request is
			// still sent but its result and any error are dropped.
			call.execute(new Callback() {

				@Override
				public Object parseNetworkResponse(Response response, int id)
						throws Exception {
					return "";
				}

				@Override
				public void onError(Call call, Exception e, int id) {
				}

				@Override
				public void onResponse(Object response, int id) {
				}
			});
		}
	}
	public static HttpResponse syncPost(String action, Map<String, String> params,Object tag){
		RequestCall call = buildRequest(action, params, tag);
		try {
			// Blocks the calling thread until the response arrives, then reads the body once into
			// a string and passes it to HttpResponse.init.
			Response resp = call.execute();
			String response = resp.body().string();
			LogUtil.i("http", "http请求的返回数据:"+response);
			HttpResponse r = new HttpResponse();
			r.init(response);
			return r;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, so callers get an uninitialized HttpResponse rather
		// than null.
		return new HttpResponse();
		
	}

	private static RequestCall buildRequest(String action,
			Map<String, String> params,Object tag) {
		PostFormBuilder builder = OkHttpUtils.post()
				.url(Constant.BaseUrl+action);
		if (tag != null) {
			builder.tag(tag);
		}
		return addHeader(addParams(params,builder)).build();
	
	}
	public static void post(String action, Map<String, String> params, Callback callback){
		post(action, params,null, callback);
	}
	private static PostFormBuilder addParams(Map<String, String> params, PostFormBuilder builder) {
		// A null or empty map adds no parameters, and only HashMap instances are logged.
		if (params != null && params.size() > 0) {
			builder.params(params);
			if (params instanceof HashMap) {
				LogUtil.d("http", "http请求的参数:"+params.toString());
			}
			
		}
		return builder;
	}
	private static PostFormBuilder addHeader(PostFormBuilder builder){
		for (Map.Entry<String, String> entry :getHeader().entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}
		return builder;
	}
	public static Map<String, String> getHeader(){
		//从本地文件中获取用户数据，设置post时传入token和uid
		boolean isLogin = PreferenceUtil.getInstance().getIsLogin();
		String uid = PreferenceUtil.getInstance().getUid();
		String token = PreferenceUtil.getInstance().getToken();
		String version = Utils.getAppVersionName(MyApplication.getInstance());
		Map<String, String> headers = new HashMap<String, String>();
		// uid and token are sent only while logged in, but the version header is always sent; for
		// example, version 1.2 gives android-1.2.
		if (isLogin) {
			headers.put("x-header-uid", uid);
			headers.put("x-header-token", token);
		}
		headers.put("x-header-version", "android-"+version);
		return headers;
	}
}
