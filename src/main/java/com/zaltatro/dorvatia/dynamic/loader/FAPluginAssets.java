/*
 * Maps each asset name to the dynamic plugin that ships it and turns that plugin's assets
 * directory into filesystem paths. Both path methods look the plugin up in LoadedPluginManager by
 * plugin name. They return null when the plugin is not loaded, has no pluginInfo or has no assets
 * directory.
 */
package com.zaltatro.dorvatia.dynamic.loader;

import android.text.TextUtils;

import com.dorvatia.faplugin.core.LoadedPluginManager;
import com.dorvatia.faplugin.core.PluginParts;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;

import java.io.File;

public enum FAPluginAssets {
    /**
     * Plugin names come from FxDynamicPlugin, so these entries match the keys passed to
     * LoadedPluginManager.lookupPlugin.
     */
    LIB_BEAUTY_FACEDET(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "faceDet"),
    LIB_FLUTTER(FxDynamicPlugin.FLUTTERSDK.getPluginName(), "");

    private String plugin;//插件名称
    private String name;//asset资源名称

    FAPluginAssets(String plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    public String getPlugin() {
        return plugin;
    }

    public String getName() {
        return name;
    }

    /**
     * 根据asset资源名获取资源路径
     */
    public static String getPathByName(String name) {
        // Linear scan in declaration order where the first equal name wins. TextUtils.equals is
        // null-safe and every constant has a non-null name, so a null argument finds nothing and
        // yields null.
        for (FAPluginAssets item : FAPluginAssets.values()) {
            if (TextUtils.equals(item.name, name)) {
                return getAssetPathInPlugin(item);
            }
        }
        return null;
    }

    /**
     * 获取asset资源在插件中的完整路径
     */
    private static String getAssetPathInPlugin(FAPluginAssets name) {
        PluginParts pluginParts = LoadedPluginManager.instance().lookupPlugin(name.getPlugin());
        if (pluginParts != null && pluginParts.pluginInfo != null) {
            File assetsDir = pluginParts.pluginInfo.getAssetsDir();
            if (assetsDir != null) {
                // For an assets directory D and LIB_BEAUTY_FACEDET this gives D/assets/faceDet;
                // the file's existence is not checked.
                String path = assetsDir.getAbsolutePath() + File.separator + "assets" + File.separator + name.getName();
                return path;
            }
        }
        return null;
    }

    /**
     * 获取asset资源所在插件的asset根路径
     */
    public static String getAssetRootInPlugin(FAPluginAssets plugins) {
        // Same lookup as getAssetPathInPlugin, but the path stops at D/assets without appending
        // the constant's name.
        PluginParts pluginParts = LoadedPluginManager.instance().lookupPlugin(plugins.getPlugin());
        if (pluginParts != null && pluginParts.pluginInfo != null) {
            File assetsDir = pluginParts.pluginInfo.getAssetsDir();
            if (assetsDir != null) {
                // The guard keeps the string concatenation from running when logging is off.
                if (AppLog.isLoggable()) {
                    AppLog.info("MobileLivePluginManager",
                            "plugin=" + plugins.getPlugin() + "AssetsDir=" + assetsDir.getAbsolutePath() + File.separator + "assets");
                }
                String path = assetsDir.getAbsolutePath() + File.separator + "assets";
                return path;
            }
        }
        return null;
    }
}
