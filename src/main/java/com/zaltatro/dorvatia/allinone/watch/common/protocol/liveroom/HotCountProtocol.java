package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the hot count of a room; the reply object (hotCount, visited) goes to the callback.
 */
public class HotCountProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/hotCount";

    public HotCountProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(int roomId, JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
