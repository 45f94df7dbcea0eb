package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast forms of some pages, shown through FxToast: short toasts, toasts placed by gravity and
 * the styled (type 1) toast.
 */
public final class ToastUtils3 {

    private static final int TYPE_STYLED = 1;

    private ToastUtils3() {
    }

    public static void show(Context context, CharSequence text) {
        FxToast.show(context, text);
    }

    public static void show(Context context, CharSequence text, int duration) {
        FxToast.show(context, text, duration);
    }

    /** The string resId, short, placed by gravity. */
    public static void show(Context context, int resId, int gravity) {
        FxToast.show(context, resId, Toast.LENGTH_SHORT, 0, gravity, null);
    }

    /** The text for the duration, placed by gravity. */
    public static void show(Context context, CharSequence text, int duration, int gravity) {
        FxToast.show(context, text, duration, 0, gravity, null);
    }

    public static void showToast(Context context, CharSequence text) {
        FxToast.showToast(context, text);
    }

    public static void showWithGravity(Context context, CharSequence text, int gravity) {
        FxToast.show(context, text, Toast.LENGTH_SHORT, 0, gravity, null);
    }

    public static void showStyled(Context context, CharSequence text, int duration) {
        FxToast.show(context, text, duration, TYPE_STYLED);
    }
}
