package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Dialog;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * The two-button prompts of the star diamond birthday gift: a message without title, shown at once.
 */
public class BirthdayDialogHelper {

    public static Dialog showDialog(Context context, CharSequence message, CharSequence okText,
                                    CharSequence cancelText, DialogUtils.DialogClickListener listener) {
        return DialogUtils.showDialog(context, null, message, okText, cancelText, listener);
    }
}
