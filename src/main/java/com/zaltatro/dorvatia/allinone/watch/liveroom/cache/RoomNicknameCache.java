package com.zaltatro.dorvatia.allinone.watch.liveroom.cache;

/**
 * The nickname the viewer last saved in the room (through the random nickname dialog). It holds
 * null until one is saved.
 */
public class RoomNicknameCache {
    private static volatile RoomNicknameCache instance;

    private volatile String nickname;

    private RoomNicknameCache() {
    }

    public static RoomNicknameCache getInstance() {
        if (instance == null) {
            synchronized (RoomNicknameCache.class) {
                if (instance == null) {
                    instance = new RoomNicknameCache();
                }
            }
        }
        return instance;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
