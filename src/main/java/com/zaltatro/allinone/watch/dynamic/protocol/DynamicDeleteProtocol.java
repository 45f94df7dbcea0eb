/*
 * Sends a POST through the inherited requestPost that removes one comment. The comment is named by
 * its dynamic id and comment id, and the signed-in user's id goes with them. The callback gets the
 * raw answer, which nothing here parses.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one of the signed-in user's comments on a dynamic.
 */
public class DynamicDeleteProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/comment/delete";

    public DynamicDeleteProtocol(Context context) {
        super(context);
    }

    /**
     * commentId is sent as a string. A JSONException while filling params is only logged, and the
     * post still goes out.
     */
    public void request(String dynamicId, String commentId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("commentId", commentId);
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            AppLog.warn("DynamicDeleteProtocol", "request", e);
        }
        requestPost(URL, params, callback);
    }
}
