/*
 * Builds a borderless modal dialog in code. It holds a vertical, centred column on a translucent
 * black rounded card, with an indeterminate spinner and a text line that stays hidden until
 * non-empty text arrives. The text setters all end in setLoadingText, which ties the line's
 * visibility to its content. setGravityType moves the window, and setThreeBounceColor tints the
 * spinner.
 */
package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and an optional line of text, shown while a page waits.
 */
public class ProgressDialogView extends Dialog {

    private final TextView textView;
    private final ProgressBar progressBar;

    public ProgressDialogView(Context context) {
        super(context);
        // Window features must be requested before setContentView at the end of the constructor,
        // or the window rejects them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels; at density 2.0 it gives 32 px on every side of the card.
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xCC, so the card is mostly opaque but the page shows faintly through
        // it.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(TextView.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        content.addView(textView, textParams);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Clears the window's default frame so only the rounded card is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The line under the spinner; empty hides it.
     */
    public void setLoadingText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
    }

    public void setTip(CharSequence text) {
        setLoadingText(text);
    }

    public void setMessage(CharSequence text) {
        setLoadingText(text);
    }

    /**
     * message followed by animationMessage (e.g. trailing dots); either may be null.
     */
    public void setMessages(CharSequence message, CharSequence animationMessage) {
        if (TextUtils.isEmpty(animationMessage)) {
            setLoadingText(message);
        } else {
            // A null message becomes an empty string so concat gets two texts; for example
            // "Loading" and "..." give "Loading...". A null or empty animationMessage takes the
            // first branch instead.
            setLoadingText(TextUtils.concat(message == null ? "" : message, animationMessage));
        }
    }

    /**
     * Where the dialog sits on the screen, a Gravity value; 0 keeps it centred.
     */
    public void setGravityType(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity == 0 ? Gravity.CENTER : gravity);
        }
    }

    /**
     * Colour of the spinner; 0 keeps the default.
     */
    public void setThreeBounceColor(int color) {
        // mutate gives this spinner its own drawable state, so the colour filter does not spread
        // to other spinners built from the same drawable; SRC_IN keeps the drawable's shape and
        // alpha and replaces only its colour.
        if (color != 0 && progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }
}
