/*
 * Builds one TextView per TabItem in a horizontal LinearLayout and gives each tab an equal share
 * of the width. It keeps tabItems and tabViews as parallel lists, so the same index reaches a
 * tab's title and its view. Only a tap notifies the listener, through selectTab with notify set.
 * When setTabItems rebuilds the bar, it selects tab 0 silently. The text size is stored, so tabs
 * built after setTabTextSize get it too.
 */
package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide text tabs. Tapping a tab selects it (selected state and bold text) and
 * tells the listener its index and title.
 */
public class TabBar extends LinearLayout {

    /**
     * Holds only the label shown on a tab.
     */
    public static class TabItem {
        public String title;

        public TabItem(String title) {
            this.title = title;
        }
    }

    public interface OnTabSelectedListener {
        /**
         * des carries the selected tab's title.
         */
        void onTabSelected(int index, String des);
    }

    /**
     * Same order and size as tabViews after every setTabItems.
     */
    private final List<TabItem> tabItems = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private OnTabSelectedListener onTabSelectedListener;
    /**
     * Default 14 sp, used for every tab built later.
     */
    private float tabTextSizeSp = 14;
    /**
     * Set to -1 while the bar has no tabs.
     */
    private int selectedIndex = -1;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** @param sizeSp text size of every tab, in sp */
    public void setTabTextSize(int sizeSp) {
        // Applies to the tabs already built and is kept for the next rebuild.
        tabTextSizeSp = sizeSp;
        for (TextView view : tabViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    /** Replaces the tabs; the first one is selected without telling the listener. */
    public void setTabItems(List<TabItem> items) {
        // Clears the views, both lists and the selection before building, so nothing from the old
        // tabs remains.
        removeAllViews();
        tabItems.clear();
        tabViews.clear();
        selectedIndex = -1;
        // A null list leaves an empty bar with no selection.
        if (items == null) {
            return;
        }
        tabItems.addAll(items);
        for (int i = 0; i < tabItems.size(); i++) {
            // Each click listener captures its own copy of the loop index.
            final int index = i;
            TextView view = new TextView(getContext());
            view.setText(tabItems.get(i).title);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSizeSp);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, true);
                }
            });
            // Zero width with weight 1 splits the row evenly; for example, 4 tabs on a 400 px bar
            // get 100 px each.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(view);
        }
        // An empty list leaves selectedIndex at -1.
        if (!tabViews.isEmpty()) {
            selectTab(0, false);
        }
    }

    private void selectTab(int index, boolean notify) {
        // Out-of-range indices are ignored.
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        selectedIndex = index;
        // Every tab is updated so the previous selection loses its selected state and bold text.
        // Tapping the tab that is already selected still notifies the listener.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView view = tabViews.get(i);
            view.setSelected(i == index);
            view.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (notify && onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(index, tabItems.get(index).title);
        }
    }
}
