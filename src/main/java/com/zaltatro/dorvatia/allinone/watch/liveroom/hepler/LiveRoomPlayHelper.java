package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

/**
 * How the live room plays for this user, loaded at app start: the simplified room A/B value
 * stored for the user (SimpleRoomAbTest).
 */
public class LiveRoomPlayHelper {

    private static final LiveRoomPlayHelper INSTANCE = new LiveRoomPlayHelper();

    public static LiveRoomPlayHelper getInstance() {
        return INSTANCE;
    }

    private LiveRoomPlayHelper() {
    }

    public void load() {
        SimpleRoomAbTest.loadAbTest();
    }
}
