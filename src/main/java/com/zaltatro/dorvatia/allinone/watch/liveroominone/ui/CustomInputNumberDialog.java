/*
 * Builds a number-entry dialog in code on its first show, with an icon, a title, a number field
 * with a confirm button, and a tip line, and shows it at the bottom or the right edge. Each setter
 * stores its value in a field, and createDialog replays those fields through the same setters once
 * the views exist, so setters work before or after the first show. A confirmed number must pass
 * the zero, negative and maximum checks. It then goes to the OnConfirmListener, which can veto it,
 * then to the GiftNumberDialogListener; after that the field is emptied and the dialog closes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * A bottom dialog in which the user types a number (a gift count, a price) and confirms it.
 * The number goes to a {@link GiftNumberDialog.GiftNumberDialogListener}, or to an
 * {@link OnConfirmListener} that may reject it and keep the dialog open.
 */
public class CustomInputNumberDialog {

    /**
     * Checks a confirmed number; returning false keeps the dialog open.
     */
    public interface OnConfirmListener {
        /**
         * Gets the number only after it passes the zero, negative and maximum checks; returning
         * true lets the GiftNumberDialogListener get it, empties the field and closes the dialog.
         */
        boolean onConfirm(int value);
    }

    private final Activity activity;
    private final boolean landscape;
    private final boolean dimBehind;
    private final int themeResId;
    private Dialog dialog;
    private LinearLayout rootView;
    private ImageView iconView;
    private TextView titleView;
    private EditText inputView;
    private TextView tipView;
    private TextView confirmButton;
    private GiftNumberDialog.GiftNumberDialogListener listener;
    private OnConfirmListener confirmListener;
    /**
     * Upper bound checked on confirm; a number above Integer.MAX_VALUE is refused whatever this is
     * set to, because the listeners take an int.
     */
    private long maxNumber = Long.MAX_VALUE;
    /**
     * Toast texts for a zero, too large or negative number. When zeroTip is null or empty, a typed
     * 0 is not refused but goes on to the listeners as 0; for the other two an empty tip only
     * drops the toast, and the number is still refused.
     */
    private String zeroTip;
    private String overMaxTip;
    private String belowMinTip;
    private CharSequence hint;
    private CharSequence title;
    private CharSequence tip;
    /**
     * Put in the field by show only when the field is empty, so it comes back after each confirm
     * has emptied the field.
     */
    private String defaultValue;
    /**
     * For these resource ids 0 means none: the icon is hidden, and the background and button keep
     * what createDialog gave them.
     */
    private int iconResId;
    private int backgroundResId;
    private int confirmButtonResId;

    public CustomInputNumberDialog(Activity activity, boolean landscape, boolean dimBehind) {
        this.activity = activity;
        this.landscape = landscape;
        this.dimBehind = dimBehind;
        // 0 makes createDialog use the default dialog theme instead of a given one.
        this.themeResId = 0;
    }

    /**
     * Themed variant: always portrait placement and always dimmed behind.
     */
    public CustomInputNumberDialog(Activity activity, int themeResId) {
        this.activity = activity;
        this.landscape = false;
        this.dimBehind = true;
        this.themeResId = themeResId;
    }

