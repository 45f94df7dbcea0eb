package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders. The root is the app's cache folder on external storage while that is
 * mounted, else the internal one; named sub folders are made under it on first use.
 */
public class CacheDirUtils {

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The cache root; preferExternal false always gives the internal cache folder. */
    private static File root(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && externalMounted()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    private static File sub(File root, String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The cache root is the internal cache folder now, because external storage is not mounted. */
    public static boolean useInternalCacheDir() {
        return !externalMounted();
    }

    /** The app's cache folder on external storage, or the internal one while that is not mounted. */
    public static File getExternalCacheDir(Context context) {
        return root(context, true);
    }

    public static File getCacheDir(Context context) {
        return root(context, true);
    }

    public static File getCacheDir(Context context, String name) {
        return sub(root(context, true), name);
    }

    public static File getDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getDirectory(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getSubDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getCacheSubDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getCacheDirectory(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getDiskFile(Context context, String name) {
        return getCacheDir(context, name);
    }

    /** A file of that name in the cache root (not created). */
    public static File getCacheFile(Context context, String name) {
        return new File(root(context, true), name);
    }

    public static String getAppCacheDirPath(Context context, boolean preferExternal) {
        return root(context, preferExternal).getAbsolutePath();
    }

    public static String getCacheDirPath(Context context, boolean preferExternal) {
        return getAppCacheDirPath(context, preferExternal);
    }

    public static String getRootCacheDir(Context context) {
        return root(context, true).getAbsolutePath();
    }

    public static File getRootDir(Context context) {
        return root(context, true);
    }

    public static String getStoragePath(Context context) {
        return root(context, true).getAbsolutePath();
    }

    public static File getVoiceCacheDir(Context context, boolean preferExternal) {
        return sub(root(context, preferExternal), "voice");
    }

    /** A folder under the app's own files folder on external storage (internal without it). */
    public static File getExternalStorageDir(Context context, String path) {
        File base = externalMounted() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        return sub(base, path);
    }
}
