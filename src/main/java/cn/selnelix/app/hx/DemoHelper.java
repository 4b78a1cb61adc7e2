/*
 * Supplies the chat UI with user profiles and holds per-session chat state. init registers
 * getUserInfo as the UI's profile provider and records contact invitations. Lookups try the
 * current user, then saved group users, then robots. logout clears that state and replaces the
 * profile manager before logging the chat client out.
 */
package cn.selnelix.app.hx;

import android.content.Context;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.hx.domain.RobotUser;
import cn.selnelix.app.util.Utils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 环信聊天的帮助类：用户资料（昵称、头像）、联系人、机器人
 */
public class DemoHelper {
    private static DemoHelper instance;

    /**
     * Hashtable synchronizes each call and rejects null keys and values, so a user with a null
     * username cannot be saved.
     */
    private final Map<String, RobotUser> robotList = new Hashtable<>();
    private final Map<String, EaseUser> groupUsers = new Hashtable<>();
    private UserProfileManager userProfileManager = new UserProfileManager();
    /** 收到的好友申请：用户名 -> 申请理由 */
    private final Map<String, String> invitations = new LinkedHashMap<>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        EaseUI.getInstance().setUserProfileProvider(this::getUserInfo);
        EMClient.getInstance().contactManager().setContactListener((username, reason) -> invitations.put(username, reason));
    }

    /**
     * 聊天界面用到的用户资料：自己、保存过的用户、机器人，都没有时只有用户名
     */
    private EaseUser getUserInfo(String username) {
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            return userProfileManager.getCurrentUserInfo();
        }
        EaseUser user = groupUsers.get(username);
        if (user == null) {
            user = robotList.get(username);
        }
        // A user found nowhere still gets an EaseUser carrying just the name, so the provider
        // never returns null.
        return user != null ? user : new EaseUser(username);
    }

    public void saveGroupUser(EaseUser user) {
        groupUsers.put(user.getUsername(), user);
    }

    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }

    /**
     * 联系人列表（用户名 -> 用户资料）
     */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> contacts = new Hashtable<>();
        try {
            // Queries the server on every call; if that query throws, the stack trace is printed
            // and an empty map is returned.
            for (String username : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
                contacts.put(username, getUserInfo(username));
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    public Map<String, String> getInvitations() {
        return invitations;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        robotList.clear();
        groupUsers.clear();
        invitations.clear();
        // A fresh manager drops the cached current-user profile, so asyncGetCurrentUserInfo has to
        // run again after the next login.
        userProfileManager = new UserProfileManager();
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * 当前用户的昵称和头像，取自本app登录的用户
     */
    public static class UserProfileManager {
        private EaseUser currentUser;

        public void asyncGetCurrentUserInfo() {
            User user = MyApplication.getInstance().getCurrentUser();
            if (user != null) {
                // Does nothing when no app user is logged in, which leaves any earlier profile in
                // place.
                currentUser = Utils.getEaseUserFromMyUser(user);
            }
        }

        EaseUser getCurrentUserInfo() {
            return currentUser != null ? currentUser : new EaseUser(EMClient.getInstance().getCurrentUser());
        }
    }
}
