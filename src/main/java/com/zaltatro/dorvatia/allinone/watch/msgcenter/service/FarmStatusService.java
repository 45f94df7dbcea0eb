package com.zaltatro.dorvatia.allinone.watch.msgcenter.service;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Whether the farm game runs in a room: the reply is a JSON array of {roomId, status} entries,
 * status 1 meaning the farm is open.
 */
public class FarmStatusService {

    private static final String URL_FARM_STATUS = "https://fx.example/fxchat/farm/getStatus";

    private final Context context;

    public FarmStatusService(Context context) {
        this.context = context;
    }

    public void requestFarmStatus(long roomId, NetworkCallbacks.JsonArrayCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_FARM_STATUS)
                .tag(context instanceof Activity ? context.getClass() : null)
                .param("kugouId", GlobalUser.getKugouId())
                .param("roomIds", String.valueOf(roomId))
                .configKey(new FxConfigKey("", "fx.chat.url.farmStatus"))
                .get()
                .execute(callback);
    }
}
