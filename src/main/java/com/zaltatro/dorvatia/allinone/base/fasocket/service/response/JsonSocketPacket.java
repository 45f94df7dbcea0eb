package com.zaltatro.dorvatia.allinone.base.fasocket.service.response;

import org.json.JSONObject;

/**
 * A text frame that holds a JSON object, set by whoever parsed the text.
 */
public class JsonSocketPacket extends TextSocketPacket {
    private JSONObject json;

    public JsonSocketPacket(String text, long time) {
        super(text, time);
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
