package com.zaltatro.dorvatia.modul.dynamics.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicCoinDetailEntity;

/**
 * Loads how many coin red packets the user may still send in dynamics (permitted, banned and the reason). The answer is parsed into a DynamicCoinDetailEntity here, so the callback may be raw.
 */
public class CoinDetailRequest {
    private final Context context;

    /**
     * context may be null; the request does not need one.
     */
    public CoinDetailRequest(Context context) {
        this.context = context;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/redpacket/coin/detail")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new NetworkCallbacks.ObjectCallback<DynamicCoinDetailEntity>() {
                    @Override
                    public void onSuccess(DynamicCoinDetailEntity entity) {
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
