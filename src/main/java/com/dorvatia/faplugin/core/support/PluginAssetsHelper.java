/*
 * Unpacks the assets folder of a plugin APK into a target directory. extractAssets deletes the
 * target first, then walks every zip entry, creating directories and copying files through
 * extractEntry. On any error it deletes the target again, so a partial extraction is not left
 * behind. cleanDir performs the deletions and only prints its errors.
 */
package com.dorvatia.faplugin.core.support;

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
 * 插件 assets的解压
 */
public class PluginAssetsHelper {

    /**
     * 安装 assets
     */
    public static void extractAssets(String apkPath, File dstAssets) {
        // Clearing first keeps files from an earlier extraction that are absent from this APK from
        // surviving.
        cleanDir(dstAssets);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            // The trailing separator makes the containment check require a path inside the
            // directory. For example, /d/outside/f does not start with /d/out/.
            String dstRoot = dstAssets.getCanonicalPath() + File.separator;
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String zipEntryName = zipEntry.getName();
                // Any entry under the top-level "assets/" folder is taken, and the full entry path is
                // kept, so "assets/a.txt" lands at dstAssets/assets/a.txt.
                if (zipEntryName.startsWith("assets/")) {
                    File outputFile = new File(dstAssets, zipEntryName);
                    // 跳过解压后会落在目标目录之外的条目
                    if (!outputFile.getCanonicalPath().startsWith(dstRoot)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        outputFile.mkdirs();
                    } else {
                        Logger.info("PluginAssetsHelper", "install(): Ready to extract. assets=" + zipEntryName);
                        extractEntry(zipFile, zipEntry, outputFile);
                    }
                }
            }
            System.out.println("解压完成！");
        } catch (Throwable e) {
            e.printStackTrace();
            cleanDir(dstAssets);
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
    }

    /**
     * A missing directory is a no-op. Deletion errors are printed and swallowed, so callers cannot
     * tell whether removal succeeded.
     */
    public static void cleanDir(File directory) {
        if (!directory.exists()) {
            return;
        }
        try {
            FileUtils.forceDelete(directory);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry stream is closed even when copying throws. The IOException still propagates to
     * extractAssets, which then cleans up.
     */
    private static void extractEntry(ZipFile zipFile, ZipEntry zipEntry, File targetFile) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = zipFile.getInputStream(zipEntry);
            FileUtils.copyInputStreamToFile(inputStream, targetFile);
            Logger.debug("PluginAssetsHelper", "extractFile(): Success! fn=" + targetFile.getName());
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

}
