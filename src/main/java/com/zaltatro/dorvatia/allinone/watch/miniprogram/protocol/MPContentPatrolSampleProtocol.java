/*
 * Asks whether a mini program's text should be sampled for patrol, posting an empty body under the
 * given appId. An internal typed callback parses the reply as MPContentPatrolSampleEntity. It
 * relays success, failure and network error unchanged to the caller's callback whenever that
 * callback is non-null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPContentPatrolSampleEntity;

import org.json.JSONObject;

/**
 * 小程序 appId 的文字内容巡查抽样：是否上报文字，及这个答复多久后过期；结果在此解析为 {@link MPContentPatrolSampleEntity}，调用方可传不带类型参数的回调。
 */
public class MPContentPatrolSampleProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/patrol/getContentSample";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("MP_PATROL_CONTENT_SAMPLE");

    @Override
    public FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * With the raw parameter type, the compiler cannot check that the caller's callback accepts
     * MPContentPatrolSampleEntity; a mismatch shows up only when onSuccess runs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(String appId, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject body = new JSONObject();
        // The body stays empty, so appId is the only input this method supplies.
        requestInnerAsync(appId, getBaseUrl() + PATH, body, new NetworkCallbacks.ObjectCallback<MPContentPatrolSampleEntity>() {
            @Override
            public void onSuccess(MPContentPatrolSampleEntity entity) {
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
