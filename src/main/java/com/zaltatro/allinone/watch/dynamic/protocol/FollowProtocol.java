/*
 * Builds a JSON body for a follow or an unfollow and posts it with BaseHttpRequest.requestPost.
 * Each of the five public entry points funnels into send and differs only in which fields it
 * fills. Entry points that take only a kugouId pass userId 0, and send leaves that id out of the
 * body.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows (action 1) or unfollows (action 0) a user, named by user id and/or kugou id. The source
 * and the p3 statistics come from the FollowParam when one is given. A subclass may bind the
 * request to a page via cancelWhenActivityDestroy.
 */
public class FollowProtocol extends BaseHttpRequest {

    private static final String URL = "https://follow.service.example/show-focus/json/v2/focus/doFollow/v1";

    public FollowProtocol(Context context) {
        super(context);
    }

    /**
     * No nickname or FollowParam is given, so source and p3 both go out as empty strings.
     */
    public void requestFollow(Context context, long userId, int action, long kugouId,
                              NetworkCallbacks.BaseStringCallback callback) {
        send(userId, kugouId, action, null, null, callback);
    }

    /**
     * The only entry point that passes a nickname through to send.
     */
    public void follow(Context context, long userId, int action, long kugouId, String nickName,
                       FollowParam param, NetworkCallbacks.BaseStringCallback callback) {
        send(userId, kugouId, action, nickName, param, callback);
    }

    /**
     * This method, requestFollow(long, ...) and follow(long, ...) all send the same request:
     * userId 0, so the target is named only by kugouId.
     */
    public void request(long kugouId, int action, FollowParam param, NetworkCallbacks.BaseStringCallback callback) {
        send(0, kugouId, action, null, param, callback);
    }

    public void requestFollow(long kugouId, int action, FollowParam param, NetworkCallbacks.BaseStringCallback callback) {
        send(0, kugouId, action, null, param, callback);
    }

    public void follow(long kugouId, int action, FollowParam param, NetworkCallbacks.BaseStringCallback callback) {
        send(0, kugouId, action, null, param, callback);
    }

    /**
     * Ids of 0 or less are left out of the body, so a caller may name the target by userId, by
     * kugouId or by both. fromKugouId is always the signed-in user's id.
     */
    private void send(long userId, long kugouId, int action, String nickName, FollowParam param,
                      NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("fromKugouId", GlobalUser.getKugouId());
            if (userId > 0) {
                params.put("userId", userId);
            }
            if (kugouId > 0) {
                params.put("kugouId", kugouId);
            }
            // action is passed through unchecked as isFollow; nothing here limits it to 1 or 0.
            params.put("isFollow", action);
            if (nickName != null) {
                params.put("nickName", nickName);
            }
            // source and p3 become empty strings when the FollowParam is null or returns null, so
            // both keys are always present.
            String source = param != null ? param.getSource() : null;
            params.put("source", source == null ? "" : source);
            String p3 = param != null ? param.getBiP3() : null;
            params.put("p3", p3 == null ? "" : p3);
        } catch (JSONException e) {
            AppLog.warn("FollowProtocol", "send", e);
        }
        super.requestPost(URL, params, callback);
    }
}
