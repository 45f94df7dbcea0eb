package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a command of a multi-camera live (a JSON object with its cmd, the cid it is meant for and
 * its fields) to the server, which passes it on to the other side; the answer goes to the callback.
 */
public class HeadlineQueue extends BaseHttpRequest {

    /** Config entry naming the url the live commands are posted to. */
    public static final FxConfigKey MULTI_LIVE_COMMAND = new FxConfigKey("MULTI_LIVE_COMMAND");

    public HeadlineQueue(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return MULTI_LIVE_COMMAND;
    }

    /** Posts the command json as the body; a text that is no JSON object fails at once. */
    public void sendRequest(String json, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            if (callback != null) {
                callback.onFail(-1, "bad command");
            }
            return;
        }
        requestPost("", params, callback);
    }
}
