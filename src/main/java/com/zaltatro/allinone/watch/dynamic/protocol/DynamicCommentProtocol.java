package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a comment on a dynamic, or a reply to one of its comments, for the signed-in user.
 */
public class DynamicCommentProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/comment/add";

    public DynamicCommentProtocol(Context context) {
        super(context);
    }

    public void request(String dynamicId, String content, NetworkCallbacks.BaseStringCallback callback) {
        request(dynamicId, content, 0L, callback);
    }

    /** parentCommentId above 0 makes the comment a reply to that comment. */
    public void request(String dynamicId, String content, long parentCommentId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("content", content);
            params.put("kugouId", GlobalUser.getKugouId());
            if (parentCommentId > 0L) {
                params.put("parentCommentId", parentCommentId);
            }
        } catch (JSONException e) {
            AppLog.warn("DynamicCommentProtocol", "request", e);
        }
        requestPost(URL, params, callback);
    }
}
