/*
 * Extends DialogUtils with more overloads, and most of them only pass their arguments on. The
 * message forms end in DialogUtils.show or build, so they share its builder, its guard and its
 * button handling. Two members add behaviour. One confirm form joins a subtitle onto the message.
 * The view form wires the content's own buttons so they close the dialog before telling the
 * listener, and it shows the dialog straight away.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's dialog helpers under the name some pages use: everything DialogUtils offers, plus
 * the argument forms these pages call.
 */
public class DialogHelper extends DialogUtils {

    /** A click listener of the dialogs (OK and cancel), as DialogUtils.DialogClickListener. */
    public interface ClickListener extends DialogClickListener {
    }

    /**
     * Resolves to DialogUtils' one-button showConfirmDialog. There is no cancel button, back
     * closes the dialog, and a touch outside does not.
     */
    public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
                                    CharSequence okText, DialogClickListener listener) {
        return showConfirmDialog(context, title, message, okText, listener);
    }

    /** An untitled dialog of message with its buttons. */
    public static Dialog showDialog(Context context, CharSequence message, CharSequence okText,
                                    CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        // The seven-argument call picks DialogUtils.showDialog with a null title. build skips an
        // empty title, so no title row appears, and a touch outside never closes this dialog.
        return showDialog(context, null, message, okText, cancelText, cancelable, listener);
    }

    /**
     * Only okText is passed on, so this is a single-button dialog. cancelable decides whether back
     * closes it, and touch outside stays off.
     */
    public static Dialog showMessageDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return showConfirmDialog(context, title, message, okText, cancelable, listener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, CharSequence cancelText, boolean cancelable,
                                           DialogClickListener listener) {
        // Passes on to DialogUtils.showDialog, which fixes canceledOnTouchOutside to false
        // whatever the caller wants.
        return showDialog(context, title, message, okText, cancelText, cancelable, listener);
    }

    /** A confirm dialog whose message is led by subTitle when there is one. */
    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence subTitle,
                                           CharSequence message, CharSequence okText, CharSequence cancelText,
                                           boolean cancelable, boolean canceledOnTouchOutside,
                                           DialogClickListener listener) {
        // Example: subTitle "Note" and message "Check it" give "Note\nCheck it", while an empty
        // subTitle passes message through unchanged. The concatenation yields a plain String, so
        // styling spans on either part are not kept.
        CharSequence text = TextUtils.isEmpty(subTitle) ? message : subTitle + "\n" + message;
        return showConfirmDialog(context, title, text, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    /** A confirm dialog, built and returned, not shown. */
    public static Dialog createDialog(Activity activity, CharSequence title, CharSequence message,
                                      CharSequence okText, CharSequence cancelText, boolean cancelable,
                                      boolean canceledOnTouchOutside, DialogClickListener listener) {
        // createConfirmDialog always builds with canceledOnTouchOutside false, so the caller's
        // flag is applied afterwards on the built dialog.
        Dialog dialog = createConfirmDialog(activity, title, message, okText, cancelText, cancelable, listener);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return dialog;
    }

    /** A dialog of the layout layoutRes, as createCustomDialog places it; built, not shown. */
    public static Dialog createDialog(Activity activity, int layoutRes, int width, int height, int gravity,
                                      boolean cancelable, boolean canceledOnTouchOutside, int themeResId) {
        // Inflating with a null root drops the layout's own root layout_width and layout_height.
        // The window's size therefore comes only from width and height.
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        return createCustomDialog(activity, content, width, height, gravity, cancelable, canceledOnTouchOutside,
                themeResId);
    }

    /**
     * A centred dialog of content whose views okId and cancelId close it and tell listener which
     * was pressed; shown.
     */
    public static Dialog createCustomDialog(Context context, View content, int okId, int cancelId,
                                            final DialogClickListener listener) {
        // The content is wrapped and centred in the default theme (0). Back cancels it, but a
        // touch outside does not.
        final Dialog dialog = createCustomDialog(context, content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false, 0);
        View ok = content.findViewById(okId);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. DialogUtils' id-based
                    // createCustomDialog differs: there the listener is told instead and must
                    // close the dialog itself.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOKClick(dialog);
                    }
                }
            });
        }
        // An id that is not found leaves that view without a handler, and the dialog still shows.
        View cancel = content.findViewById(cancelId);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClick(dialog);
                    }
                }
            });
        }
        // Shown here despite the create name, so the caller gets the dialog already on screen.
        dialog.show();
        return dialog;
    }
}
