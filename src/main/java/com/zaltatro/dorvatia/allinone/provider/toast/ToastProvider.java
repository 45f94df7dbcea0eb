package com.zaltatro.dorvatia.allinone.provider.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.adapter.toast.ToastFactory;

/**
 * The app's own ToastFactory, as FAAppProvider hands it out (getRankHelper): makes the toast and
 * leaves showing it to the caller. A positive width and height place it at that offset from the
 * centre; count puts a "xN" after the text when more than one is meant.
 */
public class ToastProvider implements ToastFactory {

    @Override
    public Toast createToast(Context context, String text, int duration, int width, int height, int count) {
        if (context == null) {
            return null;
        }
        String shown = text == null ? "" : text;
        if (count > 1) {
            shown = shown + " x" + count;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), shown, duration);
        if (width > 0 || height > 0) {
            toast.setGravity(Gravity.CENTER, Math.max(0, width), Math.max(0, height));
        }
        return toast;
    }
}
