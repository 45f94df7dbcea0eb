/*
 * Requests the digital collection list with one GET and hands the answer to the caller's string
 * callback; nothing is parsed or cached here.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.limit.api;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The digital collection gifts of the user for the gift store's collection tab; the data
 * ({"giftList": [...]}) goes to the callback as text.
 */
public class GiftCollectService {

    private static final String DIGITAL_COLLECTION_URL = "https://api.service.example/gift/digitalCollection/list";

    public static void requestDigitalCollection(NetworkCallbacks.BaseStringCallback callback) {
        // Each call builds a new default client, and the app id, device id, the user's kugou id
        // and token, the real room id (std_rid) and the room id (starId) are read at call time, so
        // they follow the current user and room.
        HttpClientFactory.newDefaultClient()
                .setUrl(DIGITAL_COLLECTION_URL)
                .setMethod("GET")
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_dev", AppFacade.getFxDeviceId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("std_rid", LiveRoomStateHelper.getRealRoomId())
                .addParam("starId", LiveRoomStateHelper.getRoomId())
                .request(callback);
    }
}
