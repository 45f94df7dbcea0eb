package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the room's current program with the user's booking status of it; the parsed
 * {@link ProgramInfoEntity} goes to the callback.
 */
public class ProgramStatusProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/programStatus";

    public ProgramStatusProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(int roomId, long userId, NetworkCallbacks.ObjectCallback<ProgramInfoEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
