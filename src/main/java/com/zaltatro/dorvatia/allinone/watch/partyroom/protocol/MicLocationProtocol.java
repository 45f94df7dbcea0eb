/*
 * Fetches the seats of one party room with a new default HTTP client. The GET request carries the
 * room id, the app's id, platform and version, and the signed-in user's kugouId and token. The
 * callback receives the parsed reply.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The seats (mic locations) of a party room and who sits on them; the answer is the envelope
 * (ret, msg) around a {@link MicLocationInfoEntity}.
 */
public class MicLocationProtocol {
    private static final String URL = "https://api.service.example/platform/multiparty/partyService/mic/getMicLocation";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.multi_party.mic_get_mic_location");

    public void requestMicLocation(int roomId, ResponseCallback<PhpRetEntity<MicLocationInfoEntity>> callback) {
        // A client is built on every call and nothing is cached here, so two calls send two
        // requests and answer two callbacks.
        HttpClientFactory.newDefaultClient().url(URL).get()
                .param("roomId", roomId)
                .param("appid", AppFacade.getAppId())
                .param("platform", AppFacade.getPlatform())
                .param("version", AppFacade.getVersionCode())
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .configKey(CONFIG_KEY)
                .execute(callback);
    }
}
