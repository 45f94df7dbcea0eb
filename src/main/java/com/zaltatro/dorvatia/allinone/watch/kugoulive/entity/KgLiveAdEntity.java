package com.zaltatro.dorvatia.allinone.watch.kugoulive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An ad played when a Kugou live (concert) room is entered: an image or a video, the room it
 * belongs to, the time it may be shown in and how it may be skipped.
 */
public class KgLiveAdEntity implements BaseEntity {
    /** Resource type of the ad: 2 is a video, anything else an image. */
    public static final int TYPE_VIDEO = 2;

    private int concertId;
    private long roomId;
    private int adType;
    private String adResLink;
    private String adJumpLink;
    /** 1 when the jump link opens inside the app. */
    private int jumpType;
    /** 1 when the ad may be played again after it was seen once. */
    private int repeatPlay;
    /** 1 when the ad may be closed once minPlayTime has passed. */
    private int advanceClose;
    /** Seconds the ad plays at least before it may be closed. */
    private int minPlayTime;
    /** Show window in milliseconds; 0 leaves that side open. */
    private long startTime;
    private long endTime;

    public int getConcertId() {
        return concertId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getAdResLink() {
        return adResLink;
    }

    public String getAdJumpLink() {
        return adJumpLink;
    }

    public boolean isJumpToInside() {
        return jumpType == 1;
    }

    public boolean isRepeatPlay() {
        return repeatPlay == 1;
    }

    public boolean isAdvanceClose() {
        return advanceClose == 1;
    }

    public int getMinPlayTime() {
        return minPlayTime;
    }

    public boolean isVideoType() {
        return adType == TYPE_VIDEO;
    }

    /** Whether now lies in the ad's show window. */
    public boolean isValidTime() {
        long now = System.currentTimeMillis();
        return (startTime <= 0 || now >= startTime) && (endTime <= 0 || now <= endTime);
    }
}
