/*
 * Callback told when an event log gains or loses an entry.
 */
package com.zaltatro.android.kuqun.kuqunchat.events;

public interface EventObserver<T> {
    void onEventAdded(int pos, String e);

    void onEventRemoved(int pos);
}
