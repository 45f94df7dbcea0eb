/*
 * Puts mpAppId in a JSON body and hands it to the inherited requestInnerAsync. The URL is
 * getBaseUrl() plus the path below, and the result arrives through a ResponseCallback.
 * getConfigKey returns the key tied to this request.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.BaseMiniProgramProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.invite.MPCheckAuthResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前用户是否已授权小程序 mpAppId 给自己发订阅消息（{@link MPCheckAuthResult}）。
 */
public class CheckMessageAuthProtocol extends BaseMiniProgramProtocol {

    private static final String CHECK_AUTH_PATH = "/fxservice/miniprogram/inner/subscribe/checkAuth";
    private static final FxConfigKey CHECK_AUTH_KEY = new FxConfigKey("MP_SUBSCRIBE_CHECK_AUTH");

    @Override
    public FxConfigKey getConfigKey() {
        return CHECK_AUTH_KEY;
    }

    public void checkAuth(String mpAppId, NetworkCallbacks.ResponseCallback<MPCheckAuthResult> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
        } catch (JSONException e) {
            // A failed put is only logged; the request is sent anyway.
            e.printStackTrace();
        }
        // Here mpAppId names the app for requestInnerAsync, while the invite requests pass
        // getAppId().
        requestInnerAsync(mpAppId, getBaseUrl() + CHECK_AUTH_PATH, body, callback);
    }
}
