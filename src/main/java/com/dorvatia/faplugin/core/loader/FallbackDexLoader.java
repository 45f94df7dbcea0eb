/*
 * A dex class loader for one plugin. It resolves a class through normal parent-first delegation
 * first, then through its own dex path. If both fail, it hands the name to a separate fallback
 * loader. Names that match a shared prefix or one of the plugin's SDK packages are not handed
 * over.
 */
package com.dorvatia.faplugin.core.loader;

import android.text.TextUtils;

import com.dorvatia.faplugin.core.entity.PluginInfo;

import dalvik.system.DexClassLoader;

/**
 * 回退 DexLoader,
 * 当内部无法加载一个class, 则会使用 fallback, 比如 pathClassLoader 去加载!
 */
public class FallbackDexLoader extends DexClassLoader {

    private final ClassLoader fallbackLoader;
    private final String sharedPrefixes;
    private final PluginInfo pluginInfo;

    public FallbackDexLoader(String dexPath, String optimizedDirectory,
                             String librarySearchPath, ClassLoader fallbackLoader,
                             ClassLoader parent, String sharedPrefixes, PluginInfo pluginInfo) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.fallbackLoader = fallbackLoader;
        this.sharedPrefixes = sharedPrefixes;
        this.pluginInfo = pluginInfo;
    }

    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        return super.loadClass(className, resolve);
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        try {
            return super.findClass(className);
        } catch (ClassNotFoundException e) {
            // SDK names rethrow the original exception instead of being handed over. For example,
            // with sharedPrefixes "com.a." a missing com.a.Foo fails here, while a missing
            // com.b.Bar is loaded by fallbackLoader.
            if (isSdkClass(className)) {
                throw e;
            } else {
                return fallbackLoader.loadClass(className);
            }
        }
    }

    /**
     * Returns true when className starts with any comma-separated entry of sharedPrefixes or with
     * any entry of the plugin's SDK package array. An empty sharedPrefixes or an empty name
     * returns false before the SDK array is checked.
     */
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
}
