package com.zaltatro.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;

/**
 * dp to pixel conversion with the display density, and lenient parsing of colours and numbers
 * that come as strings from the server.
 */
public class DisplayUtil {

    private static float density() {
        Context context = AppContext.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static float dp(float dp) {
        return dpToPx(dp);
    }

    /**
     * Rounds to the nearest pixel.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static float dpToPx(float dp) {
        return dp * density();
    }

    public static float dpToPxFloat(float dp) {
        return dp * density();
    }

    public static int dipToPx(int dip) {
        return dpToPx(dip);
    }

    public static float dipToPx(float dip) {
        return dpToPx(dip);
    }

    /**
     * Uses the system density, for code that runs before the application is up.
     */
    public static int dpToPxGlobal(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    /**
     * A colour like "#RRGGBB" or "#AARRGGBB"; transparent for an empty or malformed string.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * 0 for null or a string that is no number.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
