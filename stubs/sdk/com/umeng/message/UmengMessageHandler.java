// Stand-in for the Umeng push SDK's UmengMessageHandler (no push server delivers messages here).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** null: the SDK's default notification style. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
