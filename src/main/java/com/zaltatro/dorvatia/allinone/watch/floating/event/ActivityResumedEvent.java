package com.zaltatro.dorvatia.allinone.watch.floating.event;

import android.app.Activity;
import android.os.IBinder;

/**
 * An activity resumed: its window is now the one floating windows attach to, so it is a window
 * token switch.
 */
public class ActivityResumedEvent extends WindowTokenSwitchEvent {

    public ActivityResumedEvent(Activity activity, IBinder windowToken) {
        super(activity, windowToken);
    }
}
