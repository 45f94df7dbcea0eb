package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.SongCollectEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;

/**
 * The song being sung in a room, as the lyric, pitch and collect views share it: what the song
 * is, where playback stands (ms), how its lyric and pitch are loaded, and whether the viewer
 * collected it. The lyric-sync paths fill songHash, the song-list paths fill hash.
 */
public class SingSongInfo implements BaseEntity {
    public int status;
    public String hash;
    public String songHash;
    public String songName;
    public String singerName;
    public String songKey;
    public Long songId;
    public Long mixSongId;
    public long audioId;
    public long aiSongId;
    public String krcId;
    public String krcParam;
    public String extraParam;
    public String localInfo;
    public String localExtra;
    /** Song length in ms, as the lyric requests take it. */
    public long songLength;
    public long duration;
    public long position;
    public long startTime;
    public long fileSize;
    public int from;
    public int source;
    public int sourceType;
    public int songType;
    public int dataFrom;
    /** Whether the song's standard pitch has been loaded. */
    public boolean hasPitch;
    /** 2 when the pitch comes from the newer pitch source. */
    public int pitchSource;
    public boolean pitchLoaded;
    public boolean scoreEnabled;
    public boolean collected;
    public boolean isCollected;
    public SongCollectEntity collectEntity;

    /** The song of a lyric-sync message (hash, names, length and position). */
    public static SingSongInfo from(LyricSyncHelper.SyncEntity entity) {
        SingSongInfo info = new SingSongInfo();
        if (entity == null) {
            return info;
        }
        info.status = entity.status;
        info.hash = entity.hash;
        info.songHash = entity.hash;
        info.songName = entity.songName;
        info.singerName = entity.singerName;
        info.mixSongId = entity.mixSongId;
        info.duration = entity.songLen;
        info.position = entity.position;
        return info;
    }

    /** The song of a short lyric-sync message (hash and name only). */
    public static SingSongInfo fromSyncInfo(LyricSyncHelper.SyncEntity syncInfo) {
        SingSongInfo info = new SingSongInfo();
        if (syncInfo == null) {
            return info;
        }
        info.status = syncInfo.status;
        info.songHash = syncInfo.hash;
        info.songName = syncInfo.songName;
        return info;
    }

    public static SingSongInfo fromSyncEntity(LyricSyncHelper.SyncEntity syncInfo) {
        return fromSyncInfo(syncInfo);
    }

    /** No song: neither path gave it a hash. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(hash) && TextUtils.isEmpty(songHash);
    }

    /** A sync message without hash or name names no song to follow. */
    public boolean isInvalid() {
        return TextUtils.isEmpty(songHash) || TextUtils.isEmpty(songName);
    }

    /** There is no lyric to show for a song that can not be identified. */
    public boolean shouldHideLyric() {
        return isInvalid();
    }
}
