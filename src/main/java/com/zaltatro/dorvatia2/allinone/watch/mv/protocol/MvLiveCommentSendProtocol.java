/*
 * Posts a new live comment, or a reply, to a target given by a type and an id. The URL comes from
 * the config manager under the live-comment send type. This is the only protocol in these files
 * that turns SSA on.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评论
 */
public class MvLiveCommentSendProtocol extends BaseHttpRequest {
    public MvLiveCommentSendProtocol(Context context) {
        super(context);
        // Turns SSA on for every request made by this instance.
        setEnableSSA(true);
    }

    public void sendLiveComment(int targetType, long targetId, long replyCommentId, String content, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetId", targetId);
            // The reply key is left out when the id is 0 or negative, so a value of 0 is never
            // sent.
            if (replyCommentId > 0) {
                jsonObject.put("replyCommentId", replyCommentId);
            }
            // The content is put as given; a null content leaves the key out of the JSON object.
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_LIVE_COMMENT_SEND), jsonObject, helper);
    }
}
