package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomSkinEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the room skin now shown in a room; the parsed skin (or the failure) goes to the callback.
 */
public class LiveRoomSkinProtocol extends com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/liveRoomSkin";

    public LiveRoomSkinProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(long roomId, ObjectCallback<LiveRoomSkinEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
