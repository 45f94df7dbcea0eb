/*
 * Posts a like or unlike of a whole dynamic through the inherited requestPost, sending the action
 * code, the dynamic id and the signed-in user's id. The base class is handed a config key through
 * getConfigKey.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Likes (action 1) or cancels the like (action 0) of a dynamic for the signed-in user. A
 * configured url (DYNAMICS_LIKE) replaces the default.
 */
public class DynamicLikeProtocol2 extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("DYNAMICS_LIKE");
    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/like";

    public DynamicLikeProtocol2(Context context) {
        super(context);
    }

    /**
     * action is sent unchecked, so a value other than 0 or 1 reaches the server as it is.
     */
    public void request(String dynamicId, int action, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("dynamicId", dynamicId);
            params.put("action", action);
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            AppLog.warn("DynamicLikeProtocol2", "request", e);
        }
        requestPost(URL, params, callback);
    }

    /**
     * Hands the base class the same fixed DYNAMICS_LIKE key on every call.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }
}
