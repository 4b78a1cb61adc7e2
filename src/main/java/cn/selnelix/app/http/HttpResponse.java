/*
 * Wraps a server reply: init keeps the raw text and parses it with fastjson, and the getters read
 * fields from that object, returning empty text or false if no parse has happened.
 */
package cn.selnelix.app.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HttpResponse {
	private JSONObject mJson;
	private String	mResponse;
	public HttpResponse() {
	}
	public String getCode(){
		if (mJson == null) {
			return "";
		}
		return mJson.getString("code");
	}
	public String getMessage(){
		if (mJson == null) {
			return "";
		}
		return mJson.getString("msg");
	}
	public String getParam(String key){
		if (mJson == null) {
			return "";
		}
		return mJson.getString(key);
	}
	public String getResponse(){
		return mResponse;
	}
	/**
	 * Creates an empty object on first call so callers never get null; isSuccess is then false
	 * because the code field is missing.
	 */
	public JSONObject getResponseJson(){
		if (mJson == null) {
			mJson = new JSONObject();
		}
		return mJson;
	}
	public boolean isSuccess(){
		if (mJson == null) {
			return false;
		}
		return "200".equals(mJson.getString("code"));
	}
	public void init(String response){
		// A null or empty reply leaves both fields unchanged; a parse failure is only printed, so
		// mResponse holds the new text while mJson keeps its previous value.
		try {
			if (!TextUtils.isEmpty(response)) {
				mResponse = response;
				mJson = JSON.parseObject(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
