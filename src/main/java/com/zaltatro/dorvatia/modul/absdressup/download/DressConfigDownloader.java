/*
 * Gets a dress-up config, resolves its master and backup CDN URLs, and makes sure the matching zip
 * is downloaded and unpacked into a cache directory. The config JSON comes from preferences, or
 * from the subclass's requestConfigFromServer, which must store it there. loadCachedConfig parses
 * it and decides with isConfigChanged whether a download is needed. prepareDownload and
 * downloadZip then fetch the zip through LogManager, switching between master and backup on
 * cancels. extractZip unpacks the result. The started flag lets only one fetch round run at a
 * time, and downloading lets only one transfer run at a time. The retry counters are shared by
 * download retries and unzip retries. Every round ends in notifyListeners, which hands the result
 * to the registered listeners once and then drops them.
 */
package com.zaltatro.dorvatia.modul.absdressup.download;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.modul.absdressup.core.DressCoreManager;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyGiftDownConfig;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressConfigResponse;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressUpConfigEntity;
import com.zaltatro.dorvatia.modul.absdressup.prefs.DressUpPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DressConfigDownloader {
    /**
     * masterUrl and backupUrl remember the URLs from the last prepareDownload, so that a later
     * startDownload can reuse them.
     */
    private String backupUrl;
    private String masterUrl;
    private DownloadTask loader;
    /**
     * Set when a transfer is chosen. It is cleared only by resetAndNotify, which also runs after
     * unzipping finishes, or before switching to the backup URL.
     */
    private AtomicBoolean downloading = new AtomicBoolean(false);
    /**
     * True from the start of a round until notifyListeners. While it is set, new callers only
     * queue their listener and get that round's result.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    private ArrayList<DownloadCallback> callbacks = new ArrayList();

    /**
     * Counts cancel retries and unzip retries together, with a cap of 5 for the pair.
     */
    private int retryCount = 0;
    /**
     * Counts retries on the master URL before a cancel switches the download to the backup.
     */
    private int backupRetryCount = 0;

    protected DressUpConfigEntity config;

    public DressConfigDownloader(DressUpConfigEntity entity) {
        config = entity;
    }

    /**
     * Duplicate listeners are detected with contains, so an equal callback is kept once. If a
     * round is already running, the new listener simply waits for that round's outcome.
     */
    public synchronized void addListenerAndFetch(DownloadCallback callback) {
        if (callback != null) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
        if (started.getAndSet(true)) {
            return;
        }
        // A stored config skips the network request. Only an empty or missing value sends the
        // request to the server.
        String configStr = (String) DressUpPrefs.get(AppContextHolder.getContext(), config.configPrefKey, "");
        if (TextUtils.isEmpty(configStr)) {
            requestConfigFromServer(new ConfigCallback() {
                @Override
                public void onSuccess() {
                    loadCachedConfig();
                }

                @Override
                public void onFailure(int ret) {
                    notifyListeners(false);
                }
            });
        } else {
            loadCachedConfig();
        }
    }

    /**
     * Always asks the server and ignores the cache, and it registers no listener of its own. A
     * success counts only for a logged-in user, or for config type 1, the type
     * GiftConfigDownloader is built with.
     */
    public synchronized void fetchConfig() {
        if (started.getAndSet(true)) {
            return;
        }
        requestConfigFromServer(new ConfigCallback() {
            @Override
            public void onSuccess() {
                if (!GlobalUser.isLogin() && config.configType != 1) {
                    notifyListeners(false);
                } else {
                    loadCachedConfig();
                }
            }

            @Override
            public void onFailure(int message) {
                notifyListeners(false);
            }
        });
    }

    public synchronized void removeListener(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isStarted() {
        return started.get();
    }

    /**
     * loadCachedConfig reads only from preferences. Implementations must therefore store the
     * config JSON under config.configPrefKey before calling onSuccess.
     */
    protected abstract void requestConfigFromServer(ConfigCallback callback);

    private void loadCachedConfig() {
        String configStr = (String) DressUpPrefs.get(AppContextHolder.getContext(), config.configPrefKey, "");
        if (TextUtils.isEmpty(configStr)) {
            notifyListeners(false);
            return;
        }
        DressConfigResponse dressConfigResponse = null;
        // Type 1 config JSON has a different shape. Its urlMaster and urlBackups are copied into a
        // DressConfigResponse so the rest of the method can treat both types the same way.
        if (config.configType == 1) {
            DiyGiftDownConfig diyGiftDownConfig = new Gson().fromJson(configStr, DiyGiftDownConfig.class);
            if (diyGiftDownConfig != null) {
                dressConfigResponse = new DressConfigResponse();
                dressConfigResponse.setCdnMaster(diyGiftDownConfig.urlMaster);
                dressConfigResponse.setCdnBackups(diyGiftDownConfig.urlBackups);
            }
        } else {
            dressConfigResponse = new Gson().fromJson(configStr, DressConfigResponse.class);
        }
        if (dressConfigResponse == null) {
            notifyListeners(false);
            return;
        }
        String master = dressConfigResponse.getCdnMaster();
        String backup = null;
        String[] backups = dressConfigResponse.getCdnBackups();
        // The first non-empty entry becomes the backup. For example, ["", "b1", "b2"] gives "b1",
        // and a null or empty array leaves the backup as null.
        if (backups != null && backups.length > 0) {
            for (String item : backups) {
                if (!TextUtils.isEmpty(item)) {
                    backup = item;
                    break;
                }
            }
        }
        boolean configChanged = isConfigChanged(master, backup);
        // If the zip is already present and matches, the round succeeds with no download and the
        // core manager is refreshed.
        if (!configChanged) {
            notifyListeners(true);
            DressCoreManager.getInstance().refresh();
            return;
        }
        // This is reached with no URLs only when nothing valid is downloaded, so there is nothing
        // to fall back to.
        if (TextUtils.isEmpty(master) && TextUtils.isEmpty(backup)) {
            notifyListeners(false);
            return;
        }
        prepareDownload(master, backup);
    }

    /**
     * The DownloadTask is created once and reused for later rounds. A check result of 0 fails the
     * round, 1 selects master, and any other value selects backup.
     */
    private void prepareDownload(String master, String backup) {
        masterUrl = master;
        backupUrl = backup;
        if (loader == null) {
            loader = new DownloadTask(true, config);
        }
        loader.start(new UrlCheckCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    resetAndNotify(false, 0);
                    return;
                }
                // A result that arrives while a transfer is running is ignored. The running
                // transfer then reports the outcome.
                if (downloading.getAndSet(true)) {
                    AppLog.debug("正在下载中");
                    return;
                }
                boolean flag = result == 1;
                chooseUrlAndDownload(flag, master, backup);
            }

            @Override
            public boolean hasMasterUrl() {
                return !TextUtils.isEmpty(master);
            }

            @Override
            public boolean hasBackupUrl() {
                return !TextUtils.isEmpty(backup);
            }
        });
    }

    /**
     * An empty URL on the chosen side fails the whole round. It does not fall back to the other
     * URL.
     */
    private void chooseUrlAndDownload(boolean preferMaster, String master, String backup) {
        String url = preferMaster ? master : backup;
        if (TextUtils.isEmpty(url)) {
            resetAndNotify(false, 0);
            return;
        }
        downloadZip(url, preferMaster, master, backup);
    }

    /**
     * The early returns notify no listener. They cover an empty remembered URL, a zip already
     * downloaded, and a transfer already running.
     */
    public void startDownload(boolean preferMaster) {
        String url;
        if (preferMaster) {
            url = masterUrl;
        } else {
            url = backupUrl;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isDownloaded()) {
            return;
        }
        if (downloading.getAndSet(true)) {
            AppLog.debug("正在下载中");
            return;
        }
        downloadZip(url, preferMaster, masterUrl, backupUrl);
    }

    /**
     * The LogRecord carries the URL as its name and the local zip path as its tag, with the MD5 of
     * that path as its action. LogManager is initialised before every transfer.
     */
    private void downloadZip(String url, final boolean preferMaster, final String master, final String backup) {
        LogRecord record = new LogRecord();
        record.name = url;
        record.tag = buildZipPath(record.name);
        record.action = HashUtils.md5(record.tag);
        record.consoleEnabled = false;
        LogManager.getInstance().init(AppContextHolder.getContext());
        LogManager.getInstance().log(record, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord record) {
                AppLog.debug("下载开始:" + System.currentTimeMillis());
            }

            @Override
            public void onProgress2(LogRecord record, long completed, long total) {
                AppLog.debug("下载进度中...");
                DressConfigDownloader.this.onProgress(completed, total);
            }

            @Override
            public void onTaskSuccess(LogRecord record) {
                AppLog.debug("下载成功:" + System.currentTimeMillis());
                // The URL is saved before unzipping. isDownloaded also requires the downloaded
                // flag that extractZip sets, so a failed unzip is still seen as needing a
                // download.
                DressUpPrefs.put(AppContextHolder.getContext(), config.urlPrefKey, record.name);
                extractZip(record.getTag());
            }

            @Override
            public void onTaskFailure(LogRecord record) {
                AppLog.debug("下载中断");
                resetAndNotify(false, 0);
            }

            // Up to 5 cancels are retried. The sixth fails the round. With master preferred,
            // cancels 1 and 2 retry master, and cancel 3 switches to the backup, unless the backup
            // is empty, in which case master is retried.
            @Override
            public void onTaskCancel(LogRecord record) {
                AppLog.debug("下载异常");
                if (retryCount >= 5) {
                    resetAndNotify(false, 0);
                    return;
                }
                retryCount++;

                if (preferMaster) {
                    if (backupRetryCount >= 2) {
                        if (TextUtils.isEmpty(backup)) {
                            chooseUrlAndDownload(true, master, backup);
                        } else {
                            // The flag must be cleared here, because prepareDownload's check would
                            // otherwise reject the switch as a transfer already running.
                            downloading.set(false);
                            prepareDownload(null, backup);
                        }
                    } else {
                        backupRetryCount++;
                        chooseUrlAndDownload(true, master, backup);
                    }
                } else {
                    chooseUrlAndDownload(false, master, backup);
                }
            }
        });
    }

    /**
     * The target directory is wiped and the downloaded flag is set to false before unzipping, so
     * an interrupted unzip never looks complete. Retries share retryCount with the download, so
     * after 2 cancels only 3 unzip retries remain. Running out of retries fails with error code 1.
     */
    private void extractZip(String zipPath) {
        File modelDir = getZipDir();
        deleteRecursively(modelDir);
        modelDir.mkdirs();
        DressUpPrefs.put(AppContextHolder.getContext(), config.downloadedKey, false);
        boolean success = ZipUtils.unzip(zipPath, modelDir.getAbsolutePath());
        if (success) {
            DressUpPrefs.put(AppContextHolder.getContext(), config.downloadedKey, true);
            resetAndNotify(true, 0);
            DressCoreManager.getInstance().refresh();
            return;
        }
        deleteRecursively(modelDir);
        if (retryCount >= 5) {
            resetAndNotify(false, 1);
            return;
        }
        retryCount++;

        extractZip(zipPath);
    }

    /**
     * The file name is the URL's hashCode plus its extension. For example, ".../skin.zip" becomes
     * "<cacheDir>/<hash>.zip", where the hash may be negative. The file sits beside the unzip
     * directory, not inside it.
     */
    private String buildZipPath(String url) {
        String path = CacheDirUtils.getDir(AppContextHolder.getContext(), config.cacheDirName).getAbsolutePath();
        String ext = getFileExtension(url);
        return path + File.separator + url.hashCode() + "." + ext;
    }

    /**
     * Takes the text after the last "/" and then after its last ".". For example, "a/b/model.pak"
     * gives "pak", and "a/b/model" gives "zip".
     */
    private static String getFileExtension(String url) {
        String[] segments = url.split("/");
        String lastSegment = segments[segments.length - 1];
        String[] parts = lastSegment.split("\\.");
        return parts.length > 1 ? parts[parts.length - 1] : "zip";
    }

    /**
     * A missing cached URL or an incomplete download always counts as changed. With both new URLs
     * empty, the current files are kept. A match with either new URL means the zip is unchanged.
     */
    private boolean isConfigChanged(String newMaster, String newBackup) {
        String cachedUrl = (String) DressUpPrefs.get(AppContextHolder.getContext(), config.urlPrefKey, "");
        if (TextUtils.isEmpty(cachedUrl)) {
            return true;
        }
        if (!isDownloaded()) {
            return true;
        }
        if (TextUtils.isEmpty(newMaster) && TextUtils.isEmpty(newBackup)) {
            return false;
        }
        if (cachedUrl.equals(newMaster)) {
            return false;
        }
        return !cachedUrl.equals(newBackup);
    }

    /**
     * Ends a transfer. It clears the downloading flag and both counters so the next round starts
     * fresh, then notifies the listeners.
     */
    private synchronized void resetAndNotify(boolean success, int errorCode) {
        downloading.set(false);
        retryCount = 0;
        backupRetryCount = 0;
        notifyListeners(success);
    }

    private synchronized void notifyListeners(boolean success) {
        started.set(false);
        // The list is copied and cleared before any callback runs. A listener can therefore
        // re-register or start a new round from inside onSuccess or onFailure without changing the
        // list being iterated.
        ArrayList<DownloadCallback> copy = new ArrayList(callbacks);
        callbacks.clear();
        for (int i = 0; i < copy.size(); i++) {
            if (success) {
                copy.get(i).onSuccess();
            } else {
                copy.get(i).onFailure();
            }
        }
    }

    private synchronized void onProgress(long loaded, long total) {
        // Progress goes to the current listeners without removing them.
        for (DownloadCallback item : callbacks) {
            item.onProgress(loaded, total);
        }
    }

    public boolean isDownloaded() {
        if (!((boolean) DressUpPrefs.get(AppContextHolder.getContext(), config.downloadedKey, false))) {
            return false;
        }

        // The flag alone is not enough. The directory must also exist and hold at least one entry,
        // so wiped cache files count as not downloaded.
        File modelDir = getZipDir();
        if (!modelDir.exists() || !modelDir.isDirectory()) {
            return false;
        }
        File[] files = modelDir.listFiles();
        return files != null && files.length > 0;
    }

    public File getZipDir() {
        File cacheDir = CacheDirUtils.getDir(AppContextHolder.getContext(), config.cacheDirName);
        return new File(cacheDir, config.zipDirName);
    }

    /**
     * 递归删除目录及内部文件
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // A null listFiles result is treated as empty. The first entry that cannot be deleted
        // stops the walk and returns false, leaving the remaining entries and the directory in
        // place.
        File[] subFiles = file.listFiles();
        if (subFiles != null) {
            for (File subFile : subFiles) {
                if (subFile.isFile()) {
                    if (!subFile.delete()) {
                        return false;
                    }
                } else {
                    if (!deleteRecursively(subFile)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }
}
