package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user whom the song square recommends in the room while its service is on.
 */
public class SongRecommendUserEntity implements BaseEntity {

    private long userId;

    private long kugouId;

    public long getUserId() {
        return userId;
    }

    public long getKugouId() {
        return kugouId;
    }
}
