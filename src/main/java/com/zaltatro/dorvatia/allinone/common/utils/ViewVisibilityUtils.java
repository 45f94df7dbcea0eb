package com.zaltatro.dorvatia.allinone.common.utils;

import android.view.View;

/**
 * Shows or hides a view (GONE), touching it only when its visibility changes.
 */
public class ViewVisibilityUtils {

    public static void show(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
}
