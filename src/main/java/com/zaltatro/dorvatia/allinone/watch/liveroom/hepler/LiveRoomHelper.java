package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * The live-room helper that the gift store prepares when it opens (only where the config turns
 * the helper on): it keeps the application context and the room it was prepared for.
 */
public class LiveRoomHelper {

    private static final LiveRoomHelper INSTANCE = new LiveRoomHelper();

    private Context appContext;
    private long preparedRoomId;

    private LiveRoomHelper() {
    }

    public static LiveRoomHelper getInstance() {
        return INSTANCE;
    }

    /** Prepares the helper for the current room; a repeat call in the same room changes nothing. */
    public synchronized void prepare(Context context) {
        if (context == null) {
            return;
        }
        long roomId = LiveRoomStateHelper.getRoomId();
        if (appContext != null && preparedRoomId == roomId) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preparedRoomId = roomId;
    }
}
