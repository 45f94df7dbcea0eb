/*
 * Fetches the follow status of several PK anchors at once by enqueueing a call on the default HTTP
 * client, and the typed list arrives later at the caller's ResponseCallback. The signed-in user's
 * id and token travel along with the anchor ids, app id, platform, version and a millisecond _t.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PkStarInfoFollowStatus;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

public class PkFollowStatusRequest {

    /**
     * 请求各主播PK关注状态
     *
     * @param starKugouId 主播列表的ID数据
     * @param callback 回调
     */
    public void requestFollowStatus(String starKugouId, ResponseCallback<PhpRetEntity<List<PkStarInfoFollowStatus>>> callback) {
        String url = "https://gateway.live.example/platform/clan/getMultiClanPkFollowStatus";
        // starKugouId is sent unchanged under starKugouIds, so combining several ids into one
        // string is up to the caller. MULTI_CLAN_PK_FOLLOW_STATUS goes to the builder as its
        // config key.
        HttpClientFactory.newDefaultClient().url(url)
                .param("kugouId", String.valueOf(GlobalUser.getPid()))
                .param("starKugouIds", starKugouId)
                .param("appId", String.valueOf(AppConstants.appId))
                .param("token", GlobalUser.getToken())
                .param("platform", AppConstants.platform)
                .param("version", DorvatiaRouter.getVersionCode())
                .param("_t", System.currentTimeMillis())
                .configKey(HttpRequestType.MULTI_CLAN_PK_FOLLOW_STATUS)
                .build().enqueue(callback);
    }
}
