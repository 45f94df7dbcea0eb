/*
 * Posts the given userId as pid, together with the app id and the session token, as JSON to the
 * open-status path, and hands the string answer to an HttpCallback. The request is tagged with the
 * class of the context when it is an Activity and with null otherwise. Each outcome is forwarded
 * only when a callback was given.
 */
package com.zaltatro.dorvatia.modul.information.songsheet;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the star's recall tool (the making-friends helper robot) is switched on; the raw
 * answer ({"openStatus", "errorMsg"}) goes to the callback. It is asked like the tool's entrance
 * status, under the same flow path.
 */
public class RecallToolStatusRequest {

    /**
     * Used only to derive the request tag; the instance keeps it for its whole life.
     */
    private final Context context;

    public RecallToolStatusRequest(Context context) {
        this.context = context;
    }

    public void request(long userId, final HttpCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", userId);
            params.put("appid", AppConstants.APP_ID);
            params.put("token", SessionState.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .url("https://m0.api.example/flow/flow_making_friends/star/open_status")
                .post()
                .params(params)
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .requestType(HttpRequestType.CP)
                .enqueue(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The answer is forwarded as the raw string, without being parsed.
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        if (callback != null) {
                            // A null error code is passed on as -1: onFail(null, "x") reaches the
                            // callback as onFail(-1, "x").
                            callback.onFail(errorCode == null ? -1 : errorCode, msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error is forwarded unchanged.
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
