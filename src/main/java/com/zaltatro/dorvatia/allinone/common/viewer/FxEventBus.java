package com.zaltatro.dorvatia.allinone.common.viewer;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus under the name the live pages use; it is the same bus EventBus2 hands
 * out, so posts and subscribers meet whichever name either side used.
 */
public class FxEventBus {

    public static EventBus getDefault() {
        return EventBus2.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus2.getDefault();
    }
}
