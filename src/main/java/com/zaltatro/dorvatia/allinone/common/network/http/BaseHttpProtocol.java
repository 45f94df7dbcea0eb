package com.zaltatro.dorvatia.allinone.common.network.http;

import android.content.Context;

import org.json.JSONObject;

/**
 * A protocol that posts its params as a JSON body to a full url and hands the data of the answer
 * to an {@link HttpCallback} (the answer's data as a string, the server's code and message, or no
 * answer); {@link com.zaltatro.dorvatia.allinone.common.network.http.callback.ListCallback} parses
 * that data into a list.
 */
public class BaseHttpProtocol extends JsonHttpRequest {

    public interface HttpCallback extends com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback {
    }

    public BaseHttpProtocol(Context context) {
        super(context);
    }

    public void requestPost(String url, JSONObject params, HttpCallback callback) {
        postJson(url, params, callback);
    }
}
