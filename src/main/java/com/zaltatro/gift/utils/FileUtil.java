package com.zaltatro.gift.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the gift resource store.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Bytes taken by file, or by all files under it when it is a directory; 0 when it does not
     * exist.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes file, or a directory with everything under it.
     */
    public static void clearDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    clearDir(child);
                }
            }
        }
        file.delete();
    }
}
