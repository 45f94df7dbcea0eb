package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What an offline room is playing right now when it relays a stream: a replay or a broadcast
 * video, its stream and its layout.
 */
public class OfflineMvStreamBean implements BaseEntity {
    /** 0 when nothing is being played. */
    private int status;
    /** 1 a replay, 2 a broadcast video. */
    private int commonType;
    private long reviewId;
    private long programId;
    private int fromType;
    private int layout;
    private String streamUrl;
    private String title;
    /** The business the replay belongs to. */
    private int bussType;

    public int getStatus() {
        return status;
    }

    public int getCommonType() {
        return commonType;
    }

    public long getReviewId() {
        return reviewId;
    }

    public long getProgramId() {
        return programId;
    }

    public int getFromType() {
        return fromType;
    }

    public int getLayout() {
        return layout;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getBussType() {
        return bussType;
    }
}
