package com.zaltatro.shortvideo.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;

/**
 * The short-video dialogs in the form the pages outside the short-video module call them: a one
 * button confirm and a loading dialog that the caller shows itself. Both are built like
 * DialogUtils's.
 */
public class SvDialogUtils {

    public interface OnDialogClickListener extends DialogUtils.DialogCallback {
    }

    /**
     * A titled message with one button; the listener closes the dialog.
     */
    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, boolean cancelable, OnDialogClickListener listener) {
        return DialogUtils.showConfirmDialog(context, title, message, okText, null, cancelable, false, listener);
    }

    /**
     * A spinning wait with the text beside it, built but not shown.
     */
    public static Dialog createLoadingDialog(Context context, CharSequence text) {
        View content = LayoutInflater.from(context).inflate(R.layout.side_sv_loading_dialog, null);
        TextView textView = (TextView) content.findViewById(R.id.tvLoad);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return new AlertDialog.Builder(context).setView(content).create();
    }
}
