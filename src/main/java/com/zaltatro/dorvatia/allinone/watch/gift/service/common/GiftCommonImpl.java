package com.zaltatro.dorvatia.allinone.watch.gift.service.common;

import java.util.HashMap;
import java.util.Map;

/**
 * GiftCommon kept in a map from runtime class to component. A lookup by an interface or base class
 * finds the first registered component that is an instance of it.
 */
public class GiftCommonImpl implements GiftCommon {
    private final Map<Class<?>, GiftComponent> components = new HashMap<>();

    @Override
    public synchronized void register(GiftComponent component) {
        if (component != null) {
            components.put(component.getClass(), component);
        }
    }

    @Override
    public synchronized void unregister(Class<? extends GiftComponent> componentClass) {
        components.remove(componentClass);
    }

    @Override
    public synchronized <T extends GiftComponent> T getComponent(Class<T> componentClass) {
        if (componentClass == null) {
            return null;
        }
        GiftComponent component = components.get(componentClass);
        if (component == null) {
            for (GiftComponent candidate : components.values()) {
                if (componentClass.isInstance(candidate)) {
                    component = candidate;
                    break;
                }
            }
        }
        return componentClass.cast(component);
    }
}
