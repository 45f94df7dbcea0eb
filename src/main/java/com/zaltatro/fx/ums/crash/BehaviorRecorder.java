package com.zaltatro.fx.ums.crash;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Keeps the live-room behaviour (a JSON object) at the moment of a crash, so that the next
 * launch can tell whether the crash happened while in a room.
 */
public class BehaviorRecorder {

    private static final String KEY_LIVE_STATE = "liveState";
    private static final String STATE_IN_ROOM = "MODE_IN_ROOM";

    private static volatile BehaviorRecorder sInstance;

    public static BehaviorRecorder getInstance() {
        if (sInstance == null) {
            synchronized (BehaviorRecorder.class) {
                if (sInstance == null) {
                    sInstance = new BehaviorRecorder();
                }
            }
        }
        return sInstance;
    }

    public boolean saveBehavior(String json) {
        SharedPreferences sp = CrashStore.prefs();
        if (sp == null) {
            return false;
        }
        return sp.edit().putString(CrashStore.KEY_BEHAVIOR, json == null ? "" : json).commit();
    }

    /** 1 when the saved behaviour was in a live room, else 0. */
    static int behaviorType(String json) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            return STATE_IN_ROOM.equals(new JSONObject(json).optString(KEY_LIVE_STATE)) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
