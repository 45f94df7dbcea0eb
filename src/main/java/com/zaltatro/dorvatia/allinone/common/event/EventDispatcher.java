package com.zaltatro.dorvatia.allinone.common.event;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus under the name the room delegates post their events on; it is the same
 * bus EventBus2 hands out.
 */
public class EventDispatcher {

    public static EventBus getInstance() {
        return EventBus2.getDefault();
    }

    public static EventBus getDefault() {
        return EventBus2.getDefault();
    }
}
