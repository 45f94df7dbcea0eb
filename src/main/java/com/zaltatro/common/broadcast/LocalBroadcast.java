package com.zaltatro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The app's own broadcasts (BroadcastUtil) under the short names: register, unregister, send.
 */
public class LocalBroadcast extends BroadcastUtil {

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    public static void send(Intent intent) {
        sendBroadcast(intent);
    }
}
