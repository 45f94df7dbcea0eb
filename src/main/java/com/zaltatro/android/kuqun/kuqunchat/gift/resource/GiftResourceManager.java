/*
 * Base for managers that track gift resources per resType and turn a downloaded zip into a
 * playable folder. start runs the onPrepare hook on the caller's thread, then the onCleanup hook
 * on TaskExecutor. onZipDownloaded unzips the package, reads config.txt, lets an MP4 or SVGA
 * processor fill in the item, renames files to safe names, calls prepareResource and reports
 * through onDownloadResult. Subclasses supply the resource path and preparation step, and the
 * hooks are empty here.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftTypeUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.util.collection.ListUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GiftResourceManager {

    /**
     * Both maps are keyed by resType. Items compare by resId, so contains and remove work with a
     * probe built from an id alone.
     */
    protected volatile SparseArray<List<DownloadResItem>> loadedItems = new SparseArray<>();
    protected volatile SparseArray<List<DownloadResItem>> queuedItems = new SparseArray<>();
    private Runnable fileCheckTask;
    protected boolean enabled = true;

    private String cachePath;
    protected String basePath;


    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void start() {
        onPrepare();
        TaskExecutor.execute(getFileCheckTask());
    }

    public boolean isAvailable() {
        return enabled && KuqunUtils.isFeatureEnabled();
    }

    protected void onPrepare() {
    }

    public abstract String getResourcePath(DownloadResItem resItem);

    /**
     * Caches the first non-empty result; an empty result is looked up again on the next call.
     */
    public String getCachePath() {
        if (TextUtils.isEmpty(this.cachePath)) {
            this.cachePath = KuqunUtilsCommon.getLiveAnimPathDown();
        }
        return cachePath;
    }

    public List<DownloadResItem> getLoadedItems(int resType) {
        return this.loadedItems.get(resType);
    }

    protected ConcurrentHashMap<Integer, GiftDownloadProcessor> handlers;

    /**
     * Builds at most one processor per type on first request and reuses it after that: MP4 (19)
     * gets an Mp4DownloadProcessor and SVGA (18) an SvgaDownloadProcessor. Any other type, such as
     * 1, returns null, which onZipDownloaded treats as needing no processing step.
     */
    protected GiftDownloadProcessor getOrCreateHandler(int type) {
        if (GiftTypeUtils.isMp4OrSvgaType(type)) {
            if (handlers == null) {
                handlers = new ConcurrentHashMap<>();
            }
            if (handlers.get(type) == null) {
                if (type == 19) {
                    handlers.put(type, new Mp4DownloadProcessor());
                } else {
                    handlers.put(type, new SvgaDownloadProcessor());
                }
            }
            return handlers.get(type);
        }
        return null;
    }

    /**
     * True only for an MP4 item with a config path or an SVGA item with data. Null items and other
     * types, type 1 included, are false.
     */
    protected boolean isReadyToPlay(DownloadResItem resItem) {
        if (resItem == null) {
            return false;
        }
        if (!GiftTypeUtils.isMp4OrSvgaType(resItem.animationType)) {
            return false;
        }

        if (resItem.animationType == 19) {
            return resItem.hasMp4Config();
        } else if (resItem.animationType == 18) {
            return resItem.hasSvgaConfig();
        }

        return false;
    }

    /**
     * Probes with a fresh item of the given id; a missing or empty list for resType gives false.
     */
    public boolean containsLoaded(int resType, int id) {
        List<DownloadResItem> item = this.getLoadedItems(resType);
        DownloadResItem resItem = new DownloadResItem(id);
        if (ListUtils.isNotEmpty(item)) {
            if (item.contains(resItem)) return true;
        }
        return false;
    }

    public boolean containsQueued(int resType, int id) {
        List<DownloadResItem> item = this.queuedItems.get(resType);
        DownloadResItem resItem = new DownloadResItem(id);
        if (ListUtils.isNotEmpty(item)) {
            if (item.contains(resItem)) return true;
        }
        return false;
    }

    public void removeQueued(int resType, DownloadResItem resItem) {
        List<DownloadResItem> result = this.queuedItems.get(resType);
        if (!ListUtils.isNotEmpty(result)) {
            return;
        }
        result.remove(resItem);
    }

    /**
     * A new list is filed under resItem.resType rather than the resType argument, so later lookups
     * find it only when both values match.
     */
    public void addQueued(int resType, DownloadResItem resItem) {
        List<DownloadResItem> result = this.queuedItems.get(resType);
        if (result == null) {
            result = new ArrayList<>();
            this.queuedItems.put(resItem.resType, result);
        }

        if (!result.contains(resItem)) {
            result.add(resItem);
        }
    }

    /**
     * Hook that does nothing here. onZipDownloaded passes "02" and an error code on failure, and 0
     * with empty strings on success.
     */
    public void onDownloadResult(DownloadResItem item, boolean success, String msg, int code, String error) {

    }

    /**
     * Order matters: the zip is unpacked before config.txt is read, and config.txt is read before
     * renameResourceFiles renames it.
     */
    public void onZipDownloaded(DownloadResItem resItem, String downloadedZipPath, boolean showTips) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("BaseResourceManager", "handleZipResFile \u8d44\u6e90\u4e0b\u8f7d\u5b8c\u6210 "
                    + (resItem != null ? resItem.resName : null));
        }

        // A null item is still passed to onDownloadResult, with code 1001.
        if (resItem == null || TextUtils.isEmpty(resItem.animDirPath)) {
            this.onDownloadResult(resItem, false, "02",
                    1001, "\u6570\u636e\u521d\u59cb\u5316\u9519\u8bef");
            return;
        }

        final String downloadResZipPath = getCachePath();
        String downloadResPath = getResourcePath(resItem);

        if (TextUtils.isEmpty(downloadResZipPath) || TextUtils.isEmpty(downloadResPath)) {
            this.onDownloadResult(resItem, false, "02",
                    1002, "\u6587\u4ef6\u8def\u5f84\u4e3a\u7a7a");
            return;
        }

        // The zip is looked up as cache path plus animDirPath plus ".zip", joined with no
        // separator. It is unpacked into resource path plus animDirPath, and a nonzero result is
        // kept to explain a missing config later.
        int unZipKey = unzipResource(downloadResZipPath + resItem.animDirPath, downloadResPath + resItem.animDirPath, downloadedZipPath, showTips);
        String configPath = downloadResPath + resItem.animDirPath + File.separator + "config.txt";

        try {
            GiftResourceConfig config = GiftFileUtils.parseConfig(GiftFileUtils.readFile(configPath));
            if (config != null && checkConfig(config)) {
                // The type from config.txt replaces the item's own before a processor is chosen,
                // so a package whose config says 19 gets the MP4 processor whatever type the item
                // had.
                resItem.animationType = config.animType;
                resItem.fileSize = config.version;

                GiftDownloadProcessor handler = getOrCreateHandler(resItem.animationType);
                if (handler != null) {
                    // A processor exception is only printed. isReadyToPlay then decides, and an
                    // item left without its config or data has its folder deleted and is reported
                    // as 1005.
                    try {
                        handler.process(downloadResPath + resItem.animDirPath, config, resItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!isReadyToPlay(resItem)) {
                        final File dirFile = new File(downloadResPath + resItem.animDirPath);
                        GiftFileUtils.deleteFile(dirFile);
                        this.onDownloadResult(resItem, false, "02",
                                1005, "\u8d44\u6e90\u89e3\u6790\u5931\u8d25");
                        return;
                    }
                }

                renameResourceFiles(config, downloadResPath + resItem.animDirPath);
                prepareResource(resItem);
                this.onDownloadResult(resItem, true, "", 0, "");
            } else {
                final File dirFile = new File(downloadResPath + resItem.animDirPath);
                GiftFileUtils.deleteFile(dirFile);

                // Worked cases: if unzip returned 0 and config.txt is absent, the code is 1010. If
                // unzip returned 0, the file exists and parsing yields null, it is 1003. If unzip
                // returned a nonzero code such as 1012, that code is reported.
                if (config == null) {
                    int errorCode = unZipKey == 0 ? 1003 : unZipKey;

                    this.onDownloadResult(resItem, false, "02",
                            unZipKey == 0 && !new File(configPath).exists() ? 1010 : errorCode,
                            unZipKey == 0 ? "\u914d\u7f6e\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25" : "\u89e3\u538b\u8d44\u6e90\u5305\u5931\u8d25");
                } else {
                    // A parsed config that checkConfig rejects is reported as 1004, after its
                    // folder is deleted.
                    this.onDownloadResult(resItem, false, "02",
                            1004, "\u4e0d\u652f\u6301\u7684\u52a8\u753b\u7c7b\u578b");
                }
            }
        } catch (Exception e) {
            // An exception from reading, parsing, renaming or prepareResource deletes the folder
            // and reports 1006.
            KgLog.ignoreThrowable(e);
            final File dirFile = new File(downloadResPath + resItem.animDirPath);
            GiftFileUtils.deleteFile(dirFile);
            this.onDownloadResult(resItem, false, "02",
                    1006, "\u6587\u4ef6\u91cd\u547d\u540d\u5f02\u5e38");
        }
    }

    /**
     * Unzips the first zip it finds, checking the cache zip before downloadedZipPath, deletes that
     * zip and returns the unzip result. If neither exists it returns 1011 when toastError is set
     * and 1012 otherwise; any exception returns 1009.
     */
    private int unzipResource(String zipDirPath, String unzipDirPath, String downloadedZipPath, boolean toastError) {
        String zipPath = zipDirPath + ".zip";
        try {
            // The target folder is cleared first, so files from an earlier package cannot mix with
            // the new contents.
            GiftFileUtils.deleteFile(new File(unzipDirPath));
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                int unZipKey = GiftFileUtils.unzipFile(zipPath, unzipDirPath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                return unZipKey;
            }
            if (!TextUtils.isEmpty(downloadedZipPath)) {
                File downloadedFile = new File(downloadedZipPath);
                if (downloadedFile.exists()) {
                    int key = GiftFileUtils.unzipFile(downloadedZipPath, unzipDirPath);
                    if (downloadedFile.exists()) {
                        downloadedFile.delete();
                    }
                    return key;
                }
            }
            return toastError ? 1011 : 1012;
        } catch (Exception e) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("BaseResourceManager", "unZipRes \u89e3\u538b\u8d44\u6e90\u5305\u51fa\u9519\uff1a" + e.toString());
            }
            KgLog.ignoreThrowable(e);
            return 1009;
        }
    }

    /**
     * Renames listed files first, then every file in each listed folder, then listed config files,
     * then config.txt itself. Each gets GiftFileUtils.toSafeName of its name, and anything whose
     * source or target resolves outside path is skipped.
     */
    private void renameResourceFiles(GiftResourceConfig config, String path) throws Exception {
        renameFiles(path, config.files);

        if (ListUtils.isNotEmpty(config.dirs)) {
            for (String dir : config.dirs) {
                File file = new File(path + File.separator + dir);
                // A folder entry such as "../x" resolves outside path and is skipped whole.
                if (!isWithin(path, file)) {
                    continue;
                }
                if (file.exists() && file.isDirectory() && file.list().length > 0) {
                    for (String name : file.list()) {
                        File subFile = new File(path + File.separator + dir + File.separator + name);
                        File target = new File(path + File.separator + dir + File.separator + GiftFileUtils.toSafeName(name));
                        if (subFile.exists() && subFile.isFile() && isWithin(path, subFile) && isWithin(path, target)) {
                            subFile.renameTo(target);
                        }
                    }
                }
            }
        }

        renameFiles(path, config.configFiles);

        File configFile = new File(path + File.separator + "config.txt");
        if (configFile.exists() && configFile.isFile()) {
            configFile.renameTo(new File(path + File.separator + GiftFileUtils.toSafeName("config.txt")));
        }
    }

    private void renameFiles(String path, List<String> fileNames) {
        if (ListUtils.isNotEmpty(fileNames)) {
            for (String name : fileNames) {
                File file = new File(path + File.separator + name);
                File target = new File(path + File.separator + GiftFileUtils.toSafeName(name));
                if (file.exists() && file.isFile() && isWithin(path, file) && isWithin(path, target)) {
                    file.renameTo(target);
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. Requiring the
     * separator after the base stops "/a/bc" from counting as inside "/a/b". A path that cannot be
     * resolved counts as outside.
     */
    private static boolean isWithin(String basePath, File file) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Accepts every config. An override that rejects one makes onZipDownloaded report 1004.
     */
    protected boolean checkConfig(GiftResourceConfig config) {
        return true;
    }

    public abstract void prepareResource(DownloadResItem item);

    /**
     * Created once and reused by later start calls.
     */
    private Runnable getFileCheckTask() {
        if (this.fileCheckTask == null) {
            this.fileCheckTask = new Runnable() {
                @Override
                public void run() {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("BaseResourceManager", "fileManager access");
                    }
                    onCleanup();
                }
            };
        }

        return this.fileCheckTask;
    }

    protected void onCleanup() {
    }

    /**
     * onDownloadStart fires once for each item, from downloadGifts before its download task starts.
     */
    public interface DownloadListener2 {
        void onDownloadStart(DownloadResItem item);

        /**
         * ResourceDownloader calls this when a download completes, passing the zip path it saved
         * to, with isZip true.
         */
        void onDownloadSuccess(DownloadResItem item, String path, boolean isZip);

        /**
         * isError false with code 0 means the download paused. isError true carries the mapped
         * download error code, or 0 when the exception is not recognised.
         */
        void onDownloadStatus(DownloadResItem item, boolean isError, long errorCode);
    }
}
