/*
 * Posts the user id and token the caller gives to the live-limit endpoint. The answer's data is
 * parsed by an ObjectCallback into a LiveLimitEntity. Each of the three outcomes is forwarded to
 * the file's Callback unless that callback is null.
 */
package com.zaltatro.dorvatia.core.protocol.livelimit;

import com.zaltatro.android.kuqun.kuqunchat.helper.check.entity.LiveLimitEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the user is limited from opening a live. The answer is parsed as
 * {@link LiveLimitEntity} and handed to the callback.
 */
public class LiveLimitProtocol {

    private static final String URL = "https://api.example/platform/liveLimit/getLiveLimit";

    /**
     * onFail keeps the Integer code, so a code can arrive as null here.
     */
    public interface Callback {
        void onSuccess(LiveLimitEntity entity);

        void onNetworkError();

        void onFail(Integer code, String msg);
    }

    /**
     * The credentials come from the caller, not from the session. The request carries no reference
     * key or tag.
     */
    public void request(long userId, String token, final Callback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .post()
                .param("kugouId", userId)
                .param("token", token)
                .execute(new NetworkCallbacks.ObjectCallback<LiveLimitEntity>() {
                    @Override
                    public void onSuccess(LiveLimitEntity entity) {
                        if (callback != null) {
                            // The entity is forwarded exactly as the ObjectCallback produced it,
                            // without a null check here.
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            // The error code is passed through untouched, unlike the mapping to -1
                            // in PcLiveDurationProtocol.
                            callback.onFail(errorCode, errorMsg);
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
