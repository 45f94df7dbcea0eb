package com.zaltatro.dorvatia.modul.mobilelive.songsheet;

import com.zaltatro.dorvatia.modul.mobilelive.songsheet.adapter.SongSheetItem;

/**
 * Downloads charged songs (granted by a privilege check) into the song sheet and reports each
 * download's progress and state to its listeners.
 */
public interface SongSheetHelper {

    /**
     * Starts downloading the song at url and returns the native pointer of the download task.
     */
    long startDownload(String url, String songName, String singer, int bitRate, long fileSize, String hash, long mixSongId, long createTime);

    void addListener(SongSheetListener listener);

    void removeListener(SongSheetListener listener);

    /**
     * Replaces every listener added before with this one.
     */
    void setDownloadListener(SongSheetListener listener);

    interface SongSheetListener {
        /** progress is a percentage (0..100) of the item's size. */
        void onProgress(SongSheetItem item, int progress);

        /** state is an ordinal of the file manager's download state. */
        void onStateChanged(SongSheetItem item, int state);
    }
}
