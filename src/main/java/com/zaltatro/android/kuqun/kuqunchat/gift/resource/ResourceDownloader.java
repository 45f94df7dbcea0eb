/*
 * Process-wide singleton that starts zip downloads for gift items through FileDownloader and
 * relays each task's outcome to a DownloadListener2. downloadGifts filters the batch and gives
 * each item its folder name. downloadGift then builds the save path and the task. The task's
 * callbacks recover the item from the task tag before reporting success, pause or error.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.framework.util.collection.ListUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * des:资源下载管理类
 */
public class ResourceDownloader {
    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile ResourceDownloader instance = null;
    private final ConcurrentMap<String, Object> tagMap = new ConcurrentHashMap<>();

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            synchronized (ResourceDownloader.class) {
                if (instance == null) {
                    instance = new ResourceDownloader();
                }
            }
        }
        return instance;
    }

    private ResourceDownloader() {
        init();
    }

    public void init() {

    }

    /**
     * Nothing happens when the list is empty or GiftResourceManager2 has no base directory. Items
     * without a URL are skipped with no listener call. Each of the rest gets onDownloadStart
     * first, then animDirPath derived from its URL, then its download. That animDirPath is what
     * onZipDownloaded later needs, and it turns needsDownload false.
     */
    public void downloadGifts(List<DownloadResItem> gifts, final GiftResourceManager.DownloadListener2 listener) {
        if (ListUtils.isNotEmpty(gifts)) {
            if (!TextUtils.isEmpty(GiftResourceManager2.getInstance().getBaseDir())) {
                int count = gifts.size();

                for (int i = 0; i < count; i++) {
                    final DownloadResItem data = gifts.get(i);
                    if (!TextUtils.isEmpty(data.resUrl)) {
                        if (listener != null) {
                            listener.onDownloadStart(data);
                        }

                        data.animDirPath = GiftFileUtils.getDirName(data.resUrl);
                        downloadGift(data, listener);
                    }
                }
            }
        }
    }

    private void downloadGift(final DownloadResItem data, final GiftResourceManager.DownloadListener2 listener) {
        // The file name is a digest of the URL, so repeat downloads of a URL use the same zip name
        // in the FuncResourceManager cache folder; this path is what onDownloadSuccess receives.
        final String zipPath = FuncResourceManager.getFileCheckTask().getCachePath() + File.separator + HashUtils.digest(data.resUrl) + ".zip";
        LogRecord mLog = new LogRecord(
                data.resUrl,
                HashUtils.digest(data.resUrl),
                zipPath,
                HashUtils.hash(data.resUrl),
                "zip", true, true);
        // The item is set as the task tag, which each callback reads back before reporting.
        FileDownloader.getImpl().create(mLog.name).setPath(mLog.tag).setTag(data).setForceReDownload(mLog.consoleEnabled).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // Every callback acts only when task.getTag() is a DownloadResItem.
                if (listener != null && task.getTag() instanceof DownloadResItem) {
                    listener.onDownloadSuccess((DownloadResItem) task.getTag(), zipPath, true);
                }
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            // Pending, progress and warn events are ignored, so the listener hears nothing between
            // start and the final state.
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            // A pause reports isError false with code 0.
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null && task.getTag() instanceof DownloadResItem) {
                    listener.onDownloadStatus((DownloadResItem) task.getTag(), false, 0L);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (listener != null && task.getTag() instanceof DownloadResItem) {
                    int errorCode = 0;
                    // Maps FileDownloader exceptions to codes: out of space 115, network policy
                    // 116, HTTP 112, give-up-retry 113; anything else keeps 0. For example, an
                    // HTTP failure reaches the listener as onDownloadStatus(item, true, 112).
                    if (e instanceof FileDownloadOutOfSpaceException) {
                        errorCode = 115;
                    } else if (e instanceof FileDownloadNetworkPolicyException) {
                        errorCode = 116;
                    } else if (e instanceof FileDownloadHttpException) {
                        errorCode = 112;
                    } else if (e instanceof FileDownloadGiveUpRetryException) {
                        errorCode = 113;
                    }

                    listener.onDownloadStatus((DownloadResItem) task.getTag(), true, (long) errorCode);
                }
            }
        }).start();
    }
}
