package com.zaltatro.dorvatia.allinone.watch.kickban.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * Fetches the reasons a user can be kicked for; the reply object (its "list" of type and desc)
 * goes to the callback.
 */
public class KickReasonProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.example/ban/operate/kickReason";

    public KickReasonProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void requestReasons(NetworkCallbacks.JsonObjectCallback callback) {
        requestGet(URL, new JSONObject(), callback);
    }
}
