package com.zaltatro.android.app.event;

/**
 * Posted on the event bus when the young mode state of the signed-in user changes: state 1 on,
 * any other value off.
 */
public class YoungModeStateEvent {

    public final int state;

    public YoungModeStateEvent(int state) {
        this.state = state;
    }
}
