package com.zaltatro.dorvatia.allinone.watch.report.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports a play again once it has run for a given time (half the song, as its callers pass); a
 * new report replaces the one still waiting, and {@link #release()} drops it.
 */
public class PlayReporter {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public PlayReporter(Activity activity) {
        this.activity = activity;
    }

    public void report(final ReportSongParams params, int delayMs) {
        release();
        if (params == null) {
            return;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                new SongPlayReportProtocol(activity).report(SongPlayReportProtocol.TYPE_HALF, params, 0);
            }
        };
        handler.postDelayed(pending, Math.max(delayMs, 0));
    }

    public void release() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
