/*
 * Unpacks every installed plugin package in the apk folder into its own install folder, taking the
 * native libraries for this process's architecture and the assets. The plugin name and version are
 * read back from each package's file name, and the PluginInfo built from them gives the target
 * folders. Both public methods synchronize on the class, so an extraction and a deletion never
 * overlap in one process.
 */
package com.dorvatia.faplugin.core;

import com.dorvatia.faplugin.core.entity.PluginInfo;
import com.dorvatia.faplugin.core.support.ArchUtils;
import com.dorvatia.faplugin.core.support.PluginAssetsHelper;
import com.dorvatia.faplugin.core.util.FileUtils;
import com.dorvatia.faplugin.core.util.IoUtils;
import com.dorvatia.faplugin.core.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压已安装插件包：按当前进程架构取出 so，并取出 assets
 */
public class PluginExtractor {

    private static final String TAG = "PluginExtractor";

    /**
     * 解压插件目录下的每个插件包
     */
    public static synchronized void extract() {
        // listFiles gives null when the folder is missing or can't be read, and then nothing is
        // done.
        File[] files = new File(PluginInfo.getApkDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Directories and files whose name doesn't parse as name_version are skipped.
            PluginInfo info = fromInstalledFile(file);
            if (info == null) {
                continue;
            }
            Logger.info(TAG, "extract(): " + file.getName());
            // The library folder is emptied first so that libraries from an earlier extraction of
            // the same version don't stay beside the new ones.
            PluginAssetsHelper.cleanDir(info.getNativeLibsDir());
            extractNativeLibs(file, info.getNativeLibsDir());
            PluginAssetsHelper.extractAssets(file.getAbsolutePath(), info.getAssetsDir());
        }
    }

    /**
     * 删除一个已安装的插件包（文件名不含扩展名）及其解压目录
     */
    public static synchronized void deleteInstalledFile(String installedFileName) {
        File[] files = new File(PluginInfo.getApkDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The match is on the whole name without extension, so "foo_1" removes foo_1.apk but
            // not foo_10.apk.
            if (!stripExtension(file.getName()).equals(installedFileName)) {
                continue;
            }
            PluginInfo info = fromInstalledFile(file);
            if (info != null) {
                // The install folder is found from the file name, so it goes along with the
                // package; a file whose name doesn't parse removes only itself.
                PluginAssetsHelper.cleanDir(info.getInstallDir());
            }
            Logger.info(TAG, "deleteInstalledFile(): " + file.getName() + ", deleted=" + FileUtils.deleteFile(file.getAbsolutePath()));
        }
    }

    // name_version.ext, as made by PluginInfo.makeInstalledFileName
    private static PluginInfo fromInstalledFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        // Splitting at the last underscore lets the name hold underscores: "foo_bar_1.2.apk"
        // strips to "foo_bar_1.2", giving name "foo_bar" and version "1.2".
        String base = stripExtension(file.getName());
        int split = base.lastIndexOf('_');
        // Rejects a name with no underscore, one starting with it (empty name) or one ending with
        // it (empty version).
        if (split <= 0 || split == base.length() - 1) {
            return null;
        }
        return new PluginInfo(base.substring(0, split), base.substring(split + 1), null, null);
    }

    private static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".apk", whole.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private static void extractNativeLibs(File apk, File nativeDir) {
        // A 64-bit process takes only the 64-bit ARM folder; a 32-bit one tries armeabi-v7a first
        // and falls back to armeabi.
        String[] abis = ArchUtils.is64Bit()
                ? new String[]{"arm64-v8a"}
                : new String[]{"armeabi-v7a", "armeabi"};
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apk);
            for (String abi : abis) {
                String prefix = "lib/" + abi + "/";
                boolean found = false;
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    // Only .so files directly under lib/<abi>/ are copied.
                    if (entry.isDirectory() || !entryName.startsWith(prefix) || !entryName.endsWith(".so")) {
                        continue;
                    }
                    String soName = entryName.substring(prefix.length());
                    // Entries in subfolders or with ".." in their name are skipped, so each
                    // library is written straight into nativeDir.
                    if (soName.contains("/") || soName.contains("..")) {
                        continue;
                    }
                    InputStream in = zipFile.getInputStream(entry);
                    try {
                        FileUtils.copyInputStreamToFile(in, new File(nativeDir, soName));
                    } finally {
                        IoUtils.closeQuietly(in);
                    }
                    found = true;
                }
                // The first ABI that yields any library wins and later ones are not looked at, so
                // libraries of two 32-bit folders never mix.
                if (found) {
                    break;
                }
            }
        } catch (IOException e) {
            // A failure is only logged; libraries copied before it stay, and extract() goes on
            // with the assets and the next package.
            Logger.info(TAG, "extractNativeLibs(): failed " + apk.getName() + ", " + e);
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
    }
}
