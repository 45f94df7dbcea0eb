/*
 * Turns each non-empty message from the plugin protocol into a short toast. The toast is posted to
 * the main thread, so the protocol may report from any thread.
 */
package com.zaltatro.dorvatia.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.dynamic.protocol.MessageCallback;

/**
 * Shows the plugin error messages of the dynamic plugin protocol to the user.
 */
public class PluginRateReporter implements MessageCallback {
    /**
     * Bound to the main looper because a toast must be shown on a thread with a looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onMessage(final String msg) {
        // Null or empty messages, like a missing app context below, are dropped without any
        // notice.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
