package com.zaltatro.framework.rxlifecycle;

import rx.functions.f;

final class UntilEventOperator {

    static <T> rx.d<T> takeUntilEvent(rx.d<T> lifecycle, final T event) {
        // The predicate is true only for emitted values equal to event. A null emitted value
        // throws NullPointerException.
        return lifecycle.i(new f<T, Boolean>() {
            @Override
            public Boolean call(T lifecycleEvent) {
                return lifecycleEvent.equals(event);
            }
        });
    }
}
