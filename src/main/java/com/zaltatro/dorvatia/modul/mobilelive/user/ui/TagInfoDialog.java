package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The detail of a live tag that the tag socket message carries: its title and text in a dialog
 * with one button that closes it. A new message replaces the one showing; the same tag's message
 * again only updates the text.
 */
public class TagInfoDialog {

    private final Context context;
    private AlertDialog dialog;
    private int shownTagCode;

    public TagInfoDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String text, int tagCode) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && shownTagCode == tagCode) {
            dialog.setTitle(title);
            dialog.setMessage(text);
            return;
        }
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton("知道了", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
        shownTagCode = tagCode;
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
