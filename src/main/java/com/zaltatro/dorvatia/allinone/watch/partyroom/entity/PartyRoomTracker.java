package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Writes a party room trace line (a step that went wrong or was refused) to the app log, under
 * one tag so the party room's traces can be read together.
 */
public final class PartyRoomTracker {
    private static final String TAG = "PartyRoomTracker";

    private PartyRoomTracker() {
    }

    public static void trackEvent(String scene, String message) {
        AppLog.d(TAG, scene + ": " + message);
    }
}
