package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * Bottom sheet that picks how many months of a mount to buy. A picked row hands message 1001 with
 * the month count (an Integer in obj) to the handler; the cancel row hands message 1002.
 */
public class MonthPickerDialog extends BaseDialogHelper implements View.OnClickListener {

    /** Message of a picked month count; obj is the count. */
    public static final int MSG_MONTH_PICKED = 1001;
    /** Message of the cancel row. */
    public static final int MSG_CANCEL = 1002;

    private static final int MAX_MONTHS = 12;

    private View rootView;

    public MonthPickerDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    public void show() {
        if (rootView == null) {
            rootView = buildViews();
        }
        createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).show();
    }

    private View buildViews() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int month = 1; month <= MAX_MONTHS; month++) {
            TextView row = createRow(month + "个月");
            row.setTag(month);
            row.setOnClickListener(this);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // At most about half the screen of rows; the rest scroll.
        content.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.getScreenHeight(activity) / 2));

        TextView cancel = createRow("取消");
        cancel.setOnClickListener(this);
        content.addView(cancel);
        return content;
    }

    private TextView createRow(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(activity, 48)));
        return row;
    }

    @Override
    public void onClick(View v) {
        Message msg = Message.obtain();
        if (v.getTag() instanceof Integer) {
            msg.what = MSG_MONTH_PICKED;
            msg.obj = v.getTag();
        } else {
            msg.what = MSG_CANCEL;
        }
        dispatchMessage(msg);
    }
}
