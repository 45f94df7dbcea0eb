package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMyLevelInfoEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks the kucy (virtual room) level of the user with the given kugouId; the user cards show its
 * rich level icon.
 */
public class KucyLevelProtocol {

    private static final FxConfigKey MY_LEVEL_INFO_KEY = new FxConfigKey("KUCY_MY_LEVEL_INFO");

    private KucyLevelProtocol() {
    }

    public static void requestMyLevelInfo(long kugouId, ResponseCallback<KucyMyLevelInfoEntity> callback) {
        HttpClientFactory.newDefaultClient().url("https://service.example/danceservice/roomdance/kucy/level/myLevelInfo")
                .configKey(MY_LEVEL_INFO_KEY)
                .param("kugouId", kugouId)
                .execute(callback);
    }
}
