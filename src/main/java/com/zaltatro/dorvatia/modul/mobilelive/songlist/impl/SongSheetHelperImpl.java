/*
 * Starts each song-sheet download through the shared FileDownloader and turns the downloader's
 * callbacks into listener events. startDownload builds a SongSheetItem from its arguments and
 * posts WAITING. The callback then posts DOWNLOADING on the first progress call, a percentage on
 * every progress call, SUCCEEDED once current reaches a positive total, and FAILED on error. Every
 * event goes through one main-thread Handler, so listeners run on the main thread in the order the
 * events were posted, and each posted task reads the listener list as it is when the task runs.
 */
package com.zaltatro.dorvatia.modul.mobilelive.songlist.impl;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.delegate.ChorusFileDownLoadState;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.adapter.SongSheetItem;
import com.zaltatro.dorvatia.pro.base.download.FileDownloader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads song-sheet songs with the app's file downloader and tells the listeners, on the main
 * thread, the progress (percent of the item's size) and the state of each download.
 */
public class SongSheetHelperImpl implements SongSheetHelper {

    /**
     * Shared by all instances, so task numbers keep rising across helpers: the first startDownload
     * in the process returns 1.
     */
    private static final AtomicLong sTaskIds = new AtomicLong();

    private final List<SongSheetListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public long startDownload(String url, String songName, String singer, int bitRate, long fileSize, String hash, long mixSongId, long createTime) {
        final SongSheetItem item = new SongSheetItem();
        item.hash = hash;
        item.displayName = songName;
        item.singer = singer;
        item.bitRate = bitRate;
        item.size = (int) fileSize;
        item.mixSongId = mixSongId;
        item.createTime = createTime;
        // The returned number comes only from this counter; the result of the download call is not
        // kept.
        final long taskId = sTaskIds.incrementAndGet();
        // Posted before download is called, so it is queued ahead of any state the callback posts.
        notifyState(item, ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_WAITING);
        FileDownloader.getInstance().download(url, new FileDownloader.DownloadCallback() {
            // One flag per download, so DOWNLOADING goes out only on the first progress call.
            private boolean started;

            @Override
            public void onError() {
                notifyState(item, ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_FAILED);
            }

            @Override
            public void onProgress(int current, int total) {
                if (!started) {
                    started = true;
                    notifyState(item, ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_DOWNLOADING);
                }
                // A zero or negative total falls back to the size passed in, and with both zero
                // the progress stays 0. Example: current 512 of total 2048 gives 512 * 100 / 2048
                // = 25.
                int size = total > 0 ? total : item.size;
                // The long multiply keeps current * 100 from overflowing int for files above about
                // 21 MB, and min caps the value at 100 when current passes the size.
                int progress = size > 0 ? (int) Math.min(100L, current * 100L / size) : 0;
                notifyProgress(item, progress);
                // Success needs a known total, so with total 0 this callback never posts
                // SUCCEEDED.
                if (total > 0 && current >= total) {
                    notifyState(item, ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_SUCCEEDED);
                }
            }
        });
        return taskId;
    }

    @Override
    public void addListener(SongSheetListener listener) {
        // Null and duplicate listeners are dropped, so a listener is called at most once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SongSheetListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setDownloadListener(SongSheetListener listener) {
        // Passing null clears every listener and adds none.
        listeners.clear();
        addListener(listener);
    }

    private void notifyProgress(final SongSheetItem item, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SongSheetListener l : listeners) {
                    l.onProgress(item, progress);
                }
            }
        });
    }

    private void notifyState(final SongSheetItem item, final ChorusFileDownLoadState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SongSheetListener l : listeners) {
                    // Listeners get the enum's ordinal, so reordering ChorusFileDownLoadState
                    // changes the numbers they see.
                    l.onStateChanged(item, state.ordinal());
                }
            }
        });
    }
}
