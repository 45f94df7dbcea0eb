/*
 * Posts a like for one comment, identified only by its id. The URL comes from the config manager
 * under the comment-support type, and the raw string result goes to the caller's callback.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MvCommentSupportProtocol extends BaseHttpRequest {

    public MvCommentSupportProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestCommentSupport(long commentId, NetworkCallbacks.BaseStringCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The comment id is the only key in the body.
            jsonObject.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a POST, unlike the paged comment request, which uses the generic request call.
        requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_COMMENT_SUPPORT), jsonObject, call);
    }
}
