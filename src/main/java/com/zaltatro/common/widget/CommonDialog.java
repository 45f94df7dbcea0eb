/*
 * Builds a dialog whose content is made in code: a white rounded card holding an optional centred
 * title, an optional message, and a row with the cancel and confirm buttons at equal width. The
 * Builder only stores text and listeners; build() makes a new dialog and new views each time it is
 * called. A button click calls its listener if one is set and otherwise dismisses the dialog, so a
 * listener that wants the dialog closed must dismiss it itself.
 */
package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and the confirm and cancel buttons, built through
 * {@link #create(Context)}; each button runs its listener (the listener closes the dialog when it
 * should).
 */
public class CommonDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.build().
     */
    private CommonDialog(Context context) {
        super(context);
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * Default button labels; the Builder has no setter for them, so every dialog shows these
         * two texts.
         */
        private CharSequence positiveText = "确定";
        private CharSequence negativeText = "取消";
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context);
            // dp converts with the current display metrics; at density 3, 20 dp is 60 px.
            int padding = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, dp(8));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(8));
            root.setBackground(background);
            // An empty or null title adds no view, so the message then sits at the top of the
            // card.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            // The same rule for the message: with both empty the card holds only the button row.
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                messageView.setPadding(0, dp(12), 0, dp(12));
                root.addView(messageView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Cancel goes on the left and confirm on the right; width 0 with weight 1 splits the
            // row evenly between the two.
            buttons.addView(button(negativeText, negativeListener, dialog),
                    new LinearLayout.LayoutParams(0, dp(44), 1f));
            buttons.addView(button(positiveText, positiveListener, dialog),
                    new LinearLayout.LayoutParams(0, dp(44), 1f));
            root.addView(buttons);
            dialog.setContentView(root);
            // getWindow() may return null, hence the check; replacing the window background keeps
            // the theme's dialog background from showing around the card.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
            }
            return dialog;
        }

        /** A button that runs the listener, or closes the dialog when it has none. */
        private TextView button(CharSequence text, final View.OnClickListener listener, final Dialog dialog) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    } else {
                        // Without a listener the button still closes the dialog, so a dialog built
                        // with no listeners can always be left.
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private int dp(int value) {
            // applyDimension returns a float and the cast truncates: 8 dp at density 1.5 is
            // exactly 12 px, while 7 dp gives 10.5 and becomes 10.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
