/*
 * Holds a user id and a nickname; only the id has a getter, and neither field can change after
 * construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class UserInfoEvent {
    private long userId = 0;
    private String nickname = "";

    public UserInfoEvent(long userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public long getUserId() {
        return userId;
    }
}
