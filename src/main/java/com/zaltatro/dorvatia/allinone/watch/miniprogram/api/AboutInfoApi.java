/*
 * Answers the mini-program call "getAboutInfo". It reads the app id from the request, asks
 * AboutInfoProtocol for that app's about data, and passes the outcome to the caller's ApiCallback.
 * If the parameter object is null or the app id is empty, the call ends without any callback, so
 * the caller never hears back.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.AboutInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPAboutEntity;

import org.json.JSONObject;

/**
 * classDescription:获取关于信息Api
 */
public class AboutInfoApi extends BaseMpApi {

    @Override
    public void invoke(JSONObject param, final ApiCallback callback) {
        if (param == null) {
            return;
        }
        String appId = param.optString("api_app_id");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Each protocol outcome leads to one callback call, and only when a callback exists.
        // Success casts the entity to MPAboutEntity and hands it on unchanged. A server failure
        // passes its status and message through. A network error reports fixed code 100002.
        new AboutInfoProtocol().request(appId, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity dataEntity) {
                deliverAboutInfo((MPAboutEntity)dataEntity);
            }

            public void deliverAboutInfo(MPAboutEntity entity) {
                if(callback != null) {
                    callback.onResult(entity);
                }
            }

            @Override
            public void onFail(Integer status, String errorMessage) {
                if(callback != null) {
                    callback.onError(status, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if(callback != null) {
                    callback.onError(100002, "无网络");
                }
            }

        });
    }

    @Override
    public String getName() {
        return "getAboutInfo";
    }
}
