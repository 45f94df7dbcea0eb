package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the enter-room info of a room (its star and room state); the parsed
 * {@link LiveRoomInOneEnterRoomInfo} goes to the callback.
 */
public class EnterRoomInfoProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/enterRoomInfo";

    public EnterRoomInfoProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * @param platform 1 for a mobile room, 0 for a PC room
     */
    public void request(int roomId, int platform, NetworkCallbacks.ObjectCallback<LiveRoomInOneEnterRoomInfo> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
