/*
 * Restyles a tab layout for night or day mode whenever onNightModeUpdate is called. That method
 * reads the mode flag from the shared NightModeManager singleton. It then applies the matching
 * selected-tab text color, indicator color and the selected and unselected tab backgrounds, each
 * taken from ResourceIds.
 */
package com.zaltatro.dorvatia.allinone.library.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.NightModeObserver;

public class NightModeSmartTabLayout extends SmartTabLayout implements NightModeObserver {
    public NightModeSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NightModeSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NightModeSmartTabLayout(Context context) {
        super(context);
    }

    @Override
    public void onNightModeUpdate() {
        // Both branches set the same four properties, so a switch in either direction overwrites
        // everything the previous mode applied.
        if (NightModeManager.getInstance().isNightMode()) {
            setSelTabViewTextColors(getResources().getColor(ResourceIds.ColorIds.night_tab_selected_text));
            setSelectedIndicatorColors(getResources().getColor(ResourceIds.ColorIds.night_tab_indicator));
            updateSelectedBackGround(ResourceIds.DrawableRes.night_tab_selected_background);
            updateUnSelectedBackGround(ResourceIds.DrawableRes.night_tab_unselected_background);
        } else {
            setSelTabViewTextColors(getResources().getColor(ResourceIds.ColorIds.tab_selected));
            setSelectedIndicatorColors(getResources().getColor(ResourceIds.ColorIds.tab_selected));
            updateSelectedBackGround(ResourceIds.DrawableRes.tab_selected_background);
            updateUnSelectedBackGround(ResourceIds.ColorIds.tab_unselected_background);
        }
    }
}
