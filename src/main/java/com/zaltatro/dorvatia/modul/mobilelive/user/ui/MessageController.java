package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * Shows the star's live status messages in the studio (the server's notices about the live, the
 * account's state after a ban check) as a tip the star confirms. A newer message replaces the one
 * still shown.
 */
public class MessageController extends LiveViewerBaseDelegate {

    private Dialog statusDialog;

    public MessageController(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    /** Shows a status text; an empty one shows nothing. */
    public void showStatus(String message) {
        if (TextUtils.isEmpty(message) || isActivityUnavailable()) {
            return;
        }
        dismissStatus();
        statusDialog = DialogUtils2.showDialog(activity, "", message, "", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /** A live message of the server came. */
    public void onStatusMessage(String message) {
        showStatus(message);
    }

    private void dismissStatus() {
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
        }
        statusDialog = null;
    }

    @Override
    public void destroy() {
        dismissStatus();
        super.destroy();
    }
}
