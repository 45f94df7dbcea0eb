/*
 * Requests an access token for one mini program and hands the parsed MPAccessTokenEntity to the
 * caller. It sends mpAppId in the body and also passes it as requestInnerAsync's app id.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPAccessTokenEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序访问凭证查询（{@link MPAccessTokenEntity}），带当前用户的 kugouId。
 */
public class MPAccessTokenProtocol extends BaseMiniProgramProtocol {

    private static final String TOKEN_PATH = "/fxservice/miniprogram/inner/app/getAccessToken";
    private static final FxConfigKey TOKEN_KEY = new FxConfigKey("MP_APP_ACCESS_TOKEN");

    @Override
    public FxConfigKey getConfigKey() {
        return TOKEN_KEY;
    }

    public void requestAccessToken(String mpAppId, NetworkCallbacks.ObjectCallback<MPAccessTokenEntity> callback) {
        JSONObject body = new JSONObject();
        try {
            // A JSONException only prints the stack; the request is still sent, possibly with an
            // empty body.
            body.put("mpAppId", mpAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(mpAppId, getBaseUrl() + TOKEN_PATH, body, callback);
    }
}
