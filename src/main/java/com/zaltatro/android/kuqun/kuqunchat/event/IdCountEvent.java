/*
 * Final long id and int count; the constructor takes id first, then count.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class IdCountEvent {
    public final int count;
    public final long id;

    public IdCountEvent(long id, int count) {
        this.id = id;
        this.count = count;
    }
}
