package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk copies of the small images that mini program messages embed in their HTML text, one file
 * per image url (named by the url's md5) under the "mp_images" cache directory, so a message is
 * drawn from the file once the image has been downloaded.
 */
public class MiniProgramImageHelper {
    private static final String DIR_NAME = "mp_images";

    public static boolean isImageCached(Context context, String url) {
        File file = getImageFile(context, url);
        return file != null && file.isFile() && file.length() > 0;
    }

    /** The cached file's path, or null when the image is not cached. */
    public static String getImagePath(Context context, String url) {
        return isImageCached(context, url) ? getImageFile(context, url).getAbsolutePath() : null;
    }

    /** Copies the downloaded file into the cache; a failed copy leaves no partial file behind. */
    public static void saveImage(Context context, String url, File source) {
        File target = getImageFile(context, url);
        if (target == null || source == null || !source.isFile()) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static File getImageFile(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = CacheDirUtils.getDir(context, DIR_NAME);
        return dir == null ? null : new File(dir, HashUtils.md5(url));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }
}
