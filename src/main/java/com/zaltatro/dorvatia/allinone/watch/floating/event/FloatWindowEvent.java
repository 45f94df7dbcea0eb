package com.zaltatro.dorvatia.allinone.watch.floating.event;

import android.os.IBinder;

/**
 * The window token the floating window should attach to changed. A null token means no activity
 * window is left (or the floating window was dismissed).
 */
public class FloatWindowEvent {
    public final IBinder token;

    public FloatWindowEvent() {
        this(null);
    }

    public FloatWindowEvent(IBinder token) {
        this.token = token;
    }
}
