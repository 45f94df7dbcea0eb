package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the info of a room; a null callback sends the request without reading its answer.
 * The url is read under its config key, with the default below where none is configured.
 */
public class RoomInfoRequest extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/roomInfo";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.room.roomInfo");

    public RoomInfoRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(long roomId, NetworkCallbacks.ResponseCallback<?> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
