/*
 * Static helpers for avatar resources and face results: parsing colour strings, unpacking zipped
 * resources from assets or from a file path, finding the directory that holds config.json, and
 * scaling expression values. unzipResource and deleteResCache both derive the cache directory by
 * dropping the .zip suffix from the path, so the directory one builds is the one the other
 * removes.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.ZipUtils;
import com.privoZo.android.facedetect.FaceAttribute;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FAAvatar库工具类
 */
public class AvatarUtils {

    /**
     * Returns 0 when Color.parseColor throws, e.g. for null or "#GG0000", so a bad string can't be
     * told apart from a parsed fully transparent black.
     */
    public static int parseColor(String colorStr) {
        int color = 0;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Returns false for a null context, an empty asset name or directory, a failed copy or an
     * unzip exception; once the arguments pass, any earlier content of unzipDir is deleted first.
     */
    public static boolean unzipAsset(Context context, String zipFileAssetName, String unzipDir) {
        if (context == null || TextUtils.isEmpty(zipFileAssetName) || TextUtils.isEmpty(unzipDir)) {
            return false;
        }
        //删除unzipDir目录
        FileUtils.deleteFile(new File(unzipDir));
        //从asset中拷贝压缩包到到工作目录
        String zipFilePath = unzipDir + File.separator + "tmp.zip";
        // The archive is copied to unzipDir/tmp.zip and unpacked in the same directory; the
        // finally block removes tmp.zip whether or not unzip succeeded.
        if (!FileUtils.copyAssetToFile(context, zipFileAssetName, zipFilePath)) {
            return false;
        }
        //解压复制好的压缩包到unzipDir
        try {
            ZipUtils.unzip(zipFilePath, unzipDir);
        } catch (Exception e) {
            Logger.error("FAAvatarUtil", "FAAvatarUtil unzipAssetsFile, unzip fail:" + e.getMessage());
            return false;
        } finally {
            //删除压缩包
            try {
                new File(zipFilePath).delete();
            } catch (Exception ignore) {

            }
        }
        return true;
    }

    /**
     * For "/a/res.zip" the cache directory is "/a/res"; an existing directory that passes the
     * integrity check is reused without unzipping, otherwise it is deleted and rebuilt. Returns
     * null for a path not ending in .zip, for an unzip failure, or when no config.json is found.
     */
    public static String unzipResource(String zipPath) {
        if (TextUtils.isEmpty(zipPath) || !zipPath.endsWith(".zip")) {
            return null;
        }
        String unzipDestDirPath = zipPath.substring(0, zipPath.length() - ".zip".length());
        File unzipDestDir = new File(unzipDestDirPath);
        if (unzipDestDir.exists() && FileUtils.checkIntegrity(unzipDestDirPath)) {
            return findConfigDir(unzipDestDir);
        }
        //删除旧的目录
        FileUtils.deleteFile(unzipDestDir);
        // An unzip failure returns before the extension change and the integrity file, which are
        // written only after unzip finishes.
        try {
            //解压
            ZipUtils.unzip(zipPath, unzipDestDirPath);
        } catch (Exception e) {
            Logger.error("FAAvatarUtil", "FAAvatarUtil unzipResFile, unzip fail:" + e.getMessage());
            return null;
        }
        //修改扩展名为.p
        FileUtils.changeImageExtension(unzipDestDir, ".p");
        //创建校验文件
        FileUtils.createCheckIntegrityFile(unzipDestDirPath);
        Logger.info("FAAvatarUtil", "unzipResFileToCacheDir unzipDestDirPath:" + unzipDestDirPath);
        return findConfigDir(unzipDestDir);
    }

    /**
     * Looks at most one level deep. A config.json file directly in dir returns dir; otherwise the
     * first subdirectory, in listFiles order, that holds a config.json entry is returned, e.g.
     * res/ containing only skin/config.json gives ".../res/skin". Returns null for a missing or
     * empty dir, or when neither case matches.
     */
    private static String findConfigDir(File dir) {
        if (dir == null || !dir.exists()) {
            return null;
        }
        File[] children = dir.listFiles();
        if (children == null || children.length <= 0) {
            return null;
        }
        for (File child : children) {
            if (!child.isDirectory() && "config.json".equalsIgnoreCase(child.getName())) {
                return dir.getAbsolutePath();
            }
        }
        for (File child : children) {
            if (child.isDirectory()) {
                //包含config.json
                String[] config = child.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return "config.json".equalsIgnoreCase(name);
                    }
                });
                if (config == null || config.length <= 0) {
                    continue;
                }
                return child.getAbsolutePath();
            }
            if ("config.json".equalsIgnoreCase(child.getName())) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Deletes only the derived directory, e.g. "/a/res" for "/a/res.zip"; the zip file itself
     * stays.
     */
    public static void deleteResCache(String zipPath) {
        if (TextUtils.isEmpty(zipPath) || !zipPath.endsWith(".zip")) {
            return;
        }
        String unzipDestDirPath = zipPath.substring(0, zipPath.length() - ".zip".length());
        Logger.info("FAAvatarUtil", "deleteResZipCacheDir zipPath:" + unzipDestDirPath);
        FileUtils.deleteFile(new File(unzipDestDirPath));
    }

    public static final float[] scaleTableA = {
            1.10f, 5.00f, 6.00f, 5.00f, 5.00f, 1.00f, 1.00f, 1.10f, 5.00f, 6.00f, 5.00f, 1.00f,
            1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 2.00f, 1.00f, 1.00f, 2.00f, 2.00f, 2.00f, 2.00f,
            2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f,
            2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 2.00f,
            1.00f, 1.00f, 1.00f, 1.00f};

    /**
     * Matches the first table except at indices 23, 24, 29, 30 and 47.
     */
    public static final float[] scaleTableB = {
            1.10f, 5.00f, 6.00f, 5.00f, 5.00f, 1.00f, 1.00f, 1.10f, 5.00f, 6.00f, 5.00f, 1.00f,
            1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 2.00f, 1.00f, 1.00f, 2.00f, 2.00f, 2.00f, 0.3f,
            0.3f, 2.00f, 2.00f, 2.00f, 2.00f, 1.00f, 1.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f,
            2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 2.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 3.00f,
            1.00f, 1.00f, 1.00f, 1.00f};

    /**
     * Only the first face is changed. Each of the 52 table entries multiplies the matching
     * expression value, which is then clamped to [0, 1], e.g. 0.3 × 5.00 = 1.5 becomes 1.0. The
     * expression array must hold at least 52 values; null or empty input is left alone.
     */
    public static void applyExpressionScale(FaceAttribute.FaceDetResult[] source, int modelType) {
        if (source == null || source.length <= 0) {
            return;
        }
        FaceAttribute.FaceDetResult result = source[0];
        float[] scaleTable = null;
        if (modelType == 1) {
            scaleTable = AvatarUtils.scaleTableA;
        } else {
            scaleTable = AvatarUtils.scaleTableB;
        }
        for (int i = 0; i < scaleTable.length; ++i) {
            result.expression[i] = result.expression[i] * scaleTable[i];
            result.expression[i] = Math.max(Math.min(result.expression[i], 1.0f), 0.0f);

            // Index 17 is capped again at 0.9 after clamping, e.g. 0.6 × 2.00 = 1.2 → 1.0 → 0.9.
            if (i == 17)
                result.expression[i] = result.expression[i] > 0.9 ? 0.9f : result.expression[i];
        }
    }
}
