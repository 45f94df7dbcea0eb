/*
 * Keeps a count plus a time and an index; reset zeroes all three, and only the count is exposed.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class ResettableCounter {

    private long timeMs;
    private int count;
    private int index;

    public int getCount() {
        return count;
    }

    public void reset() {
        count = 0;
        index = 0;
        timeMs = 0L;
    }
}
