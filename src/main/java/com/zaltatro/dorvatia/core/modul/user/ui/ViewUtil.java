package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.DisplayUtils;

/**
 * Places the user page's top views below the status bar, which the page draws under.
 */
public class ViewUtil {

    /**
     * With extendUnderStatusBar the view grows by the status bar height and pads its content below
     * it, so its background fills the status bar area; otherwise the whole view moves down by a top
     * margin.
     */
    public static void setupTopView(View view, Activity activity, boolean extendUnderStatusBar) {
        if (view == null || activity == null) {
            return;
        }
        int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (extendUnderStatusBar) {
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight;
                view.setLayoutParams(lp);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += statusBarHeight;
            view.setLayoutParams(lp);
        }
    }
}
