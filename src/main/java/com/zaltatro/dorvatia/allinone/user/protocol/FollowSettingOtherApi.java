package com.zaltatro.dorvatia.allinone.user.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingOtherEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Another user's follow privacy settings (whether their home page, follow list and fans list may
 * be shown), on the same service as the kuqun user centre's FollowSettingRequest.
 */
public class FollowSettingOtherApi {

    public static void getFollowSetting(long kugouId, NetworkCallbacks.ResponseCallback<FollowSettingOtherEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://show.example/show-focus/json/v2/focus/private/setting/other")
                .setConfigKey(new FxConfigKey("api.fx.show_focus.private_setting_other", "show.user.url.private_setting_other"))
                .addParam("otherKugouId", kugouId)
                .build()
                .enqueue(callback);
    }
}
