/*
 * Wraps one dialog built by DialogUtils.createConfirmDialog and routes its two buttons to the
 * listener: OK to onConfirm and cancel to onCancel, each with the clicked DialogInterface. show,
 * isShowing and dismiss act on that same dialog.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * The first prompt after the birthday gift is claimed: whether to turn on the star diamond birthday
 * mode. Built once by create, shown again on each show.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    private final Dialog dialog;

    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    private ConfirmDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A null listener is allowed; button clicks then reach no callback.
     */
    public static ConfirmDialog create(Context context, final ConfirmListener listener) {
        Dialog dialog = DialogUtils.createConfirmDialog(context, "是否开启星钻专属生日模式？", "开启", "暂不开启",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface d) {
                        if (listener != null) {
                            listener.onConfirm(d);
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel(d);
                        }
                    }
                });
        return new ConfirmDialog(dialog);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
