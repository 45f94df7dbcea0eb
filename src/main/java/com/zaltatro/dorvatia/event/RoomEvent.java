package com.zaltatro.dorvatia.event;

import org.json.JSONObject;

/**
 * A protocol message of the room (its JSON data), posted for the parts of the room that pass it on
 * to a running game.
 */
public class RoomEvent {
    private final JSONObject data;

    public RoomEvent(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
