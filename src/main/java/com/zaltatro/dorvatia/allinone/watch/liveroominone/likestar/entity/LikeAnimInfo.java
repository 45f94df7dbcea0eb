package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity;

/**
 * What one like animation (LikeAnimItemView) shows: the count of the current streak of likes, and
 * how the like came about.
 */
public class LikeAnimInfo {
    /** The likes of the current streak; above 1 the count is shown beside the star. */
    private int hitCount;
    /** True when the like is not counted in the room (like star unavailable): animation only. */
    private boolean localOnly;
    private boolean showing;
    private boolean selfLike;
    private int animType;

    public LikeAnimInfo() {
    }

    public LikeAnimInfo(int hitCount, boolean localOnly) {
        this.hitCount = hitCount;
        this.localOnly = localOnly;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setSelfLike(boolean selfLike) {
        this.selfLike = selfLike;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }
}
