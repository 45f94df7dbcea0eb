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

    public CloudMusicEvent(boolean collect, boolean success, String hashValue, String fileHash, long mixId) {
        this.collect = collect;
        this.success = success;
        this.hashValue = hashValue;
        this.fileHash = fileHash;
        this.mixId = mixId;
    }
}
