package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Likes (action 1) or cancels the like (action 0) of a dynamic for the signed-in user.
 */
public class DynamicLikeProtocol2 extends BaseHttpRequest {

    public DynamicLikeProtocol2(Context context) {
        super(context);
    }

    public void request(String dynamicId, int action, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("action", action);
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            AppLog.warn("DynamicLikeProtocol2", "request", e);
        }
        requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.LIKE_ADD), params, callback);
    }
}
