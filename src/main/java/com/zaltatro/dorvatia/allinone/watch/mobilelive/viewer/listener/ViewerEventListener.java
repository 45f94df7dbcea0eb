/*
 * Declares main-thread handlers for the two viewer event types, plus two single-method generic
 * callbacks that each hand one result of type T back to the caller.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PlainEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RefreshEvent;

public interface ViewerEventListener {
    void onEventMainThread(PlainEvent event);
    void onEventMainThread(RefreshEvent event);

    interface Callback<T> {
        void onResult(T t);
    }

    /**
     * Told which chat message was tapped.
     */
    interface Callback2<T> {
        void onResult2(T t);
    }
}
