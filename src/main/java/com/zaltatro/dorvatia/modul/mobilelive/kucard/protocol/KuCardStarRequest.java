/*
 * Sends one GET request with the app id, the signed-in user's kugou id and token, and the room id.
 * The request is tagged with the caller's class and carries its own config key. The typed
 * anonymous callback receives the parsed KuCardStarSwitch. Each of its three handlers passes its
 * outcome on to the caller's callback unchanged, but only when that callback is not null. Nothing
 * is stored here, so every call goes to the server again.
 */
package com.zaltatro.dorvatia.modul.mobilelive.kucard.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarSwitch;

/**
 * Asks whether the ku card is open to the signed-in star in the given room. The answer is parsed
 * into a KuCardStarSwitch here, so the callback may be raw; the request is tagged with the
 * caller's class.
 */
public class KuCardStarRequest {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void requestSwitch(Class<?> tag, long roomId, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/kucard/starSwitch")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", roomId)
                .useGetMethod()
                .setTag(tag)
                .setConfigKey(new FxConfigKey("api.fx.platform.kucard.star_switch"))
                .execute(new NetworkCallbacks.ObjectCallback<KuCardStarSwitch>() {
                    @Override
                    public void onSuccess(KuCardStarSwitch entity) {
                        // With a null callback the request is still sent, and its answer is parsed
                        // and then dropped.
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // The server's error code and message are passed on as received, with no
                        // fallback text.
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
