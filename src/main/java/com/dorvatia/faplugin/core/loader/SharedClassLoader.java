/*
 * A class loader shared across plugins. It first loads through the normal PathClassLoader path,
 * and when that throws ClassNotFoundException it searches the plugin loaders added by register.
 * The two lookup maps are static and concurrent, so every instance sees every registration.
 * Registering the same prefix or the same PluginInfo again replaces the earlier loader.
 */
package com.dorvatia.faplugin.core.loader;

import android.text.TextUtils;

import com.dorvatia.faplugin.core.LoadedPluginManager;
import com.dorvatia.faplugin.core.entity.PluginInfo;

import dalvik.system.PathClassLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 共有ClassLoader, 自身找不到的class按前缀或SDK包名转交给已注册的插件ClassLoader加载
 */
public class SharedClassLoader extends PathClassLoader {

    private static final ConcurrentHashMap<String, ClassLoader> loadersByPrefix = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<PluginInfo, ClassLoader> loadersByPlugin = new ConcurrentHashMap<>();


    public SharedClassLoader(ClassLoader parent) {
        super("", "", parent);
    }

    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        try {
            return super.loadClass(className, resolve);
        } catch (ClassNotFoundException e) {
            return loadFromPlugins(className, e);
        }
    }

    /**
     * Prefix matches are tried first, in map iteration order. Then come plugins whose SDK package
     * strings occur anywhere in the name, since this uses contains rather than startsWith. A
     * loader that also fails is skipped, and if none succeeds the original exception is rethrown.
     */
    private Class<?> loadFromPlugins(String className, ClassNotFoundException e) throws ClassNotFoundException {
        if (TextUtils.isEmpty(className)) {
            throw e;
        }
        for (Map.Entry<String, ClassLoader> entry : loadersByPrefix.entrySet()) {
            String prefix = entry.getKey();
            if (className.startsWith(prefix)) {
                try {
                    return entry.getValue().loadClass(className);
                } catch (ClassNotFoundException ignore) {
                }
            }
        }
        for (Map.Entry<PluginInfo, ClassLoader> entry : loadersByPlugin.entrySet()) {
            PluginInfo pluginInfo = entry.getKey();
            String[] sdkPackageArray = pluginInfo.getSdkPackageArray();
            if (sdkPackageArray == null) {
                continue;
            }
            for (String pkg : sdkPackageArray) {
                if (className.contains(pkg)) {
                    try {
                        return entry.getValue().loadClass(className);
                    } catch (ClassNotFoundException ignore) {
                    }
                }
            }
        }
        throw e;
    }

    /**
     * The plugin is reported to LoadedPluginManager even when sharedPrefixes is empty or
     * classLoader is null. Only after that check are the maps updated. For example, "com.a,com.b"
     * maps both prefixes to classLoader.
     */
    public static void register(String sharedPrefixes, ClassLoader classLoader, PluginInfo pluginInfo) {
        LoadedPluginManager.instance().onPluginLoaded(pluginInfo, classLoader);
        if (TextUtils.isEmpty(sharedPrefixes) || classLoader == null) {
            return;
        }
        String[] prefixArray = sharedPrefixes.split(",");
        for (String prefix : prefixArray) {
            if (!TextUtils.isEmpty(prefix)) {
                loadersByPrefix.put(prefix, classLoader);
            }
        }
        // The plugin entry is added only when sharedPrefixes is non-empty, so a plugin registered
        // without prefixes is never searched by SDK package either.
        loadersByPlugin.put(pluginInfo, classLoader);
    }
}
