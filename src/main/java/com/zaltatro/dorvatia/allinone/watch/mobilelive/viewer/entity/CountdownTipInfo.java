package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * What the countdown tip of a portrait order shows: the time (ms since the epoch) the wait ends,
 * counted down on the tip once a second, and whether the order went in with the advanced present,
 * whose tip says it is shown first.
 */
public class CountdownTipInfo {

    private long endTime;
    private boolean orderTipEnabled;

    public CountdownTipInfo(long endTime, boolean orderTipEnabled) {
        this.endTime = endTime;
        this.orderTipEnabled = orderTipEnabled;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isOrderTipEnabled() {
        return orderTipEnabled;
    }
}
