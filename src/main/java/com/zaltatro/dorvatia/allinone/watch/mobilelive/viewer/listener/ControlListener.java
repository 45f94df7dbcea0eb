package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener;

/**
 * Implementations react to a refresh request through onRefresh.
 */
public interface ControlListener {
    void onRefresh();
}
