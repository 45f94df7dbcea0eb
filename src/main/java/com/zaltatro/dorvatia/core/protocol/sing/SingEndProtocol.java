/*
 * Builds one POST carrying appId, kugouId and token from AppConstants and GlobalUser plus the song
 * details passed in, tags it with an FxConfigKey and runs execute with a null callback, so the
 * caller learns nothing of success or failure.
 */
package com.zaltatro.dorvatia.core.protocol.sing;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports that a star's song ended: its length, the position it ended at and how long it was sung
 * (all ms). The answer is not used.
 */
public class SingEndProtocol {

    /**
     * Each call sends a fresh request. Repeated calls with the same playUuid are not merged or
     * skipped here.
     */
    public void report(int roomId, String songName, String hash, String playUuid, String singerName, int songLength,
            int position, int singTime) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/sing/end/report")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", roomId)
                .addParam("songName", songName)
                .addParam("singerName", singerName)
                .addParam("hash", hash)
                .addParam("playUuid", playUuid)
                .addParam("songLength", songLength)
                .addParam("position", position)
                .addParam("singTime", singTime)
                .usePost()
                .setConfigKey(new FxConfigKey("api.fx.sing.end_report"))
                .execute(null);
    }
}
