/*
 * Shows a scrollable list of gift count rows, built in code on the first show and refilled from
 * the options on every show, placed at the given offset near a bottom corner. Tapping a row closes
 * the dialog and passes the row's number to the listener: a count, NUM_ALL_IN or NUM_CUSTOM. Only
 * positive numbers are stored as num, so the last real count survives an all-in or custom tap.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftNumberOptionsEntity;

/**
 * The gift count picker: one row per configured count, an all-in row and a row that asks for a
 * typed count. The listener gets the count, -1 for all in or -2 for typed input.
 */
public class GiftNumberDialog {

    /**
     * Negative values, so the row tap leaves num unchanged for these two rows.
     */
    public static final int NUM_ALL_IN = -1;
    public static final int NUM_CUSTOM = -2;

    public interface GiftNumberDialogListener {
        void onNumberConfirmed(int number);
    }

    private final Activity activity;
    private final boolean landscape;
    private final boolean dimBehind;
    private Dialog dialog;
    private LinearLayout listLayout;
    private GiftNumberDialogListener listener;
    /**
     * At 0 or below the rows show plain counts without totals.
     */
    private int price;
    private int num;

    public GiftNumberDialog(Activity activity, boolean landscape, boolean dimBehind) {
        this.activity = activity;
        this.landscape = landscape;
        this.dimBehind = dimBehind;
    }

    public void setListener(GiftNumberDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The unit price; each row then shows the total it costs.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * The count selected last.
     */
    public int getNum() {
        return num;
    }

    public void show(int selectedNumber, int x, int y, GiftNumberOptionsEntity options) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            createDialog();
        }
        num = selectedNumber;
        // Null or empty options fall back to the default entity.
        GiftNumberOptionsEntity entity = options == null || options.isEmpty() ? GiftNumberOptionsEntity.getDefault() : options;
        listLayout.removeAllViews();
        // Rows follow the order of entity.shape; the typed-count row is always appended last.
        for (String option : entity.shape) {
            if (GiftNumberOptionsEntity.ALL_IN.equals(option)) {
                addRow("全部", NUM_ALL_IN, selectedNumber == NUM_ALL_IN);
                continue;
            }
            int count;
            try {
                // An option that is not an integer gets no row.
                count = Integer.parseInt(option.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            // The total is computed in long so count times price cannot overflow int; e.g. count
            // 10 at price 100 gives "10  (1000星币)".
            String text = price > 0 ? count + "  (" + (long) count * price + "星币)" : String.valueOf(count);
            addRow(text, count, count == selectedNumber);
        }
        // This row is never marked as selected.
        addRow("其他数量", NUM_CUSTOM, false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Landscape anchors bottom-right, so x counts from the right edge; portrait anchors
            // bottom-left, so x counts from the left; y counts up from the bottom in both.
            params.gravity = landscape ? (Gravity.RIGHT | Gravity.BOTTOM) : (Gravity.LEFT | Gravity.BOTTOM);
            params.x = x;
            params.y = y;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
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
        dialog = null;
        listener = null;
    }

    private void addRow(String text, final int number, boolean selected) {
        // 10 dp in pixels; the sides get twice that.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        TextView row = new TextView(activity);
        row.setText(text);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setTextColor(selected ? Color.parseColor("#FF3D6C") : Color.BLACK);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All-in and typed-count taps keep num at the last real count.
                if (number > 0) {
                    num = number;
                }
                // The listener is read first and called only after the dialog is closed.
                GiftNumberDialogListener l = listener;
                dismiss();
                if (l != null) {
                    l.onNumberConfirmed(number);
                }
            }
        });
        listLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void createDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The ScrollView lets a long option list scroll inside the dialog.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(Color.WHITE);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        dialog.setContentView(scrollView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!dimBehind) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }
}
