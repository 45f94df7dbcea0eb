package com.zaltatro.dorvatia.modul.msgcenter.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Requests of the message-centre square: the users (and party rooms) it shows, and the viewer's
 * greeting-gift state. Each is tied to the page class that sends it, so it ends with the page;
 * the answer goes to the callback as that callback parses it.
 */
public class ImSquareApi {

    private static final String HOST = "https://fx.example/fxchat/square/";

    /** One page (from 1) of the square's cards, as a list of ImSquareVideoEntity. */
    public static <T> void getSquareList(Class<?> pageClass, int page, ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "getSquareList")
                .param("kugouId", GlobalUser.getKugouId())
                .param("page", page)
                .get()
                .configKey(new FxConfigKey("", "fx.chat.url.square.getSquareList"))
                .activityClass(pageClass)
                .execute(callback);
    }

    /**
     * The viewer's greeting-gift state (ImSquareChatGiftEntity) towards targetKugouId; 0 asks for
     * the free gifts the viewer has left for the square as a whole.
     */
    public static <T> void getGiftInfo(Class<?> pageClass, long targetKugouId, int source, ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "getGiftInfo")
                .param("kugouId", GlobalUser.getKugouId())
                .param("targetKugouId", targetKugouId)
                .param("source", source)
                .get()
                .configKey(new FxConfigKey("", "fx.chat.url.square.getGiftInfo"))
                .activityClass(pageClass)
                .execute(callback);
    }

    /**
     * Sends the greeting gift to targetKugouId together with the text content, as a private-chat
     * gift and text message; the answer is a SendIntimacyGiftAndMsgEntity.
     */
    public static <T> void sendGiftAndMsg(Class<?> pageClass, long targetKugouId, String content, ResponseCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(HOST + "sendGiftAndMsg")
                .param("kugouId", GlobalUser.getKugouId())
                .param("targetKugouId", targetKugouId)
                .param("content", content)
                .post()
                .configKey(new FxConfigKey("", "fx.chat.url.square.sendGiftAndMsg"))
                .activityClass(pageClass)
                .execute(callback);
    }
}
