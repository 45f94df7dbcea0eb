package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * The alert dialogs under the name some pages use: everything DialogUtils offers, plus the alert
 * with two buttons.
 */
public class AlertDialogHelper extends DialogUtils {

    public static Dialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence okText, CharSequence cancelText, boolean cancelable,
                                         DialogClickListener listener) {
        return showDialog(context, title, message, okText, cancelText, cancelable, listener);
    }
}
