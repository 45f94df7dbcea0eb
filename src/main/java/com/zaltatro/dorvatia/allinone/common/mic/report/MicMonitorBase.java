package com.zaltatro.dorvatia.allinone.common.mic.report;

/**
 * Base of the per-period stream recorders: once scheduled, every period it asks the subclass to
 * report its records, as long as the last play or push attempt succeeded. release() stops the
 * schedule and resets the records.
 */
public abstract class MicMonitorBase extends MicCallbackBase {

    private volatile boolean playing;
    private long reportPeriod;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (isRelease) {
                return;
            }
            if (playing) {
                reportStuckRecords();
            }
            mMainHandler.postDelayed(this, reportPeriod);
        }
    };

    /**
     * Starts reporting every periodMs milliseconds on the main thread; a second call replaces the
     * period and restarts the count.
     */
    protected void scheduleReport(long periodMs) {
        reportPeriod = periodMs;
        mMainHandler.removeCallbacks(reportTask);
        mMainHandler.postDelayed(reportTask, periodMs);
    }

    /**
     * A stream plays (or pushes): the periodic reports run from now on.
     */
    protected void markPlaySuccess() {
        playing = true;
    }

    /**
     * The stream failed: periodic reports pause until the next success.
     */
    protected void markPlayFailed() {
        playing = false;
    }

    /**
     * Sends the records gathered since the last report.
     */
    protected abstract void reportStuckRecords();

    /**
     * Drops what was recorded; subclasses clear their own records and call super.
     */
    public void resetRecords() {
        playing = false;
    }

    @Override
    public void release() {
        super.release();
        resetRecords();
    }
}
