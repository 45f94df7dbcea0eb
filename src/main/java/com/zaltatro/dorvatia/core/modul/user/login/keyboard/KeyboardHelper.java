/*
 * Taps on the key grid built at construction reach the EditText only through onKey, which adds or
 * removes one digit and keeps the caret at the end. hasPad is fixed in the constructor and
 * decides, in show, hide and destroy, between toggling the container and driving the system input
 * method. maxLength is shared by onKey and the EditText's LengthFilter, so the limit holds for pad
 * taps and for text set any other way. destroy hides the pad and empties the container, so a later
 * show() only reveals an empty container.
 */
package com.zaltatro.dorvatia.core.modul.user.login.keyboard;

import android.app.Activity;
import android.os.Build;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The in-page number pad of the password dialogs: typed digits go into the given EditText (which
 * holds the text), the pad is built into the keyboard container when that is a ViewGroup, and
 * show/hide toggle the container. Without a container to hold keys the EditText takes input from
 * the system keyboard.
 */
public class KeyboardHelper {

    /**
     * The delete key's label is also the token onKey compares against, so changing this string
     * changes which key deletes.
     */
    private static final String DELETE = "\u2190";

    private final Activity activity;
    private final EditText editText;
    private final View keyboardView;
    private final boolean hasPad;
    /**
     * Integer.MAX_VALUE means no limit until setMaxLength is called.
     */
    private int maxLength = Integer.MAX_VALUE;

    public KeyboardHelper(Activity activity, EditText editText, View keyboardView) {
        this.activity = activity;
        this.editText = editText;
        this.keyboardView = keyboardView;
        // Only a ViewGroup can hold keys; any other View, or null, leaves hasPad false and falls
        // back to the system keyboard.
        this.hasPad = keyboardView instanceof ViewGroup;
        if (hasPad) {
            buildPad((ViewGroup) keyboardView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This call exists from Lollipop on; older devices skip it, and show() then
                // dismisses the system keyboard explicitly.
                editText.setShowSoftInputOnFocus(false);
            }
            // The pad starts hidden and appears only on show().
            keyboardView.setVisibility(View.GONE);
        }
    }

    private void buildPad(ViewGroup container) {
        LinearLayout pad = new LinearLayout(activity);
        pad.setOrientation(LinearLayout.VERTICAL);
        // A 4×3 grid; the empty bottom-left label is a spacer that keeps 0 in the middle column.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (final String key : row) {
                TextView keyView = new TextView(activity);
                keyView.setText(key);
                keyView.setGravity(Gravity.CENTER);
                // The minimum height is 48dp in pixels, e.g. 96 px at density 2.0.
                keyView.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
                // The empty spacer cell gets no click listener, so tapping it does nothing.
                if (key.length() > 0) {
                    keyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                }
                // Width 0 with weight 1 splits each row into three equal columns.
                line.addView(keyView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            pad.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.addView(pad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * With maxLength 6, "12345" plus "6" gives "123456" and later digits are ignored; delete on
     * empty text does nothing.
     */
    private void onKey(String key) {
        String text = getText();
        if (DELETE.equals(key)) {
            if (text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
            }
        } else if (text.length() < maxLength) {
            setText(text + key);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // setFilters replaces any filters the EditText had, and the LengthFilter also cuts text
        // that comes from setText or the system keyboard.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public String getText() {
        // A null Editable is read as "", so onKey always works on a string.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moving the caret to the end makes the next digit appear after the last one.
        editText.setSelection(editText.getText().length());
    }

    /** Secure: the typed digits show as dots. */
    public void setSecure(boolean secure) {
        // A null transformation shows the digits as plain text.
        editText.setTransformationMethod(secure ? PasswordTransformationMethod.getInstance() : null);
    }

    public void show() {
        if (hasPad) {
            // In pad mode the system keyboard is dismissed first, so only the pad is on screen.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            keyboardView.setVisibility(View.VISIBLE);
        } else {
            // The EditText needs focus before showSoftInput can open the keyboard for it.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    public void hide() {
        if (hasPad) {
            keyboardView.setVisibility(View.GONE);
        } else {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void destroy() {
        // Hiding comes first so the system keyboard is also closed when there is no pad.
        hide();
        if (hasPad) {
            ((ViewGroup) keyboardView).removeAllViews();
        }
    }
}
