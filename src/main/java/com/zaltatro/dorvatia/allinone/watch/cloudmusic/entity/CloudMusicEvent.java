package com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A song was added to (collect) or removed from the user's cloud favourites; success tells
 * whether the cloud accepted it. hashValue is the hash the lists show, fileHash the hash of the
 * stored file and mixId the song's mix id.
 */
public class CloudMusicEvent implements BaseMarker {
    public final boolean collect;
    public final boolean success;
    public final String hashValue;
    public final String fileHash;
    public final long mixId;

    /** The same values under the names the lyric, dynamics and song list pages read. */
    public final boolean isCollect;
    public final boolean isCollected;
    public final boolean collected;
    public final boolean isSuccess;
    public final String hash;
    public final String songHash;
    public final long mixSongId;
    public final long songId;

    public CloudMusicEvent(boolean collect, boolean success, String hashValue, String fileHash, long mixId) {
        this.collect = collect;
        this.success = success;
        this.hashValue = hashValue;
        this.fileHash = fileHash;
        this.mixId = mixId;
        this.isCollect = collect;
        this.isCollected = collect;
        this.collected = collect;
        this.isSuccess = success;
        this.hash = hashValue;
        this.songHash = fileHash;
        this.mixSongId = mixId;
        this.songId = mixId;
    }
}
