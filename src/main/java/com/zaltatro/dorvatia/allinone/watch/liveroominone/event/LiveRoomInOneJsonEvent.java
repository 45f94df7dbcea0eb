package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import org.json.JSONObject;

/**
 * A room message that arrived as JSON.
 */
public class LiveRoomInOneJsonEvent {
    public final JSONObject data;

    public LiveRoomInOneJsonEvent(JSONObject data) {
        this.data = data;
    }
}
