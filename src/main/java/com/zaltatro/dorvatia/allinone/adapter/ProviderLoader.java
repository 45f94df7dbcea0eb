/*
 * Finds the LoaderAdapter at run time by reflectively calling a static getFactory on
 * FAAppProvider, and caches it with double-checked locking over a volatile field.
 */
package com.zaltatro.dorvatia.allinone.adapter;

import com.zaltatro.dorvatia.allinone.adapter.message.MessageStore;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;

import java.lang.reflect.Method;

public class ProviderLoader {

    public static LoaderAdapter getFactory() {
        if (instance == null) {
            synchronized (ProviderLoader.class) {
                if (instance == null) {
                    try {
                        // 反射获取 FAAppProvider 提供的工厂实例
                        Class<?> clz = Class.forName("com.zaltatro.dorvatia.allinone.provider.FAAppProvider");
                        Method method = clz.getDeclaredMethod("getFactory");
                        // invoke(null) works only for a static method; a wrong return type fails
                        // the cast.
                        instance = (LoaderAdapter) method.invoke(null);
                    } catch (Exception e) {
                        // Any failure leaves instance null, so callers get null and the next call
                        // retries the lookup.
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    private static volatile LoaderAdapter instance;

    public interface LoaderAdapter {

        MessageStore getMessageStore();

        PermissionAdapter getThirdPartyHelper();
    }
}
