package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a random live room; the answer's data object ("roomId", "streamType", "liveMode") goes to
 * the callback.
 */
public class RandomLiveRoomProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/randomLiveRoom";

    public RandomLiveRoomProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * @param tagId    the category to pick from; null for any
     * @param platform 1 for a mobile room, 0 for a PC room, as for the enter-room info
     * @param excludeRoomId a room not to pick again; null for none
     */
    public void request(String tagId, int platform, String excludeRoomId, NetworkCallbacks.JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            if (tagId != null) {
                params.put("tagId", tagId);
            }
            params.put("platform", platform);
            if (excludeRoomId != null) {
                params.put("excludeRoomId", excludeRoomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
