/*
 * Checks its arguments, then builds a transformer tied to one event of a lifecycle stream.
 */
package com.zaltatro.framework.rxlifecycle;

import com.zaltatro.framework.rxlifecycle.util.Preconditions;

public class RxLifecycle {



    public static <T, R> LifecycleTransformer<T> bindUntilEvent(rx.Observable<R> lifecycle, R event) {
        // Either check throws NullPointerException before construction, so a null never reaches
        // UntilEventTransformer.
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        return new UntilEventTransformer<>(lifecycle, event);
    }

}
