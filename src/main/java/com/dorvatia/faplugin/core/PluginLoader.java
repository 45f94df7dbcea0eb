package com.dorvatia.faplugin.core;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorvatia.faplugin.core.entity.PluginInfo;
import com.dorvatia.faplugin.core.loader.SharedClassLoader;
import com.dorvatia.faplugin.core.loader.WhiteListDexLoader;
import com.dorvatia.faplugin.core.util.FileUtils;
import com.dorvatia.faplugin.core.util.Logger;

import java.io.File;

/**
 * Installs a plugin package into the plugin folder (PluginInfo.getApkDir) and loads its dex into
 * a class loader registered with the shared class loader.
 */
public class PluginLoader {

    private static final String TAG = "PluginLoader";

    /** Meta-data key of the plugin package that holds its version. */
    private static final String META_VERSION = "com.dorvatia.plugin.version";

    private static final String APK_SUFFIX = ".apk";

    /** The installed package of that plugin version (it may not exist). */
    public static File getLoadedFile(String pluginName, String version) {
        return new File(PluginInfo.getApkDir(), PluginInfo.makeInstalledFileName(pluginName, version) + APK_SUFFIX);
    }

    /** The folder the package of that plugin version is extracted to. */
    public static String getPluginDir(String pluginName, String version) {
        return new PluginInfo(pluginName, version, null, null).getInstallDir().getAbsolutePath();
    }

    /**
     * Installs the package at apkPath under its version, extracts it and loads its classes.
     * False when the package has no version or can't be copied or loaded.
     */
    public static synchronized boolean load(String pluginName, String apkPath) {
        Application application = PluginBootstrap.getApplication();
        if (application == null || TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(apkPath)) {
            return false;
        }
        PackageInfo pkgInfo = application.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (pkgInfo == null || pkgInfo.applicationInfo == null || pkgInfo.applicationInfo.metaData == null) {
            Logger.info(TAG, "load(): no package info " + apkPath);
            return false;
        }
        String version = pkgInfo.applicationInfo.metaData.getString(META_VERSION);
        if (TextUtils.isEmpty(version)) {
            Logger.info(TAG, "load(): no version " + apkPath);
            return false;
        }
        try {
            File installed = getLoadedFile(pluginName, version);
            if (!installed.getAbsolutePath().equals(new File(apkPath).getAbsolutePath())) {
                FileUtils.copyFile(new File(apkPath), installed);
            }
            PluginExtractor.extract();
            PluginInfo info = new PluginInfo(pluginName, version, null, null);
            File optDir = new File(info.getInstallDir(), "odex");
            if (!optDir.exists()) {
                optDir.mkdirs();
            }
            ClassLoader hostLoader = application.getClassLoader();
            WhiteListDexLoader loader = new WhiteListDexLoader(installed.getAbsolutePath(), optDir.getAbsolutePath(),
                    info.getNativeLibsDir().getAbsolutePath(), hostLoader, PluginBootstrap.getPluginClassLoader(), null, info);
            SharedClassLoader.register(null, loader, info);
            Logger.info(TAG, "load(): loaded " + info);
            return true;
        } catch (Exception e) {
            Logger.info(TAG, "load(): failed " + pluginName + ", " + e);
            return false;
        }
    }
}
