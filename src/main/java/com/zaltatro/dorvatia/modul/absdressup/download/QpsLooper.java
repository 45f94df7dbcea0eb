/*
 * Repeats traffic-token requests until one is granted or a stop is requested. Each attempt first
 * sends the plain request, and on rejection or error sends the rate request. A grant is passed to
 * QpsController.applyQps, with true for the plain request and false for the rate request. If both
 * requests fail, failCount rises and start runs again after a backoff sleep. The running flag
 * keeps loops from overlapping, and stopRequested is checked in every callback before any result
 * is used.
 */
package com.zaltatro.dorvatia.modul.absdressup.download;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressUpConfigEntity;

import java.util.concurrent.atomic.AtomicBoolean;

public class QpsLooper {
    private DressUpConfigEntity config;
    private int failCount;
    private boolean stopRequested = false;
    private AtomicBoolean running = new AtomicBoolean(false);

    public QpsLooper(DressUpConfigEntity configEntity) {
        config = configEntity;
    }

    public synchronized void start() {
        // A start while a loop is running is ignored.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        // An earlier stop is cleared so that it cannot end this new loop.
        stopRequested = false;
        backoffSleep();
        requestHostQps(true);
    }

    public synchronized void requestStop() {
        if (!running.get()) {
            return;
        }
        stopRequested = true;
    }

    /**
     * Ends the loop with success and resets the backoff, so the next start sends its request
     * without waiting.
     */
    private void applyHostQps(boolean ok) {
        failCount = 0;
        running.set(false);
        QpsController.getInstance().applyQps(ok);
    }

    /**
     * running must be cleared first, or the compareAndSet in start would reject the retry.
     */
    private void scheduleRetry() {
        failCount++;
        running.set(false);
        start();
    }

    /**
     * Ends the loop after a stop without applying any QPS.
     */
    private void reset() {
        failCount = 0;
        running.set(false);
    }

    /**
     * The delay is (2^failCount − 1) × 200 ms, capped at 1500. For example, 1 gives 200, 2 gives
     * 600, 3 gives 1400, and 4 gives 3000, which is capped to 1500. The sleep runs on the caller's
     * thread inside synchronized start, so requestStop waits until it ends.
     */
    private void backoffSleep() {
        if (failCount <= 0) {
            return;
        }
        long delay = (long) ((Math.pow(2.0, failCount) - 1.0) * 200.0);
        if (delay > 1500L) {
            delay = 1500L;
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void requestHostQps(final boolean fallbackToStub) {
        Logger.debug("DressGiftQPSLooper", "DressGiftQPSLooper requestHostQps");
        TrafficTokenRequester.requestTrafficToken(config, new NetworkCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The data is the boolean grant; anything but "true" counts as not granted.
                handleResult(Boolean.valueOf(result));
            }

            public void handleResult(Boolean ok) {
                if (stopRequested) {
                    reset();
                    return;
                }
                // Boolean.valueOf(String) never returns null, so the grant depends only on the
                // text.
                if (ok != null && ok) {
                    applyHostQps(true);
                    return;
                }
                // A rejection, an error response, or a network error all fall through to the rate
                // request.
                requestStubQps(fallbackToStub);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (stopRequested) {
                    reset();
                    return;
                }
                requestStubQps(fallbackToStub);
            }

            @Override
            public void onNetworkError() {
                if (stopRequested) {
                    reset();
                    return;
                }
                requestStubQps(fallbackToStub);
            }
        });
    }

    private void requestStubQps(final boolean fallbackToStub) {
        Logger.debug("DressGiftQPSLooper", "DressGiftQPSLooper requestStubQps");
        // This is the second step of the attempt. Its callbacks follow the same stop check as the
        // plain request.
        TrafficTokenRequester.requestTrafficTokenWithRate(config, new NetworkCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                handleResult(Boolean.valueOf(result));
            }

            public void handleResult(Boolean ok) {
                if (stopRequested) {
                    reset();
                    return;
                }
                if (ok != null && ok) {
                    applyHostQps(false);
                    return;
                }
                // There is no retry limit. The loop continues with longer waits, up to 1500 ms,
                // until a grant or a stop.
                scheduleRetry();
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (stopRequested) {
                    reset();
                    return;
                }
                scheduleRetry();
            }

            @Override
            public void onNetworkError() {
                if (stopRequested) {
                    reset();
                    return;
                }
                scheduleRetry();
            }
        });
    }
}
