package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * The floating live window was closed.
 */
public class FloatingCloseEvent {
}
