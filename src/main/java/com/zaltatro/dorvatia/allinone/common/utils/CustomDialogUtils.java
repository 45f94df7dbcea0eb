package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The name part of the app reaches DialogUtils' dialogs around a caller's view by: the view's
 * confirm and cancel buttons are given by id (showCustomDialog comes from DialogUtils).
 */
public class CustomDialogUtils extends DialogUtils {

    /** The dialog around the view with its two buttons wired, sized to its content; built, not shown. */
    public static Dialog createDialog(Context context, View content, int okId, int cancelId,
                                      DialogClickListener listener) {
        return createCustomDialog(context, content, okId, cancelId, 0, 0, listener);
    }
}
