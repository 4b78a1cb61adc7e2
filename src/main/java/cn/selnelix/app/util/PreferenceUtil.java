/*
 * Wraps the default SharedPreferences in a lazily created singleton, with typed save and get pairs
 * for login details, flags, timestamps, banner caches and free-form keys. Each save puts through
 * one shared editor and commits synchronously. Each getter falls back to an empty string, false or
 * zero when the key is absent.
 */
package cn.selnelix.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.selnelix.app.MyApplication;

public class PreferenceUtil {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static PreferenceUtil utils;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private PreferenceUtil(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // This single editor is reused by every save method; each commit writes whatever was put
        // since the previous commit.
        editor = sp.edit();
    }

    public static PreferenceUtil getInstance() {
        if (utils == null) {
            // Built from MyApplication's instance, so callers never pass a Context.
            utils = new PreferenceUtil(MyApplication.getInstance());
        }
        return utils;
    }

    public void saveUsername(String username) {
        editor.putString("username", username).commit();
    }

    /**
     * Reads the value saveUsername stored, or an empty string if none was saved.
     */
    public String getUsernmae() {
        return sp.getString("username", "");
    }

    public void saveUserPwd(String pwd) {
        editor.putString("login_pwd", pwd).commit();
    }


    public String getUserPwd() {
        return sp.getString("login_pwd", "");
    }

    public void saveuid(String uid) {
        editor.putString("uid", uid).commit();
    }


    public String getUid() {
        return sp.getString("uid", "");
    }

    public void saveHxUsername(String hxUsername) {
        editor.putString("hxUsername", hxUsername).commit();
    }


    public String getHxUsername() {
        return sp.getString("hxUsername", "");
    }

    public void saveHxPassword(String hxPassword) {
        editor.putString("hxPassword", hxPassword).commit();
    }

    public String getHxPassword() {
        return sp.getString("hxPassword", "");
    }

    public void saveIsLogin(boolean isLogin) {
        editor.putBoolean("isLogin", isLogin).commit();
    }

    public boolean getIsLogin() {
        return sp.getBoolean("isLogin", false);
    }

    public void saveToken(String token) {
        editor.putString("token", token).commit();
    }


    public String getToken() {
        return sp.getString("token", "");
    }

    //清除网页缓存时间
    public void saveClearWebCacheTime(long time) {
        editor.putLong("webCacheTime", time).commit();
    }

    //清除网页缓存时间
    public long getClearWebCacheTime() {
        // Returns 0 when no time was ever saved.
        return sp.getLong("webCacheTime", 0);
    }

    //是否显示过新手引导:true->已经显示
    public void saveHadShowGuide(boolean hadShow) {
        editor.putBoolean("hadShow", hadShow).commit();
    }

    public boolean getHadShowGuide() {
        return sp.getBoolean("hadShow", false);
    }

    public void saveAgreement(boolean hadAgree) {
        editor.putBoolean("hadAgree", hadAgree).commit();
    }

    public boolean getHadAgreement() {
        return sp.getBoolean("hadAgree", false);
    }

    //更新头部LRT
    public String getHeaderUrlSignature(int index) {
        // The key is the index as decimal text: index 2 uses key "2". A missing key reads as 0.
        long time = sp.getLong("" + index, 0);//请求的时间签名
        long millis = System.currentTimeMillis();

        //如果间隔大于3小时,设置新的时间
        if (millis - time > 1000 * 60 * 60 * 3) {
            time = millis;
            editor.putLong("" + index, time).commit();
        }

        // Returned as the decimal text of the millisecond timestamp.
        return time + "";
    }

    /**
     * Forces a fresh timestamp for the index, so getHeaderUrlSignature returns this value for the
     * next three hours.
     */
    public void saveHeaderUrlSignature(int index) {
        long millis = System.currentTimeMillis();
        editor.putLong("" + index, millis).commit();
    }

    //Banner缓存

    //首页
    public String getBannerUrls(String key) {
        // The stored key is the fixed prefix followed by the caller's key: key "home" reads
        // "BannerUrlshome".
        return sp.getString("BannerUrls" + key, "");
    }

    public String getBannerImgUrls(String key) {
        return sp.getString("BannerImgUrls" + key, "");
    }

    public String getGuideBannerUrls(String key) {
        return sp.getString("GuideBannerUrls" + key, "");
    }

    public String getGuideBannerImgUrls(String key) {
        return sp.getString("GuideBannerImgUrls" + key, "");
    }

    //首页
    public void saveBannerUrls(String key, String urls) {
        // Writes under the same prefixed key that getBannerUrls reads.
        editor.putString("BannerUrls" + key, urls).commit();
    }

    public void saveBannerImgUrls(String key, String urls) {
        editor.putString("BannerImgUrls" + key, urls).commit();
    }

    public void saveGuideBannerUrls(String key, String urls) {
        editor.putString("GuideBannerUrls" + key, urls).commit();
    }

    public void saveGuideBannerImgUrls(String key, String urls) {
        editor.putString("GuideBannerImgUrls" + key, urls).commit();
    }

    //通用
    public void save(String key, String value) {
        // Stores under the raw key with no prefix, so it shares one key space with every other
        // setting here; getByKey reads it back.
        editor.putString(key, value).commit();
    }

    public String getByKey(String key) {
        return sp.getString(key, "");
    }
}
