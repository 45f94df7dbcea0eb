/*
 * Describes an installed plugin and derives its disk layout from the app's private faplugin
 * folder: packages sit in faplugin/apk, and each name and version unpacks into
 * faplugin/data/name/version. Identity is name plus version only.
 */
package com.dorvatia.faplugin.core.entity;

import android.content.Context;
import android.text.TextUtils;

import com.dorvatia.faplugin.core.PluginBootstrap;

import java.io.File;

/**
 * 一个已安装插件的描述：名称、版本、共享的 SDK 包名和白名单，以及它在磁盘上的目录
 */
public class PluginInfo {

    private static final String ROOT_DIR = "faplugin";

    private final String name;
    private final String version;
    // 逗号分隔的包名前缀，这些类只从插件自己加载
    private final String sdkPackages;
    // 逗号分隔的类名前缀，这些类始终交给宿主加载
    private final String whiteList;

    public PluginInfo(String name, String version, String sdkPackages, String whiteList) {
        this.name = name;
        this.version = version;
        this.sdkPackages = sdkPackages;
        this.whiteList = whiteList;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getWhiteList() {
        return whiteList;
    }

    /**
     * Null for a null or empty list; entries are split on commas with no trimming.
     */
    public String[] getSdkPackageArray() {
        if (TextUtils.isEmpty(sdkPackages)) {
            return null;
        }
        return sdkPackages.split(",");
    }

    /**
     * 插件解压后的目录：root/data/name/version
     */
    public File getInstallDir() {
        // The parent of the apk folder is the faplugin root, so both trees share it; for "foo"
        // version "2" this gives faplugin/data/foo/2, with libraries in faplugin/data/foo/2/lib.
        File root = new File(getApkDir()).getParentFile();
        return new File(new File(new File(root, "data"), name), version);
    }

    public File getNativeLibsDir() {
        return new File(getInstallDir(), "lib");
    }

    /**
     * assets 目录的上级，解压时保留 "assets/" 前缀
     */
    public File getAssetsDir() {
        return getInstallDir();
    }

    /**
     * 已安装插件包的文件名（不含扩展名）
     */
    public static String makeInstalledFileName(String plugin, String version) {
        // PluginExtractor reads this back by splitting at the last underscore, so the version is
        // taken as everything after the last one.
        return plugin + "_" + version;
    }

    /**
     * 已安装插件包所在目录
     */
    public static String getApkDir() {
        // Needs the application from PluginBootstrap to be set; getDir creates the root folder
        // when it is missing.
        File root = PluginBootstrap.getApplication().getDir(ROOT_DIR, Context.MODE_PRIVATE);
        return new File(root, "apk").getAbsolutePath();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PluginInfo)) {
            return false;
        }
        PluginInfo other = (PluginInfo) o;
        // sdkPackages and whiteList are ignored, so two infos of one name and version are equal
        // whatever their lists; hashCode uses the same two fields.
        return TextUtils.equals(name, other.name) && TextUtils.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        return "PluginInfo{" + name + "_" + version + "}";
    }
}
