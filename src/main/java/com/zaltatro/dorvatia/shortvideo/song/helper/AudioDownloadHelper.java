/*
 * Singleton that drives song downloads for audition playback through the shared DownloadManager
 * and keeps two capped hash lists on disk. User-started downloads (startDownload, playAudition)
 * set autoCaching to false and become currentEntity. Background downloads taken from pendingQueue
 * by playNextInQueue and downloadAuto set autoCaching to true. downloadListener relays events to
 * outer listeners only for user downloads, and on each finish or failure records or drops the hash
 * and then tries the next queued song. removeListener cancels background downloads the user did
 * not also download once the last listener leaves.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.utils.SerializeUtil;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2.DownloadListener;
import com.zaltatro.dorvatia.shortvideo.song.dialog.AuditionDialog;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.DownloadAudioCacheEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 音乐下载帮助类
 */

public class AudioDownloadHelper {
    /**
     * The song being downloaded, whether the user or the auto queue started it; success is relayed
     * only while it is a user download with a matching hash.
     */
    private AudioEntity currentEntity;
    private DownloadManager downloadManager;
    private static volatile AudioDownloadHelper instance;
    private ArrayList<DownloadListener> listeners;
    /**
     * True while the running download came from pendingQueue rather than the user; it decides
     * which list addToAutoCache writes to and whether listeners hear events.
     */
    private boolean autoCaching = false;
    private AuditionDialog auditionDialog;

