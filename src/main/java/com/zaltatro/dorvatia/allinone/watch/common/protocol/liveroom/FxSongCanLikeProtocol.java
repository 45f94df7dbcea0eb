/*
 * Sends a GET to a fixed song-list url carrying the app id, the room id and the signed-in user's
 * kugou id, then passes each outcome of a typed inner callback on to the caller's raw callback.
 * The user is read from GlobalUser when the request is built, so a caller cannot ask for another
 * user.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CanLikeClickEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the user may like the song-list song being sung in the room; the answer is parsed
 * here as {@link CanLikeClickEntity}, so callers may hand in an ObjectCallback of any type argument.
 */
public class FxSongCanLikeProtocol {

    private static final String URL = "https://api.example/mfx/songlist/song/canLike";

    /**
     * Only used to choose the reference key of the request.
     */
    private final Context context;

    public FxSongCanLikeProtocol(Context context) {
        this.context = context;
    }

    /**
     * The raw callback receives a CanLikeClickEntity through an unchecked call, whatever type
     * argument it was declared with.
     */
    @SuppressWarnings("unchecked")
    public void request(int roomId, final ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .referenceKey(context instanceof Activity ? context.getClass() : null)
                .param("appid", AppFacade.getAppId())
                .param("roomId", roomId)
                .param("kugouId", GlobalUser.getKugouId())
                .get()
                .execute(new ObjectCallback<CanLikeClickEntity>() {
                    @Override
                    public void onSuccess(CanLikeClickEntity entity) {
                        // A null callback is allowed: the request is still sent and its outcome is
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess(entity);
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
                });
    }
}
