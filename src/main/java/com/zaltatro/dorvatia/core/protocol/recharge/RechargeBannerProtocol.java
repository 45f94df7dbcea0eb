/*
 * Builds one GET request for the recharge page banners on the shared default client, with the
 * current user id and the app id as parameters. The answer goes to the caller's callback as it
 * comes.
 */
package com.zaltatro.dorvatia.core.protocol.recharge;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the activity banners of the recharge page; the callback parses the answer's data
 * (a count and the list under "activityList").
 */
public class RechargeBannerProtocol {

    private final Context context;

    public RechargeBannerProtocol(Context context) {
        this.context = context;
    }

    public RequestHandle<?> request(NetworkCallbacks.BaseStringCallback callback) {
        // The handle is returned so the caller can cancel the request; parsing the banner data is
        // left to the callback.
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/platform_activity/common/recharge_banner")
                .setConfigKey(new FxConfigKey("api.fx.recharge.banner_list"))
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("appId", AppConstants.APP_ID)
                .execute(callback);
    }
}
