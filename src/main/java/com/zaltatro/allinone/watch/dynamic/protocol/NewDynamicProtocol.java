package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the people a user follows have posted dynamics the user has not seen yet; the answer
 * carries hasNewDynamic (1: yes).
 */
public class NewDynamicProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/hasNew";

    public NewDynamicProtocol(Context context) {
        super(context);
    }

    public void request(long kugouId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
        } catch (JSONException e) {
            AppLog.warn("NewDynamicProtocol", "request", e);
        }
        requestGet(URL, params, callback);
    }
}
