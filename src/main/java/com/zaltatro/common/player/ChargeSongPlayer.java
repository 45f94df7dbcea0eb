package com.zaltatro.common.player;

import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the player engine's charged-song (VIP) streamer, which buffers a paid song and hands
 * the pusher a native stream of it. The engine is not part of this build: every song prepared here
 * is told to the callbacks as failed, and no stream is given (0).
 */
public class ChargeSongPlayer {

    private static ChargeSongPlayer instance;

    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized ChargeSongPlayer getInstance() {
        if (instance == null) {
            instance = new ChargeSongPlayer();
        }
        return instance;
    }

    public void addCallback(DownloadCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    /** Starts buffering the song; returns its native stream, 0 when there is none. */
    public long prepareSong(String filePath, String songName, String singerName, int bitRate, long fileSize,
            String hash, long mixSongId, long createTime) {
        SongTask task = new SongTask();
        task.hash = hash;
        task.displayName = songName;
        task.singerName = singerName;
        task.bitRate = bitRate;
        task.mixSongId = mixSongId;
        task.createTime = createTime;
        task.paths = filePath == null ? new String[0] : new String[] {filePath};
        for (DownloadCallback callback : callbacks) {
            callback.onStateChanged(task, FileDownloadState.FILE_DOWNLOAD_STATE_FAILED.ordinal());
        }
        return 0L;
    }

    /** A song being buffered. */
    public static class SongTask {
        public String hash;
        public String displayName;
        public String singerName;
        public int bitRate;
        public long mixSongId;
        public long createTime;
        public String[] paths;
    }

    public interface DownloadCallback {
        /** currentDuration: ms of the song buffered so far. */
        void onProgress(SongTask item, int currentDuration);

        /** status: the ordinal of a FileDownloadState. */
        void onStateChanged(SongTask item, int status);
    }
}
