/*
 * Android broadcast receiver whose onReceive body is empty, so delivered intents have no effect.
 */
package cn.selnelix.app.hx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
