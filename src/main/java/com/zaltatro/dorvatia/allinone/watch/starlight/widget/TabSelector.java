package com.zaltatro.dorvatia.allinone.watch.starlight.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * The left, middle and right tabs of a rank page's tab group. A click selects its tab and is then
 * passed on to the page's listener; a tab with no title is hidden.
 */
public class TabSelector {

    private static final int COLOR_SELECTED_DAY = Color.parseColor("#FF333333");
    private static final int COLOR_SELECTED_NIGHT = Color.WHITE;
    private static final int COLOR_NORMAL_DAY = Color.parseColor("#FF999999");
    private static final int COLOR_NORMAL_NIGHT = Color.parseColor("#80FFFFFF");

    private final View group;
    private final View[] tabs;
    private View selectedTab;
    private boolean nightMode;

    public TabSelector(View group, final View.OnClickListener listener) {
        this.group = group;
        this.tabs = new View[]{
                group != null ? group.findViewById(R.id.fx_rank_left_tab) : null,
                group != null ? group.findViewById(R.id.fx_rank_middle_tab) : null,
                group != null ? group.findViewById(R.id.fx_rank_right_tab) : null
        };
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        for (View tab : tabs) {
            if (tab != null) {
                tab.setOnClickListener(tabClick);
            }
        }
    }

    /** Titles of the left, middle and right tab; nightMode picks the light-on-dark colours. */
    public void setTabTitles(String left, String middle, String right, boolean nightMode) {
        this.nightMode = nightMode;
        String[] titles = {left, middle, right};
        for (int i = 0; i < tabs.length; i++) {
            View tab = tabs[i];
            if (tab == null) {
                continue;
            }
            if (tab instanceof TextView) {
                ((TextView) tab).setText(titles[i]);
            }
            tab.setVisibility(TextUtils.isEmpty(titles[i]) ? View.GONE : View.VISIBLE);
        }
        refreshColors();
    }

    public void setVisibility(int visibility) {
        if (group != null) {
            group.setVisibility(visibility);
        }
    }

    /** Marks the tab as the selected one; it does not notify the listener. */
    public void selectTab(View tab) {
        selectedTab = tab;
        for (View view : tabs) {
            if (view != null) {
                view.setSelected(view == tab);
            }
        }
        refreshColors();
    }

    private void refreshColors() {
        for (View view : tabs) {
            if (view instanceof TextView) {
                boolean selected = view == selectedTab;
                int color = nightMode
                        ? (selected ? COLOR_SELECTED_NIGHT : COLOR_NORMAL_NIGHT)
                        : (selected ? COLOR_SELECTED_DAY : COLOR_NORMAL_DAY);
                ((TextView) view).setTextColor(color);
            }
        }
    }
}
