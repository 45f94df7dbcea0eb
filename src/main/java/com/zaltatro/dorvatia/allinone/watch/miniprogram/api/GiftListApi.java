/*
 * Answers "getGiftList". It fetches the app's gift list through GiftListProtocol and returns it to
 * the caller as a JSON string. Each outcome is also reported to MiniProgramApmReporter with the
 * same "01" argument: success, a server error with its status and message, or a network failure.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.GiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter;

import org.json.JSONObject;

public class GiftListApi extends BaseMpApi {

    @Override
    public String getName() {
        return "getGiftList";
    }

    @Override
    public void invoke(JSONObject param, final ApiCallback callback) {
        final String appId = param.optString("api_app_id");
        // When there is no callback, nothing is requested, so the handlers below call it without
        // null checks.
        if (callback == null || TextUtils.isEmpty(appId)) {
            return;
        }
        new GiftListProtocol().request(appId, new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object dataEntity) {
                // A null entity is returned as an empty string. Any other entity is serialized by
                // JsonUtils2.
                String json = dataEntity == null ? "" : JsonUtils2.toJson(dataEntity);

                callback.onResult(json);
                MiniProgramApmReporter.reportSdkSuccess(appId, getName(), "01");
            }

            @Override
            public void onFail(Integer status, String errorMessage) {
                callback.onError(status, errorMessage);
                MiniProgramApmReporter.reportSdkError(appId, getName(), "01", status, errorMessage);
            }

            @Override
            public void onNetworkError() {
                callback.onError(100002, "无网络");
                MiniProgramApmReporter.reportSdkFailure(appId, getName(), "01");
            }
        });
    }
}
