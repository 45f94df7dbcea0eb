package com.zaltatro.dorvatia.push.websocket.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * Registers receivers on the application context (so they outlive any one page) and sends the
 * app's broadcasts to its own package, which reaches its other processes too. From Android 13 a
 * receiver is registered as not exported; the broadcasts it waits for (package changes, the
 * app's other processes) come from the system or this app, which still reach it. Unregistering
 * a receiver that is not registered is ignored.
 */
public final class ReceiverRegistry {

    private static final String TAG = "ReceiverRegistry";

    private ReceiverRegistry() {
    }

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = DorvatiaRouter.getApplication();
        if (context == null || receiver == null || filter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregister(BroadcastReceiver receiver) {
        Context context = DorvatiaRouter.getApplication();
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            AppLog.debug(TAG, "not registered: " + receiver);
        }
    }

    public static void sendBroadcast(Intent intent) {
        Context context = DorvatiaRouter.getApplication();
        if (context == null || intent == null) {
            return;
        }
        if (intent.getPackage() == null && intent.getComponent() == null) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }
}
