/*
 * Event with a read-only count; the class has no setter or constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

public class ChorusStateEvent {
    private long count;

    public long getCount() {
        return count;
    }
}
