/*
 * Builds the dialog's layout in code: a vertical root holding a title and a horizontal row with
 * two equal options. Both the root and the options are padded by 16dp. Both options send their
 * clicks to onClick, which maps the clicked view to 1 or 2 by identity, dismisses, and then calls
 * the callback if one is set.
 */
package com.zaltatro.dorvatia.virtualavatar;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.modul.absstar.helper.SexSelectCallback;

/**
 * Asks the sex of the virtual avatar before its default decoration is loaded: 男 gives 1, 女 gives
 * 2 to the callback, and the dialog closes.
 */
public class SexSelectDialog extends Dialog implements View.OnClickListener {

    private final TextView maleView;
    private final TextView femaleView;
    private SexSelectCallback<Integer> callback;

    public SexSelectDialog(Activity activity) {
        super(activity);
        // Converts 16dp to pixels, truncated by the cast; for example, a density of 2.75 gives 44
        // px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setText("请选择形象性别");
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout options = new LinearLayout(activity);
        options.setOrientation(LinearLayout.HORIZONTAL);
        maleView = addOption(options, "男", padding);
        femaleView = addOption(options, "女", padding);
        root.addView(options, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private TextView addOption(LinearLayout parent, String text, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(this);
        // Width 0 with weight 1 makes the two options split the row's width equally.
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /**
     * May be set, replaced or left null at any time before a click; with null, choosing only
     * closes the dialog.
     */
    public void setCallback(SexSelectCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Matches by reference to the two option views; any other view maps to 0, which returns
        // without closing.
        int sex = v == maleView ? 1 : v == femaleView ? 2 : 0;
        if (sex == 0) {
            return;
        }
        // The dialog is dismissed before the callback runs.
        dismiss();
        if (callback != null) {
            callback.onSexSelected(sex);
        }
    }
}
