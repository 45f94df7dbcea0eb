package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A replayed live MV (review detail, MvReviewProtocol): its title, its actor, the room it was sung
 * in, and the URLs, size and program it plays from.
 */
public class LiveMvDetailsInfo implements BaseEntity {
    private String title;
    private String actorName;
    private String actorImgUrl;
    private long actorKugouId;
    private long actorUserId;
    private int roomId;
    /** The room's short id; shown in place of roomId when positive. */
    private int shortRoomId;
    private List<String> playUrl;
    private long fileSize;
    private int programId;
    private int fromType;

    public String getTitle() {
        return title;
    }

    public String getActorName() {
        return actorName;
    }

    public String getActorImgUrl() {
        return actorImgUrl;
    }

    public long getActorKugouId() {
        return actorKugouId;
    }

    public long getActorUserId() {
        return actorUserId;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getShortRoomId() {
        return shortRoomId;
    }

    public List<String> getPlayUrl() {
        return playUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getProgramId() {
        return programId;
    }

    public int getFromType() {
        return fromType;
    }
}
