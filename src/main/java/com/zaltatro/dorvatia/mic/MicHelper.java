package com.zaltatro.dorvatia.mic;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * What the mic SDK is started with besides the room: the video app id and the signed-in user's
 * access token, which the server hands out with its expiry time.
 */
public class MicHelper {

    /** The video app id of the mic SDK; the game rooms use the same one by default. */
    public static final int APP_ID = 10006;

    /**
     * Asks the server for an access token of the signed-in user; the callback gets the token and
     * its expiry time ("accessToken", "expireTime"), or the error.
     */
    public static void getToken(final TokenCallback callback) {
        HttpClientFactory.newLongClient()
                .url("https://service.example/mic/token/getAccessToken")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("videoAppId", APP_ID)
                .execute(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (callback == null) {
                            return;
                        }
                        String accessToken = data == null ? null : data.optString("accessToken", null);
                        if (accessToken == null || accessToken.isEmpty()) {
                            callback.onFailure(-1, null);
                            return;
                        }
                        callback.onSuccess(accessToken, data.optLong("expireTime"));
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode == null ? -1 : errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFailure(-1, null);
                        }
                    }
                });
    }
}
