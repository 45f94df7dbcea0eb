package com.zaltatro.android.kuqun.kuqunchat.util;

import android.graphics.drawable.StateListDrawable;

import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;

/** Drawables the kuqun chat page builds in code. */
public final class KuqunDrawableUtils {

    private KuqunDrawableUtils() {
    }

    /** A rounded solid background: pressColor while pressed, unPressColor otherwise. */
    public static StateListDrawable createPressSelector(int pressColor, int unPressColor, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, LevelStyleHelper.createSolidDrawableRaw(pressColor, radius));
        drawable.addState(new int[]{-android.R.attr.state_pressed}, LevelStyleHelper.createSolidDrawableRaw(unPressColor, radius));
        return drawable;
    }
}
