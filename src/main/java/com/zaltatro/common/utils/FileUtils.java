package com.zaltatro.common.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;

import java.io.File;

/**
 * Small file checks and helpers; every method accepts null and empty paths.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    /**
     * True for an existing file or directory.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileReadable(String path) {
        return isFileExist(path) && new File(path).canRead();
    }

    /**
     * Size in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return isFileExist(path) ? new File(path).length() : 0L;
    }

    /**
     * Deletes a file, or a directory with everything in it; false when something stays.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(String path) {
        return TextUtils.isEmpty(path) || deleteFile(new File(path));
    }

    /**
     * An image file the platform can decode.
     */
    public static boolean isValidImageFile(String path) {
        if (!isFileExist(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * A recorded voice file: present and not empty.
     */
    public static boolean isValidVoiceFile(String path) {
        return getFileSize(path) > 0;
    }

    /**
     * Creates the directory with its parents; true when it exists afterwards.
     */
    public static boolean ensureDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Where a file downloaded from url is kept: the app cache's "download" folder, named by the
     * MD5 of the url and keeping its extension.
     */
    public static String buildLocalPath(String url) {
        Context context = AppContext.getContext();
        File dir = new File(context.getCacheDir(), "download");
        String name = Md5Encoder.encode(url);
        if (url != null) {
            int query = url.indexOf('?');
            String path = query >= 0 ? url.substring(0, query) : url;
            int dot = path.lastIndexOf('.');
            int slash = path.lastIndexOf('/');
            if (dot > slash && dot < path.length() - 1) {
                name += path.substring(dot);
            }
        }
        return new File(dir, name).getAbsolutePath();
    }
}
