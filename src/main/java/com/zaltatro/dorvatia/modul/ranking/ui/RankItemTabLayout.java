/*
 * Builds a horizontal row of text tabs from a label array, with one tab highlighted at a time.
 * setLabels replaces all children with one TextView per label, each tagged with its index, and
 * then selects the first. Tapping a tab selects it and then reports the selected index to the
 * listener. selectTab recolors every child and gives the highlight background only to the selected
 * one. All sizes are multiples of one dp, computed once in init.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.res.ResourceIds;

public class RankItemTabLayout extends LinearLayout {
    public RankItemTabLayout(Context context) {
        super(context);
        init();
    }

    public RankItemTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankItemTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by every tab view: width wraps the content and height is 25 dp.
     */
    private LinearLayout.LayoutParams itemParams;
    /**
     * One dp in pixels; all spacing is a multiple of it, for example 2 dp outer padding and 15 dp
     * side padding per tab.
     */
    private int padding;
    private String[] labels;

    /**
     * -1 means nothing is selected, so the first selectTab(0) after a rebuild is not skipped.
     */
    private int selectedIndex = -1;

    private OnTabSelectListener tabListener;

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabListener = listener;
    }

    private void init() {
        padding = DisplayUtils.dp2px(getContext(), 1.0F);
        setBackgroundResource(ResourceIds.TabIconRes.rank_tab_layout_bg);
        setPadding(padding * 2, padding * 2, padding * 2, padding * 2);

        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 25 * padding);
    }

    public void setLabels(String[] labels) {
        // A null or empty array leaves the current tabs unchanged.
        if (labels == null || labels.length == 0) {
            return;
        }
        this.labels = labels;

        removeAllViews();
        // Reset before rebuilding so that selectTab(0) below paints the new children instead of
        // returning early when 0 was already selected.
        selectedIndex = -1;
        TextView item;
        for (int i = 0; i < this.labels.length; i++) {
            item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setPadding(15 * padding, 0, 15 * padding, 0);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The click handler reads this index back.
            item.setTag(i);
            item.setText(labels[i]);
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Tapping the tab that is already selected skips the repaint but still
                    // notifies the listener with the same index.
                    selectTab(position);
                    if (tabListener != null) {
                        tabListener.onTabSelected(selectedIndex);
                    }
                }
            });
            addView(item, itemParams);
        }
        selectTab(0);
    }

    public void selectTab(int index) {
        // Selecting the same index again returns without repainting.
        if (index == selectedIndex) {
            return;
        }
        // The index is not range-checked; a value outside the children leaves no tab highlighted.
        // Every child is assumed to be a TextView, as setLabels builds them.
        selectedIndex = index;
        TextView item;
        for (int i = 0; i < getChildCount(); i++) {
            item = (TextView) getChildAt(i);

            item.setTextColor(getContext().getResources().getColor(
                    selectedIndex == i ? ResourceIds.ResourceConfig.rank_tab_text_selected : ResourceIds.ResourceConfig.rank_tab_text_normal));

            if (selectedIndex == i) {
                item.setBackgroundResource(ResourceIds.TabIconRes.rank_tab_item_selected_bg);
            } else {
                item.setBackground(null);
            }
        }
    }

    public interface OnTabSelectListener {
        public void onTabSelected(int index);
    }
}
