package com.zaltatro.android.kuqun.drawable;

import android.view.View;

/**
 * Shows or hides (GONE) a set of views; null views are skipped.
 */
public class ViewUtil {

    public static void showViews(View... views) {
        LevelStyleHelper.showViews(views);
    }

    public static void hideViews(View... views) {
        LevelStyleHelper.hideViews(views);
    }
}
