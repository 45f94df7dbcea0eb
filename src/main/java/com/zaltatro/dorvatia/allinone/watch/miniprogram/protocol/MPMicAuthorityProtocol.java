/*
 * Forwards a mini program's microphone request body unchanged and adapts the string reply to
 * MPCallback. The network layer's three outcomes become either onSuccess or onFail.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * 小程序申请麦克风授权：body 里带 api_app_id，结果原文交给 MPCallback；失败交出错误码与信息，
 * 无网络为 100002。
 */
public class MPMicAuthorityProtocol extends BaseMiniProgramProtocol {

    private static final String MIC_AUTH_PATH = "/fxservice/miniprogram/inner/app/micAuthority";
    private static final FxConfigKey MIC_AUTH_KEY = new FxConfigKey("MP_APP_MIC_AUTHORITY");

    @Override
    public FxConfigKey getConfigKey() {
        return MIC_AUTH_KEY;
    }

    public void requestMicAuthority(JSONObject body, final MPCallback<String> callback) {
        // The app id is read from the body's api_app_id. A null body gives a null id, and a body
        // without that key gives the empty string that optString returns.
        String appId = body != null ? body.optString("api_app_id") : null;
        requestInnerAsync(appId, getBaseUrl() + MIC_AUTH_PATH, body, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errMsg) {
                if (callback != null) {
                    // A null error code becomes -1, so MPCallback always receives an int.
                    callback.onFail(errorCode == null ? -1 : errorCode, errMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // Network loss also goes through onFail, so the caller handles a single
                    // failure path.
                    callback.onFail(100002, "无网络");
                }
            }
        });
    }
}
