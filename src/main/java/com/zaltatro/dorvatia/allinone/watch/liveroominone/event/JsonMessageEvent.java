/*
 * Pairs a room id with a Gson JsonObject payload; both fields are private and set only by the
 * constructor, leaving getters as the only access.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.google.gson.JsonObject;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class JsonMessageEvent implements BaseMarker {
    private long roomId;
    private JsonObject jsonData;

    public JsonMessageEvent(long roomId, JsonObject jsonData) {
        this.roomId = roomId;
        this.jsonData = jsonData;
    }

    public JsonObject getJsonData() {
        return jsonData;
    }

    public long getRoomId() {
        return roomId;
    }
}
