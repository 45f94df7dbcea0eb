package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;

/**
 * The message dialogs of the guard pages: a confirm tip about a guard, or a message with two
 * buttons. Both buttons are handed to the callback, which decides whether to dismiss.
 */
public class GuardDialogHelper {

    public interface DialogCallback {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    /**
     * A tip about the guard tipGuardId, with a confirm and a cancel button.
     */
    public static void showDialog(Activity activity, String title, String message, long tipGuardId,
                                  DialogCallback callback) {
        show(activity, title, message, "确定", "取消", callback);
    }

    /**
     * A message without title; okText and cancelText label the two buttons.
     */
    public static void showDialog(Activity activity, String message, String okText, String cancelText,
                                  DialogCallback callback) {
        show(activity, null, message, okText, cancelText, callback);
    }

    private static void show(Activity activity, String title, String message, String okText, String cancelText,
                             final DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils2.showDialogWithFlags(activity, title, message, okText, cancelText, true, false,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onConfirm(dialog);
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel(dialog);
                        }
                    }
                });
    }
}
