/*
 * Rx error action that hands every Throwable it receives to ErrorReporter.report; call and
 * logError take the same reporting path.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.crash.ErrorReporter;

import rx.functions.Action1;

/**
 * Reports errors emitted by an Rx chain.
 */
public class ErrorLoggingAction implements Action1<Throwable> {

    @Override
    public void call(Throwable o) {
        logError(o);
    }

    public void logError(Throwable throwable) {
        KgLog.isLogEnabled();
        ErrorReporter.report(throwable);
    }
}
