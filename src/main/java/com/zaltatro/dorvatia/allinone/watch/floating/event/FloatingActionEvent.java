package com.zaltatro.dorvatia.allinone.watch.floating.event;

/**
 * An action for the floating live window: 2 refreshes its controls, 3 stops it for the live
 * room, 4 applies the status in value, 5 stops the stream.
 */
public class FloatingActionEvent {
    public final int action;
    public final int value;

    public FloatingActionEvent(int action, int value) {
        this.action = action;
        this.value = value;
    }
}
