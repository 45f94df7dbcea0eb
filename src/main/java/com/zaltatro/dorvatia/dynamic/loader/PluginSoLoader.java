/*
 * Loads native libraries either by short name through the standard library search or by absolute
 * path inside a loaded plugin's native library directory, and checks that plugin directories hold
 * the expected files. File names and owning plugins come from FAPluginSO. Directories come from
 * LoadedPluginManager lookups by plugin name.
 */
package com.zaltatro.dorvatia.dynamic.loader;

import com.dorvatia.faplugin.core.LoadedPluginManager;
import com.dorvatia.faplugin.core.PluginParts;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PluginSoLoader {
    private static HashMap<String, Boolean> cache = new HashMap<>();

    /**
     * 加载so文件
     */
    public static boolean loadSo(FAPluginSO plugins) {
        //去掉so文件名中的.so和lib，用得到的库名加载
        System.loadLibrary(plugins.getName().replace(".so", "").replace("lib", ""));
        // replace removes every occurrence of .so and lib, not only the prefix and suffix, so
        // libagora-rtc-sdk-jni.so becomes agora-rtc-sdk-jni. The return is always true, and a
        // missing library surfaces as UnsatisfiedLinkError from System.loadLibrary.
        return true;
    }

    /**
     * 按库名加载so文件
     */
    public static boolean loadLibrary(String name) {
        // As with loadSo, this returns true or throws. System.loadLibrary expects the bare name
        // without the lib prefix or the .so suffix.
        System.loadLibrary(name);
        return true;
    }

    /**
     * 加载插件so文件
     */
    public static boolean loadSoInPlugin(FAPluginSO plugins) {
        // Returns false when the plugin is unknown or has no pluginInfo or native dir. Unlike
        // loadSo, a link failure is caught here and also reported as false.
        PluginParts pluginParts = LoadedPluginManager.instance().lookupPlugin(plugins.getPlugin());
        if (pluginParts != null && pluginParts.pluginInfo != null) {
            File nativeDir = pluginParts.pluginInfo.getNativeLibsDir();
            if (nativeDir != null) {
                if (AppLog.isLoggable()) {
                    AppLog.info("MobileLivePluginManager", "loadSoInPlugin=" + nativeDir.getAbsolutePath() + File.separator + plugins.getName());
                }
                 try {
                     // System.load takes an absolute path, here the native dir D plus the file
                     // name, for example D/libflutter.so for LIB_FLUTTER.
                     System.load(nativeDir.getAbsolutePath() + File.separator + plugins.getName());
                 }catch (UnsatisfiedLinkError e){
                     return false;
                 }
                return true;
            }
        }
        return false;
    }

    /**
     * 检查美颜、字节、flutter插件的so文件是否都存在
     */
    public static boolean areAllSoPresent() {
        // Eleven entries in total: eight beauty, one byte and two Flutter libraries.
        ArrayList<FAPluginSO> all = new ArrayList<>();
        all.addAll(FAPluginSO.getPluginSoList(FxDynamicPlugin.BEAUTYSDK));
        all.addAll(FAPluginSO.getPluginSoList(FxDynamicPlugin.BYTESDK));
        all.addAll(FAPluginSO.getPluginSoList(FxDynamicPlugin.FLUTTERSDK));
        for (FAPluginSO item : all) {
            PluginParts pluginParts = LoadedPluginManager.instance().lookupPlugin(item.getPlugin());
            // A plugin that is not loaded or has no native dir is skipped, so its libraries count
            // as present. Only an existing dir that lacks a file returns false.
            if (pluginParts != null && pluginParts.pluginInfo != null) {
                File nativeDir = pluginParts.pluginInfo.getNativeLibsDir();
                if (nativeDir != null) {
                    boolean isExist = FileUtils.exists(nativeDir.getAbsolutePath() + File.separator + item.getName());
                    if (!isExist) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取指定插件的so根路径
     */
    public static String getNativeLibsDirPath(String pluginName) {
        // Unlike the other lookups, a missing plugin or directory yields the empty string rather
        // than null.
        String path = "";
        PluginParts pluginParts = LoadedPluginManager.instance().lookupPlugin(pluginName);
        if (pluginParts != null && pluginParts.pluginInfo != null) {
            File nativeDir = pluginParts.pluginInfo.getNativeLibsDir();
            if (nativeDir != null) {
                return nativeDir.getAbsolutePath();
            }
        }
        return path;
    }
}
