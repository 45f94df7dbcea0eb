package com.zaltatro.dorvatia.core.protocol.push;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which push channel this device should use. The answer's data carries "pushType" and
 * "keepType"; the callback parses it into its own entity.
 */
public class PushConfigProtocol extends BaseConfigProtocol {

    private static final String URL = "https://push.service.example/push/config/getPushConfig";

    public PushConfigProtocol(Context context) {
        super(context);
    }

    /**
     * @param versionCode the app's version code
     * @param model       the device model
     * @param sysVersion  the system version
     * @param channel     the app's channel id
     */
    public void request(int versionCode, String model, String sysVersion, String channel,
                        NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", versionCode);
            params.put("model", model);
            params.put("sysVersion", sysVersion);
            params.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCacheEnabled(false);
        requestPost(URL, params, callback);
    }
}
