/*
 * Starts each song request body from a new empty JSON object, to which the params adapter appends
 * room parameters for the given team id.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request;

import org.json.JSONObject;

import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class SongParamsBuilder {

    public static JSONObject buildParams(int teamId) {
        AdapterManager.AdapterFactory adapter = AdapterManager.getInstance();
        JSONObject paramJson = adapter.getParamsAdapter().appendRoomParams(new JSONObject(), teamId);
        return paramJson;
    }

}
