package com.zaltatro.dorvatia.modul.authv2.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

/**
 * Hands the data of the answer envelope, as text, to an HttpCallback. A failure without a server
 * code reaches it as code -1.
 */
public class HttpCallbackAdapter extends BaseStringCallback {
    private final HttpCallback callback;

    public HttpCallbackAdapter(HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onFail(Integer errorCode, String msg) {
        if (callback != null) {
            callback.onFail(errorCode != null ? errorCode : -1, msg);
        }
    }

    @Override
    public void onNetworkError() {
        if (callback != null) {
            callback.onNetworkError();
        }
    }
}
