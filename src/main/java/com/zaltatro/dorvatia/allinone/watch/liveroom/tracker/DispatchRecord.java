package com.zaltatro.dorvatia.allinone.watch.liveroom.tracker;

/**
 * A request start kept by NetDispatchTracker until its dispatch result arrives.
 */
class DispatchRecord {
    final String url;
    final long startTime;

    DispatchRecord(String url, long startTime) {
        this.url = url;
        this.startTime = startTime;
    }
}
