package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareChatGiftEntity;
import com.zaltatro.dorvatia.modul.msgcenter.protocol.ImSquareApi;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Chat requests that pages outside the message centre send.
 */
public class ChatRequestHelper {

    /** The chat videos of the video page (ChatVideoFragment's list), here near the viewer. */
    private static final String URL_CHAT_VIDEOS = "https://api.example/mfx-shortvideo/video/chat/list";
    private static final FxConfigKey KEY_CHAT_VIDEOS = new FxConfigKey("SHORT_VIDEO_CHAT_LIST");

    private ChatRequestHelper() {
    }

    /**
     * The viewer's greeting-gift state towards toKugouId (ImSquareApi.getGiftInfo) for a page of
     * the given source; the ImSquareChatGiftEntity goes to the callback as its entity.
     */
    public static void requestGiftInfo(Class<?> pageClass, long toKugouId, int source, final NetworkCallbacks.ObjectCallback callback) {
        ImSquareApi.getGiftInfo(pageClass, toKugouId, source, new NetworkCallbacks.ObjectCallback<ImSquareChatGiftEntity>() {
            @Override
            public void onSuccess(ImSquareChatGiftEntity entity) {
                if (callback != null) {
                    callback.onSuccess((BaseEntity) entity);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * One page (1-based) of the chat videos near the viewer (longitude, latitude and city; 0 and
     * "" when unknown) for the sex filter chatMode (SexFilterHelper: 0 all, 1 male, 2 female). The
     * page goes to the callback, parsed from its "list" with its next-page flag.
     */
    public static void requestVideoList(Class<?> pageClass, int page, int chatMode, double lon, double lat, String city,
                                        NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_CHAT_VIDEOS)
                .configKey(KEY_CHAT_VIDEOS)
                .param("page", page)
                .param("sex", chatMode)
                .param("longitude", lon)
                .param("latitude", lat)
                .param("city", city == null ? "" : city)
                .referenceKey(pageClass)
                .get()
                .execute(callback);
    }
}
