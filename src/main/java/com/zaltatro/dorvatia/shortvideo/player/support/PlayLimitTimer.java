/*
 * Watches the playback position on the main thread and calls onPlayLimitReached once the position
 * reaches playLimitMs. onRendered and onResume start a check that repeats every 500 ms, and
 * hiding, pausing or destroying a visible page stop it. Subclasses supply the position and the
 * action.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

public abstract class PlayLimitTimer {
    private static final String TAG = PlayLimitTimer.class.getName();
    private Handler handler;
    private boolean running;
    private int playLimitMs;

    public PlayLimitTimer(int playLimitMs) {
        this.running = true;
        this.handler = new Handler(Looper.getMainLooper());
        this.playLimitMs = 0;
        this.playLimitMs = playLimitMs;
    }

    public void onRendered(int instanceId) {
        AppLog.debug(TAG, "onRendered");
        this.startTicking();
    }

    /**
     * Becoming visible does not restart checks; that waits for onRendered or onResume.
     */
    public void onVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            AppLog.debug(TAG, "setUserVisibleHint");
            this.stopTicking();
        }
    }

    public void onResume() {
        AppLog.debug(TAG, "onResume");
        this.startTicking();
    }

    public void onPause() {
        AppLog.debug(TAG, "onPause");
        this.stopTicking();
    }

    /**
     * Only a page that is visible stops checking here.
     */
    public void onDestroy(boolean isPageVisible) {
        if (isPageVisible) {
            AppLog.debug(TAG, "onDestroy");
            this.stopTicking();
        }
    }

    public abstract long getPlayPositionMs();

    /**
     * Stopping first drops any pending check, so repeated starts never run two polling chains.
     */
    private void startTicking() {
        this.stopTicking();
        this.running = true;
        this.handler.post(this.checkRunnable);
    }

    private void stopTicking() {
        this.running = false;
        // Only checkRunnable is ever posted to this private handler, so clearing all its messages
        // removes just the pending checks.
        this.handler.removeCallbacksAndMessages(null);
    }

    public abstract void onPlayLimitReached();

    private Runnable checkRunnable = new Runnable() {
        public void run() {
            if (PlayLimitTimer.this.running) {
                long curPlayPositionMs = PlayLimitTimer.this.getPlayPositionMs();
                AppLog.debug(PlayLimitTimer.TAG, "curPlayPositionMs:" + curPlayPositionMs + " mPlayLimitMS:" + PlayLimitTimer.this.playLimitMs);
                // Example: with a limit of 15000, a position of 14800 checks again 500 ms later.
                // At 15300 the polling stops and the callback fires once, with nothing further
                // until the next start.
                if (curPlayPositionMs >= (long) PlayLimitTimer.this.playLimitMs) {
                    PlayLimitTimer.this.running = false;
                    PlayLimitTimer.this.onPlayLimitReached();
                } else {
                    PlayLimitTimer.this.handler.postDelayed(PlayLimitTimer.this.checkRunnable, 500L);
                }

            }
        }
    };
}
