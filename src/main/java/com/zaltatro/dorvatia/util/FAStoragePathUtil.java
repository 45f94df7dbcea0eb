/*
 * Builds the app's storage paths. Share, crop, user and cls files go in cache folders under a
 * DorvaTia subfolder of the cache dir, created on demand from the runtime's application context.
 * Pictures and videos get relative media paths whose app subfolder is added only on API 29 and
 * above.
 */
package com.zaltatro.dorvatia.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FAStoragePathUtil {

    private static String createCacheDir(Context context, String path) {
        // Paths land under a "DorvaTia/" subfolder of the cache dir. The mkdirs result is ignored,
        // so the returned path may not exist.
        File cacheDir = CacheDirUtils.getCacheDir(context, "DorvaTia" + File.separator + path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static String getShareDir() {
        return createCacheDir(getAppContext(), "share/");
    }

    public static String getCropDir() {
        return createCacheDir(getAppContext(), "crop/");
    }

    public static String getUserDir() {
        return createCacheDir(getAppContext(), "user/");
    }

    private static String albumDirOrEmpty(String albumDir) {
        // P is API 28, so the app subfolder is used from API 29 up, and older releases get only
        // the bare public directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return albumDir;
        } else {
            return "";
        }
    }

    public static String getAlbumDir() {
        // A relative path: "Pictures/dorvatia/dorvatia_album/" on API 29+, or "Pictures/" below it.
        return Environment.DIRECTORY_PICTURES + File.separator + albumDirOrEmpty("dorvatia/dorvatia_album/");
    }

    /**
     * 拍摄视频存储地址
     */
    public static String getVideoDir() {
        // For example "Movies/dorvatia/video/" on API 29+, or "Movies/" on lower releases.
        return Environment.DIRECTORY_MOVIES + File.separator + albumDirOrEmpty("dorvatia/video/");
    }

    public static String getClsDir() {
        // This name is passed without the trailing slash that the other cache folders use.
        return createCacheDir(getAppContext(), "cls");
    }

    private static Context getAppContext() {
        return AppRuntime.getContext();
    }

    /**
     * Marker annotation with no members, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CachePath {}

}
