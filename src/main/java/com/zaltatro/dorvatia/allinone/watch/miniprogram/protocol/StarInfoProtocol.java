/*
 * Looks up a star for a mini program by kugou id, posting starKugouId as a JSON number. An
 * internal typed callback receives the MPStarInfoEntity and relays success, failure and network
 * error unchanged to the caller's callback. It skips all three when that callback is null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStarInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序 appId 查询主播 starKugouId 的信息；结果在此解析为 {@link MPStarInfoEntity}，
 * 调用方可传不带类型参数的回调。
 */
public class StarInfoProtocol extends BaseMiniProgramProtocol {

    private static final String STAR_INFO_PATH = "/fxservice/miniprogram/inner/star/getStarInfo";
    private static final FxConfigKey STAR_INFO_KEY = new FxConfigKey("MP_STAR_INFO");

    @Override
    public FxConfigKey getConfigKey() {
        return STAR_INFO_KEY;
    }

    /**
     * The raw callback type lets callers pass any ObjectCallback; one declared for another type
     * compiles, but fails when onSuccess is reached.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(String appId, long starKugouId, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // Any long is sent as given, including zero or negative values, since nothing is
            // checked here.
            body.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(appId, getBaseUrl() + STAR_INFO_PATH, body, new NetworkCallbacks.ObjectCallback<MPStarInfoEntity>() {
            @Override
            public void onSuccess(MPStarInfoEntity entity) {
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
