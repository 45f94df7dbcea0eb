package com.zaltatro.dorvatia.allinone.common.network.http;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A BaseHttpRequest that posts its params as a JSON body or as a form, with the headers set on
 * it, and hands the data of the answer to an {@link HttpCallback} as a string.
 */
public class JsonHttpRequest extends BaseHttpRequest {

    private Header[] headers;

    public JsonHttpRequest(Context context) {
        super(context);
    }

    /**
     * Headers sent with every later request of this instance.
     */
    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    /** Posts params as a JSON body. */
    public void postJson(String url, JSONObject params, HttpCallback callback) {
        send(newBuilder(url).post().jsonParams(params), callback);
    }

    /** Posts params as url-encoded form fields. */
    public void postForm(String url, JSONObject params, HttpCallback callback) {
        send(newBuilder(url).post().formRequest().addForm(params), callback);
    }

    private void send(RequestBuilder builder, final HttpCallback callback) {
        if (headers != null && headers.length > 0) {
            builder.headers(headers);
        }
        builder.execute(new NetworkCallbacks.BaseStringCallback() {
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
}
