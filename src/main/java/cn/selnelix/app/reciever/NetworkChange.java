/*
 * One shared receiver turns each connectivity broadcast into a network code. It passes that code,
 * with all four code values, to every registered listener. Listeners are added without duplicates
 * and removed through the singleton. onReceive iterates over a copy, so a listener may remove
 * itself during the callback.
 */
package cn.selnelix.app.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** 网络变化广播（MyApplication中注册），通知各监听者当前网络类型 */
public class NetworkChange extends BroadcastReceiver {
    /** 连着网络，但不是移动网络也不是wifi */
    private static final int EMPTY_NET = 0;
    private static final int MOBILE_NET = 1;
    private static final int WIFI_NET = 2;
    private static final int NO_NET = 3;

    private static final NetworkChange instance = new NetworkChange();
    private final List<OnNetWorkChange> listeners = new ArrayList<>();

    public static NetworkChange getInstance() {
        return instance;
    }

    public void setOnNetWorkChange(OnNetWorkChange listener) {
        // contains uses equals, so a listener registered twice is still notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delOnNetWorkChange(OnNetWorkChange listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int current;
        // Checked in this order: no active or connected network first, then wifi, then mobile; any
        // other connected type, such as ethernet, falls to EMPTY_NET.
        if (info == null || !info.isConnected()) {
            current = NO_NET;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            current = WIFI_NET;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            current = MOBILE_NET;
        } else {
            current = EMPTY_NET;
        }
        for (OnNetWorkChange listener : new ArrayList<>(listeners)) {
            // The constants are passed along so listeners can compare currentNet against them
            // without access to this class's private fields.
            listener.onChange(EMPTY_NET, MOBILE_NET, WIFI_NET, NO_NET, current);
        }
    }

    public interface OnNetWorkChange {
        void onChange(int empty_net, int mobile_net, int wifi_net, int no_net, int currentNet);
    }
}
