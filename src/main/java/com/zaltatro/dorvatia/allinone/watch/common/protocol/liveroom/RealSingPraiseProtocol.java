package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The user likes (supports) the real singing of a star: the star by kugouId, the liking user and
 * the song.
 */
public class RealSingPraiseProtocol {

    private static final String URL = "https://api.example/mfx/realsing/support/praise";

    public interface Callback {
        void onSuccess(String data);

        /** errorCode is the server's code (-1 when it gave none), rawMessage the failed answer. */
        void onFail(int errorCode, String message, String rawMessage);

        void onNetworkError();
    }

    private final Context context;
    /** true: the like comes from the live room (sent as source 1), else from another page (0). */
    private final boolean fromRoom;

    public RealSingPraiseProtocol(Context context, boolean fromRoom) {
        this.context = context;
        this.fromRoom = fromRoom;
    }

    public void praise(long starKugouId, long userKugouId, String songName, final Callback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .referenceKey(context instanceof Activity ? context.getClass() : null)
                .param("appid", AppFacade.getAppId())
                .param("starKugouId", starKugouId)
                .param("kugouId", userKugouId)
                .param("songName", songName)
                .param("source", fromRoom ? 1 : 0)
                .post()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode != null ? errorCode : -1, errorMessage, failData);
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
