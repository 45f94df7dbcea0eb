package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song as the star's song lists carry it; duration in seconds, sourceType and sourceId tell
 * where it was added from.
 */
public class SongListBaseEntity implements BaseEntity {
    public long duration;
    public String songName;
    public String singerName;
    public long mixSongId;
    public String hash;
    public int sourceType;
    public long sourceId;
}
