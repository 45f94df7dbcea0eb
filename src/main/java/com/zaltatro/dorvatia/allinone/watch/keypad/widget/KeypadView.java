/*
 * Builds a four-by-three pad of plain TextViews inside the caller's ViewGroup and sends each tap
 * to one listener. Construct it, then call init once; setListener may come before or after init,
 * because the click handler reads the listener at tap time. show and hide only switch the built
 * pad's visibility, so before init they do nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.keypad.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;

/**
 * Number pad for entering a code without the system keyboard. init() builds it into the given
 * root (rows 1-3, 4-6, 7-9, then cancel, 0 and delete) and shows it; a digit key or the cancel
 * key hands its label to the listener, the delete key calls onKeyDelete.
 */
public class KeypadView {

    /**
     * The delete key is told apart from the others only by this label, so a cancel text equal to
     * it would call onKeyDelete instead of onKeyPress.
     */
    private static final String DELETE_LABEL = "\u232B";

    private final View root;
    private final Activity activity;
    /**
     * Read at each click rather than captured when the key is made; while it is null, taps are
     * dropped.
     */
    private KeypadListener listener;
    private LinearLayout keypadLayout;

    public KeypadView(View root, Activity activity) {
        this.root = root;
        this.activity = activity;
    }

    public void setListener(KeypadListener listener) {
        this.listener = listener;
    }

    public void init() {
        // A second init adds no second pad. If the root cannot hold children or the activity is
        // null, keypadLayout stays null, so later show and hide calls are no-ops.
        if (keypadLayout != null || !(root instanceof ViewGroup) || activity == null) {
            return;
        }
        String cancel = activity.getString(R.string.fa_fastlogin_mobile_code_cancel);
        String[][] rows = {
                {"1", "2", "3"},
                {"4", "5", "6"},
                {"7", "8", "9"},
                {cancel, "0", DELETE_LABEL}
        };
        keypadLayout = new LinearLayout(activity);
        keypadLayout.setOrientation(LinearLayout.VERTICAL);
        keypadLayout.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        // 52 dp converted to pixels for the current screen; at density 3 this gives 156 px per key
        // row.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                activity.getResources().getDisplayMetrics());
        for (String[] row : rows) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (String label : row) {
                // Width 0 with weight 1 splits each row equally among its three keys, whatever the
                // root's width.
                rowLayout.addView(createKey(label), new LinearLayout.LayoutParams(0, keyHeight, 1));
            }
            keypadLayout.addView(rowLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) root).addView(keypadLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createKey(final String label) {
        TextView key = new TextView(activity);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        key.setTextColor(Color.parseColor("#FF333333"));
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener, or after it was set to null, does nothing.
                if (listener == null) {
                    return;
                }
                if (DELETE_LABEL.equals(label)) {
                    listener.onKeyDelete();
                } else {
                    listener.onKeyPress(label);
                }
            }
        });
        return key;
    }

    public void show() {
        if (keypadLayout != null) {
            keypadLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (keypadLayout != null) {
            keypadLayout.setVisibility(View.GONE);
        }
    }
}
