package com.zaltatro.android.app.msgchat.cache;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.network.networkutils.Md5Util;

import java.io.File;

/**
 * Chat images kept on disk: each url's file sits in the app cache's "chat_image" directory,
 * named by the MD5 of the url.
 */
public class ChatImageCache {

    private static final String DIR_NAME = "chat_image";

    /**
     * The path of a readable cached file for the larger url, else for the smaller one; "" when
     * neither is cached (either url may be empty).
     */
    public static String getLocalPath(String url, String largeUrl) {
        String path = getCachedPath(largeUrl);
        if (TextUtils.isEmpty(path)) {
            path = getCachedPath(url);
        }
        return path;
    }

    /** Where the url's image is (or would be) kept; null when the url is empty or no cache dir. */
    public static File getCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        String name = new Md5Util().getMd5(url);
        if (cacheDir == null || name == null) {
            return null;
        }
        return new File(new File(cacheDir, DIR_NAME), name);
    }

    private static String getCachedPath(String url) {
        File file = getCacheFile(url);
        if (file != null && file.isFile() && file.canRead() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        return "";
    }
}
