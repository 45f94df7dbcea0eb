/*
 * Holds one followed user's row data: live mode, room level, fan and coin counts, remark, follow
 * and mutual states, status, subtitle, rank and the UserInfo. The adapter groups rows by whether
 * liveMode is non-zero and reads the subtitle, coins and UserInfo when it draws a row. The getters
 * and setters hold no logic of their own.
 */
package com.zaltatro.android.kuqun.app.follow;

import com.zaltatro.common.userCenter.UserInfo;

public class FollowEntity2 {
    /**
     * Zero marks a non-live user; any other value, negative included, puts the row in the
     * adapter's live group.
     */
    private int liveMode;
    private int roomLevel;
    private int fansCount;
    private int coins;
    private String remark;

    private int followState;

    private int mutualState;

    private int status;

    private UserInfo userInfo;

    private String subtitle;
    private int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public int getRoomLevel() {
        return roomLevel;
    }

    public void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getMutualState() {
        return mutualState;
    }

    public void setMutualState(int mutualState) {
        this.mutualState = mutualState;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FollowEntity2 that = (FollowEntity2) o;

        if (userInfo != null ? !userInfo.equals(that.userInfo) : that.userInfo != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return userInfo != null ? userInfo.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "KqFollowEntity{" +
                "liveMode=" + liveMode +
                ", userInfo=" + userInfo +
                '}';
    }
}
