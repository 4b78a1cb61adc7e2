/*
 * Base okhttp-utils callback that reads the reply body as text, logs it and wraps it in an
 * HttpResponse; subclasses supply onResponse and onError.
 */
package cn.selnelix.app.http;

import cn.selnelix.app.util.LogUtil;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class MyCommonCallBack extends Callback<HttpResponse>{

	@Override
	public HttpResponse parseNetworkResponse(Response response, int id)
			throws Exception {
		String data = response.body().string();
		LogUtil.d("http", "http请求的返回数据:"+data);
		HttpResponse resp = new HttpResponse();
		resp.init(data);
		return resp;
	}

}
