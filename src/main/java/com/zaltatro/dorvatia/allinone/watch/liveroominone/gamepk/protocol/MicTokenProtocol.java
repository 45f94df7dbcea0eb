/*
 * Posts the room id, the user's id and the login token to the mic token endpoint and hands the
 * answer to a TokenCallback. Unless the callback is null, each outcome ends in one callback call:
 * a non-empty token goes to onSuccess, while a missing token, a server failure or a network error
 * goes to onFail.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import android.text.TextUtils;

/**
 * Fetches the token with which the user may join the mic channel of a room, and how long it is
 * valid.
 */
public final class MicTokenProtocol {

    public interface TokenCallback {
        void onSuccess(String token, long expireTime);

        void onFail(int errorCode, String errorMsg);
    }

    /** The answer: the channel token and its expiry time. */
    static class MicTokenEntity implements BaseEntity {
        String token;
        long expireTime;
    }

    private MicTokenProtocol() {
    }

    public static void requestToken(long roomId, long kugouId, final TokenCallback callback) {
        HttpClientFactory.newRequest()
                .param("roomId", roomId)
                .param("kugouId", kugouId)
                .param("token", GlobalUser.getToken())
                .url("https://api.example/fx_mic/token/get")
                .configKey(new FxConfigKey("api.fx.mic_token_get", ""))
                .post()
                .enqueue(new NetworkCallbacks.ObjectCallback<MicTokenEntity>() {
                    @Override
                    public void onSuccess(MicTokenEntity entity) {
                        if (callback == null) {
                            return;
                        }
                        // A reply with no body or an empty token counts as a failure with code -1,
                        // so onSuccess only ever receives a token with text.
                        if (entity == null || TextUtils.isEmpty(entity.token)) {
                            callback.onFail(-1, "empty token");
                            return;
                        }
                        callback.onSuccess(entity.token, entity.expireTime);
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (callback != null) {
                            // A missing server code becomes -1, the same code the empty-token and
                            // network cases use.
                            callback.onFail(code != null ? code : -1, message);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Goes through onFail above, so the null-callback check and the -1 code
                        // apply here too.
                        onFail(-1, null);
                    }
                });
    }
}
