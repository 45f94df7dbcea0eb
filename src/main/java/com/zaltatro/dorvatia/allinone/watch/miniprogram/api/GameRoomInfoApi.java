/*
 * Answers "getGameRoomInfo". It requests the room info for the given app id from
 * GameRoomInfoProtocol and relays the result or error to the callback. An empty app id ends the
 * call with no callback at all.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.GameRoomInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPGameRoomInfoEntity;

import org.json.JSONObject;

/**
 * classDescription:获取当前房间相关信息
 */
public class GameRoomInfoApi extends BaseMpApi {

    @Override
    public void invoke(JSONObject param, final ApiCallback callback) {
        String appId = param.optString("api_app_id");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Success casts the entity to MPGameRoomInfoEntity and passes the object itself, not JSON.
        // A server failure passes status and message through unchanged. A network error uses fixed
        // code 100002. Each of these is dropped when there is no callback.
        new GameRoomInfoProtocol().request(appId, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity dataEntity) {
                deliverGameRoomInfo((MPGameRoomInfoEntity)dataEntity);
            }

            public void deliverGameRoomInfo(MPGameRoomInfoEntity entity) {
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
        return "getGameRoomInfo";
    }
}
