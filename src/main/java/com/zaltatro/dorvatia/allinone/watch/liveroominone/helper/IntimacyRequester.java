package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the fans team (intimacy) feature: the intimacy level config, the viewer's fans info
 * for a star, the "love you" gift guide, the intimacy progress in a room, and a star's fans and
 * live room counts. Each posts to the URL configured under its key, or to its path on the primary
 * host. A positive timeout (ms) bounds the request; useCache lets a GET be answered from the cache.
 */
public class IntimacyRequester {

    private static volatile boolean giftStoreOpened;

    private IntimacyRequester() {
    }

    /** Whether the gift store was opened in this room, so the fans info asks for its gift state. */
    public static void setGiftStoreOpened(boolean opened) {
        giftStoreOpened = opened;
    }

    /** The intimacy level config (intimacy needed per level). */
    public static void request(ResponseCallback callback) {
        send(ApiUrls.INTIMACY_LEVEL_CONFIG, "/mfx/intimacy/levelConfig", true, 0, new JSONObject(), callback);
    }

    /** The viewer's fans info for the star of the room. */
    public static void request(boolean useCache, long roomId, long starKugouId, long timeoutMs, ResponseCallback callback) {
        requestFansInfo(useCache, roomId, starKugouId, timeoutMs, callback);
    }

    public static void requestIntimacy(boolean useCache, long roomId, long starKugouId, long timeoutMs, ResponseCallback callback) {
        requestFansInfo(useCache, roomId, starKugouId, timeoutMs, callback);
    }

    public static void requestNewFansInfo(boolean useCache, long roomId, long starKugouId, long timeoutMs, ResponseCallback callback) {
        requestFansInfo(useCache, roomId, starKugouId, timeoutMs, callback);
    }

    public static void requestFansInfo(boolean useCache, long roomId, long starKugouId, long timeoutMs, ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("starKugouId", starKugouId);
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("giftStoreOpened", giftStoreOpened ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiUrls.INTIMACY_FANS_INFO, "/mfx/intimacy/fansInfo", useCache, timeoutMs, params, callback);
    }

    /** Whether the "love you" gift guide shows in the room, and its template and gift. */
    public static void requestLoveYouGift(long roomId, ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiUrls.INTIMACY_LOVE_YOU_GIFT, "/mfx/intimacy/loveYouGift", false, 0, params, callback);
    }

    /**
     * @param last the value of "last" from the previous answer, which the server continues from
     */
    public static void queryIntimacyProgress(long roomId, int last, ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("last", last);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiUrls.INTIMACY_PROGRESS, "/mfx/intimacy/progress", false, 0, params, callback);
    }

    /** How many live rooms the user has (answer: "count"). */
    public static void getLiveRoomCount(long kugouId, ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiUrls.INTIMACY_LIVE_ROOM_COUNT, "/mfx/intimacy/liveRoomCount", false, 0, params, callback);
    }

    /** How many fans the star has (answer: "count"). */
    public static void requestFansCount(long starKugouId, ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiUrls.INTIMACY_FANS_COUNT, "/mfx/intimacy/fansCount", false, 0, params, callback);
    }

    private static void send(FxConfigKey key, String path, boolean useCache, long timeoutMs,
                             JSONObject params, ResponseCallback callback) {
        String url = ConfigManager.getInstance().getValue(key);
        if (TextUtils.isEmpty(url)) {
            url = "https://" + AppConfig.getPrimaryHost() + path;
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .setUrl(url)
                .setConfigKey(key)
                .setMethod(useCache ? "GET" : "POST")
                .setUseCache(useCache)
                .setParams(params);
        if (timeoutMs > 0) {
            // The builder counts whole seconds; anything below one second is rounded up to one.
            builder.setTimeout(Math.max(1L, timeoutMs / 1000L));
        }
        builder.execute(callback);
    }
}
