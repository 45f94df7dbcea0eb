package com.zaltatro.android.kuqun;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.crash.ErrorReporter;

import rx.functions.Action1;

/**
 * Reports errors emitted by an Rx chain.
 */
public class ErrorLoggingAction implements Action1 {

    /**
     * Assumes Rx hands a Throwable. Any other object throws ClassCastException here.
     */
    @Override
    public void call(Object o) {
        logError((Throwable) o);
    }

    public void logError(Throwable throwable) {
        KgLog.isLogEnabled();
        ErrorReporter.report(throwable);
    }
}
