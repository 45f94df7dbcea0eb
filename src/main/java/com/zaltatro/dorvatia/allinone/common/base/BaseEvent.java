package com.zaltatro.dorvatia.allinone.common.base;

/**
 * Marker of the events that are posted on the app's event bus.
 */
public interface BaseEvent {
}
