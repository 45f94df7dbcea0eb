/*
 * Pairs an index with a count.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

public class PkSizeEvent {
    private int index;
    private int count;

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
