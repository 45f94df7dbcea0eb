package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * The two-button confirm dialog under the name some pages use; DialogUtils builds it.
 */
public class ConfirmDialogUtils {

    /** Shows a confirm dialog with an ok and a cancel button; null when the page can't show it. */
    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, CharSequence cancelText,
                                           DialogUtils.DialogClickListener listener) {
        return DialogUtils.showConfirmDialog(context, title, message, okText, cancelText, listener);
    }
}
