package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * The floating window changed state; pages in edit mode leave it.
 */
public class FloatingStateEvent {
}
