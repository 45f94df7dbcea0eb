package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * The floating window service started.
 */
public class FloatServiceStartedEvent {
}
