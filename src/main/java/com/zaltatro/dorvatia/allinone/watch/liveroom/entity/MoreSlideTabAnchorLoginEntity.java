package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;

import java.util.List;

/**
 * A star that is live now, recommended in the room's side panel (the "more" tab). Two entries
 * are the same star's when they name the same room, so a list page that repeats one adds nothing.
 */
public class MoreSlideTabAnchorLoginEntity implements BaseEntity {
    private long kugouId;
    private long roomId;
    private String nickName = "";
    /** Cover picture of the room. */
    private String imgPath = "";
    /** 1 when the star is live from the phone. */
    private int isLivingMobile;
    /** Where the recommendation came from; 0 when not given. */
    private int source;
    /** The mark in the cover's top right corner. */
    private int roomRightTopType;
    private String recomJson = "";
    private int liveCast;
    private int roomCast;
    private List<FAMusicTagEntity> tags;

    public long getKugouId() {
        return kugouId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean isLivingMobile() {
        return isLivingMobile == 1;
    }

    public int getSource() {
        return source;
    }

    public int getRoomRightTopType() {
        return roomRightTopType;
    }

    public String getRecomJson() {
        return recomJson;
    }

    public int getLiveCast() {
        return liveCast;
    }

    public int getRoomCast() {
        return roomCast;
    }

    public List<FAMusicTagEntity> getTags() {
        return tags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return roomId == ((MoreSlideTabAnchorLoginEntity) o).roomId;
    }

    @Override
    public int hashCode() {
        return (int) (roomId ^ (roomId >>> 32));
    }
}
