package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A waiting indicator for work that may take a while (e.g. polling a result): once started, a
 * loading dialog with the message shows if the work has not stopped the timer within delayMs;
 * stop cancels the pending show and closes the dialog.
 */
public class TimeoutTimer {

    private final Activity activity;
    private final long delayMs;
    private final String message;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            if (!TextUtils.isEmpty(message)) {
                progress.setMessage(message);
            }
            progress.show();
            dialog = progress;
        }
    };

    public TimeoutTimer(Activity activity, long delayMs, String message) {
        this.activity = activity;
        this.delayMs = delayMs;
        this.message = message;
    }

    public void start() {
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, delayMs);
    }

    public void stop() {
        handler.removeCallbacks(showTask);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
