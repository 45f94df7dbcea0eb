package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.R;

/**
 * The explaining tip of the ku card pages: a titled text with one button, in the teal colour of
 * the star's side or the violet of the viewer's.
 */
public class KuCardTipHelper {

    public static class Params {
        private final String content;
        private String title;
        private boolean tealStyle;

        public Params(String content) {
            this.content = content;
        }

        public void setTealStyle(Boolean tealStyle) {
            this.tealStyle = tealStyle != null && tealStyle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /** Shows the tip; null when there is no text or the activity is gone. */
    public Dialog show(Context context, Params params) {
        if (context == null || params == null || TextUtils.isEmpty(params.content)) {
            return null;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setTextColor(ContextCompat.getColor(context,
                    params.tealStyle ? R.color.fa_00D2BB : R.color.fa_c_787DFF));
        }
        return dialog;
    }
}
