package com.zaltatro.dorvatia.modul.information.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The sort menu of a list: one row per label, the selected one marked. A tap on a row closes the
 * menu and tells the listener the row's view and position.
 */
public class SortFilterPopup extends PopupWindow {

    public interface SortSelectListener {
        void onSortSelected(View sortView, int position);
    }

    private final LinearLayout content;
    private final TextView[] rows;
    private SortSelectListener listener;

    public SortFilterPopup(Context context, String[] labels) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        int padding = DisplayUtils.dp2px(context, 12f);
        int count = labels == null ? 0 : labels.length;
        rows = new TextView[count];
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(labels[i]);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onSortSelected(v, position);
                    }
                }
            });
            rows[i] = row;
            content.addView(row);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setSortSelectListener(SortSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the menu below the anchor, moved by xoff/yoff, with the given gravity and row marked. */
    public void show(View anchor, int xoff, int yoff, int gravity, int selected) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            rows[i].setTextColor(i == selected ? 0xFFFF4081 : 0xFF333333);
        }
        showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
