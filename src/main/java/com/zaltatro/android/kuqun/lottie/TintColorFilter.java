package com.zaltatro.android.kuqun.lottie;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Tints what it filters with one colour drawn over the source (SRC_ATOP), keeping its alpha.
 */
public class TintColorFilter extends PorterDuffColorFilter {

    public TintColorFilter(int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
