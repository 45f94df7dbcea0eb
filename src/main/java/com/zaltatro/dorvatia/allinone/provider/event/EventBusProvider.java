/*
 * Maps the object lifecycle callback onto the default EventBus: create registers the object as a
 * subscriber, update posts it as an event, destroy unregisters it, and valid means still
 * registered.
 */
package com.zaltatro.dorvatia.allinone.provider.event;

import de.greenrobot.event.EventBus;

import com.zaltatro.dorvatia.allinone.adapter.callback2.ObjectCallback;

public class EventBusProvider implements ObjectCallback {
    @Override
    public void onCreate(Object o) {
        EventBus.getDefault().register(o);
    }

    @Override
    public void onUpdate(Object o) {
        EventBus.getDefault().post(o);
    }

    @Override
    public void onDestroy(Object o) {
        EventBus.getDefault().unregister(o);
    }

    @Override
    public boolean isValid(Object o) {
        return EventBus.getDefault().isRegistered(o);
    }
}
