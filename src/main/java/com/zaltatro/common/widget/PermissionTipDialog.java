/*
 * Builds a dialog whose content is made in code: a white card with rounded corners holding an
 * optional bold title and an optional message. The Builder collects the title, message, cancelable
 * flag and style. build() passes the Builder to the private constructor, which reads those fields
 * once, so later Builder changes do not affect a dialog already built. The cancelable flag governs
 * both the back key and touches outside the card.
 */
package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tip shown at the top of the screen while the system asks for a permission: why the app
 * needs it. style is the text size (sp) of the message; 0 keeps the default.
 */
public class PermissionTipDialog extends Dialog {

    private static final int DEFAULT_MESSAGE_SIZE = 14;

    /**
     * Private, so the only path in is builder(context).build().
     */
    private PermissionTipDialog(Context context, Builder builder) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        // An empty or null title or message adds no view; with both empty the card holds only its
        // padding.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(builder.message)) {
            TextView messageView = new TextView(context);
            messageView.setText(builder.message);
            messageView.setTextColor(Color.DKGRAY);
            // Any positive style is taken as a size in sp, so setStyle(18) gives 18 sp; 0 or a
            // negative value gives 14 sp.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.style > 0 ? builder.style : DEFAULT_MESSAGE_SIZE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (6 * density);
            root.addView(messageView, params);
        }
        setContentView(root);
        // One flag drives both settings, so the dialog can be closed either by back and by an
        // outside touch, or by neither.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (getWindow() != null) {
            // Replaces the theme's window background, so the dialog's look comes from the card
            // built above rather than from the theme.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * 0 means the default message size, as the constructor reads it.
         */
        private int style;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public PermissionTipDialog build() {
            return new PermissionTipDialog(context, this);
        }
    }
}
