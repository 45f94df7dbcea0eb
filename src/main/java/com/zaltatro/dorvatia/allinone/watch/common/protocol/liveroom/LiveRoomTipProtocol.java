package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the live room tip texts (content, arLiveContent) for the signed-in user; the reply
 * object goes to the callback.
 */
public class LiveRoomTipProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/liveRoomTip";

    public LiveRoomTipProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(String token, JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
