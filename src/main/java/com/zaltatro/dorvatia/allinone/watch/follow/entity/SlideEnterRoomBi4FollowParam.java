package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.SlideEnterRoomBiEntity;

/**
 * The room slide entry BI payload with the follow fields added: the room's star and room id, whether the
 * viewer follows the room's star and the channel's singer (1 or 0), the singer's id, the first
 * entrance and the from-page source.
 */
public class SlideEnterRoomBi4FollowParam extends SlideEnterRoomBiEntity {
    private long aid;
    private long rid;
    private int room_isfollow;
    private int channel_isfollow;
    private long channel_aid;
    private String first_entrance;
    private String fo;

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRoom_isfollow(int room_isfollow) {
        this.room_isfollow = room_isfollow;
    }

    public void setChannel_isfollow(int channel_isfollow) {
        this.channel_isfollow = channel_isfollow;
    }

    public void setChannel_aid(long channel_aid) {
        this.channel_aid = channel_aid;
    }

    public void setFirst_entrance(String first_entrance) {
        this.first_entrance = first_entrance;
    }

    public void setFo(String fo) {
        this.fo = fo;
    }
}
