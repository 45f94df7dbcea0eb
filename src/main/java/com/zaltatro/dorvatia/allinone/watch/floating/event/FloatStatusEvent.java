package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * A show/hide or status change that the float controller sends to the floating live window,
 * which handles it as a FloatingActionEvent.
 */
public class FloatStatusEvent extends FloatingActionEvent {

    public FloatStatusEvent(int action, int value) {
        super(action, value);
    }
}
