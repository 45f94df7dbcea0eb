package com.zaltatro.dorvatia.allinone.provider;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;

import java.lang.reflect.Method;

/**
 * Loads the FactoryAdapter by reflection, like FactoryLoader loads the CoreAdapter: from
 * FAAppProvider.getFactory.
 */
public class FactoryAdapterLoader {

    /**
     * @return the FactoryAdapter, null when FAAppProvider is missing or its factory is no
     * FactoryAdapter
     */
    public static FactoryProvider.FactoryAdapter load() {
        try {
            Class<?> factoryClass = Class.forName("com.zaltatro.dorvatia.allinone.provider.FAAppProvider");
            Method factoryMethod = factoryClass.getDeclaredMethod("getFactory");
            Object factory = factoryMethod.invoke(null);
            if (factory instanceof FactoryProvider.FactoryAdapter) {
                return (FactoryProvider.FactoryAdapter) factory;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
