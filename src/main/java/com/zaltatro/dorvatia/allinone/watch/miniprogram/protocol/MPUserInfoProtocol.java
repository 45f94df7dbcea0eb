/*
 * Requests the current user's info on behalf of a mini program. It posts mpAppId and also passes
 * it as requestInnerAsync's app id.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序授权获取当前用户信息（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPUserInfoEntity}），
 * 带当前用户的 kugouId。
 */
public class MPUserInfoProtocol extends BaseMiniProgramProtocol {

    private static final String USER_INFO_PATH = "/fxservice/miniprogram/inner/app/getUserInfo";
    private static final FxConfigKey USER_INFO_KEY = new FxConfigKey("MP_APP_USER_INFO");

    @Override
    public FxConfigKey getConfigKey() {
        return USER_INFO_KEY;
    }

    /**
     * The wildcard callback leaves the reply type to the caller, and nothing here parses the reply
     * or checks the callback for null.
     */
    public void requestUserInfo(String mpAppId, NetworkCallbacks.ResponseCallback<?> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(mpAppId, getBaseUrl() + USER_INFO_PATH, body, callback);
    }
}
