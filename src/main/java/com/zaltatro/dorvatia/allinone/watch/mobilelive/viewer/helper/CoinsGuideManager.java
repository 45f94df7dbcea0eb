/*
 * Fetches coin guide tip strings for the current viewer and room, and keeps per-device on/off
 * flags for the guide icons. requestCoinInfo posts the user id and real room id and, on success,
 * writes two tip strings into LiveRoomInOneStaticCache for other code to read; failures only log.
 * The flags live in shared preferences through SpUtils and read as true until false is stored.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import org.json.JSONObject;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 云存币引导相关
 */
public class CoinsGuideManager {

    /**
     * 请求币信息
     */
    public static void requestCoinInfo() {
        // Guests skip the request, so the cached tips keep whatever values they already had.
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url("https://gateway.example/revenue/specialGift/kwGuide/coinInfo")
                .setRequestType(HttpRequestType.COIN_INFO)
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("std_rid", LiveRoomStateHelper.getRealRoomId())
                .setMethod("POST")
                .enqueue(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        AppLog.debug("coins", "CoinsProtocolManager: onSuccess: ");
                        if (data == null) {
                            return;
                        }
                        // optString yields an empty string for a missing key, so a response
                        // without a tip clears the old cached value instead of keeping it.
                        LiveRoomInOneStaticCache.storageCoinTips = data.optString("storageCoinTips");
                        LiveRoomInOneStaticCache.gameCoinTips = data.optString("gameCoinTips");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // Neither failure path touches the cache, so earlier tips stay in place.
                        AppLog.debug("coins", "CoinsProtocolManager: onFail: ");
                    }

                    @Override
                    public void onNetworkError() {
                        AppLog.debug("coins", "CoinsProtocolManager: onNetworkError: ");
                    }

                });
    }

    /**
     * 判断云存Icon显示逻辑
     */
    public static boolean isStorageGuideEnabled() {
        return getGuideFlag("SP_KEY_GUIDE_STORAGE");
    }

    /**
     * 设置云存Icon显示逻辑
     */
    public static void setStorageGuideEnabled(boolean flag) {
        putGuideFlag("SP_KEY_GUIDE_STORAGE", flag);
    }

    /**
     * 判断游戏Icon显示逻辑
     */
    public static boolean isGameGuideEnabled() {
        return getGuideFlag("SP_KEY_GUIDE_GAME");
    }

    private static void putGuideFlag(String key, boolean value) {
        SpUtils.put(AppFacade.getApplication(), key, value);
    }

    private static boolean getGuideFlag(String key) {
        // Defaults to true, so a key that was never written counts as enabled.
        return SpUtils.get(AppFacade.getApplication(), key, true);
    }
}
