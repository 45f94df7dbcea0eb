package com.zaltatro.yusheng.allinone.adapter.contract;

import org.json.JSONObject;

/**
 * Adds the host's common request fields for a room to a request's JSON params.
 */
public interface ParamsAdapter {
    /** Adds the fields to params and returns it. */
    JSONObject appendRoomParams(JSONObject params, int roomId);
}
