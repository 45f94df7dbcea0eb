package com.zaltatro.dorvatia.allinone.watch.common.protocol.time;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * Asks the server for its time; the reply (its data carries "time", in seconds) goes to the
 * callback, whose callers pair it with the client clock.
 */
public class ServerTimeProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/serverTime";

    public ServerTimeProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(NetworkCallbacks.BaseStringCallback callback) {
        requestGet(URL, new JSONObject(), callback);
    }
}
