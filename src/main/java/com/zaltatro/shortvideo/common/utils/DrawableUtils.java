package com.zaltatro.shortvideo.common.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers of the short-video module.
 */
public class DrawableUtils {

    /**
     * A mutated copy of drawable filtered with color in the given mode, so other users of the same
     * resource keep their look; null stays null.
     */
    public static Drawable tint(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(new PorterDuffColorFilter(color, mode));
        return tinted;
    }
}
