/*
 * Reads and saves the logged-in user's own follow/fans privacy settings through two static calls
 * to the follow service. Each call is built with HttpClientFactory and sends GlobalUser's kugou id
 * as it stands at the moment of the call. The read is not posted, the update is. Both take an
 * untyped ResponseCallback, so the type of the answer is not fixed here.
 */
package com.zaltatro.dorvatia.allinone.user.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The user's own follow/fans privacy settings: reads them (FollowSettingSelfEntity) and saves one
 * of them (type picks follow or fans, value the chosen option).
 */
public class UserFollowApi {

    /**
     * The same key name as the one FollowSettingRequest builds for its read of the settings.
     */
    private static final FxConfigKey GET_FOLLOW_SETTING = new FxConfigKey("GET_FOLLOW_SETTING");
    private static final FxConfigKey UPDATE_FOLLOW_SETTING = new FxConfigKey("UPDATE_FOLLOW_SETTING");

    public static void getFollowSettingSelf(NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.create()
                .url("http://follow.service.example/show-focus/json/v2/focus/getFollowSetting")
                .param("kugouId", String.valueOf(GlobalUser.getKugouId()))
                .requestType(GET_FOLLOW_SETTING)
                .execute(callback);
    }

    /**
     * type and value are sent as decimal text, and nothing here checks their range.
     */
    public static void updateFollowSetting(int type, int value, NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.create()
                .url("http://follow.service.example/show-focus/json/v2/focus/updateFollowSetting")
                .post()
                .param("kugouId", String.valueOf(GlobalUser.getKugouId()))
                .param("type", String.valueOf(type))
                .param("value", String.valueOf(value))
                .requestType(UPDATE_FOLLOW_SETTING)
                .execute(callback);
    }
}