    public static AudioDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (AudioDownloadHelper.class) {
                if (instance == null) {
                    instance = new AudioDownloadHelper();
                }
            }
        }
        return instance;
    }

    private AudioDownloadHelper() {
        downloadManager = DownloadManager.getInstance(ApplicationController.getContext());
    }

    public void removeListener(DownloadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
        // When the last outer listener goes, the relay is detached and auto-cached tasks that are
        // not in downloadList are cancelled.
        if (listeners == null || listeners.isEmpty()) {
            downloadManager.removeListener(downloadListener);
            //清除不需要的自动缓存任务
            cacheAutoList();
        }
    }

    /**
     * 自动缓存音乐
     */
    private void addToAutoCache(String hash) {
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        // The cache is read from disk lazily on first use.
        if (audioCache == null) {
            loadCache();
        }
        // User downloads go to downloadList and background ones to autoCacheList; both keep
        // insertion order and hold at most five hashes. Example: downloadList [a,b,c,d,e] plus f
        // removes a, removes a's download task, and becomes [b,c,d,e,f].
        if (!autoCaching) {
            if (audioCache.downloadList.contains(hash)) { //已有记录，不处理
                return;
            }
            //不在缓存队列，放入队列
            if (audioCache.downloadList.size() >= 5) { //超出最大数目

                //移除缓存队列最老的一条记录
                String old = audioCache.downloadList.removeFirst();
                cancelCache(old);
                audioCache.downloadList.addLast(hash);
            } else {
                //不够5个加入新的
                audioCache.downloadList.addLast(hash);
            }
        } else {
            if (audioCache.autoCacheList.contains(hash)) { //已有记录，不处理
                return;
            }
            if (audioCache.autoCacheList.size() >= 5) { //超出最大数目
                //移除下载队列最老的一条记录,如果它没在用户联网下载队列中，
                String old = audioCache.autoCacheList.peekFirst();
                // The evicted hash's task is removed only when it is not also in downloadList, so
                // a song the user downloaded survives eviction from the auto-cache list.
                if (!audioCache.downloadList.contains(old)) {
                    cancelCache(old);
                }
                audioCache.autoCacheList.remove(old);
                audioCache.autoCacheList.addLast(hash);
            } else {
                //不够5个加入新的
                audioCache.autoCacheList.addLast(hash);
            }

        }
        if (cacheFile == null) {
            cacheFile = new File(ApplicationController.getContext().getFilesDir(), "audio_download_cache");
        }
        // The whole cache entity is rewritten after every change, and loadCache reads it back on
        // the next first use.
        SerializeUtil.writeObjectToFile(audioCache, cacheFile);

    }

    private DownloadAudioCacheEntity audioCache;//音频下载缓存

    private void loadCache() {
        if (cacheFile == null) {
            cacheFile = new File(ApplicationController.getContext().getFilesDir(), "audio_download_cache");
        }
        // A missing file, an unreadable object or a null downloadList gives fresh empty lists; a
        // null autoCacheList on its own is replaced without discarding downloadList.
        if (cacheFile != null && cacheFile.exists()) {
            audioCache = (DownloadAudioCacheEntity) SerializeUtil.readObjectFromFile(cacheFile);
            if (audioCache == null || audioCache.downloadList == null) {
                audioCache = new DownloadAudioCacheEntity();
                audioCache.downloadList = new LinkedList<String>();
            }
            if (audioCache.autoCacheList == null) {
                audioCache.autoCacheList = new LinkedList<String>();
            }
        } else {
            audioCache = new DownloadAudioCacheEntity();
            audioCache.downloadList = new LinkedList<String>();
            audioCache.autoCacheList = new LinkedList<String>();
        }
    }

    /**
     * 移除下载任务
     */
    private void cancelCache(String hash) {
        downloadManager.removeDownload(hash);
    }

    private void dismissAudition() {
        if (auditionDialog != null && auditionDialog.isShowing()) {
            auditionDialog.dismiss();
        }
    }


    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadSuccess(DownloadItem entity) {
            if (entity == null) {
                return;
            }
            // Outer listeners hear success only for the user's own download; background
            // completions stay internal.
            if (listeners != null && !autoCaching && currentEntity != null && entity.getHash() != null && entity.getHash().equals(currentEntity.hash)) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadSuccess(entity);
                    }
                }
            }
            // Status 1 during auto caching records the hash in autoCacheList, and statuses 3 and 4
            // drop the task. Either way the next queued song is tried, whether or not autoCaching
            // was set; any other status does neither.
            switch (entity.getStatus()) {
                case 1: //成功
                    if (autoCaching) {
                        // currentEntity is cleared before moving on, because downloadAuto refuses
                        // to start while currentEntity is still marked downloading.
                        currentEntity = null;
                        getInstance().addToAutoCache(entity.getHash());
                    }
                    playNextInQueue();
                    break;
                case 3:
                case 4: //失败
                    if (autoCaching) {
                        currentEntity = null;
                        cancelCache(entity.getHash());
                    }
                    playNextInQueue();
                    break;
            }
        }

        @Override
        public void onDownloadFail(String hash) {
            // Failures during auto caching are not relayed.
            if (listeners != null && !autoCaching) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadFail(hash);
                    }
                }
            }
        }
    };

    public void stopAll() {
        // Cancels the current unfinished download, then closes the audition dialog if it is
        // showing.
        cancelCurrent();
        dismissAudition();
    }


    /**
     * 取消未下载完成的曲子
     */
    public void cancelCurrent() {
        if (currentEntity == null) {
            return;
        }
        DownloadItem entity = downloadManager.getDownloadItem(this.currentEntity.hash);
        // Status 1 counts as finished; any other status on a known item cancels it, while an
        // unknown hash leaves it alone.
        if (entity != null && (entity.getStatus()) != 1) {
            //任务未下载完成则取消下载任务
            cancelDownload(this.currentEntity);
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload(AudioEntity entity) {
        if (entity == null) {
            return;
        }
        // cancelCurrent re-enters here with currentEntity itself, whose id matches, so the
        // recursion stops after one level.
        if (this.currentEntity != null && this.currentEntity.audio_id != entity.audio_id) {
            //取消之前未完成的下载
            cancelCurrent();
        }
        if (entity.isDownloading) {
            entity.isDownloading = false;
            downloadManager.stopDownload(entity.hash);
        }
        this.currentEntity = null;
    }

    /**
     * 开始下载音乐
     */
    public void startDownload(Context context, AudioEntity entity) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            FxToast.show(context, "请检查网络连接~", 0, 1);
            return;
        }
        if (entity == null) {
            return;
        }
        if (this.currentEntity != null && this.currentEntity.audio_id != entity.audio_id) {
            //取消之前未完成的下载
            cancelCurrent();
        }
        // Any user start ends auto-cache mode, so events for this download reach the outer
        // listeners.
        autoCaching = false;
        if (!entity.isDownloading) {
            entity.isDownloading = true;
            downloadManager.startDownload(
                    entity.hash,
                    entity.author_name,
                    entity.audio_name,
                    entity.audio_id,
                    false);
        }
        // The entity becomes current even when it was already marked downloading and no request
        // was sent.
        this.currentEntity = entity;
    }

    /**
     * 检测文件路径是否有效
     */
    public static boolean isFileValid(String path) {
        // Same check as getCompletedItem relies on: true only for an existing regular file;
        // otherwise whatever is at the path is passed to delete and false is returned.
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
     * 播放试听
     */
    public void playAudition(Context context, AudioEntity entity, int fromType, int position) {
        // There are three outcomes. A finished record with a valid file plays locally. A finished
        // record whose file is gone is downloaded again. Otherwise the call toggles between
        // starting and cancelling the download.
        DownloadItem item = downloadManager.getDownloadItem(entity.hash);
        if (item != null && !TextUtils.isEmpty(item.getPath()) && item.getStatus() == 1) {
            if (isFileValid(item.getPath())) {
                // fromType 0 and 1 select separate event names, and pause versus play depends on
                // whether the player is currently playing. Position is sent as its decimal string,
                // and other fromType values log nothing.
                if (AudioAuditionPlayer.getInstance().isPlaying()) {
                    //暂停播放
                    if (fromType == 0) {
                        StatisticsEvents.onEvent(ApplicationController.getContext(), "fx3_shortvideo_music_audition_pause_click_1", String.valueOf(position), "");
                    } else if (fromType == 1) {
                        StatisticsEvents.onEvent(ApplicationController.getContext(), "fx3_shortvideo_music_audition_pause_click_2", String.valueOf(position), "");
                    }
                } else {
                    //播放新音乐
                    if (fromType == 0) {
                        StatisticsEvents.onEvent(ApplicationController.getContext(), "fx3_shortvideo_music_audition_click_1", String.valueOf(position), "");
                    } else if (fromType == 1) {
                        StatisticsEvents.onEvent(ApplicationController.getContext(), "fx3_shortvideo_music_audition_click_2", String.valueOf(position), "");
                    }
                }
                //如果存在音乐文件，直接播放，不联网
                entity.path = item.getPath();
                // The entity's path was just set to the downloaded file, so playback needs no
                // network.
                AudioAuditionPlayer.getInstance().play(entity, false);
                //取消当前缓存
                cancelCurrent();
                // autoCaching is cleared and the queue emptied so no background download starts
                // behind the audition; because autoCaching is now false, the hash goes into
                // downloadList.
                autoCaching = false;
                //清空未执行的队列
                if (pendingQueue != null) {
                    pendingQueue.clear();
                }
                //将当前音乐放入缓存队列
                getInstance().addToAutoCache(entity.hash);
            } else {
                //音乐文件无效，重新下载
                AudioAuditionPlayer.getInstance().stop();
                // isFileValid has already deleted what was at the stale path; startDownload sends
                // a new request only if the entity is not marked downloading.
                startDownload(context, entity);
            }
        } else {
            //没有已完成的任务，开始或取消下载
            AudioAuditionPlayer.getInstance().stop();
            autoCaching = false;
            // Tapping a song that is already downloading cancels it; otherwise a download starts.
            if (!entity.isDownloading) {
                startDownload(context, entity);
            } else {
                cancelDownload(entity);
            }

        }

    }

    /**
     * 获取已完成的任务
     */
    public DownloadItem getCompletedItem(String hash) {
        DownloadItem item = downloadManager.getDownloadItem(hash);
        // Returns the record only for status 1 with a non-empty path to an existing regular file;
        // otherwise returns null.
        if (item != null && !TextUtils.isEmpty(item.getPath()) && item.getStatus() == 1 && isFileValid(item.getPath())) {
            return item;
        }
        return null;
    }

    /**
     * Songs waiting for background download, taken one at a time by playNextInQueue and cleared
     * when an audition starts.
     */
    private Queue<AudioEntity> pendingQueue;

    /**
     * 从队列里面取出并下载下一首歌
     */
    private void playNextInQueue() {
        // An absent or empty queue ends auto-cache mode.
        if (pendingQueue != null && !pendingQueue.isEmpty()) {
            AudioEntity entity = pendingQueue.poll();
            downloadAuto(entity);
        } else {
            autoCaching = false;
        }
    }

    /**
     * 下载音乐文件
     */
    private void downloadAuto(AudioEntity entity) {
        // Background downloads run only on Wi-Fi; returning here leaves the rest of the queue and
        // autoCaching unchanged.
        if (!NetworkUtils.isWifiConnected(ApplicationController.getContext())) {
            return;
        }
        if (downloadManager == null) {
            return;
        }
        if (entity == null) {
            return;
        }
        DownloadItem item = downloadManager.getDownloadItem(entity.hash);
        // A song already finished on disk is skipped by recursing into playNextInQueue, so a run
        // of cached songs is walked through in one call.
        if (item != null && item.getStatus() == 1 && isFileValid(item.getPath())) {
            playNextInQueue();
            return;
        }
        // A running user download blocks background work; the entity already polled is dropped
        // rather than put back in the queue.
        if (currentEntity != null && currentEntity.isDownloading) {
            //如果当前有任务在下载，不处理自动缓存
            return;
        }
        // An entity already marked downloading is left alone and does not become current.
        if (!entity.isDownloading) {
            autoCaching = true;
            entity.isDownloading = true;
            downloadManager.startDownload(
                    entity.hash,
                    entity.author_name,
                    entity.audio_name,
                    entity.audio_id,
                    false);
            currentEntity = entity;
        }
    }


    /**
     * 将自动缓存队列，清空掉不需要的任务
     */
    private void cacheAutoList() {
        // Cancels every auto-cached hash that is not also in downloadList; the hashes themselves
        // stay in autoCacheList.
        if (audioCache == null || audioCache.autoCacheList == null || audioCache.autoCacheList.isEmpty()) {
            //没有自动缓存的歌曲
            return;
        }
        //缓存表里面有需要缓存的任务
        for (String hash : audioCache.autoCacheList) {
            if (TextUtils.isEmpty(hash)) {
                continue;
            }
            if (audioCache.downloadList == null || !audioCache.downloadList.contains(hash)) {
                //自动缓存不在下载下表，清掉任务
                cancelCache(hash);
            }
        }
    }

    /**
     * Created lazily as audio_download_cache in the app's files directory; it holds the serialized
     * lists.
     */
    private File cacheFile;
}
