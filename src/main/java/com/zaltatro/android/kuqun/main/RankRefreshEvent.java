package com.zaltatro.android.kuqun.main;

/**
 * Posted on the EventBus when a rank view has bound its list; refreshed tells whether the list was
 * (re)loaded.
 */
public class RankRefreshEvent {
    public final boolean refreshed;

    public RankRefreshEvent(boolean refreshed) {
        this.refreshed = refreshed;
    }
}