    public void setListener(GiftNumberDialog.GiftNumberDialogListener listener) {
        this.listener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setMaxNumber(long maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setZeroTip(String zeroTip) {
        this.zeroTip = zeroTip;
    }

    public void setOverMaxTip(String overMaxTip) {
        this.overMaxTip = overMaxTip;
    }

    public void setBelowMinTip(String belowMinTip) {
        this.belowMinTip = belowMinTip;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        // The views are null until the first show builds them; the stored value is applied then by
        // createDialog.
        if (inputView != null) {
            inputView.setHint(hint);
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            // An empty or null title takes no room in the layout.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTip(CharSequence tip) {
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(tip);
            tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        }
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        if (inputView != null) {
            inputView.setText(defaultValue);
        }
    }

    public void setIconResource(int resId) {
        this.iconResId = resId;
        if (iconView != null) {
            iconView.setImageResource(resId);
            // Id 0 hides the icon view, so no empty space is left for it.
            iconView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackground(int resId) {
        this.backgroundResId = resId;
        // 0 leaves the plain white background that createDialog sets.
        if (rootView != null && resId != 0) {
            rootView.setBackgroundResource(resId);
        }
    }

    public void setConfirmButtonResource(int resId) {
        this.confirmButtonResId = resId;
        if (confirmButton != null && resId != 0) {
            confirmButton.setBackgroundResource(resId);
        }
    }

    public void show(int x, int width, int height) {
        // Uses the orientation given to the constructor.
        show(x, width, height, landscape);
    }

    /**
     * Shows the dialog with a title, a hint, a maximum and the number it starts from.
     */
    public void show(int x, int height, CharSequence title, CharSequence hint, long max, long current) {
        setTitle(title);
        setHint(hint);
        setMaxNumber(max);
        // If the dialog already exists this overwrites the field with current; otherwise show puts
        // it in the still empty field. The width is always the full screen width.
        setDefaultValue(String.valueOf(current));
        show(x, ViewGroup.LayoutParams.MATCH_PARENT, height, landscape);
    }

    /**
     * Width and height are in pixels, -1 for the whole screen side; in landscape the dialog sits
     * at the right edge, otherwise at the bottom.
     */
    public void show(int x, int width, int height, boolean landscape) {
        // Nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            createDialog();
        }
        // Fills only an empty field, so text left by a dismissal without confirming stays; the
        // cursor goes to the end of the filled text.
        if (inputView != null && TextUtils.isEmpty(inputView.getText()) && defaultValue != null) {
            inputView.setText(defaultValue);
            inputView.setSelection(inputView.getText().length());
        }
        dialog.show();
        // Size, gravity and the x offset are set on the window after it is shown.
        updateSize(width, height, landscape);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = x;
            window.setAttributes(params);
        }
        // Focus in the field, with SOFT_INPUT_STATE_VISIBLE from createDialog, brings up the
        // keyboard.
        inputView.requestFocus();
    }

    public void updateSize(int width, int height, boolean landscape) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        // Landscape pins the window to the bottom-right corner, where params.x counts from the
        // right edge; otherwise it sits at the bottom.
        params.gravity = landscape ? (Gravity.RIGHT | Gravity.BOTTOM) : Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        // With the dialog null, the next show rebuilds it and all its views from the stored
        // fields.
        dialog = null;
        listener = null;
        confirmListener = null;
    }

    private void createDialog() {
        dialog = themeResId != 0 ? new Dialog(activity, themeResId) : new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 48 px at density 3.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(padding, padding, padding, padding);
        rootView.setBackgroundColor(Color.WHITE);
        if (backgroundResId != 0) {
            rootView.setBackgroundResource(backgroundResId);
        }
        iconView = new ImageView(activity);
        rootView.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each view is assigned before its setter runs, so the setter applies the stored value to
        // it.
        setIconResource(iconResId);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        rootView.addView(titleView);
        setTitle(title);
        LinearLayout inputRow = new LinearLayout(activity);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputView = new EditText(activity);
        // Digits only, so the text is normally a non-negative whole number; the parse in
        // onConfirmClick still handles anything else.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView.setSingleLine(true);
        inputView.setHint(hint);
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        confirmButton = new TextView(activity);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(padding, 0, padding, 0);
        if (confirmButtonResId != 0) {
            confirmButton.setBackgroundResource(confirmButtonResId);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        inputRow.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipView = new TextView(activity);
        rootView.addView(tipView);
        setTip(tip);
        dialog.setContentView(rootView);
        // Touching outside closes without confirming and keeps the typed text.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Shows the keyboard with the dialog and resizes the window to stay above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (!dimBehind) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    private void onConfirmClick() {
        String text = inputView.getText().toString().trim();
        // Empty input does nothing and leaves the dialog open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        long number;
        try {
            number = Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Text that is no long, e.g. 20 digits, counts as too large and falls into the maximum
            // check below.
            number = Long.MAX_VALUE;
        }
        if (number == 0 && !TextUtils.isEmpty(zeroTip)) {
            FxToast.show(activity, zeroTip);
            return;
        }
        if (number < 0) {
            if (!TextUtils.isEmpty(belowMinTip)) {
                FxToast.show(activity, belowMinTip);
            }
            return;
        }
        // E.g. with maxNumber 99, input 150 shows overMaxTip; with the default maximum, 3000000000
        // is still refused because it exceeds Integer.MAX_VALUE.
        if (number > maxNumber || number > Integer.MAX_VALUE) {
            if (!TextUtils.isEmpty(overMaxTip)) {
                FxToast.show(activity, overMaxTip);
            }
            return;
        }
        // The checks above keep number within 0 to Integer.MAX_VALUE, so the cast keeps its value.
        int value = (int) number;
        if (confirmListener != null && !confirmListener.onConfirm(value)) {
            return;
        }
        if (listener != null) {
            listener.onNumberConfirmed(value);
        }
        // Emptying the field makes the next show put defaultValue back.
        inputView.setText("");
        dismiss();
    }
}
