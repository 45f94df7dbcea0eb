package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An MV of a user ("mvList" items and the MV detail): its id, title and cover, play and like
 * counts, audit state and type label, its actor, and the URLs, size and room it plays from.
 */
public class MvInfo implements BaseEntity {
    public long mvId;
    public String title;
    public String coverUrl;
    public int playCnt;
    public int likeCnt;
    /** 2 means the audit failed. */
    public int auditStatus;
    public String typeLabel;
    /** True when only the uploader can see the MV. */
    public boolean onlySelfVisible;
    public long actorKugouId;
    public long actorUserId;
    public String playUrl;
    public String playUrlBackup;
    public long size;
    public int roomId;
    /** The room's short id; used in place of roomId when positive. */
    public int shortRoomId;
    /** 2 means the MV is vertical: playUrlVertical and its backup then take the place of playUrl. */
    public int layout;
    public String playUrlVertical;
    public String playUrlVerticalBackup;
    public String actorName;
    public String actorImgUrl;

    public String getTitle() {
        return title;
    }

    public String getActorName() {
        return actorName;
    }

    public String getActorImgUrl() {
        return actorImgUrl;
    }

    public boolean isOnlySelfVisible() {
        return onlySelfVisible;
    }
}
