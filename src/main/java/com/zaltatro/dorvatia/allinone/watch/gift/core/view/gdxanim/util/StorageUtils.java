package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders for downloaded animation files. External app storage is used when mounted, the
 * internal folders otherwise; the folder is created when missing.
 */
public class StorageUtils {

    /**
     * A folder under the app's files directory.
     */
    public static File getDiskFileDir(Context context, String dirName) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return makeDir(root, dirName);
    }

    /**
     * A folder under the app's cache directory, which the system may clear.
     */
    public static File getDiskCacheDir(Context context, String dirName) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalCacheDir();
        }
        if (root == null) {
            root = context.getCacheDir();
        }
        return makeDir(root, dirName);
    }

    private static File makeDir(File root, String dirName) {
        if (root == null) {
            return null;
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
