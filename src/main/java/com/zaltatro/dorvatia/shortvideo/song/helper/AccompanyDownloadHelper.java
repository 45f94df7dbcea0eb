/*
 * Singleton that starts, stops and tracks the download of one background-music track at a time
 * through the shared DownloadManager, remembering that track in accompany. startDownload and
 * cancelDownload first cancel any unfinished download of a different track through
 * cancelIfIncomplete, then flip the entity's isDownloading flag so repeated calls do not send the
 * request again. downloadListener passes success on to the registered listeners only for the
 * remembered track's hash, and passes failures on for any hash. getCompletedItem and isFileValid
 * check for a finished file on disk.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2.DownloadListener;
import com.zaltatro.dorvatia.shortvideo.song.entity.AccompanyInfoEntity;

import java.io.File;
import java.util.ArrayList;

/**
 * 背景音乐下载帮助类
 */

public class AccompanyDownloadHelper {
    /**
     * Track from the most recent startDownload, cleared by cancelDownload; success events are
     * passed on only when their hash equals this track's real hash.
     */
    private AccompanyInfoEntity accompany;
    private DownloadManager downloadManager;
    private static volatile AccompanyDownloadHelper instance;
    /**
     * Listeners that downloadListener fans out to; the list may be null, and every reader checks
     * for that.
     */
    private ArrayList<DownloadListener> listeners;

    public static AccompanyDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (AccompanyDownloadHelper.class) {
                instance = new AccompanyDownloadHelper();
            }
        }
        return instance;
    }

    private AccompanyDownloadHelper() {
        downloadManager = DownloadManager.getInstance(ApplicationController.getContext());
    }

    public void removeListener(DownloadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
        // Once no outer listener remains, or the list was never created, the relay listener itself
        // is detached from the DownloadManager.
        if (listeners == null || listeners.isEmpty()) {
            downloadManager.removeListener(downloadListener);
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadSuccess(DownloadItem entity) {
            if (entity == null) {
                return;
            }
            // Success is forwarded only when it belongs to the current track; a finished download
            // of any other hash is ignored.
            if (listeners != null && accompany != null && entity.getHash() != null && entity.getHash().equals(accompany.getRealHash())) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadSuccess(entity);
                    }
                }
            }

        }

        @Override
        public void onDownloadFail(String hash) {
            // Failures are forwarded for every hash, with no comparison against the current track.
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadFail(hash);
                    }
                }
            }
        }
    };


    /**
     * 取消未下载完成的背景音乐
     */
    public void cancelIfIncomplete() {
        if (accompany == null) {
            return;
        }
        DownloadItem item = downloadManager.getDownloadItem(this.accompany.getRealHash());
        // Status 1 is what getCompletedItem treats as finished, so any other status on an existing
        // item cancels it, while an unknown hash leaves things alone.
        if (item != null && (item.getStatus()) != 1) {
            //任务未下载完成则取消下载任务
            cancelDownload(this.accompany);
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload(AccompanyInfoEntity entity) {
        if (entity == null) {
            return;
        }
        // cancelIfIncomplete re-enters this method with the stored track, whose id matches, so the
        // recursion stops after one level.
        if (this.accompany != null && entity.getAudio_id() != null && !entity.getAudio_id().equals(this.accompany.getAudio_id())) {
            //取消之前未完成的下载
            cancelIfIncomplete();
        }
        // The flag ensures stopDownload is sent only for an entity this helper marked as
        // downloading.
        if (entity.isDownloading) {
            entity.isDownloading = false;
            downloadManager.stopDownload(entity.getRealHash());
        }
        // accompany is cleared even when the entity passed in is not the stored one.
        this.accompany = null;
    }

    /**
     * 开始下载背景音乐
     */
    public void startDownload(Context context, AccompanyInfoEntity entity) {
        // The network check runs before the null check, so a null entity with no network still
        // shows the toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            FxToast.show(context, "请检查网络连接~", 0, 1);
            return;
        }
        if (entity == null) {
            return;
        }
        if (this.accompany != null && entity.getAudio_id() != null && !this.accompany.getAudio_id().equals(entity.getAudio_id())) {
            //取消之前未完成的下载
            cancelIfIncomplete();
        }
        // An entity already marked downloading skips the request but still becomes the current
        // track. Integer.valueOf parses the string audio id, so a non-numeric id throws
        // NumberFormatException before anything is queued.
        if (!entity.isDownloading) {
            entity.isDownloading = true;
            downloadManager.startDownload(
                    entity.getRealHash(),
                    entity.getAuthor_name(),
                    entity.getAudio_name(),
                    Integer.valueOf(entity.getAudio_id()),
                    false);
        }
        this.accompany = entity;
    }

    /**
     * 检测文件路径是否有效
     */
    public static boolean isFileValid(String path) {
        // Returns true only for an existing regular file. A path that is missing or not a regular
        // file is passed to File.delete, which removes a directory only when it is empty, and then
        // false is returned.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            file.delete();
            return false;
        }
        return true;

    }


    /**
     * 获取已完成的任务
     */
    public DownloadItem getCompletedItem(String hash) {
        DownloadItem item = downloadManager.getDownloadItem(hash);
        // Returns the record only when its status is 1 and its path is non-empty and names an
        // existing regular file; otherwise returns null, including when the manager knows no item
        // for the hash.
        if (item != null && !TextUtils.isEmpty(item.getPath()) && item.getStatus() == 1 && isFileValid(item.getPath())) {
            return item;
        }
        return null;
    }
}
