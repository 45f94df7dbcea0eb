/*
 * Builds a new focusable popup on each showAt call, with one text row per entry of SEX_TEXTS. The
 * index of each row is the sex value reported. Rows read the listener when tapped, so a listener
 * set after showAt still gets the pick.
 */
package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The sex picker of the nearby videos: a popup under the filter button offering all, male and
 * female (0, 1, 2), with the current choice marked. A pick goes to the listener and closes it.
 */
public class SexFilterDelegate {

    public interface OnSexSelectedListener {
        void onSexSelected(int sex);
    }

    /**
     * The index of each text is the value passed to onSexSelected, so reordering the texts changes
     * the values.
     */
    private static final String[] SEX_TEXTS = {"全部", "男", "女"};

    private final Activity activity;
    private OnSexSelectedListener listener;

    private SexFilterDelegate(Activity activity) {
        this.activity = activity;
    }

    public static SexFilterDelegate with(Activity activity) {
        return new SexFilterDelegate(activity);
    }

    public SexFilterDelegate setListener(OnSexSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void showAt(View anchor, int currentSex) {
        // No popup opens for a finishing activity or without an anchor to drop from.
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = DisplayUtils.dp2px(activity, 12f);
        for (int i = 0; i < SEX_TEXTS.length; i++) {
            final int sex = i;
            TextView item = new TextView(activity);
            item.setText(SEX_TEXTS[i]);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            // Only the row whose index equals currentSex is highlighted; a value outside 0 to 2
            // highlights none.
            item.setTextColor(i == currentSex ? 0xFFFF4081 : 0xFF333333);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, so the listener finds it already
                    // gone.
                    popup.dismiss();
                    if (listener != null) {
                        listener.onSexSelected(sex);
                    }
                }
            });
            content.addView(item);
        }
        // The popup is focusable and touchable outside, so a tap outside it or the back key closes
        // it without a pick.
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
