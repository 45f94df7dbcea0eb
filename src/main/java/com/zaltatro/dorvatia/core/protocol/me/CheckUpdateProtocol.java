package com.zaltatro.dorvatia.core.protocol.me;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a newer app version is out for this version and channel. The answer's data comes
 * as text: empty or "{}" when there is no update, otherwise newVersion, forceUpdate, setupFile,
 * description and an optional planId.
 */
public class CheckUpdateProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/update/checkUpdate";

    public CheckUpdateProtocol(Context context) {
        super(context);
    }

    /**
     * @param planId      the update plan remembered for this version, 0 for none
     * @param forceOnline ask the server, not a cached answer
     */
    public void request(int planId, String channelId, boolean forceOnline, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("planId", planId);
            params.put("channel", channelId);
            params.put("version", ApplicationController.getVersionCode());
            params.put("forceOnline", forceOnline ? 1 : 0);
        } catch (JSONException e) {
            // plain values only
        }
        request(PATH, params, callback);
    }
}
