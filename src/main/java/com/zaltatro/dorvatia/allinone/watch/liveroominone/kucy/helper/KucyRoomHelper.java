package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The kucy room a user was guided into (the user guide of the message centre's personal info):
 * openRoom tells the server that the user entered room roomId on fromKugouId's guide; the answer
 * goes to the callback, which may be null.
 */
public class KucyRoomHelper {
    private static final String URL_GUIDE_ENTER = "https://service.example/danceservice/roomdance/kucy/guide/enter";

    private KucyRoomHelper() {
    }

    public static void openRoom(long fromKugouId, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_GUIDE_ENTER)
                .configKey(new FxConfigKey("api.fx.kucy.guide.enter"))
                .param("fromKugouId", fromKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .param("roomId", roomId)
                .execute(callback);
    }
}
