/*
 * A stateless singleton sends one query for a song's AI state through the default HTTP client. The
 * caller gives the song id and gets the raw string answer through its callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether an AI song is ready to be sung; the answer's data field is true once it is.
 */
public class AiSongStateProtocol {

    public static final AiSongStateProtocol INSTANCE = new AiSongStateProtocol();

    /**
     * The private constructor leaves INSTANCE as the only object; it has no fields, so each query
     * call stands alone.
     */
    private AiSongStateProtocol() {
    }

    public void query(long songId, NetCallback<String> callback) {
        // appId and kugouId are read when query runs, so each request carries the account that is
        // current at that moment.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/aisong/state")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("songId", songId)
                .setConfigKey(new FxConfigKey("api.fx.aisong.state"))
                .execute(callback);
    }
}
