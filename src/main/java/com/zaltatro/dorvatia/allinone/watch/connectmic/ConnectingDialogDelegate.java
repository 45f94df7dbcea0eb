package com.zaltatro.dorvatia.allinone.watch.connectmic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The dialog a viewer sees while on the mic: asks whether to hang up (ConnectMicDialogs
 * .showDisconnectConfirm), and on OK ends the own connection through the connect-mic panel
 * (ConnectMicDialog.toggleSelfConnect).
 */
public class ConnectingDialogDelegate extends ResettableMediaDelegate {
    private final ConnectMicDialog connectMicDialog;
    private Dialog dialog;

    public ConnectingDialogDelegate(Activity activity, LiveRoomHost host, ConnectMicDialog connectMicDialog) {
        super(activity, host);
        this.connectMicDialog = connectMicDialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Shows the dialog; one already showing stays as it is. */
    public void showDialog() {
        if (isActivityUnavailable() || isShowing()) {
            return;
        }
        dialog = ConnectMicDialogs.showDisconnectConfirm(activity, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface d) {
                d.dismiss();
                if (connectMicDialog != null) {
                    connectMicDialog.toggleSelfConnect();
                }
            }

            @Override
            public void onCancelClick(DialogInterface d) {
                d.dismiss();
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void onReset() {
        dismissDialog();
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissDialog();
    }
}
