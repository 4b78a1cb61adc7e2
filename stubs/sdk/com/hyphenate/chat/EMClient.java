// Stand-in for the Hyphenate chat SDK's EMClient: the chat service is not rebuilt, so logins are taken on the
// device. The logged-in user is kept in SharedPreferences (it survives a restart); contacts, groups and
// conversations are kept in memory by the managers below and dropped on logout (the contact listener stays).
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;

public class EMClient {
    private static EMClient instance;

    private Context appContext;
    private SharedPreferences prefs;
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private EMContactManager contactManager = new EMContactManager();

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("hyphenate_client", Context.MODE_PRIVATE);
        currentUser = prefs.getString("current_user", null);
    }

    public Context getContext() {
        return appContext;
    }

    /** There is no chat server to ask: any user name with a password logs in. Calls back on the caller's thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (prefs == null) {
            callback.onError(EMError.GENERAL_ERROR, "sdk not initialized");
        } else if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "username is invalid");
        } else if (TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD, "password is invalid");
        } else {
            if (!username.equals(currentUser)) {
                clearData();
            }
            currentUser = username;
            prefs.edit().putString("current_user", username).apply();
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (prefs != null) {
            prefs.edit().remove("current_user").apply();
        }
        clearData();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void clearData() {
        chatManager = new EMChatManager();
        groupManager = new EMGroupManager();
        EMContactListener contactListener = contactManager.getContactListener();
        contactManager = new EMContactManager();
        contactManager.setContactListener(contactListener);
    }

    /** The logged-in user name, or "" when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser == null ? "" : currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
