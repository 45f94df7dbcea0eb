/*
 * Posts a share record for a dynamic through the inherited requestPost; the callback gets the raw
 * answer.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that a dynamic (its video) was shared by the given user.
 */
public class DynamicShareProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/share";

    public DynamicShareProtocol(Context context) {
        super(context);
    }

    /**
     * Unlike most requests in this package, the user id comes from the caller as a string rather
     * than from the signed-in user, so whatever id is given is reported. pfid and mvhash are sent
     * unchecked, and a JSONException while filling params is only logged.
     */
    public void request(String dynamicId, String pfid, String mvhash, String kugouId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("pfid", pfid);
            params.put("mvhash", mvhash);
            params.put("kugouId", kugouId);
        } catch (JSONException e) {
            AppLog.warn("DynamicShareProtocol", "request", e);
        }
        requestPost(URL, params, callback);
    }
}
