// Stand-in for the app's fork of EaseUI, GroupPreferenceUtil: keeps a status per chat group in SharedPreferences.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GroupPreferenceUtil {
    private static GroupPreferenceUtil instance;

    private final SharedPreferences sp;

    private GroupPreferenceUtil(Context context) {
        sp = context.getSharedPreferences("group_status", Context.MODE_PRIVATE);
    }

    public static synchronized GroupPreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GroupPreferenceUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void saveGroupStatus(String groupId, int status) {
        sp.edit().putInt(groupId, status).apply();
    }
}
