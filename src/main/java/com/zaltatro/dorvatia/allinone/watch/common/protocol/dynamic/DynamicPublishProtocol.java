/*
 * Sends a dynamic whose photos are already uploaded to the publish endpoint as one POST. The
 * request carries the signed-in user's kugouId and token, read from GlobalUser at call time. The
 * json answer is passed on together with its servertime, and a server or network failure is passed
 * on together with the request's error type.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.dynamic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.api.BeanFanApi;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Publishes a dynamic whose photos are already uploaded: their file names (and names with sizes),
 * the text, the topic, whether it is private, the request id of an @-publish and the AI generator
 * ids. The callback gets the answer's json and the server time, or the failure.
 */
public class DynamicPublishProtocol {

    private final Context context;

    public DynamicPublishProtocol(Context context) {
        this.context = context;
    }

    public void publish(String fileNames, String content, String topicId, String isPrivate, String requestId,
                        String fileWithSize, String aiGeneratorIds, final BeanFanApi.PublishCallback callback) {
        // Any null argument is sent as an empty string, so the request always has all nine
        // parameters.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/publish")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("fileNames", fileNames == null ? "" : fileNames)
                .param("fileWithSize", fileWithSize == null ? "" : fileWithSize)
                .param("content", content == null ? "" : content)
                .param("topicId", topicId == null ? "" : topicId)
                .param("isPrivate", isPrivate == null ? "" : isPrivate)
                .param("requestId", requestId == null ? "" : requestId)
                .param("aiGeneratorIds", aiGeneratorIds == null ? "" : aiGeneratorIds)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // With no callback the answer is dropped.
                        if (callback == null) {
                            return;
                        }
                        // The server time stays 0 if the answer cannot be parsed as a json object;
                        // optLong also gives 0 when "servertime" is missing, while
                        // {"servertime":12345} gives 12345.
                        long serverTime = 0;
                        try {
                            serverTime = new JSONObject(json).optLong("servertime");
                        } catch (Exception ignored) {
                            // not an object: no server time
                        }
                        callback.onSuccess(json, serverTime);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            // The error type is set before onFailure is called, so the callback
                            // can already read it inside onFailure.
                            callback.setErrorType(getErrorType());
                            // A null code from the server becomes -1.
                            callback.onFailure(errorCode == null ? -1 : errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            // The network error path also sets the error type first, in the same
                            // way as onFail.
                            callback.setErrorType(getErrorType());
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
