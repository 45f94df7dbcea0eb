/*
 * Loads FAAppProvider's factory at run time by reflection on its class and method names, and
 * reports any failure to the caller as null.
 */
package com.zaltatro.dorvatia.allinone.provider;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;

import java.lang.reflect.Method;

/**
 * @Description: Factory加载器
 */
public class FactoryLoader {

    /**
     * 通过反射加载Factory对象
     * @return Factory对象，加载失败时为 null
     */
    public static CoreProvider.CoreAdapter loadFactory() {
        CoreProvider.CoreAdapter factory = null;
        try {
            Class factoryClass = Class.forName("com.zaltatro.dorvatia.allinone.provider.FAAppProvider");
            Method factoryMethod = factoryClass.getDeclaredMethod("getFactory");
            // The null receiver works because getFactory is static; a missing class or method, a
            // throw inside it, or a failed cast all end in the catch below.
            factory = (CoreProvider.CoreAdapter) factoryMethod.invoke(null);
        } catch (Exception e) {
            return null;
        }

        return factory;
    }

    /**
     * 默认工厂ID
     */
    public static int getDefaultFactoryId() {
        // Same value as FAAppProvider.DORVATIA.
        return 0;
    }
}
