package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

/**
 * Told by a play square page how its play list request ended.
 */
public interface PlayDelegate {

    void onLoadFailed();

    void onLoadSucceeded();
}
