/*
 * Makes sure a prank emotion's zip resource is present and unpacked in the app cache before it is
 * used. ensureReady works on a ThreadPool worker. It resolves the resource URL from the entity's
 * resMap, derives the zip and unzip paths under a prank cache folder, and inspects the disk. It
 * then downloads the zip, unzips a zip already on disk, or reports completion at once. The
 * entity's path and status fields are written in place, so the same object carries state between
 * these steps and back to the caller.
 */
package com.zaltatro.dorvatia.allinone.watch.prank.download;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.watch.prank.entity.PrankEmotionEntity;

import java.io.File;

@Deprecated
public class PrankEmotionDownloader {

    /**
     * The order matters: computePaths needs the resourceUrl set by resolveResourceUrl, and
     * checkLocalState needs the paths set by computePaths.
     */
    private static void refreshState(PrankEmotionEntity entity){
        resolveResourceUrl(entity);
        computePaths(entity);
        checkLocalState(entity);
    }

    /**
     * 从 resMap 里得到 resourceUrl：优先取通用平台资源，否则取 Android 资源。
     */
    public static void resolveResourceUrl(PrankEmotionEntity entity) {
        // A URL that is already set wins, so resMap is consulted only while resourceUrl is empty.
        // If resMap holds neither the all key nor the android key, HashMap.get returns null and
        // resourceUrl becomes null.
        if (!TextUtils.isEmpty(entity.resourceUrl)) {
            return;
        }
        if (entity.resMap.containsKey(PrankEmotionEntity.ResPlatformType.all)){
            entity.resourceUrl = entity.resMap.get(PrankEmotionEntity.ResPlatformType.all);
        } else {
            entity.resourceUrl = entity.resMap.get(PrankEmotionEntity.ResPlatformType.android);
        }
    }

    /**
     * Both paths share one base folder, so the zip and its unpack directory sit side by side and
     * differ only by the names FileUtils derives from the URL.
     */
    private static void computePaths(PrankEmotionEntity entity) {
        String unzipDirName = FileUtils.getFileNameWithoutExtension(entity.resourceUrl);
        String zipFileName = FileUtils.getFileName(entity.resourceUrl);

        String baseDir = CacheDirUtils.getCacheDir(AppContextHolder.getContext(), "prank").getAbsolutePath() + File.separator
                + "fx_live_emotion";

        entity.zipFilePath = baseDir + File.separator + zipFileName; // zip 包存放位置
        entity.unzipDirPath = baseDir + File.separator + unzipDirName; // 解压目标文件夹
    }

    private static void checkLocalState(PrankEmotionEntity entity) {
        // The unzip directory counts only if it exists and passes FileUtils.checkIntegrity. The
        // download counts as done if the zip exists or the unzip is good, because the zip is
        // deleted after a successful unpack.
        entity.isUnZipSuccess = (new File(entity.unzipDirPath).exists()) && FileUtils.checkIntegrity(entity.unzipDirPath);
        entity.isDownLoadSuccess = entity.isUnZipSuccess || new File(entity.zipFilePath).exists();
    }

    /**
     * Returns at once; every disk check, download and unzip starts on the pool thread.
     */
    public static void ensureReady(PrankEmotionEntity entity, DownloadCallback callback){
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                refreshState(entity);
                if (!entity.isDownLoadSuccess){
                    downloadZip(entity, callback);
                } else if (!entity.isUnZipSuccess){
                    unzipResource(entity, callback);
                } else {
                    callback.onComplete();
                }
            }
        });
    }

    private static void downloadZip(PrankEmotionEntity entity, DownloadCallback callback) {
        // Unpacking is left to this class rather than the download manager, which is why a
        // successful download routes to unzipResource.
        LogRecord record = new LogRecord(
                entity.resourceUrl, // URL 地址
                "", // 自定义 key
                entity.zipFilePath,
                HashUtils.computeHash(entity.zipFilePath),  // 校验值
                null, // 有效期
                false,  // 是否需要解压
                true // 是否仅 WIFI 下下载
        );

        // init is called with the application before each download request, so LogManager is set
        // up by the time log runs.
        LogManager.getInstance().init(AppFacade.getApplication());
        LogManager.getInstance().log(record, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskSuccess(LogRecord mRecord) {
                unzipResource(entity, callback);
            }

            // Failure, cancel, start and progress are all ignored, so the callback is reached from
            // a download only through onTaskSuccess.
            @Override
            public void onTaskFailure(LogRecord mRecord) {
                // do nothing
            }

            @Override
            public void onTaskCancel(LogRecord mRecord) {
                // do nothing
            }

            @Override
            public void onTaskStart(LogRecord mRecord) {
                // do nothing
            }

            @Override
            public void onProgress2(LogRecord mRecord, long currLength, long totalLength) {
                // do nothing
            }
        });
    }

    /**
     * Does nothing when the zip is missing or when unzip or integrity-file creation fails. On
     * success it sets both flags, deletes the zip and only then notifies the callback. A later
     * refreshState sees the unzip directory pass its integrity check and goes straight to
     * onComplete.
     */
    private static void unzipResource(PrankEmotionEntity entity, DownloadCallback callback) {
        if (FileUtils.fileExists(entity.zipFilePath)){
            boolean b = ZipUtils.unzip(entity.zipFilePath, entity.unzipDirPath);
            if (b && FileUtils.createCheckIntegrityFile(entity.unzipDirPath)){
                entity.isUnZipSuccess = true;
                entity.isDownLoadSuccess = true;
                FileUtils.deleteRecursive(entity.zipFilePath);

                callback.onComplete();
            }
        }
    }
}
