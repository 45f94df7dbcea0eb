package com.zaltatro.common.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code: a filled rectangle with round corners, in one colour or a gradient.
 * Radii are in pixels.
 */
public class DrawableUtil {

    /** A rectangle filled with the colour, corners of the radius. */
    public static GradientDrawable createSolid(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createRoundDrawable(int color, float radius) {
        return createSolid(color, radius);
    }

    public static GradientDrawable createRoundRect(int color, float radius) {
        return createSolid(color, radius);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        return createSolid(color, radius);
    }

    /** A rectangle filled with a gradient from startColor to endColor, corners of the radius. */
    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation,
                                                          int startColor, int endColor, float radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createGradientRoundRect(GradientDrawable.Orientation orientation,
                                                           int startColor, int endColor, float radius) {
        return createGradientDrawable(orientation, startColor, endColor, radius);
    }
}
