package com.zaltatro.dorvatia.allinone.watch.songsquare.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A song reward of the song square: who offered it, its type and state, and the stars taking part
 * in it.
 */
public class RewardModel implements BaseEntity {
    /** State of the reward; 0 open and unclaimed, 4 finished. */
    public int status;
    /** Kind of the reward; 1 and 2 are the rewards a user offers. */
    public int rewardType;
    /** The user who offered the reward. */
    public long kugouId;
    private List<Anchor> stars;

    public List<Anchor> getStars() {
        return stars;
    }

    /** A star taking part in the reward. */
    public static class Anchor implements BaseEntity {
        /** 1 while the star is singing for the reward. */
        public int status;
        public long kugouId;
        public long roomId;
        public String nickName;
        public String imgPath;
        public String singLabelImg;
        public int starLevel;
        /** 1 while the star is live. */
        public int isLive;
        public double score;
        public long singLikeCnt;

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

        public int getStarLevel() {
            return starLevel;
        }

        public int getIsLive() {
            return isLive;
        }

        public double getScore() {
            return score;
        }

        public long getSingLikeCnt() {
            return singLikeCnt;
        }
    }
}
