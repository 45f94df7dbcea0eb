/*
 * Carries a user id, a count and a flag; the one-argument constructor sets only count, leaving id
 * 0 and flag false.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class UserEvent {
    public boolean flag;
    public int count;
    public long id;

    public UserEvent(long userId, int total, boolean state) {
        id = userId;
        count = total;
        flag = state;
    }

    public UserEvent(int total) {
        count = total;
    }
}
