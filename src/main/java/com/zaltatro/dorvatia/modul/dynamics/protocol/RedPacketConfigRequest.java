package com.zaltatro.dorvatia.modul.dynamics.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicRedPacketConfigEntity;

/**
 * Loads the limits of a dynamic red packet: packet count range, average amount range and total. The answer is parsed into a DynamicRedPacketConfigEntity here, so the callback may be raw.
 */
public class RedPacketConfigRequest {
    private final Context context;

    /**
     * context may be null; the request does not need one.
     */
    public RedPacketConfigRequest(Context context) {
        this.context = context;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/redpacket/config")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new NetworkCallbacks.ObjectCallback<DynamicRedPacketConfigEntity>() {
                    @Override
                    public void onSuccess(DynamicRedPacketConfigEntity entity) {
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
