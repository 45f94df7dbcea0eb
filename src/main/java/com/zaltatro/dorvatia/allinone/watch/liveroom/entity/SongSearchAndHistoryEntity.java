package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A row of the song search's suggestions and history: the song name shown for the keyword typed.
 * type 0 is a suggestion.
 */
public class SongSearchAndHistoryEntity implements BaseEntity {
    public int type;
    public String songName = "";
    public String keyword = "";
}
