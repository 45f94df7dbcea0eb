package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the media picker and preview pages.
 */
public class ViewUtils {

    /**
     * Sets the four margins in pixels; views whose layout params carry no margins are left as they
     * are.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.requestLayout();
    }
}
