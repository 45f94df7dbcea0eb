/*
 * Holds one followed-user entry for the search screen: user info, identifiers, room and live
 * state, and a list of playing tags. Fields are set through setters and read back through getters,
 * except followStatus and playType, which have setters only, and index and playingVos, which are
 * public. Equality and hashing depend on userInfo alone, so the other fields never decide whether
 * two entries match.
 */
package com.zaltatro.android.kuqun.searchNew.entity;

import com.zaltatro.common.userCenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowEntity2 {

    private int type;
    /**
     * Public and also settable through setIndex; there is no getter, so readers use the field
     * directly.
     */
    public int index;
    private UserInfo userInfo;
    private String kugouId;
    /**
     * Stored as an int here while SearchUserKeyword.ItemsBean.groupId is a String, so filling this
     * entity from a search item needs a conversion.
     */
    private int groupId;
    private String name;
    private int roomId;
    private int playType;
    private int liveMode;
    private int liveStatus;
    private int followStatus;
    private int playMode;


    /**
     * Starts as an empty list, so callers can add tags without a null check.
     */
    public List<SearchUserKeyword.ItemsBean.PlayingVo> playingVos = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getKugouId() {
        return kugouId;
    }

    public void setKugouId(String kugouId) {
        this.kugouId = kugouId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FollowEntity2 follow = (FollowEntity2) o;

        // Two entries are equal when their userInfo objects are equal by UserInfo.equals, or both
        // null; room, name and status fields are ignored, so a HashSet of these keeps only the
        // first entry added for each user.
        return userInfo != null ? userInfo.equals(follow.userInfo) : follow.userInfo == null;
    }

    @Override
    public int hashCode() {
        // Hashes userInfo only, matching equals; a null userInfo hashes to 0.
        return userInfo != null ? userInfo.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints only liveMode and userInfo, not the identifiers or status fields.
        return "KqFollowEntity{" +
                "liveMode=" + liveMode +
                ", userInfo=" + userInfo +
                '}';
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
