/*
 * Prepares three face-effect resources (extract, model and license) under the "byte_resource_v4"
 * cache directory. It downloads and unzips any that are missing, incomplete or tied to a URL other
 * than the one last recorded. initResources scans the static resources map on a pool thread, and
 * downloadResource marks each pending entry not ready until its download callback runs. When
 * allResourcesReady finds nothing pending, the three directory paths go to EffectModelConfig and
 * the ReadyListener fires, either at the end of the scan or from the last download callback.
 * Download begin and result statistics are kept per batch in the static flags, which reset when
 * the batch completes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty.EffectModelConfig;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.model.DownloadResource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ByteResourceManager {
    /**
     * Set by the detect callback installed in initResources: true for detect type 0, false for
     * types 1 and 2.
     */
    public static boolean available = true;
    /**
     * Keyed by "key_extract", "key_model" and "key_licsense" and filled in the static block; the
     * ready flags of its values decide when a batch is complete.
     */
    private static volatile Map<String, DownloadResource> resources =
            new HashMap<>();
    /**
     * Used by the download callbacks; clearListener nulls it so later completions skip onReady.
     */
    private static volatile ReadyListener listener;
    /**
     * Makes the download-begin event fire once per batch; it is reset once every entry is ready
     * again.
     */
    private static volatile boolean downloadStarted = false;
    /**
     * Records whether any download in the current batch was cancelled; failCode keeps the level of
     * the first such record, and both go into the result event.
     */
    private static volatile boolean downloadFailed = false;
    private static volatile int failCode = 0;

    /**
     * 初始化资源文件
     */
    public static void initResources(final ReadyListener readyListener) {
        // Stored before the pool task starts so download callbacks can reach the listener; the
        // scan itself calls the passed readyListener directly, so clearListener does not stop that
        // path.
        listener = readyListener;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File cacheDir = CacheDirUtils.getDir(AppFacade.getApplication(),
                        "byte_resource_v4");
                boolean ready;
                // If the directory cannot be created, no resource is checked or downloaded, but
                // the detect callback below is still installed.
                if (!cacheDir.exists()) {
                    ready = cacheDir.mkdirs();
                } else {
                    ready = true;
                }
                if (ready) {
                    String resourceDir = cacheDir.getAbsolutePath();
                    for (Map.Entry<String, DownloadResource> entry :
                            resources.entrySet()) {
                        String key = entry.getKey();
                        DownloadResource resource = entry.getValue();
                        String dirPath = resource.getDirPath();
                        String zipPath = resource.getZipPath();
                        // A changed URL discards both the zip and the unpacked directory so stale
                        // files are not reused.
                        if (isResourceChanged(key, resource.getUrl())) {
                            if (FileUtils.fileExists(zipPath)) {
                                FileUtils.deleteRecursive(zipPath);
                            }
                            if (FileUtils.fileExists(dirPath)) {
                                FileUtils.deleteRecursive(dirPath);
                            }
                            downloadResource(key, resource, zipPath);
                        } else if (!TextUtils.equals(key, "key_licsense") ? !FileUtils.checkIntegrity(dirPath) : !FileUtils.fileExists(dirPath)) {
                            if (FileUtils.fileExists(zipPath)) {
                                // Unzips into the cache root; if unzip fails, the entry keeps its
                                // old path and no download is tried.
                                if (ZipUtils.unzip(zipPath, resourceDir)) {
                                    if (TextUtils.equals(key, "key_licsense")) {
                                        // The license file name is not fixed, so its path is found
                                        // again by searching the cache root for a ".licbag" file.
                                        resource.setDirPath(FileUtils.findFile(resourceDir, ".licbag"
                                                , false));
                                    } else {
                                        // Writes the marker that checkIntegrity looks for on the
                                        // next scan.
                                        FileUtils.createCheckIntegrityFile(dirPath);
                                    }
                                }
                            } else {
                                downloadResource(key, resource, zipPath);
                            }
                        }
                    }
                    // True here only when no download was started during this scan; otherwise the
                    // last download callback does this work.
                    if (allResourcesReady()) {
                        EffectModelConfig.getInstance().setPaths(resources.get
                                        ("key_licsense").getDirPath(),
                                resources.get("key_model").getDirPath(),
                                resources.get("key_extract").getDirPath());
                        if (readyListener != null) {
                            readyListener.onReady();
                        }
                    }
                }

                EffectModelConfig.getInstance().setCallback(new EffectModelConfig
                        .DetectCallback() {
                    @Override
                    public void onDetectTypeChanged(int type) {
                        // The statistic reports type + 1, so type 1, which deletes the whole cache
                        // directory, is logged as "2".
                        if (type == 0) {
                            available = true;
                        } else if (type == 1) {
                            FileUtils.deleteRecursive(CacheDirUtils.getDir(AppFacade
                                    .getApplication(), "byte_resource_v4").getAbsolutePath());
                            available = false;
                        } else if (type == 2) {
                            available = false;
                        }
                        StatisticsEvents.onEvent(AppFacade.getApplication(),
                                FAStatisticsKey.fx_star_live_facesdk_init_result.getKey(),
                                "1", String.valueOf(type + 1));
                    }
                });

            }
        });
    }

    private static void downloadResource(final String key, final DownloadResource resource,
                                         final String zipPath) {
        // The record targets the zip path and also carries the md5 of that path.
        LogRecord logRecord =
                new LogRecord(resource.getUrl(), "", zipPath,
                        HashUtils.md5(zipPath), null, false, true);
        LogManager.getInstance().init(AppFacade.getApplication());
        // Marks the entry pending so allResourcesReady stays false until this download's success
        // or cancel callback.
        resource.setReady(false);

        if (!downloadStarted) {
            downloadStarted = true;
            StatisticsEvents.onEvent(AppFacade.getApplication(),
                    FAStatisticsKey.fx_star_live_facesdk_download_begin.getKey());
        }
        LogManager.getInstance().log(logRecord, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord logRecord) {

            }

            @Override
            public void onProgress2(LogRecord logRecord, long currentOffset, long totalLength) {

            }

            @Override
            public void onTaskSuccess(LogRecord logRecord) {
                // Set before unzipping, so a failed unzip still counts as finished for the batch.
                resource.setReady(true);
                String srcPath = zipPath;
                if (FileUtils.fileExists(srcPath)) {
                    // Unzips next to the zip, which is the cache root for all three entries built
                    // in the static block.
                    boolean ret = ZipUtils.unzip(srcPath,
                            FileUtils.getParentPath(srcPath));
                    if (ret) {
                        if (TextUtils.equals(key, "key_licsense")) {
                            String resourceDir = CacheDirUtils.getDir(AppFacade.getApplication
                                    (), "byte_resource_v4")
                                    .getAbsolutePath();
                            resource.setDirPath(FileUtils.findFile(resourceDir, ".licbag",
                                    false));
                        } else {
                            FileUtils.createCheckIntegrityFile(resource.getDirPath());
                        }
                        // Stored under the resource key only when unzip succeeded;
                        // isResourceChanged later compares this stored value with the entry's URL.
                        SpUtils.put(AppFacade.getApplication(), key,
                                logRecord != null ? logRecord.getName() : "");
                    }

                    // Example: with two downloads running, the first success sees the other entry
                    // still pending and does nothing here; the second sets the paths and fires
                    // onReady.
                    if (allResourcesReady()) {
                        EffectModelConfig.getInstance().setPaths(resources.get
                                        ("key_licsense").getDirPath(),
                                resources.get("key_model").getDirPath(),
                                resources.get("key_extract").getDirPath());
                        if (listener != null) {
                            listener.onReady();
                        }
                        StatisticsEvents.onEvent(AppFacade.getApplication(),
                                FAStatisticsKey.fx_star_live_facesdk_download_result.getKey(),
                                downloadFailed ? "0" : "1",
                                downloadFailed ? String.valueOf(failCode) : "");
                        // Clearing both flags starts a fresh batch for the next downloadResource
                        // call.
                        downloadStarted = false;
                        downloadFailed = false;
                    }
                }
            }

            @Override
            public void onTaskCancel(LogRecord logRecord) {
                // A cancelled download also counts as finished so the batch can complete; unlike
                // success, no paths are passed to EffectModelConfig here.
                resource.setReady(true);
                // Only the first cancellation's level is kept as failCode.
                if (downloadFailed == false && logRecord != null) {
                    downloadFailed = true;
                    failCode = logRecord.getLevel();
                }
                if (allResourcesReady()) {
                    if (listener != null) {
                        listener.onReady();
                    }
                    StatisticsEvents.onEvent(AppFacade.getApplication(),
                            FAStatisticsKey.fx_star_live_facesdk_download_result.getKey(),
                            downloadFailed ? "0" : "1",
                            downloadFailed ? String.valueOf(failCode) : "");
                    downloadStarted = false;
                    downloadFailed = false;
                }
            }

            @Override
            public void onTaskFailure(LogRecord logRecord) {

            }
        });
    }

    /**
     * True only when a value was stored earlier and differs from the given URL; with nothing
     * stored it returns false and the caller falls back to the file checks.
     */
    private static boolean isResourceChanged(String key, String version) {
        String lastVersion = SpUtils.get(AppFacade.getApplication(), key,
                "");
        return !TextUtils.isEmpty(lastVersion) && !TextUtils.equals(lastVersion,
                version);
    }

    /**
     * Also true for an empty map; entries start ready, so only those passed to downloadResource
     * can make this false.
     */
    private static boolean allResourcesReady() {
        for (DownloadResource resource : resources.values()) {
            if (!resource.isReady()) {
                return false;
            }
        }
        return true;
    }

    public static void clearListener() {
        listener = null;
    }

    /**
     * Replaces the license URL from config; a later initResources sees it differ from the stored
     * value and downloads the license again.
     */
    public static void refreshLicense() {
        for (Map.Entry<String, DownloadResource> entry : resources.entrySet()) {
            if (entry != null) {
                if (TextUtils.equals(entry.getKey(), "key_licsense")
                        && entry.getValue() != null) {
                    entry.getValue().setUrl(FAConstant.getStringConfig
                            (FAConstantKey.fx_face_byte_dance_licsense_android_v4));
                }
            }
        }
    }

    static {
        // Runs when the class is first loaded and uses the same cache directory as initResources.
        String resourceDir = CacheDirUtils.getDir(AppFacade.getApplication(),
                "byte_resource_v4").getAbsolutePath();
        resources.put("key_extract",
                new DownloadResource("https://files.example/262bdfd1b00fe8be7af6ad400f64b076.zip"
                        , resourceDir + File.separator + "extract.zip"
                        , resourceDir + File.separator + "Extract"));
        resources.put("key_model",
                new DownloadResource("https://files.example/b47a728ed9110847044b71253fdefd0c.zip",
                        resourceDir + File.separator + "model.zip",
                        resourceDir + File.separator + "Model"));
        // The license URL comes from config, and its directory path is whatever ".licbag" file the
        // search finds at load time.
        resources.put("key_licsense",
                new DownloadResource(
                        FAConstant.getStringConfig(FAConstantKey.fx_face_byte_dance_licsense_android_v4),
                        resourceDir + File.separator + "licsense.zip",
                        FileUtils.findFile(resourceDir, ".licbag", false)));
    }
}
