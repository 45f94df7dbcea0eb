package com.zaltatro.dorvatia.allinone.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast that the caller built itself (own layout, gravity); off the main thread the toast
 * is shown from the main looper.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(final Toast toast) {
        if (toast == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            MAIN.post(toast::show);
        }
    }
}
