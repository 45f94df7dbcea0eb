/*
 * Sends two requests on the default client with the same parameters: the user's id as pid, the
 * room id and source. The caller's callback is passed straight to execute, so parsing and errors
 * are left to that callback's type, which is an object for the number options and a list for the
 * default gifts.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftNumberOptionsEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Gift panel requests of a room: the gift number options and the room's default gifts. source is
 * the room kind of the caller (1 live room, 3 mobile live).
 */
public class GiftProtocolManager {

    /**
     * Each request has its own config key, kept in a constant so every call reuses one instance.
     */
    private static final FxConfigKey NUMBER_OPTIONS_KEY = new FxConfigKey("GIFT_NUMBER_OPTIONS");
    private static final FxConfigKey DEFAULT_GIFTS_KEY = new FxConfigKey("GIFT_DEFAULT_GIFTS");

    private GiftProtocolManager() {
    }

    public static void requestNumberOptions(long roomId, int source, ObjectCallback<GiftNumberOptionsEntity> callback) {
        // pid is read from GlobalUser on each call, so it follows the user logged in when the
        // request starts.
        HttpClientFactory.newDefaultClient().url("https://service.example/mfx-gift/gift/numberOptions")
                .configKey(NUMBER_OPTIONS_KEY)
                .param("pid", GlobalUser.getKugouId())
                .param("roomId", roomId)
                .param("source", source)
                .execute(callback);
    }

    public static void requestDefaultGifts(long roomId, int source, ListCallback<GiftListInfo.GiftList> callback) {
        HttpClientFactory.newDefaultClient().url("https://service.example/mfx-gift/gift/defaultGifts")
                .configKey(DEFAULT_GIFTS_KEY)
                .param("pid", GlobalUser.getKugouId())
                .param("roomId", roomId)
                .param("source", source)
                .execute(callback);
    }
}
