/*
 * Posts a comment on an MV, together with the play time at which it was written. The comment mode
 * is fixed per instance and decides whether the reply id is sent. The URL comes from the config
 * manager under the comment-send type.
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
 * MV发布评论
 */
public class MvSendCommentProtocol extends BaseHttpRequest {

    public MvSendCommentProtocol(Context context, int commentMode) {
        super(context);
        this.commentMode = commentMode;
        setNeedBaseUrl(false);
    }

    /**
     * Set once in the constructor; the value 1 is the only one that adds the reply id to the
     * request.
     */
    private int commentMode;

    public void sendComment(long mvId, String content, long replyCommentId, int playTime, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mvId", mvId);
            // The play time is sent on every comment, whether or not it is a reply.
            jsonObject.put("playTime", playTime);
            // In mode 1 the reply id is sent even when it is 0. In any other mode it is dropped,
            // even when it is positive.
            if (commentMode == 1) {
                jsonObject.put("replyCommentId", replyCommentId);
            }
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_COMMENT_SEND), jsonObject, callback);
    }
}
