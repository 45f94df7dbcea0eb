package com.zaltatro.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The plain alert dialog of the common widgets: a title (none when empty) and a message. The
 * dialog is created, not shown; the caller places and shows it.
 */
public class CommonAlertDialog {

    private CommonAlertDialog() {
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
