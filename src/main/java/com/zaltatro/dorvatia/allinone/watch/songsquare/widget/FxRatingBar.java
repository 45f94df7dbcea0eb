/*
 * Wraps RatingBar so that listeners receive an FxRatingBar rather than a plain RatingBar, by
 * adapting its own listener interface onto the platform one.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A star rating bar whose listener hears the bar, the new rating and whether the user moved it.
 */
public class FxRatingBar extends RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChanged(FxRatingBar bar, float rating, boolean fromUser);
    }

    public FxRatingBar(Context context) {
        super(context);
    }

    public FxRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call replaces the previous listener, and null clears it. The adapter passes this view
     * rather than its RatingBar argument, so the listener gets the typed bar.
     */
    public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
        if (listener == null) {
            setOnRatingBarChangeListener(null);
            return;
        }
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                listener.onRatingChanged(FxRatingBar.this, rating, fromUser);
            }
        });
    }
}
