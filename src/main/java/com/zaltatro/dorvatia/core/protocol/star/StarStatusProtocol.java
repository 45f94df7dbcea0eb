/*
 * request puts the user id in as kugouId and sends it to PATH through the inherited
 * BaseConfigProtocol request.
 */
package com.zaltatro.dorvatia.core.protocol.star;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a user is an anchor; the answer's data carries "isStar" (1 anchor).
 */
public class StarStatusProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/mobileLive/getStarStatus";

    public StarStatusProtocol(Context context) {
        super(context);
    }

    public void request(long userId, NetworkCallbacks.JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", userId);
        } catch (JSONException e) {
            // plain values only
        }
        // The cast to the raw ResponseCallback type lets the JsonObjectCallback pass to the
        // inherited request as it is.
        request(PATH, params, (ResponseCallback) callback);
    }
}
