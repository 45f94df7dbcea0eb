package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarResourceManager;

/**
 * Resources a live room draws gifts with, downloaded ahead at app start: the dress-up resources
 * of the DIY car gifts (from the cached config; a car whose parts are missing asks the server
 * again).
 */
public class LiveRoomResourceHelper {

    private static final LiveRoomResourceHelper INSTANCE = new LiveRoomResourceHelper();

    public static LiveRoomResourceHelper getInstance() {
        return INSTANCE;
    }

    private LiveRoomResourceHelper() {
    }

    public void preload() {
        DiyCarResourceManager.getInstance().requestDownload(false);
    }
}
