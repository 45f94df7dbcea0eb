package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.modul.mainframe.ui.FollowPopupWindow;

/**
 * Home "play" tab helpers: whether its new style is on, the follow popup of the top bar, and the
 * count badges of the tabs (hidden at 0, "99+" above 99).
 */
public class PlayTabListener {

    private static final int MAX_SHOWN_COUNT = 99;

    /**
     * The new style of the home play tab (config fa_home_play_tab_show_v2).
     */
    public static boolean isPlayTabEnabled() {
        return FAConstant.isHomePlayTabShowV2Enabled();
    }

    public static FollowPopupWindow getFollowPopup(Activity activity) {
        return FollowPopupWindow.getInstance(activity);
    }

    /**
     * The entry_id of follow-click statistics: "1" with the play tab style, "0" without.
     */
    public static String getEntryId() {
        return isPlayTabEnabled() ? "1" : "0";
    }

    public static void updateCountView(TextView view, int count) {
        setRedCount(view, count);
    }

    public static void setRedCount(TextView view, int count) {
        if (view == null) {
            return;
        }
        if (count > 0) {
            view.setText(formatCount(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void showGuideBadge(TextView view, int count) {
        setRedCount(view, count);
    }

    public static void bindFollowCount(TextView view, int count) {
        setRedCount(view, count);
    }

    private static String formatCount(int count) {
        return count > MAX_SHOWN_COUNT ? MAX_SHOWN_COUNT + "+" : String.valueOf(count);
    }
}
