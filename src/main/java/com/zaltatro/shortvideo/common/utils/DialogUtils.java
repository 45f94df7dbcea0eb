package com.zaltatro.shortvideo.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;

/**
 * Dialogs of the short-video pages. The buttons do not close the dialog by themselves: the
 * callback closes it when its work is done.
 */
public class DialogUtils {

    /** Told which button of a confirm dialog was tapped. */
    public interface DialogCallback {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    public interface OnDialogClickListener extends DialogCallback {
    }

    /** A message with a confirm and a cancel button. */
    public static Dialog showConfirmDialog(Context context, CharSequence message, CharSequence okText, CharSequence cancelText,
                                           boolean cancelable, DialogCallback callback) {
        return showConfirmDialog(context, null, message, okText, cancelText, cancelable, false, callback);
    }

    /**
     * A titled message with up to two buttons; a button whose text is empty is left out. Returns
     * null when the context cannot show a dialog.
     */
    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence okText,
                                           CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside,
                                           final DialogCallback callback) {
        if (!canShow(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, null);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, null);
        }
        builder.setCancelable(cancelable);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // Set after show, so a tap reaches the callback without closing the dialog first.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPositiveClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onNegativeClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        return dialog;
    }

    /** A spinning wait without text. */
    public static Dialog showLoadingDialog(Context context, boolean cancelable) {
        return showLoadingDialog(context, null, cancelable);
    }

    /** A spinning wait with the text beside it (the text view is R.id.tvLoad). */
    public static Dialog showLoadingDialog(Context context, CharSequence text, boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        View content = LayoutInflater.from(context).inflate(R.layout.side_sv_loading_dialog, null);
        TextView textView = (TextView) content.findViewById(R.id.tvLoad);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(content).setCancelable(cancelable).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
