/*
 * Builds the follow-status query as a JSON body that pairs the signed-in user's id with the id
 * asked about, and sends it as a POST through the base request class. Every public method, follow
 * included, sends this same query; none of them changes a follow.
 */
package com.zaltatro.dorvatia.allinone.watch.follow;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the signed-in user follows a user; the callback gets a FollowEntity (isFollow 1
 * when followed). A subclass may bind the request to a page via cancelWhenActivityDestroy.
 */
public class FollowRequest extends BaseHttpRequest {

    private static final String URL = "http://follow.service.example/show-focus/json/v2/focus/isFollow";

    public FollowRequest(Context context) {
        super(context);
    }

    public void request(long userId, NetworkCallbacks.ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The id is read from GlobalUser at call time, so the query answers for whoever is
            // signed in when it is sent.
            params.put("userId", GlobalUser.getUserId());
            params.put("followUserId", userId);
        } catch (JSONException e) {
            AppLog.warn("FollowRequest", "request", e);
        }
        super.requestPost(URL, params, callback);
    }

    public void queryFollowStatus(long userId, NetworkCallbacks.ObjectCallback callback) {
        request(userId, callback);
    }

    public void queryFollow(long userId, NetworkCallbacks.ObjectCallback callback) {
        request(userId, callback);
    }

    public void requestFollowStatus(long userId, NetworkCallbacks.ObjectCallback callback) {
        request(userId, callback);
    }

    public void requestFollowState(long userId, NetworkCallbacks.ObjectCallback callback) {
        request(userId, callback);
    }

    public void follow(long userId, NetworkCallbacks.ObjectCallback callback) {
        request(userId, callback);
    }
}
