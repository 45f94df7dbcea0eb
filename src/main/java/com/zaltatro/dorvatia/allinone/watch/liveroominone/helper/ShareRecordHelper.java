package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Records on the server that the logged-in user shared a room.
 */
public class ShareRecordHelper {

    private static final String URL = "https://service.example/show7/web/json/v2/share/room/record";

    /**
     * callback may be null when the caller does not need the answer.
     */
    public static void recordShare(int roomId, long starKugouId, NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("roomId", roomId)
                .param("starKugouId", starKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .post()
                .execute(callback);
    }
}
