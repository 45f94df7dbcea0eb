/*
 * Wraps one int count, set once by the constructor and read by getCount.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class CountEvent {
    private int count;

    public CountEvent(int countValue) {
        count = countValue;
    }

    public int getCount() {
        return count;
    }
}
