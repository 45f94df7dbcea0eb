package com.zaltatro.android.kuqun.drawable;

import android.view.View;

/**
 * Shows or hides (GONE) a set of views; null views are skipped, and a view is touched only when
 * its visibility changes.
 */
public class ViewUtil {

    public static void showViews(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hideViews(View... views) {
        setVisibility(View.GONE, views);
    }

    /** Shows the views when visible is true, hides them (GONE) otherwise. */
    public static void setVisible(boolean visible, View... views) {
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }
}
