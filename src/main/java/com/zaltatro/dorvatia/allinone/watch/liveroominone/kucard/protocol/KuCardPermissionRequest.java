/*
 * Sends one GET for the viewer's ku card switch in a room and wraps the caller's callback. On
 * success the returned switch is stamped with the requested roomId. Each of the three outcomes is
 * then forwarded to the caller when one was given. KuCardPermissionHelper keeps switches under
 * that roomId, and KuCardSuspendViewHelper ties its entrance to it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserBaseBO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserSwitch;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the ku card entrance is open to the viewer in a room. The answer is marked with
 * the room it was asked for before it goes to the callback.
 */
public class KuCardPermissionRequest {

    public void request(final KuCardUserBaseBO bo, final ResultCallback<KuCardUserSwitch> callback) {
        if (bo == null) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/kucard/userSwitch")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", bo.roomId)
                .addParam("starKugouId", bo.starKugouId)
                .addParam("followStar", bo.followStar)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.platform.kucard.user_switch"))
                .execute(new ResultCallback<KuCardUserSwitch>() {
                    @Override
                    public void onSuccess(KuCardUserSwitch result) {
                        if (result != null) {
                            // The roomId from the answer is overwritten with the room of this
                            // request, so saveSwitch files the switch under the room that was
                            // asked for, not the room that is current when the answer arrives.
                            result.roomId = bo.roomId;
                        }
                        // A null result is still forwarded as a success, and a null callback is
                        // allowed on every path.
                        if (callback != null) {
                            callback.onSuccess(result);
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
