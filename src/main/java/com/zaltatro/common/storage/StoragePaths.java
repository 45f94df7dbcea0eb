/*
 * Computes the app's storage directory paths once, in a static initializer, from the application
 * context in AppContext. AppContext must therefore hold a context before this class is first used.
 * resolveWritablePath moves paths under the external storage root into the app's own files
 * directory while the write-external-storage permission is missing. Once that permission has been
 * seen, the result is cached and paths pass through unchanged.
 */
package com.zaltatro.common.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.permission.FileProviderHelper;

import java.io.File;

public class StoragePaths {
    /**
     * Set only when resolveWritablePath creates the app directory itself; cleared once the
     * permission has been granted.
     */
    private static String appDirPath;
    /**
     * Once true it stays true, so later calls skip the permission check entirely.
     */
    private static boolean storagePermissionGranted;
    public static final File externalFilesDir;
    public static final File internalFilesDir;
    public static final String externalStorageRoot;
    public static final String voiceDir;
    @Deprecated
    public static final String legacyVoiceDir;
    public static final String imagesDir;
    public static final String otherImagesDir;
    public static final String v8SkinDir;
    public static final String v8SkinCacheDir;
    public static final String liveLogDir;
    public static String kgmExtension;
    public static String kgmaExtension;

    /**
     * Prefers the external app files directory, then the internal one, then the raw external
     * storage root.
     */
    public static String getDefaultDir() {
        if (externalFilesDir != null)
            return externalFilesDir.getAbsolutePath();
        if (internalFilesDir != null)
            return internalFilesDir.getAbsolutePath();
        return externalStorageRoot;
    }

    static {
        // Runs on first use of the class; getExternalFilesDir may return null when external
        // storage is unavailable, which getDefaultDir handles.
        externalFilesDir = AppContext.getContext().getExternalFilesDir(null);
        internalFilesDir = AppContext.getContext().getFilesDir();
        externalStorageRoot = Environment.getExternalStorageDirectory().toString();
        voiceDir = internalFilesDir.getAbsolutePath() + "/kuqunapp/.voice/";
        imagesDir = externalStorageRoot + "/kugou/.images/.kuqun/";
        liveLogDir = getDefaultDir() + "/yslivelog/";

        // Only these two paths are remapped through resolveWritablePath; the other paths built
        // from externalStorageRoot are used as they are.
        legacyVoiceDir = resolveWritablePath(externalStorageRoot + "/kuqunapp/.voice/");
        otherImagesDir = resolveWritablePath(externalStorageRoot + "/kuqunapp/.images/.other/");
        v8SkinDir = externalStorageRoot + "/kuqunapp/.v8skin/";
        v8SkinCacheDir = externalStorageRoot + "/kuqunapp/.v8skin/";

        kgmExtension = ".kgm";
        kgmaExtension = ".kgma";
    }

    /**
     * 没有外部存储写权限时，把外部存储下的路径换到应用自己的目录下。
     */
    public static String resolveWritablePath(String path) {
        Context context;
        File file;
        // While the permission is missing, it is checked again on every call, so a later grant is
        // picked up.
        if (!storagePermissionGranted) {
            context = AppContext.getContext();
            if (FileProviderHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                storagePermissionGranted = true;
                appDirPath = null;
            } else {
                if (null == externalFilesDir) {
                    file = internalFilesDir;
                    if (null == file)
                        return path;
                } else
                    file = externalFilesDir;

                // If the target directory is missing and cannot be created, and no earlier call
                // recorded appDirPath, the path is returned unchanged.
                if (!file.exists() || !file.isDirectory()) {
                    if (file.mkdir())
                        appDirPath = file.getAbsolutePath();
                    if (TextUtils.isEmpty(appDirPath))
                        return path;
                }
                // Drops as many leading characters as the root is long and re-roots the rest. With
                // root "/sdcard" and path "/sdcard/kuqunapp/.voice/", the remainder
                // "/kuqunapp/.voice/" is placed under the chosen app files directory.
                if (!TextUtils.isEmpty(path) && path.length() > externalStorageRoot.length())
                    path = (new File(file, path.substring(externalStorageRoot.length()))).getAbsolutePath();
            }
        }
        return path;
    }
}
