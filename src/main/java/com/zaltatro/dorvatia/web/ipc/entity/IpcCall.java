/*
 * Immutable record of one command call; IpcDispatcher takes it apart to pick a command and run it.
 */
package com.zaltatro.dorvatia.web.ipc.entity;

import android.os.Bundle;

/**
 * 一次ipc命令调用：命令名、参数、回调以及发起方
 */
public class IpcCall {
    private final String command;
    private final Bundle args;
    private final IpcCallback callback;
    private final Object owner;

    public IpcCall(String command, Bundle args, IpcCallback callback, Object owner) {
        this.command = command;
        // A null argument Bundle becomes an empty one, so commands can read keys without a null
        // check; callback and owner may stay null.
        this.args = args != null ? args : new Bundle();
        this.callback = callback;
        this.owner = owner;
    }

    public String getCommand() {
        return command;
    }

    public Bundle getArgs() {
        return args;
    }

    public IpcCallback getCallback() {
        return callback;
    }

    public Object getOwner() {
        return owner;
    }
}
