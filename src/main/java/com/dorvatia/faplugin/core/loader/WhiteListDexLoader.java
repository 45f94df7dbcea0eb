/*
 * A plugin dex class loader with two routes to a fallback loader. Names on the plugin's
 * comma-separated whitelist bypass this loader entirely and go straight to the fallback. Names
 * missing from both the parent and the own dex also go to the fallback, unless they match a shared
 * prefix or SDK package. The whitelist string is read from PluginInfo once, during construction.
 */
package com.dorvatia.faplugin.core.loader;

import android.text.TextUtils;

import com.dorvatia.faplugin.core.entity.PluginInfo;

import dalvik.system.DexClassLoader;

/**
 * 白名单 DexLoader,
 * 当加载指定class时, 从 fallback 或 pathClassLoader 中加载!
 * 当内部无法加载一个class, 则会使用 fallback, 比如 pathClassLoader 去加载!
 */
public class WhiteListDexLoader extends DexClassLoader {

    private final ClassLoader fallbackLoader;
    private final String sharedPrefixes;
    private final PluginInfo pluginInfo;
    private final String whiteList;

    public WhiteListDexLoader(String dexPath, String optimizedDirectory,
                              String librarySearchPath, ClassLoader fallbackLoader,
                              ClassLoader parent, String sharedPrefixes, PluginInfo pluginInfo) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);

        this.fallbackLoader = fallbackLoader;
        this.sharedPrefixes = sharedPrefixes;
        this.pluginInfo = pluginInfo;
        // pluginInfo is dereferenced here, so it must be non-null when the loader is built.
        this.whiteList = pluginInfo.getWhiteList();
    }

    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // The whitelist is checked before any delegation, so a whitelisted name is never taken
        // from the parent or the own dex, and the resolve flag is not applied to it.
        if (isPluginWhiteListed(className)) {
            return fallbackLoader.loadClass(className);
        }
        return super.loadClass(className, resolve);
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        try {
            return super.findClass(className);
        } catch (ClassNotFoundException e) {
            // A missing SDK class fails here rather than resolving to a class from fallbackLoader.
            if (isSdkClass(className)) {
                throw e;
            } else {
                return fallbackLoader.loadClass(className);
            }
        }
    }

    private boolean isSdkClass(String className) {
        if (TextUtils.isEmpty(sharedPrefixes) || TextUtils.isEmpty(className)) {
            return false;
        }
        String[] prefixes = sharedPrefixes.split(",");
        for (String prefix : prefixes) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }

        String[] sdkPackageArray = pluginInfo.getSdkPackageArray();
        if (sdkPackageArray == null) {
            return false;
        } else {
            for (String sdkPackage : sdkPackageArray) {
                if (className.startsWith(sdkPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This is a plain prefix test. For example, the whitelist "android.support.,com.x." sends
     * android.support.v4.Foo to the fallback, while com.y.Bar takes the normal path.
     */
    private boolean isPluginWhiteListed(String className) {
        if (TextUtils.isEmpty(whiteList) || TextUtils.isEmpty(className)) {
            return false;
        }
        String[] prefixes = whiteList.split(",");
        for (String allowedPrefix : prefixes) {
            if (className.startsWith(allowedPrefix)) {
                return true;
            }
        }
        return false;
    }
}
