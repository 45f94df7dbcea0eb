package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the room an entry key (from a link or a push) stands for; the answer's data object,
 * holding "roomId", goes to the callback.
 */
public class RoomIdByKeyProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/roomIdByKey";

    public RoomIdByKeyProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(String key, NetworkCallbacks.JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
