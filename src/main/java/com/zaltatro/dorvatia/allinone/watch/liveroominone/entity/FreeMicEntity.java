package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The free-mic link of a room: who is on the mic and which web rooms the two sides belong to.
 */
public class FreeMicEntity implements BaseEntity {
    public long userId;
    public long kugouId;
    public String nickName;
    /** The user who is on the mic. */
    public long micedUserId;
    public long micedKugouId;
    public String micedNickName;
    /** Web room of the room that owns the mic. */
    public long webRoomId;
    /** Web room of the user who is on the mic. */
    public long micedWebRoomId;

    public long getUserId() {
        return userId;
    }

    public long getWebRoomId() {
        return webRoomId;
    }

    public long getMicedWebRoomId() {
        return micedWebRoomId;
    }
}
