/*
 * Delays a loading dialog so that short waits show nothing. show() posts a runnable to a
 * main-looper handler, and dismiss() either removes it before it runs or hides the dialog once it
 * is shown. The dialog is built on the first run and reused after that.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A loading dialog that appears only when the wait lasts longer than the given delay: show()
 * schedules it, and dismiss() before the delay has passed cancels it so it never appears.
 */
public class LoadingDialog {

    private final Context context;
    private final long delayMillis;
    private final String message;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    /**
     * True from show() until the delayed run or dismiss(), so repeated show() calls post the
     * runnable only once.
     */
    private boolean pending;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            pending = false;
            // Showing over a finishing activity is skipped. pending is already cleared, so a later
            // show() can try again.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            if (dialog == null) {
                dialog = new LoadingDialogBuilder(context, 0).setMessage(message).build();
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    };

    public LoadingDialog(Context context, long delayMillis, String message) {
        this.context = context;
        this.delayMillis = delayMillis;
        this.message = message;
    }

    public void show() {
        if (pending || isShowing()) {
            return;
        }
        pending = true;
        handler.postDelayed(showRunnable, delayMillis);
    }

    public void dismiss() {
        pending = false;
        // Removing the callback is what cancels a show still waiting out its delay.
        handler.removeCallbacks(showRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
