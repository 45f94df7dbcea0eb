/*
 * Posts a share-reward claim made of userId and roomId to a fixed absolute URL through
 * BaseHttpRequest. The caller's ResponseCallback goes straight to requestPost unwrapped, so it
 * gets the answer in whatever form the base class delivers it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.share;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the reward of sharing a room.
 */
public class ShareRewardRequest extends BaseHttpRequest {

    private static final String URL = "https://service.example/show7/web/json/v2/share/reward/receive";

    public ShareRewardRequest(Context context) {
        super(context);
    }

    public void requestReward(long userId, int roomId, NetworkCallbacks.ResponseCallback callback) {
        // URL carries its full address, so the base url is switched off on each call before the
        // post.
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost(URL, params, callback);
    }
}
