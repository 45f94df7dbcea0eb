package com.zaltatro.common.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Creates toasts on the application context, so a toast outlives the page that shows it.
 */
public class ToastFactory {

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    /** The same toast as makeToast, under the name most callers use. */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return makeToast(context, text, duration);
    }
}
