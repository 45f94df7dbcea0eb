/*
 * Builds proxy cache paths under the application cache directory, one fixed suffix per media kind.
 * clearProxyCache deletes three of these paths, and getAvailableStorageBytes reports free space
 * where the cache lives.
 */
package com.zaltatro.common.player;

import android.os.Environment;
import android.os.StatFs;

import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.io.File;

/**
 * 播放器代理
 */
public class ProxyCache {

    public static String getMvProxyDir() {
        return CacheDirUtils.getCacheDir(LiveBaseManager.getInstance().getApplication()) + "/proxy/mv";
    }

    public static String getReviewProxyDir() {
        return CacheDirUtils.getCacheDir(LiveBaseManager.getInstance().getApplication()) + "/proxy/review";
    }

    public static String getSongProxyDir() {
        return CacheDirUtils.getCacheDir(LiveBaseManager.getInstance().getApplication()) + "/proxy/song";
    }

    public static String getLiveMvProxyDir() {
        return CacheDirUtils.getCacheDir(LiveBaseManager.getInstance().getApplication()) + "/proxy/liveroom_mv";
    }

    /**
     * Deletes the mv, review and song directories but leaves liveroom_mv. Any exception is
     * swallowed, so a failure partway leaves the later directories in place.
     */
    public static void clearProxyCache() {
        try {
            final String mvDir = getMvProxyDir();
            final String reviewDir = getReviewProxyDir();
            final String songDir = getSongProxyDir();
            FileUtils.deleteDirectory(mvDir);
            FileUtils.deleteDirectory(reviewDir);
            FileUtils.deleteDirectory(songDir);
        } catch (Exception e) {

        }
    }

    /**
     * Falls back to external storage when the cache directory does not exist, then multiplies
     * available blocks by block size. Example: 1000 blocks of 4096 bytes give 4096000. Any
     * exception returns 0.
     */
    public static long getAvailableStorageBytes() {
        long blockSize;
        long availableBlocks;
        long availableCacheSize;
        try {
            File cache = CacheDirUtils.getCacheDir(LiveBaseManager.getInstance().getApplication());
            if (!cache.exists()) {
                cache = Environment.getExternalStorageDirectory();
            }
            final StatFs cacheFileStateFs = new StatFs(cache.getPath());
            blockSize = cacheFileStateFs.getBlockSize();
            availableBlocks = cacheFileStateFs.getAvailableBlocks();
            availableCacheSize = (availableBlocks * blockSize);
        } catch (Exception e) {
            availableCacheSize = 0;
        }
        return availableCacheSize;
    }
}
