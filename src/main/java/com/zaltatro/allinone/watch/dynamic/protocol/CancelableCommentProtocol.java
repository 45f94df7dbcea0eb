package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests one page of the comments of a dynamic. Subclasses name the page through
 * cancelWhenActivityDestroy, so the request is cancelled when that page is destroyed.
 */
public abstract class CancelableCommentProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/comment/list";

    /**
     * Parses the page into T (see NetworkCallbacks.ObjectCallback).
     */
    public abstract static class CommentListCallback<T extends BaseEntity> extends NetworkCallbacks.ObjectCallback<T> {
    }

    public CancelableCommentProtocol(Context context) {
        super(context);
    }

    public void request(String dynamicId, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            AppLog.warn("CancelableCommentProtocol", "request", e);
        }
        requestGet(URL, params, callback);
    }
}
