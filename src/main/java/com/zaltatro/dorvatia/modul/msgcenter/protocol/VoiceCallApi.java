package com.zaltatro.dorvatia.modul.msgcenter.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Requests of the IM voice call. Each is tied to the page class that sends it, so it ends with the
 * page; the answer goes to the callback as that callback parses it.
 */
public class VoiceCallApi {

    private static final String HOST = "https://fx.example/fxchat/voicecall/";

    /** How many calls the user hung up (the hang-up limit of the call screen). */
    public static <T> void getHangUpNum(Class<?> pageClass, ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "getHangUpNum")
                .param("kugouId", GlobalUser.getKugouId())
                .activityClass(pageClass)
                .configKey(new FxConfigKey("", "fx.chat.url.voiceCall.getHangUpNum"))
                .get()
                .execute(callback);
    }

    /** Sends a heart of the given type to the other side of the connection. */
    public static <T> void sendHeart(Class<?> pageClass, int connectId, int type, ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "sendHeart")
                .param("kugouId", GlobalUser.getKugouId())
                .param("connectId", connectId)
                .param("type", type)
                .activityClass(pageClass)
                .configKey(new FxConfigKey("", "fx.chat.url.voiceCall.sendHeart"))
                .post()
                .execute(callback);
    }

    /** Balance of the connection: time left, rate and coupon time. */
    public static <T> void getLinkBalanceInfo(Class<?> pageClass, int connectId, ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "getLinkBalanceInfo")
                .param("kugouId", GlobalUser.getKugouId())
                .param("connectId", connectId)
                .activityClass(pageClass)
                .configKey(new FxConfigKey("", "fx.chat.url.voiceCall.getLinkBalanceInfo"))
                .get()
                .execute(callback);
    }

    /** The voice call menu offered for a chat partner. */
    public static <T> void getVoiceCallMenu(Class<?> pageClass, long targetKugouId, long targetUserId,
                                            ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "getVoiceCallMenu")
                .param("kugouId", GlobalUser.getKugouId())
                .param("targetKugouId", targetKugouId)
                .param("targetUserId", targetUserId)
                .activityClass(pageClass)
                .configKey(new FxConfigKey("", "fx.chat.url.voiceCall.getVoiceCallMenu"))
                .get()
                .execute(callback);
    }

    /** Checks whether a call (or invite) of the given type may start with the partner. */
    public static <T> void checkVoiceCall(Class<?> pageClass, long targetKugouId, long targetUserId, int type,
                                          ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "checkVoiceCall")
                .param("kugouId", GlobalUser.getKugouId())
                .param("targetKugouId", targetKugouId)
                .param("targetUserId", targetUserId)
                .param("type", type)
                .activityClass(pageClass)
                .configKey(new FxConfigKey("", "fx.chat.url.voiceCall.checkVoiceCall"))
                .get()
                .execute(callback);
    }

    /** Sends a recorded voice invite (the uploaded file) to the partner in the given chat. */
    public static <T> void sendVoiceInvite(Class<?> pageClass, long targetKugouId, String fileName, String chatId,
                                           long targetUserId, long duration, ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "sendVoiceInvite")
                .param("kugouId", GlobalUser.getKugouId())
                .param("targetKugouId", targetKugouId)
                .param("targetUserId", targetUserId)
                .param("fileName", fileName)
                .param("chatId", chatId)
                .param("duration", duration)
                .activityClass(pageClass)
                .configKey(new FxConfigKey("", "fx.chat.url.voiceCall.sendVoiceInvite"))
                .post()
                .execute(callback);
    }
}
