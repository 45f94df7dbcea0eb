package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;

import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * Asks whether to open the guard (or, for a little-guard gift, the bean fan membership) that a
 * locked gift needs. The caller's listener decides what opening means.
 */
public class FastGiftConfirmDialog {
    private final Activity activity;
    /** True for a gift locked to little guards (bean fans), false for one locked to guards. */
    private final boolean littleGuard;
    private Dialog dialog;

    public FastGiftConfirmDialog(Activity activity, boolean littleGuard) {
        this.activity = activity;
        this.littleGuard = littleGuard;
    }

    public String getMessage() {
        return littleGuard ? "使用该礼物需要开通豆粉，是否确认开通？" : "使用该礼物需要开通守护，是否确认开通？";
    }

    /**
     * Shows the dialog on the given activity (the one of the constructor when null). Nothing is
     * shown while it is already showing or when the activity is finishing.
     */
    public Dialog show(Activity host, DialogUtils.DialogClickListener listener) {
        Activity target = host != null ? host : activity;
        if (target == null || target.isFinishing()) {
            return null;
        }
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        dialog = DialogHelper.createDialog(target, "", getMessage(), "马上开通", "再想想", true, true, listener);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog showDialog(Activity host, DialogUtils.DialogClickListener listener) {
        return show(host, listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
