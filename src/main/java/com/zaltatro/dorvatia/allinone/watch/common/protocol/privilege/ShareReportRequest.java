/*
 * Posts a share-task report made of roomId and userId to a fixed absolute URL through
 * BaseHttpRequest. The caller's string callback is handed straight to requestPost with no
 * wrapping, so it receives the answer as the base class delivers it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the user shared a room, for the share task.
 */
public class ShareReportRequest extends BaseHttpRequest {

    private static final String URL = "https://service.example/show7/web/json/v2/share/task/report";

    public ShareReportRequest(Context context) {
        super(context);
    }

    public void reportShareTask(int roomId, long userId, NetworkCallbacks.BaseStringCallback callback) {
        // URL is already a full address, so the base url is switched off before posting.
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost(URL, params, callback);
    }
}
