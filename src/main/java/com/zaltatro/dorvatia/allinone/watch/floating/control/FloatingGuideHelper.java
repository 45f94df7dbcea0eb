package com.zaltatro.dorvatia.allinone.watch.floating.control;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/**
 * Keeps the floating window's guide short: once shown (message 639) it is taken down (message 640)
 * after a while, and at once when the room goes offline or the stream changes.
 */
public class FloatingGuideHelper extends BaseFloatingDelegate {
    private static final long GUIDE_SHOW_MS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean guideShowing;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            takeDown();
        }
    };

    public FloatingGuideHelper(FloatingContext floatingContext) {
        super(floatingContext);
    }

    public void onGuideShow() {
        guideShowing = true;
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, GUIDE_SHOW_MS);
    }

    public void onGuideHide() {
        guideShowing = false;
        handler.removeCallbacks(hideTask);
    }

    public void onOffline() {
        takeDown();
    }

    public void onStreamChanged() {
        takeDown();
    }

    private void takeDown() {
        if (guideShowing) {
            sendEmptyMessage(640);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideTask);
        guideShowing = false;
    }
}
