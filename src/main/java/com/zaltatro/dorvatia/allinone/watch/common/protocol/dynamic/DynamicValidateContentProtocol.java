/*
 * Sends a dynamic's text to the server's validation endpoint as a POST with the signed-in user's
 * kugouId and token, then reports the outcome to a BeanFanProtocolCallback. The anonymous response
 * callback maps the three network outcomes one to one: success passes on the raw answer with its
 * "servertime", a failure passes on the code and message, and a network error is forwarded as is.
 * A null callback still sends the request, but its answer is dropped.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.dynamic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanFanProtocolCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Has the server check the text of a dynamic before it is published: success means the text may
 * be published; a failure carries the server's reason.
 */
public class DynamicValidateContentProtocol {

    private final Context context;

    public DynamicValidateContentProtocol(Context context) {
        this.context = context;
    }

    public void validate(String content, final BeanFanProtocolCallback callback) {
        // A null content is sent as an empty string, so the parameter is always present.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/content/validate")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("content", content == null ? "" : content)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (callback == null) {
                            return;
                        }
                        long serverTime = 0;
                        try {
                            // A missing key gives 0 from optLong, and an answer that is not a JSON
                            // object throws here and also leaves 0, so onSuccess always runs; for
                            // example {"servertime":12345} passes 12345.
                            serverTime = new JSONObject(json).optLong("servertime");
                        } catch (Exception ignored) {
                            // not an object: no server time
                        }
                        callback.onSuccess(json, serverTime);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            // A null errorCode becomes -1 because onFailure takes a primitive int,
                            // and unboxing null would throw.
                            callback.onFailure(errorCode == null ? -1 : errorCode, errorMessage);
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
