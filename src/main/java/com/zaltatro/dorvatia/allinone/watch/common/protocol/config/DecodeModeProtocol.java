package com.zaltatro.dorvatia.allinone.watch.common.protocol.config;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * Fetches the stream decode mode config; the raw reply text (with its "decodeMode" flag) goes to
 * the callback.
 */
public class DecodeModeProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/config/decodeMode";

    public DecodeModeProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(NetworkCallbacks.BaseStringCallback callback) {
        requestGet(URL, new JSONObject(), callback);
    }
}
