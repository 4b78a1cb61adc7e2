/*
 * Runs the splash screen. start requests two banner lists in parallel and caches them in
 * preferences. After a fixed delay it either shows the agreement dialog or calls dealEnable to
 * route to the guide, main or login screen. login replays the stored credentials against the
 * server, stores the returned session data, then signs in to the Hyphenate chat server and syncs
 * group states. Preferences are the shared state linking these steps: the login flag and chat
 * credentials written here are read back by dealEnable and loginHx.
 */
package cn.selnelix.app.presenter;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.contract.SplashContract;
import cn.selnelix.app.domain.MyChatGroup;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.engine.AppInfoEngine;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.GroupPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SplashPresenter implements SplashContract.Presenter {
    private SplashContract.View mView;
    private AppInfoEngine mEngine;
    /**
     * Delay in milliseconds before the splash screen routes onward.
     */
    private static final long stayTime = 3000;
    
    public SplashPresenter(SplashContract.View view,AppInfoEngine engine) {
	mView = view;
	mEngine = engine;
	mView.setPresenter(this);
    }

    @Override
    public void start() {
	long startTime = System.currentTimeMillis();
	Map<String,String> params = new HashMap<String, String>();
	// Type 1 banners are stored as guide banners; type 2, below, as ordinary banners.
	params.put("banner.type", "1");
	MyHttpUtils.post("api/banner-list.do", params, mView, new MyCommonCallBack() {
	    @Override
	    public void onError(Call call, Exception e, int id) { }

	    @Override
	    public void onResponse(HttpResponse response, int id) {
		// The size check guarantees at least one item, so the builders are non-empty when
		// substring(1) runs. Errors and empty lists leave the stored banners unchanged.
		if(response.isSuccess() && response.getResponseJson().getJSONArray("values").size() > 0){
			JSONArray array = response.getResponseJson().getJSONArray("values");
			StringBuilder imgUrls = new StringBuilder();
			StringBuilder gotoUrls = new StringBuilder();
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = (JSONObject) array.get(i);
				String url = item.getString("gotourl");
				String src = item.getString("imgurl");
				// A comma goes before every entry and substring(1) later drops the first one; e.g.
				// items a and b build ",a,b", which is saved as "a,b". Both lists are built in the
				// same order, so the i-th link matches the i-th image.
				imgUrls.append(",");
				gotoUrls.append(",");
				imgUrls.append(src);
				gotoUrls.append(url);
			}
			PreferenceUtil.getInstance().saveGuideBannerUrls("1", gotoUrls.substring(1));
			PreferenceUtil.getInstance().saveGuideBannerImgUrls("1", imgUrls.substring(1));
		}
	    }
	});
	
	// A new map for the second request, leaving the first request's parameters unchanged.
	params = new HashMap<String, String>();
		params.put("banner.type", "2");
		MyHttpUtils.post("api/banner-list.do", params, mView, new MyCommonCallBack() {
	    @Override
	    public void onError(Call call, Exception e, int id) { }

	    @Override
	    public void onResponse(HttpResponse response, int id) {
		if(response.isSuccess() && response.getResponseJson().getJSONArray("values").size() > 0){
			JSONArray array = response.getResponseJson().getJSONArray("values");
			StringBuilder imgUrls = new StringBuilder();
			StringBuilder gotoUrls = new StringBuilder();
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = (JSONObject) array.get(i);
				String url = item.getString("gotourl");
				String src = item.getString("imgurl");
				imgUrls.append(",");
				gotoUrls.append(",");
				// Unlike the guide banners, these image paths are prefixed with
				// Constant.BaseImgUrl.
				imgUrls.append(Constant.BaseImgUrl + src);
				gotoUrls.append(url);
			}
			PreferenceUtil.getInstance().saveBannerUrls("2", gotoUrls.substring(1));
			LogUtil.i("banner", "saveBannerUrls:"+gotoUrls.substring(1));
			PreferenceUtil.getInstance().saveBannerImgUrls("2", imgUrls.substring(1));
			LogUtil.i("banner", "saveBannerImgUrls:"+imgUrls.substring(1));
		}
	    }
	});
	
	
	// This is a timer only: routing happens after stayTime whether or not the banner requests have
	// answered. Users who have not yet agreed see the agreement dialog, and dealEnable is not
	// called here.
	MyApplication.getMainHandler().postDelayed(() -> {
		if(!PreferenceUtil.getInstance().getHadAgreement()){
			mView.showAgreementDialog();					
		}else{
			SplashPresenter.this.dealEnable();	
		}
	}, stayTime);		
    }

    public void login() {
	String username = PreferenceUtil.getInstance().getUsernmae();
	String password = PreferenceUtil.getInstance().getUserPwd();
	Map<String,String> params = new HashMap<String, String>();
	params.put("doctor.username", username);
	// The stored password is passed through Utils.md5Password before sending, as registration
	// does.
	password = Utils.md5Password(password);
	params.put("doctor.password", password);
	MyHttpUtils.post("api/doctor-login.do", params, new MyCommonCallBack() {
	    @Override
	    public void onResponse(HttpResponse response, int id) {
		LogUtil.i("登陆成功后返回的response："+response.getResponse());
		if(response.isSuccess()){
		    User user = JSON.parseObject(response.getParam("value"),User.class);
		    MyApplication.getInstance().saveUser(user);
		    // saveLoginInfo must run before loginHx, because the chat credentials read on the next
		    // line are the ones it has just stored.
		    saveLoginInfo(response);
		    loginHx(PreferenceUtil.getInstance().getHxUsername(), PreferenceUtil.getInstance().getHxPassword());
		}else{
			// Clearing the flag makes dealEnable send the user to the login screen next time.
			PreferenceUtil.getInstance().saveIsLogin(false);
		    ToastUtil.show("登陆失败："+response.getMessage());
		}
	    }
	    @Override
	    public void onError(Call call, Exception e, int id) {
	    	SplashPresenter.this.mView.dismissProgress();
	    	ToastUtil.show("登陆失败："+e.getMessage());
	    }
	});
	}
    
    private void loginHx(String hxUsername,String hxPassword){
    	LogUtil.i("登陆环信的用户名："+hxUsername);
    	EMClient.getInstance().login(hxUsername,hxPassword,new EMCallBack() {
			@Override
			public void onSuccess() {
				// Groups and conversations are loaded into the chat client only after its login
				// succeeds, and before the server's group list is synced.
				EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.d("main", "登录聊天服务器成功！");
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                
				MyHttpUtils.post("api/chat-list.do", null,null, new MyCommonCallBack() {
    	            @Override
    	            public void onError(Call call, Exception e, int id) {
    	                ToastUtil.show("同步群信息失败");
    	            }

    	            @Override
    	            public void onResponse(HttpResponse response, int id) {
    	                if (response.isSuccess()) {
    	                    String responseStr = response.getResponseJson().getString("values");
    	                    List<MyChatGroup> chatGroups = JSONObject.parseArray(responseStr, MyChatGroup.class);
    	                    if (chatGroups != null) {
    	                        for (MyChatGroup group : chatGroups) {
    	                            // Groups with a nonzero case id get status 1, keyed by their
    	                            // Hyphenate id; other groups keep whatever status is stored.
    	                            if (group.getCaseId() != 0) {
    	                                GroupPreferenceUtil.getInstance(MyApplication.getInstance()).saveGroupStatus(group.getHuanxinId(), 1);
    	                            }
    	                        }
    	                    }
    	                } else {
    	                    ToastUtil.show("同步群信息失败");
    	                }
    	            }
    	        });
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(int code, String error) {
				LogUtil.d("main", "登录聊天服务器失败！"+error);
				// A failed chat login also clears the login flag, so the server login alone does
				// not leave the user logged in.
				PreferenceUtil.getInstance().saveIsLogin(false);
				ToastUtil.show("登录聊天服务器失败："+error);
			}
		});
    }
    
    private void saveLoginInfo(HttpResponse response){
    	JSONObject json = response.getResponseJson();
    	// User fields come from the "value" object, but the token is read from the top level of
    	// the response.
    	JSONObject value =  json.getJSONObject("value");
		PreferenceUtil.getInstance().saveUsername(value.getString("username"));
		PreferenceUtil.getInstance().saveuid(value.getString("id"));
		// The chat username is derived from the user id by Utils.getHxUsername.
		PreferenceUtil.getInstance().saveHxUsername(Utils.getHxUsername(value.getString("id")));
		PreferenceUtil.getInstance().saveHxPassword(value.getString("huanxinPwd"));
		PreferenceUtil.getInstance().saveToken(json.getString("token"));
		// The flag is set last, after all credentials are stored.
		PreferenceUtil.getInstance().saveIsLogin(true);
    }

	@Override
	public void dealEnable() {
		// The guide is shown only once: the flag is saved before turning to it, so later runs go
		// straight to the login check.
		if(!PreferenceUtil.getInstance().getHadShowGuide()){
			PreferenceUtil.getInstance().saveHadShowGuide(true);
			mView.turn2guide();
		}else{
			if(PreferenceUtil.getInstance().getIsLogin()){
				// For logged-in users the application's user is initialised before the main screen
				// opens.
				MyApplication.initUser();
			    mView.turn2Main();
			}else{
			    mView.turn2Login();
			}
		}
	}

	@Override
	public void getGuideInfo() {
	}

}
