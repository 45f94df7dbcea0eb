package com.zaltatro.dorvatia.allinone.common.network.http;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * A BaseHttpRequest whose callers get the data part of the answer as a string, through
 * HttpCallback, instead of a NetworkCallbacks type.
 */
public class FxHttpRequest extends BaseHttpRequest {

    public FxHttpRequest(Context context) {
        super(context);
    }

    /** Posts params as a JSON body; the data of a successful answer goes to onSuccess. */
    public void request(String url, JSONObject params, final HttpCallback callback) {
        requestPost(url, params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    callback.onFail(errorCode == null ? 0 : errorCode, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    public abstract static class HttpCallback {
        public abstract void onSuccess(String data);

        public abstract void onFail(int errorCode, String msg);

        public abstract void onNetworkError();
    }
}
