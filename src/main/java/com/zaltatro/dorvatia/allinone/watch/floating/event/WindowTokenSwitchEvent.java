package com.zaltatro.dorvatia.allinone.watch.floating.event;

import android.app.Activity;
import android.os.IBinder;

/**
 * The activity in front, and with it the window token for in-app floating windows, changed.
 */
public class WindowTokenSwitchEvent {
    public final Activity activity;
    public final IBinder windowToken;

    public WindowTokenSwitchEvent(Activity activity, IBinder windowToken) {
        this.activity = activity;
        this.windowToken = windowToken;
    }
}
