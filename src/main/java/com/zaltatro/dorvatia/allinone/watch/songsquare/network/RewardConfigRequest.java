/*
 * Fetches the reward price config with a one-shot GET through the default HTTP client, tagged with
 * the current user's id and a config key. Each of the three outcomes is forwarded unchanged to a
 * caller's response callback. The class holds no state and cannot be built, so the static request
 * method is its only entry.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.network;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardConfig;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the song reward price config (getRewardConfig) and hands the parsed RewardConfig to the
 * callback's onSuccess, or the error to onFail / onNetworkError.
 */
public class RewardConfigRequest {
    private static final FxConfigKey GET_REWARD_CONFIG = new FxConfigKey("GET_REWARD_CONFIG");
    private static final String URL = "https://service.example/rewardservice/getRewardConfig";

    /**
     * Private so the class is only used through its static method.
     */
    private RewardConfigRequest() {
    }

    @SuppressWarnings("unchecked")
    public static void request(final NetworkCallbacks.ResponseCallback callback) {
        // A null callback is accepted: every branch checks it and then drops the result.
        HttpClientFactory.newDefaultClient().url(URL)
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(GET_REWARD_CONFIG)
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<RewardConfig>() {
                    @Override
                    public void onSuccess(RewardConfig config) {
                        if (callback != null) {
                            callback.onSuccess(config);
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
                });
    }
}
