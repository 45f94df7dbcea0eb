package com.zaltatro.dorvatia.core.protocol.stopserver;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.StopServerEntity;

/**
 * Asks whether the service is stopped for maintenance: status (1 while stopped), the tips and the
 * page to show. The callback's type argument names the entity the answer is parsed into.
 */
public class StopServerProtocol {

    public void request(NetworkCallbacks.ResponseCallback<StopServerEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/system/stopServer/getInfo")
                .addParam("appId", AppConstants.appId)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.system.stop_server.get_info"))
                .execute(callback);
    }
}
