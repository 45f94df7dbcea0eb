/*
 * Holds a window whose start and end are fixed at construction, with public mutable fields and an
 * index that callers can set freely.
 */
package com.zaltatro.android.kuqun.ktvgift.timing;

public class TimeWindow {

    public long anchor;
    public long span;
    public long offset;
    public long mark;

    private final long start;
    private final long end;

    public int index;

    public TimeWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStart() {
        return start;
    }
}
