/*
 * Checks a plugin file's MD5 against an expected value. It also holds an optional StringSupplier,
 * whose value callers read through the singleton. verifyPlugin tries the loaded-file path from
 * PluginLoader first and falls back to the downloaded jar path from PluginDownloadManager.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

import android.text.TextUtils;

import com.dorvatia.faplugin.core.PluginLoader;
import com.dorvatia.faplugin.core.util.Logger;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.File;

/***
 * 插件验证
 */
public class PluginVerifier {


    private StringSupplier provider;

    /***
     * 数据提供者
     */
    public void setProvider(StringSupplier provider) {
        this.provider = provider;
    }

    public static PluginVerifier getInstance() {
        return PluginVerifierHolder.instance;
    }

    private static class PluginVerifierHolder {
        private static final PluginVerifier instance = new PluginVerifier();
    }

    private PluginVerifier() {

    }

    /**
     * 获取数据提供者数据
     */
    public String getProviderValue() {
        // Returns null when no provider is registered; otherwise it returns whatever the supplier
        // gives, which may itself be null.
        if (provider == null) {
            return null;
        }
        return provider.get();
    }


    public static boolean verifyPlugin(String pluginName, String version, String md5) {
        if (TextUtils.isEmpty(pluginName)
                || TextUtils.isEmpty(version)
                || TextUtils.isEmpty(md5)) {
            return false;
        }
        File soDir = PluginLoader.getLoadedFile(pluginName, version);
        Logger.d("hwz", "loadedFile: " + soDir.getAbsolutePath());
        File jarFile;
        // The loaded file wins when it exists. Otherwise the downloaded jar is tried, and if
        // neither exists the check fails.
        if (soDir.exists()) {
            jarFile = soDir;
        } else {
            File downLoadFile = PluginDownloadManager.getPluginFile(pluginName, version);
            Logger.d("hwz", "downLoadFile: " + downLoadFile.getAbsolutePath());
            if (downLoadFile.exists()) {
                jarFile = downLoadFile;
            } else {
                return false;
            }
        }
        // A null or empty hash, for example after a read failure, counts as a failed check.
        String fileMd5 = HashUtils.getFileMd5(jarFile);
        if (TextUtils.isEmpty(fileMd5)) {
            return false;
        }
        // Exact, case-sensitive comparison with the expected value.
        return fileMd5.equals(md5);
    }
}
