/*
 * Builds a GET query for a single comment of a dynamic, sends it through the inherited requestGet,
 * and adapts the network layer's string callback to a BeanCallback. The request time is read once,
 * before sending, and is handed back unchanged with a successful answer. The receiver therefore
 * gets the send time rather than the arrival time.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one comment of a dynamic; the raw answer goes to the callback with the time the request
 * was made.
 */
public class CommentDetailProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/comment/detail";

    public CommentDetailProtocol(Context context) {
        super(context);
    }

    /**
     * Every call adds the signed-in user's id next to the ids given. A JSONException while filling
     * params is only logged, and the request still goes out with whatever was put before it.
     */
    public void requestComment(String dynamicId, long commentId, long starKugouId, final BeanCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("commentId", commentId);
            params.put("starKugouId", starKugouId);
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            AppLog.warn("CommentDetailProtocol", "requestComment", e);
        }
        final long requestTime = System.currentTimeMillis();
        requestGet(URL, params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response, requestTime);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    // A missing error code becomes -1, so the BeanCallback always gets a plain
                    // int. A server code of -1 looks the same.
                    callback.onFail(errorCode == null ? -1 : errorCode, msg);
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
