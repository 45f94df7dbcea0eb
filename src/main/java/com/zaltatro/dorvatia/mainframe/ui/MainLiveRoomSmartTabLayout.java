/*
 * Customizes SmartTabLayout tabs: default tab views are drawn in fake bold and, when showAddIcon
 * is set, get an indicator drawable on their right side. changeText rewrites a tab title whether
 * the tab is a bare TextView or a container holding one.
 */
package com.zaltatro.dorvatia.mainframe.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;

public class MainLiveRoomSmartTabLayout extends SmartTabLayout {
    public MainLiveRoomSmartTabLayout(Context context) {
        super(context);
    }

    public MainLiveRoomSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainLiveRoomSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createDefaultTabView(CharSequence title, boolean showAddIcon) {
        View tabView = super.createDefaultTabView(title, showAddIcon);
        // Custom tab layouts that are not a TextView are returned untouched.
        if (tabView instanceof TextView) {
            if (showAddIcon) {
                ((TextView) tabView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main_live_room_tab_center_indicator, 0);
            }
            ((TextView) tabView).getPaint().setFakeBoldText(true);
        }
        return tabView;
    }

    @Override
    public void changeText(int position, String text, int id) {
        if (tabStrip != null) {
            // getChildAt gives null for a position outside the strip, so nothing changes.
            View item = tabStrip.getChildAt(position);

            TextView textView = null;
            if (item instanceof TextView) {
                textView = (TextView) item;
            } else if (item != null) {
                // The id names the TextView inside a custom tab layout; if no view has it, the
                // text stays unchanged.
                textView = (TextView) item.findViewById(id);
            }
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

}
