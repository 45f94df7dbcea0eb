/*
 * Holds a start and an end int in public mutable fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class StartEndEvent {
    public int start;
    public int end;

    public StartEndEvent(int startValue, int endValue) {
        start = startValue;
        end = endValue;
    }
}
