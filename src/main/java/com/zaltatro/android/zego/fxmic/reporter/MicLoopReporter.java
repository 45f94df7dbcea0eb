/*
 * Base for reporters that call report() on a fixed period through TaskExecutor. Subclasses call
 * start() when reporting should begin and stop() when it should end, and both init and release
 * stop the loop.
 */
package com.zaltatro.android.zego.fxmic.reporter;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MicLoopReporter extends BaseMicReporter implements Runnable {
    private long mLoopPeriod = 60 * 1000;

    private final AtomicBoolean mIsStart = new AtomicBoolean(false);

    public void setLoopPeriod(long loopPeriod) {
        this.mLoopPeriod = loopPeriod;
    }

    @Override
    public void micInit(SdkInitParam param) {
        super.micInit(param);
        reset();
    }

    protected void start() {
        if (isRelease) {
            return;
        }
        // The flag keeps repeated start() calls from scheduling twice; the period (60 s by
        // default) is passed for both timing arguments.
        if (mIsStart.compareAndSet(false, true)) {
            TaskExecutor.cancel(this);
            TaskExecutor.schedule(this, mLoopPeriod, mLoopPeriod);
        }
    }

    protected void stop() {
        mIsStart.set(false);
        TaskExecutor.cancel(this);
    }

    protected abstract void report();

    @Override
    public final void run() {
        if (isRelease) {
            return;
        }
        // Exceptions from report() are logged and swallowed, so one failed round does not stop
        // later runs.
        try {
            report();
        } catch (Exception exception) {
            Logger.debug("MicLoopReporter", "report error:" + Log.getStackTraceString(exception));
        }
    }

    @Override
    public void release() {
        super.release();
        reset();
    }

    protected void reset() {
        stop();
    }
}
