// Stand-in for the Umeng push SDK's PushAgent: no push server is reached, so no message ever arrives for the handlers.
// The registration id is a device id made once and kept in SharedPreferences; register() answers it at once.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void setNotificationPlaySound(int notificationPlaySound) {
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
    }

    public void register(UPushRegisterCallback callback) {
        callback.onSuccess(getRegistrationId());
    }

    public String getRegistrationId() {
        synchronized (PushAgent.class) {
            String id = prefs.getString("registration_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("registration_id", id).apply();
            }
            return id;
        }
    }
}
