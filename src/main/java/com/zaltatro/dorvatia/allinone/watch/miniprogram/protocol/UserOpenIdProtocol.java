/*
 * Builds a JSON body from the mini program id and the comma-separated user ids. It hands that
 * body, with getBaseUrl() plus the path below as the URL, to the inherited requestInnerAsync. The
 * parsed list reaches the caller's ObjectCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPUserOpenInfoListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序内用户的 openId 查询（{@link MPUserOpenInfoListEntity}）：按小程序 appId 和用户 id（fxIds，逗号分隔）查。
 */
public class UserOpenIdProtocol extends BaseMiniProgramProtocol {

    private static final String OPEN_ID_PATH = "/fxservice/miniprogram/inner/app/getUserOpenId";
    private static final FxConfigKey OPEN_ID_KEY = new FxConfigKey("MP_APP_USER_OPEN_ID");

    @Override
    public FxConfigKey getConfigKey() {
        return OPEN_ID_KEY;
    }

    public void queryOpenIds(String mpAppId, String fxIds, NetworkCallbacks.ObjectCallback<MPUserOpenInfoListEntity> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
            body.put("fxIds", fxIds);
        } catch (JSONException e) {
            // A failed put is only logged, so the request still goes out with whatever fields were
            // set.
            e.printStackTrace();
        }
        // mpAppId goes both into the body and into the first argument of requestInnerAsync.
        requestInnerAsync(mpAppId, getBaseUrl() + OPEN_ID_PATH, body, callback);
    }
}
