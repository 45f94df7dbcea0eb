/*
 * Sends one POST with the signed-in user's id and token, the video id and the mention info. Every
 * outcome is reduced to a plain success or failure for the caller.
 */
package com.zaltatro.dorvatia.modul.dynamics.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Tells the users mentioned (@) in a published short video about it: the video id and the mention
 * info the publisher saved with the session.
 */
public final class AtUserProtocol {

    private AtUserProtocol() {
    }

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    /**
     * callback may be null: the request still goes out and its answer is then dropped. The answer
     * body is never read, so any server success counts as success.
     */
    public static void notifyAtUsers(String videoId, String atUserInfo, final Callback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/atuser/notify")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("videoId", videoId)
                .param("atUserInfo", atUserInfo)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    // A network error is reported exactly like a server failure, so the caller
                    // cannot tell the two apart.
                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
    }
}
