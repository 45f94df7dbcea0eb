/*
 * Publishes a photo dynamic as a POST carrying the user's kugouId and token plus every field given
 * to publish. title, tag, desc, extra and taskId are sent as "" when null, while photoIds and
 * photoUrls are passed as given. setEnabled gates each later publish call: while it is false,
 * publish returns before building a request, and the callback hears nothing. On success the
 * answer's "id" is parsed out for the callback, and on either failure path the response callback's
 * error type is copied onto the publish callback before it is notified.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.api.BeanFanApi;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Publishes a photo dynamic whose photos are already uploaded: their ids and urls, the title, tag,
 * description, the at/hashtag extra and the AI task ids. The answer's id is handed to the callback.
 * A request that is not enabled sends nothing.
 */
public class PhotoPublishRequest {
    private final Context context;
    /**
     * Starts true and is read once at the top of each publish, so changing it does not affect a
     * request already sent.
     */
    private boolean enabled = true;

    public PhotoPublishRequest(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void publish(String photoIds, String title, String tag, String desc, String extra, String photoUrls,
                        String taskId, final BeanFanApi.PublishCallback callback) {
        if (!enabled) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/photo/publish")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("photoIds", photoIds)
                .param("photoUrls", photoUrls)
                .param("title", title == null ? "" : title)
                .param("tag", tag == null ? "" : tag)
                .param("desc", desc == null ? "" : desc)
                .param("extra", extra == null ? "" : extra)
                .param("taskId", taskId == null ? "" : taskId)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (callback == null) {
                            return;
                        }
                        long id = 0;
                        // A null or empty answer skips parsing and leaves id at 0, as do a
                        // non-object answer (the exception is caught) and a missing key (optLong's
                        // default); {"id":42} yields 42.
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                id = new JSONObject(json).optLong("id");
                            } catch (Exception ignored) {
                                // not an object: no id
                            }
                        }
                        callback.onSuccess(json, id);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            // Set before onFailure so the error type is already in place while the
                            // callback handles the failure.
                            callback.setErrorType(getErrorType());
                            // A null code becomes -1 because onFailure takes a primitive int.
                            callback.onFailure(errorCode == null ? -1 : errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            // Same ordering as the failure path: the error type is set before the
                            // network error is reported.
                            callback.setErrorType(getErrorType());
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
