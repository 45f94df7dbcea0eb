package com.zaltatro.dorvatia.allinone.common.viewer;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus. Delegates register here while most senders post on EventBus.getDefault(),
 * so this hands out that same bus: every post reaches every subscriber whichever name it used.
 */
public class EventBus2 {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus instance() {
        return EventBus.getDefault();
    }
}
