package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Requests of the viewer side of a live room: the interact effects of the chat input, and the
 * star-diamond assistant's config, push message and do-not-remind switch. Each builds its request
 * and hands the parsed result (or the error) to the callback.
 */
public class LiveViewerApi {
    private static final String HOST = "https://api.service.example/flow/fx_flow_activity";

    /** Sends an interact effect to a viewer (or the star) in the current room. */
    public static void sendInteractEffect(int dynamicEffectId, long targetKugouId, long consumeTime, ResponseCallback<?> callback) {
        HttpClientFactory.newDefaultClient()
                .url(HOST + "/interact_effect/send")
                .post()
                .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                .param("kugouId", GlobalUser.getKugouId())
                .param("dynamicEffectId", dynamicEffectId)
                .param("targetKugouId", targetKugouId)
                .param("consumeTime", consumeTime)
                .execute(callback);
    }

    /** Whether the interact effects are open for this room; the answer holds "enable". */
    public static void queryInteractEnable(int type, ResponseCallback<?> callback) {
        HttpClientFactory.newDefaultClient()
                .url(HOST + "/interact_effect/enable")
                .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                .param("kugouId", GlobalUser.getKugouId())
                .param("type", type)
                .execute(callback);
    }

    /** The interact effects offered in the current room; the answer holds "list". */
    public static void queryInteractGifts(ResponseCallback<?> callback) {
        HttpClientFactory.newDefaultClient()
                .url(HOST + "/interact_effect/list")
                .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                .param("kugouId", GlobalUser.getKugouId())
                .execute(callback);
    }

    public static <T> void requestStarDiamondConfig(ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient()
                .url(HOST + "/star_diamond/config")
                .param("kugouId", GlobalUser.getKugouId())
                .execute(callback);
    }

    public static <T> void fetchPushMessage(ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient()
                .url(HOST + "/star_diamond/push_message")
                .param("kugouId", GlobalUser.getKugouId())
                .execute(callback);
    }

    /** Turns the assistant's messages off (or on again) for the rest of the day. */
    public static void setNoRemindToday(boolean noRemind, ResponseCallback<?> callback) {
        HttpClientFactory.newDefaultClient()
                .url(HOST + "/star_diamond/no_remind_today")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("noRemind", noRemind ? 1 : 0)
                .execute(callback);
    }
}
