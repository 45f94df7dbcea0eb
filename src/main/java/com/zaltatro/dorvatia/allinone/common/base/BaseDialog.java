package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;

/**
 * A dialog delegate (see BaseDialogDelegate) that its owner lets go with release: the dialog is
 * dismissed and the delegate destroyed.
 */
public abstract class BaseDialog extends BaseDialogDelegate {

    public BaseDialog(Activity activity) {
        super(activity);
    }

    /** No host activity, or it is finishing. */
    protected boolean isActivityFinishing() {
        Activity host = getActivity7();
        return host == null || host.isFinishing();
    }

    public void release() {
        destroy();
    }
}
