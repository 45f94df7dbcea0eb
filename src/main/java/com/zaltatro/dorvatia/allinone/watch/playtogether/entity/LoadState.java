package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

/**
 * The outcome of one page load of the play-together tab: whether more pages follow, and for a
 * failed load the server's error code (null for a network error) and message.
 */
public class LoadState {
    public boolean hasMore;
    public Integer errorCode;
    public String errorMessage;

    public LoadState(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public LoadState(boolean hasMore, Integer errorCode, String errorMessage) {
        this.hasMore = hasMore;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
