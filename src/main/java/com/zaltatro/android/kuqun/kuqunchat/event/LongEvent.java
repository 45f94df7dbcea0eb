/*
 * Holds one public long id set by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class LongEvent {
    public long id;

    public LongEvent(long id) {
        this.id = id;
    }
}
