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

    /**
     * Tidies the friend list after a fetch: entries without a user id (kept as "0") and repeats of
     * an id already listed are dropped, the first of each id stays.
     */
    public void refresh() {
        if (friendList == null) {
            return;
        }
        java.util.Set<String> seen = new java.util.HashSet<>();
        java.util.Iterator<FriendEntity> iterator = friendList.iterator();
        while (iterator.hasNext()) {
            FriendEntity friend = iterator.next();
            String id = friend == null ? null : friend.getFriendId();
            if (id == null || id.isEmpty() || "0".equals(id) || !seen.add(id)) {
                iterator.remove();
            }
        }
    }
}
