package com.zaltatro.dorvatia;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;

import de.greenrobot.event.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Before each test: the app's pages that an earlier test left on the event bus (its activities
 * never destroyed) are taken off it. On a device they went with their process; here the bus is
 * one for every test of the run, and a later test's posts would reach them.
 */
public class PageBusReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The bus is made by its first use (on the main looper, not yet set up here): none yet, nothing left on it.
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            EventBus bus = (EventBus) instance.get(null);
            if (bus == null) {
                return;
            }
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            Map<?, ?> subscribers = (Map<?, ?>) field.get(bus);
            for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
                if (subscriber instanceof BaseFragment) {
                    bus.unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
