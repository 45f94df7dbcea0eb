/*
 * Wraps one GET request in a narrow two-method Callback. The parsed DiversionToRoomEntity goes to
 * onSuccess, while a server failure and a network error both end in onFail with no code or
 * message. A null callback is allowed: the request is still sent and its outcome is dropped.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.DiversionToRoomEntity;

/**
 * Asks, on the first app start, which room the user is led into, and from which diversion source.
 */
public class DiversionToRoomProtocol {

    public interface Callback {
        void onSuccess(DiversionToRoomEntity entity);

        void onFail();
    }

    /**
     * callback is final so the anonymous adapter below can capture it.
     */
    public void request(final Callback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/diversion/firstStart/getRoom")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.diversion.first_start_room"))
                .requestEntity(new NetworkCallbacks.ObjectCallback<DiversionToRoomEntity>() {
                    // The entity is forwarded without a null check, so any check on its fields is
                    // left to the caller.
                    @Override
                    public void onSuccess(DiversionToRoomEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    // The code and msg are dropped here, so the caller's onFail carries no detail
                    // to show or log.
                    @Override
                    public void onFail(Integer code, String msg) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
    }
}
