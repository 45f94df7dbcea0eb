/*
 * Requests the room details for a mini program and adapts the reply. A typed callback of
 * MPGameRoomInfoEntity is handed to requestInnerAsync, and each of its three outcomes is forwarded
 * unchanged to the caller's callback. The body carries the cached room id and
 * LiveRoomStateHelper.getRealRoomId() under roomType.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPGameRoomInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序 appId 所在的当前房间（roomId、房间类型）的信息；结果在此解析为 {@link MPGameRoomInfoEntity}，调用方可传不带类型参数的回调。
 */
public class GameRoomInfoProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/room/getGameRoomInfo";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("MP_GAME_ROOM_INFO");

    @Override
    public FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * The suppressions hide that the compiler cannot check the caller's callback; one declared for
     * a different entity type compiles, but fails with a ClassCastException when onSuccess runs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(String appId, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // A JSONException on either put only prints the stack, so the request can go out with
            // fewer fields.
            body.put("roomId", LiveRoomInOneStaticCache.getRoomId());
            body.put("roomType", LiveRoomStateHelper.getRealRoomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(appId, getBaseUrl() + PATH, body, new NetworkCallbacks.ObjectCallback<MPGameRoomInfoEntity>() {
            @Override
            public void onSuccess(MPGameRoomInfoEntity entity) {
                // With a null callback, every outcome is silently dropped and the request becomes
                // fire-and-forget.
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
