package com.zaltatro.dorvatia.core.protocol.base;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * Base of the core protocols that post their params to a full url and hand the answer's data on
 * as JSON text, with the time the request took.
 */
public class BaseRequestProtocol extends BaseHttpRequest {

    /** The answer of one request: its data with the request's duration in ms, a server error, or none. */
    public interface RequestCallback {
        void onSuccess(String json, long requestTime);

        void onFail(int errorCode, String errorMsg);

        void onNetworkError();
    }

    public BaseRequestProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void request(String url, JSONObject params, final RequestCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        requestPost(url, params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data, SystemClock.elapsedRealtime() - start);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorCode != null ? errorCode : 0, errorMsg);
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
}
