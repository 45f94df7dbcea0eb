/*
 * Queries multi-clan PK data for one anchor through the default HTTP client builder. The call is
 * enqueued, so the typed result arrives later at the caller's ResponseCallback. The query carries
 * the signed-in user's id and token together with the anchor's id, plus app id, platform, version
 * and a millisecond _t value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class MultiClanPkInfoRequest {

    /**
     * 获取指定联盟PK数据
     *
     * @param starKugouId 主播的ID
     * @param responseCallback 回调
     */
    public void requestMultiClanPkInfo(String starKugouId,
                                       ResponseCallback<PhpRetEntity<MultiClanPkInfoEntity>> responseCallback) {
        // The fixed address is paired with the MULTI_CLAN_PK_INFO config key, which is handed to
        // the builder below. This method does no config lookup of its own, and kugouId here is the
        // signed-in user's id, not the anchor's.
        String url = "https://gateway.live.example/platform/clan/getMultiClanPkInfo";
        HttpClientFactory.newDefaultClient().url(url)
                .param("kugouId", String.valueOf(GlobalUser.getPid()))
                .param("starKugouId", starKugouId)
                .param("appId", String.valueOf(AppConstants.appId))
                .param("token", GlobalUser.getToken())
                .param("platform", AppConstants.platform)
                .param("version", DorvatiaRouter.getVersionCode())
                .param("_t", System.currentTimeMillis())
                .configKey(HttpRequestType.MULTI_CLAN_PK_INFO)
                .build().enqueue(responseCallback);
    }
}
