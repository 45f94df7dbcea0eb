/*
 * Shows a single input field in an alert and passes the trimmed text to a callback once the text
 * passes the numeric checks. Each show first closes any dialog this object opened before. dismiss
 * also forgets the dialog, and destroy and onDestroy both just dismiss.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * Asks the anchor for one value of the lottery settings (a count, an amount, a text). A numeric
 * input must lie above minValue and, when maxValue is positive, not above maxValue; otherwise the
 * matching message is shown and the dialog stays open. An empty input is handed over as "".
 */
public class TextInputDialog {

    public interface InputCallback {
        void onInput(String result);
    }

    private final Activity activity;
    private final boolean cancelOnTouchOutside;
    private AlertDialog dialog;

    public TextInputDialog(Activity activity, boolean cancelOnTouchOutside) {
        this.activity = activity;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void show(String hint, final InputCallback callback, final boolean numeric, final int maxValue,
                     final int minValue, final String minMessage, final String maxMessage) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A second show closes the first dialog before building the new one.
        dismiss();
        final EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setSingleLine(true);
        // Numeric mode asks for a digit keyboard, and the check below still parses whatever text
        // arrives.
        editText.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        dialog = new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        // The positive button is bound after show, so that a rejected value keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before the checks and before the callback.
                String text = editText.getText() == null ? "" : editText.getText().toString().trim();
                // Empty numeric input skips every bound and is passed on as "".
                if (numeric && !TextUtils.isEmpty(text)) {
                    long value;
                    try {
                        value = Long.parseLong(text);
                    } catch (NumberFormatException e) {
                        FxToast.show(activity, maxMessage);
                        return;
                    }
                    // The lower bound is exclusive: with minValue 0, an input of 0 shows
                    // minMessage and 1 passes.
                    if (value <= minValue) {
                        FxToast.show(activity, minMessage);
                        return;
                    }
                    // A maxValue of 0 or below turns off the upper bound; with maxValue 100, 100
                    // passes and 101 shows maxMessage.
                    if (maxValue > 0 && value > maxValue) {
                        FxToast.show(activity, maxMessage);
                        return;
                    }
                }
                // Closed before the callback, so a show made from inside the callback finds no old
                // dialog.
                dismiss();
                if (callback != null) {
                    callback.onInput(text);
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Forgotten even when it is not showing, so later dismiss calls do nothing.
        dialog = null;
    }

    public void destroy() {
        dismiss();
    }

    public void onDestroy() {
        destroy();
    }
}
