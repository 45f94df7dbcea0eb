/*
 * Posts a user id and the current token, then relays success, failure, network error and finish
 * from a typed inner callback to the caller's callback, one to one. The inner
 * ObjectCallback<PlayStatusEntity> fixes the type the reply is parsed into, which lets the caller
 * pass a raw ObjectCallback and still receive a PlayStatusEntity. Each relay checks callback for
 * null, so passing null just sends the request and drops the answer.
 */
package com.zaltatro.dorvatia.core.protocol.auth;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;

/**
 * Reads the user's play status before opening a live (identity, sign gray flag and auth state).
 * The answer is parsed as {@link PlayStatusEntity} here, so callback may be a raw ObjectCallback;
 * its onFinish runs after the result.
 */
public class PlayStatusRequest {

    private static final String URL = "https://api.example/platform/certificationService/playStatus";

    private final Activity activity;

    public PlayStatusRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * userId is sent as given, while the token is the signed-in user's from GlobalUser; the
     * request does not check that the two belong to the same account.
     */
    public void execute(long userId, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .post()
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("kugouId", userId)
                .param("token", GlobalUser.getToken())
                .execute(new NetworkCallbacks.ObjectCallback<PlayStatusEntity>() {
                    @Override
                    public void onSuccess(PlayStatusEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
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
                        // super.onFinish runs the inner callback's own finishing step before the
                        // caller's onFinish is called.
                        super.onFinish();
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
    }
}
