/*
 * Fetches a room's send-gift configuration, meaning its list of target anchors, as a GET request
 * with the common parameters plus roomId, and hands the parsed CeremonyConfigPrizeAnchorEntity to
 * the callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.CeremonyConfigPrizeAnchorEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class CeremonyConfigApi {
    public static void fetchSendGiftConfig(int roomType, ObjectCallback<CeremonyConfigPrizeAnchorEntity> callback) {
        // Unlike PkRankApi, no headers are set here, and roomType is sent as the roomId parameter.
        HttpClientFactory.newDefaultClient()
                .setParams(ApiCommonParams.getCommonParams())
                .addParam("roomId", roomType)
                .setUrl("https://live.service.example/platform/temporaryActivity/getSendGiftConf")
                .setConfigKey(new FxConfigKey("api.fx.platform.temporaryActivity_getSendGiftConf", "show.fx.send_gift_config_anchor_list"))
                .asGet()
                .execute(callback);
    }
}
