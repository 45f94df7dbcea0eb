package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

/**
 * A delegate that shows its content view in a dialog placed by gravity; the bare dialog comes
 * from {@link #createDialog(int)}.
 */
public abstract class DialogDelegate extends BaseDialogDelegate {

    public DialogDelegate(Activity activity) {
        super(activity);
    }

    public DialogDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    /** Builds the dialog (unshown) at the given gravity, with a transparent window background if asked. */
    protected Dialog createGravityDialog(int width, int height, int gravity, boolean isDismissOnTouch, boolean transparent) {
        return showDialogWithGravity(width, height, gravity, isDismissOnTouch, transparent);
    }
}
