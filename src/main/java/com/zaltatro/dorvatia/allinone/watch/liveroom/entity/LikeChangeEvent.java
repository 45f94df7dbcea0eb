package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

/**
 * Posted when the user likes (isLike 1) or unlikes (0) a dynamic or a short video, with the
 * like count expected afterwards, so that every list showing the item updates it. One of
 * dynamicId and videoId is set, the other is null.
 */
public class LikeChangeEvent {
    public final String dynamicId;
    public final String videoId;
    public final int isLike;
    public final long likeCount;

    public LikeChangeEvent(String dynamicId, String videoId, int isLike, long likeCount) {
        this.dynamicId = dynamicId;
        this.videoId = videoId;
        this.isLike = isLike;
        this.likeCount = likeCount;
    }
}
