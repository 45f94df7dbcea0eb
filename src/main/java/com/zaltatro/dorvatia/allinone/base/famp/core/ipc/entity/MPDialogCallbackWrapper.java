package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import android.os.RemoteException;

import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter;

/**
 * Lets MPDialogActivity answer its cover dialog with a plain value: the value is carried in an
 * FAAIDLDataTransporter through the binder callback. When the calling process is gone the answer
 * is dropped.
 */
public class MPDialogCallbackWrapper {
    private final IMPDialogCallback callback;

    public MPDialogCallbackWrapper(IMPDialogCallback callback) {
        this.callback = callback;
    }

    public void onResult(Object result) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(new FAAIDLDataTransporter(result));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
