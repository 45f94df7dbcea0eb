/*
 * Wraps the other process's binder; it counts as usable only when it is non-null, alive and
 * answers a ping.
 */
package com.zaltatro.dorvatia.allinone.base.process.subprocess;

import android.os.IBinder;

/**
 * 持有对方进程服务的binder
 */
public class BinderHolder {
    private final IBinder binder;

    public BinderHolder(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    public boolean isAlive() {
        return binder != null && binder.isBinderAlive() && binder.pingBinder();
    }
}
