/*
 * Blocks repeated taps by making a view unclickable and posting a delayed task that makes it
 * clickable again; all the short wrappers call preventRepeatClick. setViewVisible switches a view
 * between shown and gone.
 */
package com.zaltatro.common.utils;

import android.view.View;

/**
 * Guards against repeated taps: the clicked view stops taking clicks for the given time.
 */
public class ClickUtils {

    /**
     * Makes view unclickable for intervalMs milliseconds, then clickable again.
     */
    public static void preventRepeatClick(final View view, long intervalMs) {
        // An unclickable view is skipped, so a tap inside the window posts no second timer and a
        // view that was unclickable beforehand is not made clickable.
        if (view == null || !view.isClickable()) {
            return;
        }
        view.setClickable(false);
        // The re-enable runs on the view's message queue after intervalMs; for example, 500
        // ignores taps for half a second.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, intervalMs);
    }

    public static void throttle(View view, long intervalMs) {
        preventRepeatClick(view, intervalMs);
    }

    public static void throttleClick(View view, long intervalMs) {
        preventRepeatClick(view, intervalMs);
    }

    public static void markClick(View view, long intervalMs) {
        preventRepeatClick(view, intervalMs);
    }

    public static void preventDoubleClick(View view, long intervalMs) {
        preventRepeatClick(view, intervalMs);
    }

    public static void disableFor(View view, long intervalMs) {
        preventRepeatClick(view, intervalMs);
    }

    public static void debounce(View view, long intervalMs) {
        preventRepeatClick(view, intervalMs);
    }

    public static void applyClickInterval(View view, long intervalMs) {
        preventRepeatClick(view, intervalMs);
    }

    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            // GONE also frees the view's layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
