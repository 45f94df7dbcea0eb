/*
 * Asks whether a patrol screenshot may be uploaded for a mini program, posting an empty body under
 * the given appId. An internal typed callback parses MPUploadLimitEntity and relays each outcome
 * to the caller's untyped callback. When the upload is permitted, the returned uploadKey is what
 * MPImagePatrolUploadProtocol.upload sends as its uploadKey header.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPUploadLimitEntity;

import org.json.JSONObject;

/**
 * 小程序 appId 这次巡查截图能否上传：许可时带回 uploadKey（上传截图时带上）；结果在此解析为 {@link MPUploadLimitEntity}，调用方可传不带类型参数的回调。
 */
public class MPUploadLimitProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/patrol/getUploadLimit";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("MP_PATROL_UPLOAD_LIMIT");

    @Override
    public FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * Raw types skip the compile-time check that the caller's callback takes MPUploadLimitEntity;
     * a mismatch fails only when onSuccess runs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(String appId, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject body = new JSONObject();
        requestInnerAsync(appId, getBaseUrl() + PATH, body, new NetworkCallbacks.ObjectCallback<MPUploadLimitEntity>() {
            @Override
            public void onSuccess(MPUploadLimitEntity entity) {
                // A null callback turns every outcome into a no-op.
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
