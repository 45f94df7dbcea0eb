package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

/**
 * Data the live room shows at once, loaded ahead at app start: the week-star gift naming list
 * that the gift panel looks a gift's naming up in.
 */
public class LiveRoomPreloadHelper {

    private static final LiveRoomPreloadHelper INSTANCE = new LiveRoomPreloadHelper();

    public static LiveRoomPreloadHelper getInstance() {
        return INSTANCE;
    }

    private LiveRoomPreloadHelper() {
    }

    public void preload() {
        GiftNamingManager.getInstance().loadNamingList();
    }
}
