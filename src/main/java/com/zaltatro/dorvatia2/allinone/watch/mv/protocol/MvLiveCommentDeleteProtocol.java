/*
 * Posts a request to delete one comment from a target. The target is given by a type and an id,
 * and the comment by its id. The URL comes from the config manager under the live-comment delete
 * type.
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
 * 删除评论
 */
public class MvLiveCommentDeleteProtocol extends BaseHttpRequest {
    /**
     * No setNeedBaseUrl call here, so the base-URL setting stays at the base class default.
     */
    public MvLiveCommentDeleteProtocol(Context context) {
        super(context);
    }

    public void requestDeleteComment(int targetType, long targetId, long commentId, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetId", targetId);
            jsonObject.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback gets the raw string result of the POST.
        requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_LIVE_COMMENT_DELETE), jsonObject, helper);
    }
}
