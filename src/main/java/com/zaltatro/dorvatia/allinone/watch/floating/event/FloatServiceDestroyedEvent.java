package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * The floating window service was destroyed.
 */
public class FloatServiceDestroyedEvent {
}
