package com.zaltatro.dorvatia.utils;

import android.view.View;

/**
 * Sets the visibility of a set of views at once; null views are skipped.
 */
public final class ViewUtils2 {

    private ViewUtils2() {
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    /** Hides the views (GONE). */
    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void visible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    /** Shows the views when visible is true, hides them (GONE) otherwise. */
    public static void setVisible(boolean visible, View... views) {
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
