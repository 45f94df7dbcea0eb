/*
 * Posts a body with no fields of its own as an inner request to the about-info path, and passes
 * the typed result, failure or network error to the caller's callback. Each of these is skipped
 * when the callback is null. The URL is getBaseUrl plus PATH unless the config key holds one.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPAboutEntity;

import org.json.JSONObject;

/**
 * 小程序 appId 的“关于”信息；结果在此解析为 {@link MPAboutEntity}，调用方可传不带类型参数的回调。
 */
public class AboutInfoProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/app/getAboutInfo";
    /**
     * A URL configured under this key replaces the whole built-in URL, path included.
     */
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("MP_APP_ABOUT_INFO");

    @Override
    public FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(String appId, final NetworkCallbacks.ObjectCallback callback) {
        // The base class adds kugouId to this empty body when a user is signed in.
        JSONObject body = new JSONObject();
        // Inner requests get platId=7 appended to the URL.
        requestInnerAsync(appId, getBaseUrl() + PATH, body, new NetworkCallbacks.ObjectCallback<MPAboutEntity>() {
            @Override
            public void onSuccess(MPAboutEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
