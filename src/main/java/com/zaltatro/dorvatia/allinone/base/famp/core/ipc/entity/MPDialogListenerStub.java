package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import com.zaltatro.dorvatia.allinone.base.famp.ui.dialog.MPDialogListener;

/**
 * Carries an MPDialogListener of the calling process to MPDialogActivity (which may run in the
 * mini-program process): the answers of the dialog come back through the binder to the listener.
 * A null listener hears nothing.
 */
public class MPDialogListenerStub extends IMPDialogListener.Stub {
    private final MPDialogListener listener;

    public MPDialogListenerStub(MPDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
