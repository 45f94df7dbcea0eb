package com.zaltatro.framework.service;

import com.zaltatro.android.kuqun.song.FxSongEntity;

/**
 * What a song player does besides playing: it stops the recording of its pusher, keeps the song it
 * is downloading and switches to the KTV cloud mode.
 */
public interface KugouPlaybackAction {

    /**
     * Stops recording the singing.
     */
    void stopRecord();

    /**
     * @param song the song whose files are being downloaded before it can play
     */
    void setDownloadingSong(FxSongEntity song);

    /**
     * @param on whether the KTV room plays in cloud mode
     */
    void setKtvCloudMode(boolean on);
}
