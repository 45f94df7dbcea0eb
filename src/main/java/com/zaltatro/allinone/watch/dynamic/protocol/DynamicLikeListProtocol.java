/*
 * Sends a GET for one page of a dynamic's likers through the inherited requestGet and hands the
 * raw string to the callback. Unlike the other requests in this package, it sends no kugouId at
 * all.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests one page of the users who liked a dynamic (parsed into DynamicLikeListEntity by an
 * ObjectCallback).
 */
public class DynamicLikeListProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/like/list";

    public DynamicLikeListProtocol(Context context) {
        super(context);
    }

    /**
     * page and pageSize go to the server as given, with no range check. A JSONException while
     * filling params is only logged.
     */
    public void request(String dynamicId, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            AppLog.warn("DynamicLikeListProtocol", "request", e);
        }
        requestGet(URL, params, callback);
    }
}
