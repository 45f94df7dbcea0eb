/*
 * Fetches the user's progress on one gallery gift for the current room and passes the parsed
 * GalleryGiftProgressEntity, or the failure, straight to the caller's callback. Each call sends
 * its own GET request; nothing is cached or stored, so every call reflects the server's answer at
 * that moment.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks how far the user has come with a gallery gift (currNum of targetNum); the callback gets a
 * {@link GalleryGiftProgressEntity}, or the error.
 */
public class GalleryProgressHelper {

    private static final String PROGRESS_URL = "https://api.service.example/gallery/gift/progress";

    /**
     * The caller's ResponseCallback is used raw, so its onSuccess accepts the entity without a
     * type argument.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void loadProgress(int giftId, final NetworkCallbacks.ResponseCallback callback) {
        // The request carries the app id, device id, user id and token, and both the real and the
        // plain room id, alongside the gift id.
        HttpClientFactory.newDefaultClient()
                .setUrl(PROGRESS_URL)
                .setMethod("GET")
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_dev", AppFacade.getFxDeviceId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("std_rid", LiveRoomStateHelper.getRealRoomId())
                .addParam("roomId", LiveRoomStateHelper.getRoomId())
                .addParam("giftId", giftId)
                .request(new NetworkCallbacks.ObjectCallback<GalleryGiftProgressEntity>() {
                    // Each result path checks for a null callback, so callers that only want to
                    // trigger the request may pass null.
                    @Override
                    public void onSuccess(GalleryGiftProgressEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    // The server's error code and message are forwarded unchanged.
                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    // Network errors reach the caller separately from server errors, with no
                    // details.
                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
