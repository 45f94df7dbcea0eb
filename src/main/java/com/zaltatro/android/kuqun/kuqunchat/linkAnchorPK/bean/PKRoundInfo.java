package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

/**
 * The anchor's PK record: grade group, tier within the group, stars, the grade icon and the score.
 */
public class PKRoundInfo {
    public int grade;
    public int tierIndex;
    public int stars;
    public String imageUrl;
    public long score;

    public int getGrade() {
        return grade;
    }

    public int getTierIndex() {
        return tierIndex;
    }

    public int getStars() {
        return stars;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getScore() {
        return score;
    }
}
