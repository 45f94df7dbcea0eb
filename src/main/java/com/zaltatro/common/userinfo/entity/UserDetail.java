package com.zaltatro.common.userinfo.entity;

import java.util.ArrayList;

/**
 * A user and the friends listed with it (friend info list protocol).
 */
public class UserDetail {
    private long userId;
    private String nickname;
    private String pic;
    private ArrayList<FriendEntity> friendList;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFriendList(ArrayList<FriendEntity> friendList) {
        this.friendList = friendList;
    }

    /**
     * The friends set by setFriendList; null until set.
     */
    public ArrayList<FriendEntity> getList() {
        return friendList;
    }
}
