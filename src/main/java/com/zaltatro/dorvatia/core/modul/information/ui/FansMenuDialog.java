/*
 * Holds at most one unfollow confirm dialog for a page. show builds the message from the nickname
 * and passes the two button clicks to the Callback2, hide and dismissDialog close the dialog, and
 * release detaches the page and callback.
 */
package com.zaltatro.dorvatia.core.modul.information.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * The menu of a followed fan on the fans list: confirm to unfollow the fan named, or cancel. The
 * choice goes to the Callback2; the page keeps which fan it was.
 */
public class FansMenuDialog {

    public interface Callback2 {
        void onMenuConfirm();

        void onMenuCancel();
    }

    private BaseActivity activity;
    private Callback2 callback;
    private Dialog dialog;

    public FansMenuDialog(BaseActivity activity, Callback2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show(String nickname) {
        // After release the activity is null, so show does nothing from then on.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any dialog still open is dismissed first, so repeated calls leave only one on screen.
        dismissDialog();
        dialog = DialogUtils.showDialog(activity, null, "确定不再关注" + (nickname == null ? "" : nickname) + "？",
                "不再关注", "取消", true, false, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface d) {
                        // These null checks let a dialog that outlives release be closed without
                        // calling back.
                        if (callback != null) {
                            callback.onMenuConfirm();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface d) {
                        if (callback != null) {
                            callback.onMenuCancel();
                        }
                    }
                });
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            // hide keeps the dialog object, while dismissDialog also drops it.
            dialog.hide();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void release() {
        activity = null;
        callback = null;
    }
}
