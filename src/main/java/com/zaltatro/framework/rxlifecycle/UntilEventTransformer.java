package com.zaltatro.framework.rxlifecycle;

import rx.Observable;

/**
 * Lets a stream run until the lifecycle emits the given event.
 */
final class UntilEventTransformer<T, R> implements LifecycleTransformer<T> {

    private final Observable<R> lifecycle;
    private final R event;

    UntilEventTransformer(Observable<R> lifecycle, R event) {
        this.lifecycle = lifecycle;
        this.event = event;
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.takeUntil(UntilEventOperator.takeUntilEvent(lifecycle, event));
    }
}
