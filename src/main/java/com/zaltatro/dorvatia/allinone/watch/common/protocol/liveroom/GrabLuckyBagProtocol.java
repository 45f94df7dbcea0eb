package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user grabs the lucky bag of a gift (its token) sent in the room giftRoomId while watching
 * the room roomId; the answer's data holds the coins won ("happyCoin").
 */
public class GrabLuckyBagProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the lucky bag grab. */
    public static final FxConfigKey GRAB_LUCKY_BAG = new FxConfigKey("GRAB_LUCKY_BAG");

    public GrabLuckyBagProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GRAB_LUCKY_BAG;
    }

    public void request(String userId, String roomId, String token, String giftRoomId, JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("roomId", roomId);
            params.put("token", token);
            params.put("giftRoomId", giftRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
