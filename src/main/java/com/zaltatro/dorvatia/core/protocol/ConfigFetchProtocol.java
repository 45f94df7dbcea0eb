/*
 * Asks the server for configuration, sending the app channel and ConfigManager's current LAST_ID
 * with caching switched off.
 */
package com.zaltatro.dorvatia.core.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetchProtocol extends BaseConfigProtocol {

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.FETCH_CONFIG;
    }

    public ConfigFetchProtocol(Context context) {
        super(context, false, true);
    }

    public void fetch(NetworkCallbacks.BaseStringCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", LiveBaseManager.getInstance().getChannelId());
            // getIntValue yields 0 when no LAST_ID is stored, so the request then carries 0.
            json.put("lastid", ConfigManager.getInstance().getIntValue(ApiUrls.LAST_ID));
            // Reached only when both puts succeed; after a JSONException caching is left as it
            // was, but the request is still sent.
            setCacheEnabled(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request("", json, callback);
    }
}
