package com.zaltatro.dorvatia.allinone.sdk.main.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One MV recorded in a live show, as the live MV list sends it: the review (recording) id that
 * opens it in the MV player, its title, cover and play count.
 */
public class LiveMvInfo implements BaseEntity {

    public long reviewId;
    public String title;
    public String coverUrl;
    public long playTimes;

    public long getReviewId() {
        return reviewId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getPlayTimes() {
        return playTimes;
    }
}
