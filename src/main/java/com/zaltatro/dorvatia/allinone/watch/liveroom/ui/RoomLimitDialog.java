package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;

/**
 * The dialog of a room the user may not stay in (kicked out, or the room is limited): the
 * message, a confirm and a cancel button; the callback hears which one closed it, and that it
 * was dismissed.
 */
public class RoomLimitDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    private RoomLimitDialog() {
    }

    public static Dialog show(Activity activity, String message, final Callback callback) {
        Dialog dialog = DialogUtils2.showDialog(activity, null, null, message,
                activity.getString(AppResources.ResourceIds.StringIds.btn_confirm),
                activity.getString(AppResources.ResourceIds.StringIds.btn_cancel), false,
                false, false, true, -1, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });
        }
        return dialog;
    }
}
