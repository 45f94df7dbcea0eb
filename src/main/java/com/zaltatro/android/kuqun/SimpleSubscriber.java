package com.zaltatro.android.kuqun;

import com.zaltatro.crash.ErrorReporter;

import rx.Subscriber;

/**
 * A subscriber for chains whose callers only handle onNext: completion needs nothing, and an error
 * is reported the same way ErrorLoggingAction reports it.
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
        // Single-result requests: the result already came through onNext.
    }

    @Override
    public void onError(Throwable e) {
        ErrorReporter.report(e);
    }
}
