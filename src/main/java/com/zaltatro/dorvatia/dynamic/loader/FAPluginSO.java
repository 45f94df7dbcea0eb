/*
 * Lists the native library file names that each dynamic plugin carries, keyed by plugin names from
 * FxDynamicPlugin. getByName maps a file name back to its constant, and getPluginSoList collects
 * every constant of one plugin. PluginSoLoader uses these names to build load paths and existence
 * checks.
 */
package com.zaltatro.dorvatia.dynamic.loader;

import android.text.TextUtils;

import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;

import java.util.ArrayList;

public enum FAPluginSO {
    /**
     * Several constants share one plugin, such as two for Flutter and eight for the beauty SDK,
     * while each file name appears only once, so getByName matches at most one constant.
     */
    LIB_AGORA_RTC(FxDynamicPlugin.MICSDK.getPluginName(), "libagora-rtc-sdk-jni.so"),
    LIB_P2P(FxDynamicPlugin.P2PSDK.getPluginName(), "libxp2p.so"),
    LIB_FLUTTER(FxDynamicPlugin.FLUTTERSDK.getPluginName(), "libflutter.so"),
    LIB_FLUTTER_APP(FxDynamicPlugin.FLUTTERSDK.getPluginName(), "libapp.so"),
    LIB_BEAUTY_OPENCV(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libkg-opencv.so"),
    LIB_BEAUTY_MNN(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libMNN.so"),
    LIB_BEAUTY_MNN_J(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libmnncore.so"),
    LIB_BEAUTY_TRACKER(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libtracker.so"),
    LIB_BEAUTY_AICORE(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libPrivoZoCore.so"),
    LIB_BEAUTY_OGL(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libGraphicsEngineOpenGL.so"),
    LIB_BEAUTY_core(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libbeauty-core.so"),
    LIB_BEAUTY_KG(FxDynamicPlugin.BEAUTYSDK.getPluginName(), "libkgbeauty.so"),
    LIB_BYTE(FxDynamicPlugin.BYTESDK.getPluginName(), "libbytedeffect.so"),
    LIB_MSC(FxDynamicPlugin.MSCSDK.getPluginName(), "libmsc.so"),
    LIB_PAG(FxDynamicPlugin.PAGSDK.getPluginName(), "libpag.so");

    private String plugin;//插件名称
    private String name;//so名称

    FAPluginSO(String plugin, String name) {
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
     * 根据so名获取so枚举对象
     */
    public static FAPluginSO getByName(String name) {
        // Exact, case-sensitive match on the full file name including lib and .so. For example,
        // libpag.so finds LIB_PAG but pag does not, and no match gives null.
        for (FAPluginSO item : FAPluginSO.values()) {
            if (TextUtils.equals(item.name, name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取指定插件的全部so列表
     */
    public static ArrayList<FAPluginSO> getPluginSoList(FxDynamicPlugin plugin) {
        // A new list is built on each call, and it is empty when no constant belongs to the
        // plugin.
        ArrayList<FAPluginSO> result = new ArrayList<>();
        for (FAPluginSO item : FAPluginSO.values()) {
            // Matches by plugin name string in declaration order, so FLUTTERSDK yields LIB_FLUTTER
            // then LIB_FLUTTER_APP. A null plugin throws NullPointerException here.
            if (TextUtils.equals(item.plugin, plugin.getPluginName())) {
                result.add(item);
            }
        }
        return result;
    }

}
