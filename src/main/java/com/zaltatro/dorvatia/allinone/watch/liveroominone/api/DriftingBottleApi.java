package com.zaltatro.dorvatia.allinone.watch.liveroominone.api;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class DriftingBottleApi {
    FxConfigKey configKey = new FxConfigKey("api.fx.drifting_bottle.enter", "");

    /**
     * 进入漂流瓶
     */
    public void enterBottle(String bottleId, long roomId, long starId) {
        HttpClientFactory.newDefaultClient().url("https://api.service.example/fx_bottle_service/bottle/enter")
                .param("bottleId", bottleId)
                .param("roomId", roomId)
                .param("starId",starId)
                .configKey(configKey)
                .post()
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {

                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {

                    }
                });
    }
}
