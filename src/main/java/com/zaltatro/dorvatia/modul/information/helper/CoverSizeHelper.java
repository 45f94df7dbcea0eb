package com.zaltatro.dorvatia.modul.information.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Picks the size filled into a cover URL's "{size}" template from the width the cover is shown
 * at, so no larger picture than needed is loaded.
 */
public class CoverSizeHelper {

    /** The sizes the picture server scales covers to, smallest first. */
    private static final int[] COVER_SIZES = {64, 100, 150, 240, 400, 480, 800};

    private static final int DEFAULT_SIZE = 240;

    public static int getCoverSize(View coverView) {
        int width = 0;
        if (coverView != null) {
            width = coverView.getWidth();
            if (width <= 0) {
                ViewGroup.LayoutParams params = coverView.getLayoutParams();
                if (params != null && params.width > 0) {
                    width = params.width;
                }
            }
        }
        if (width <= 0) {
            return DEFAULT_SIZE;
        }
        for (int size : COVER_SIZES) {
            if (size >= width) {
                return size;
            }
        }
        return COVER_SIZES[COVER_SIZES.length - 1];
    }
}
