/*
 * Fetches a mini program's basic info as MPInfoEntity. Whether the user identity is sent along is
 * fixed by the constructor flag rather than by each call.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序基础信息查询（{@link MPInfoEntity}）。requiresAuth 为 false 时不带当前用户的 kugouId。
 */
public class MPInfoProtocol extends BaseMiniProgramProtocol {

    private static final String INFO_PATH = "/fxservice/miniprogram/inner/app/getMPInfo";
    private static final FxConfigKey INFO_KEY = new FxConfigKey("MP_APP_INFO");

    /**
     * The flag is stored in the inherited requiresAuth field before any request can be made on
     * this instance.
     */
    public MPInfoProtocol(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    @Override
    public FxConfigKey getConfigKey() {
        return INFO_KEY;
    }

    public void requestInfo(String mpAppId, NetworkCallbacks.ObjectCallback<MPInfoEntity> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mpAppId serves as both the body field and requestInnerAsync's app id.
        requestInnerAsync(mpAppId, getBaseUrl() + INFO_PATH, body, callback);
    }
}
