/*
 * Turns a lifecycle stream into one that emits only the first event equal to the given one and
 * then completes.
 */
package com.zaltatro.framework.rxlifecycle;

import rx.Observable;
import rx.functions.Func1;

final class UntilEventOperator {

    static <T> Observable<T> takeUntilEvent(Observable<T> lifecycle, final T event) {
        return lifecycle.takeFirst(new Func1<T, Boolean>() {
            @Override
            public Boolean call(T lifecycleEvent) {
                // The emitted event's equals is used, so a null emission throws here; if the
                // source completes first, nothing is emitted.
                return lifecycleEvent.equals(event);
            }
        });
    }
}
