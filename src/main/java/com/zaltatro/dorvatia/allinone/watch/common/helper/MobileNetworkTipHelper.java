package com.zaltatro.dorvatia.allinone.watch.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * Warns that playing goes over the mobile network before it starts. Once the user has chosen to
 * go on, later asks of the process pass without a dialog (unless forced).
 */
public class MobileNetworkTipHelper {

    /** Told how the tip ended. */
    public interface Callback {
        /** The tip dialog is on the screen. */
        void onShow(Dialog dialog);

        /** The user chose to go on in the dialog. */
        void onConfirm();

        /** Playing may go on without asking: the user agreed earlier. */
        void onContinue();

        /** The user chose not to go on. */
        void onCancel();
    }

    private static volatile boolean agreed;

    private MobileNetworkTipHelper() {
    }

    /**
     * Shows the tip with the text tips and the button confirmText (a cancel button beside it);
     * without force, a user who has agreed before goes straight to onContinue.
     */
    public static void showTipDialog(Context context, boolean force, String tips, String confirmText, final Callback callback) {
        if (agreed && !force) {
            if (callback != null) {
                callback.onContinue();
            }
            return;
        }
        Dialog dialog = DialogUtils.showDialog(context, null, tips, confirmText, "取消", false,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        agreed = true;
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
        if (dialog != null && callback != null) {
            callback.onShow(dialog);
        }
    }

    /** The key the load log of the resource at url is kept under: the MD5 of the url. */
    public static String getResourceKey(String url) {
        return url == null ? "" : Md5Encoder.encode(url);
    }
}
