package com.zaltatro.dorvatia.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The song of the room as the collect (favourite) feature knows it: its hash and mix song id,
 * which the cloud music list keys on, and its name and singer.
 */
public class SongCollectEntity implements BaseEntity {
    public String songHash;
    public long mixSongId;
    public String songName;
    public String singer;
}
