package com.zaltatro.dorvatia.allinone.watch.playtogether.data.request;

/**
 * The request state of a play square page's list, read when the page updates its loader.
 */
public interface PlayListRequest {

    /** Whether every request of the page has answered. */
    boolean isFinished();

    /** Whether the finished request failed. */
    boolean isFailed();
}
