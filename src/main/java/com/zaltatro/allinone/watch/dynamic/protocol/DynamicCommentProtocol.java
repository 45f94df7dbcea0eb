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
 * Posts a comment on a dynamic, or a reply to one of its comments, for the signed-in user.
 */
public class DynamicCommentProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/comment/add";

    private static final String LIST_URL = "https://fx1.service.example/fxservice/offline_content/dynamics/comment/requestComments";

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

    /**
     * Loads one page of a dynamic's comments: parentId and commentId 0 ask for the top-level
     * comments, else the replies under parentId from commentId on; pageKey names the page. The
     * answer goes to the callback with the time the request was made.
     */
    public void requestComments(String dynamicId, long starKugouId, long parentId, long commentId, String pageKey,
                                final BeanCallback callback, boolean secure) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("starKugouId", starKugouId);
            params.put("parentId", parentId);
            params.put("commentId", commentId);
            params.put("pageKey", pageKey);
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            AppLog.warn("DynamicCommentProtocol", "requestComments", e);
        }
        final long requestTime = System.currentTimeMillis();
        requestGet(secure, LIST_URL, params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response, requestTime);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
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
