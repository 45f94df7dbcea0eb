package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a fly screen (a chat line that flies across the room) in a room that is in another mode
 * than the normal one, paid with coinAmount coins; the answer goes to the callback.
 */
public class FlyScreenProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the fly screen of the other room modes. */
    public static final FxConfigKey ROOM_FLY_SCREEN = new FxConfigKey("ROOM_FLY_SCREEN");

    public FlyScreenProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ROOM_FLY_SCREEN;
    }

    public void request(int roomId, long coinAmount, String content, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("coin", coinAmount);
            params.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
