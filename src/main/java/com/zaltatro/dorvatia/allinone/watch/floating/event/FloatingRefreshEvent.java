package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * The floating live window must be rebuilt: the running one closes itself.
 */
public class FloatingRefreshEvent {
}
