/*
 * Wraps an org.json JSONObject by reference, so edits made to that object after creation remain
 * visible here.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import org.json.JSONObject;

public class JsonPayloadEvent implements BaseMarker {

    public JSONObject payload;

    public JsonPayloadEvent(JSONObject payload) {
        this.payload = payload;
    }
}
