/*
 * Asks for the gift list through requestSdkAsync rather than the inner channel, sending an empty
 * JSON body with no room or user fields.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * 小程序可送的礼物列表：为运行中的小程序（appId）发起的 sdk 请求，结果原样交给回调。
 */
public class GiftListProtocol extends BaseMiniProgramProtocol {

    private static final String GIFT_LIST_PATH = "/fxservice/miniprogram/sdk/gift/getGiftList";
    private static final FxConfigKey GIFT_LIST_KEY = new FxConfigKey("MP_GIFT_LIST");

    @Override
    public FxConfigKey getConfigKey() {
        return GIFT_LIST_KEY;
    }

    /**
     * No activity is bound here, unlike the protocols that expose setActivity.
     */
    public void request(String appId, NetworkCallbacks.ResponseCallback<?> callback) {
        requestSdkAsync(appId, getBaseUrl() + GIFT_LIST_PATH, new JSONObject(), callback);
    }
}
