/*
 * Measures the elapsed real time of one load from startRecord to stopRecord, minus the paused
 * spans, and logs it with the request type, page and hide delay. A startTime of 0 means no record
 * is running, and a pauseTime of 0 means not paused. After destroy, starts and stops do nothing
 * and the listener is released.
 */
package com.zaltatro.dorvatia.allinone.watch.redloading;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

/**
 * The presenter BusinessApiImpl hands out: records how long the loading of one request (requestType)
 * of a page (pageTitle) runs, paused spans left out, and logs it when the record stops. Starting
 * tells the view to run its colour animation.
 */
public class DefaultRedLoadingPresenter implements RedLoadingPresenter {

    private static final String TAG = "DefaultRedLoadingPresenter";

    private final int requestType;
    private final String pageTitle;
    private final int hideLoadingDelay;
    private RedLoadingListener listener;

    private long startTime;
    private long pauseTime;
    private long pausedTotal;
    private boolean destroyed;

    public DefaultRedLoadingPresenter(int requestType, String pageTitle, int hideLoadingDelay, RedLoadingListener listener) {
        this.requestType = requestType;
        this.pageTitle = pageTitle;
        this.hideLoadingDelay = hideLoadingDelay;
        this.listener = listener;
    }

    @Override
    public void startRecord() {
        if (destroyed) {
            return;
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the result. Restarting
        // clears the pause totals, so an earlier record's pauses are not subtracted again.
        startTime = SystemClock.elapsedRealtime();
        pauseTime = 0L;
        pausedTotal = 0L;
        if (listener != null) {
            listener.startColorAnimation();
        }
    }

    @Override
    public void stopRecord() {
        // A stop without a start, or a second stop, logs nothing, because startTime is cleared
        // once a record is logged.
        if (destroyed || startTime <= 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Stopping while paused closes the open pause at now. For example, start at 1000, pause at
        // 3000, resume at 5000 and stop at 9000 give pausedTotal 2000 and loadTime 9000 - 1000 -
        // 2000 = 6000.
        if (pauseTime > 0) {
            pausedTotal += now - pauseTime;
            pauseTime = 0L;
        }
        long loadTime = now - startTime - pausedTotal;
        startTime = 0L;
        Logger.debug(TAG, "red loading requestType:" + requestType + "  page:" + pageTitle + "  hideLoadingDelay:" + hideLoadingDelay + "  loadTime:" + loadTime);
    }

    @Override
    public void pauseRecord() {
        // A pause counts only while a record is running and not already paused; a repeated pause
        // keeps the first pause time.
        if (startTime > 0 && pauseTime == 0) {
            pauseTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void resumeRecord() {
        // Resuming without a pause changes nothing.
        if (pauseTime > 0) {
            pausedTotal += SystemClock.elapsedRealtime() - pauseTime;
            pauseTime = 0L;
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        startTime = 0L;
        listener = null;
    }
}
