/*
 * Requests the optional-tag configuration for the current star as an asynchronous GET. The star id
 * comes from the live-room static cache, while the caller's user id, token, app id, platform,
 * version code, channel and device name identify the client. The parsed response goes to the given
 * callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.StarOptionalTagConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class StarOptionalTagApi {

    public static void fetchOptionalTagConfig(ResponseCallback<PhpRetEntity<StarOptionalTagConfigEntity>> callback) {
        // The request is built in one chain and is only queued by the final enqueue call. "_t" is
        // the current time in milliseconds, so every request's query differs. The config key
        // selects this request type's settings in the HTTP client.
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/recommend/getOptionalTagConfig")
                .addParam("starKugouId", Long.valueOf(MobileLiveStaticCache.getStarUserId()))
                .addParam("pid", Long.valueOf(GlobalUser.getUserId()))
                .addParam("appid", String.valueOf(AppConstants.APP_ID))
                .addParam("token", GlobalUser.getToken())
                .addParam("platform", Integer.valueOf(AppConstants.PLATFORM))
                .addParam("version", Integer.valueOf(AppRouter.getVersionCode()))
                .addParam("_t", Long.valueOf(System.currentTimeMillis()))
                .addParam("channel", Integer.valueOf(AppRouter.getChannelId()))
                .addParam("device", DisplayUtils.getDeviceName(AppRouter.getApplication()))
                .setConfigKey(HttpRequestType.OPTIONAL_TAG_CONFIG)
                .get().enqueue(callback);
    }
}
