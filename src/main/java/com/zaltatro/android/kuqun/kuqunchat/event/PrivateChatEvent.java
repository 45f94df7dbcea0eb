package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted to open the private chat with a user: id, avatar and name of the other side.
 */
public class PrivateChatEvent {
    public final long userId;
    public final String avatar;
    public final String name;

    public PrivateChatEvent(long userId, String avatar, String name) {
        this.userId = userId;
        this.avatar = avatar;
        this.name = name;
    }
}
