/*
 * A dialog whose dismiss depends on the context it was built with: an Activity context that is
 * finishing blocks the dismiss, and any other context dismisses directly.
 */
package com.zaltatro.common.dialog8;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.dialog.control.BaseControlDialog;
import com.zaltatro.common.utils.KgLog;

public class SafeDialog extends BaseControlDialog {
    protected Context context;

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Activity正在结束时不再dismiss，并捕获dismiss抛出的IllegalArgumentException
        try {
            // The context field is the one the constructor stored, so this check reflects the
            // context the dialog was created with.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }
        } catch (IllegalArgumentException e) {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("lzm", "dialog.dismiss() cast an Exception : " + e.toString());
            }
        }

    }
}
