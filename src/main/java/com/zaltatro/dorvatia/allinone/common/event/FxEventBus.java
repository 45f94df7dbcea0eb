package com.zaltatro.dorvatia.allinone.common.event;

import de.greenrobot.event.EventBus;

/**
 * Another name of the app's event bus (see EventBus2): the same EventBus.getDefault() instance,
 * so senders and subscribers meet whichever name they use.
 */
public class FxEventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
