/*
 * The sending end of the IIpcCallback result path: a plain value becomes a Bundle for the stub
 * that created the callback.
 */
package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;

/**
 * 对方进程回调的本地包装：send把结果送回回调所在进程
 */
public class RemoteCallback {
    private final IIpcCallback callback;

    public RemoteCallback(IIpcCallback callback) {
        this.callback = callback;
    }

    public void send(Object result) {
        if (callback == null) {
            return;
        }
        Bundle bundle = new ProcessParams().put(IPCApiCallback.KEY_RESULT, result).getBundle();
        try {
            callback.onResult(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
