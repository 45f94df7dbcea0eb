package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;

/**
 * The live room's audio set up at app start: the one audio focus that rooms, videos and chats
 * share (AudioFocusManager) is created before the first player asks for it.
 */
public class LiveRoomAudioHelper {

    private static final LiveRoomAudioHelper INSTANCE = new LiveRoomAudioHelper();

    public static LiveRoomAudioHelper getInstance() {
        return INSTANCE;
    }

    private LiveRoomAudioHelper() {
    }

    public void init(Context context) {
        AudioFocusManager.getInstance();
    }
}
