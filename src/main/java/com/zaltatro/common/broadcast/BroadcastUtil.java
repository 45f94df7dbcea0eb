package com.zaltatro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;

/**
 * Broadcasts inside the app, through the application context.
 */
public class BroadcastUtil {

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = AppContext.getContext();
        if (context == null || receiver == null || filter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * A receiver that is not registered is ignored.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        Context context = AppContext.getContext();
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * Sends intent to the receivers of this app only.
     */
    public static void sendBroadcast(Intent intent) {
        Context context = AppContext.getContext();
        if (context == null || intent == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
