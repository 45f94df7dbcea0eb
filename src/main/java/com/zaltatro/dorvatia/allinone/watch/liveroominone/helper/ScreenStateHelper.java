/*
 * Turns the system's screen-off, screen-on and close-system-dialogs broadcasts into the three
 * listener codes, through a single receiver object. The context field doubles as the registration
 * flag: register sets it, and unregister clears it together with the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes off (1), comes on (2) or the home key is pressed (3),
 * from the system broadcasts, between register and unregister.
 */
public class ScreenStateHelper {

    public static final int SCREEN_OFF = 1;
    public static final int SCREEN_ON = 2;
    public static final int HOME_KEY = 3;

    public interface OnScreenStateChangeListener {
        void onScreenStateChanged(int type);
    }

    private Context context;
    private OnScreenStateChangeListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The listener is null once unregister ran, so a broadcast still delivered after that
            // is dropped.
            if (intent == null || listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenStateChanged(SCREEN_OFF);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenStateChanged(SCREEN_ON);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                    && "homekey".equals(intent.getStringExtra("reason"))) {
                listener.onScreenStateChanged(HOME_KEY);
            }
        }
    };

    /** Registers again after an earlier register, replacing its listener. */
    public void register(Activity activity, OnScreenStateChangeListener listener) {
        if (activity == null) {
            return;
        }
        // Unregistering first keeps the one receiver object from being registered twice and drops
        // the previous listener.
        unregister();
        // The application context is kept, not the activity, so the registration does not hold the
        // activity.
        this.context = activity.getApplicationContext();
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // A null context means nothing is registered, so calling unregister again does nothing.
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
        context = null;
        listener = null;
    }
}
