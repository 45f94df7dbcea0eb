package com.zaltatro.dorvatia.allinone.watch.kugouvip.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A live room picked at random for a user who came in as a vip of the partner app: the star, the
 * room, its cover, and whether the star is live from the phone (isMobile 1) or from the PC.
 */
public class RandomRoomEntity implements BaseEntity {
    private long kugouId;
    private int roomId;
    private String photoPath;
    private int isMobile;

    public long getKugouId() {
        return kugouId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /** A room to enter, live from the phone. */
    public boolean isMoBileLive() {
        return roomId > 0 && isMobile == 1;
    }

    /** A room to enter, live from the PC. */
    public boolean isPcLive() {
        return roomId > 0 && isMobile != 1;
    }
}
