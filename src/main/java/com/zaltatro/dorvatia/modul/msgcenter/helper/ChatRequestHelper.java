package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareChatGiftEntity;
import com.zaltatro.dorvatia.modul.msgcenter.protocol.ImSquareApi;

/**
 * Chat requests that pages outside the message centre send.
 */
public class ChatRequestHelper {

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
}
