/*
 * Wraps the talent-show link-mic requests: the host-side and guest-side detail lookups, both GETs
 * that send multiId plus a star id from LiveRoomStateHelper.getRoomId(), and the POST that ends a
 * show. Each request is built fresh from HttpClientFactory and its response goes to the given
 * callback, so the methods share no state and can be called in any order.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.TalentShowDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class TalentShowApi {
    public static void fetchLinkMicDetail(String multiId, Class<? extends Activity> tag, ResponseCallback<TalentShowDetailEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setHeaders(ApiCommonParams.getCommonHeaders())
                .setParams(ApiCommonParams.getCommonParams())
                .addParam("multiId", multiId)
                .addParam("starKugouId", LiveRoomStateHelper.getRoomId())
                .setTag(tag)
                .setUrl("https://live.service.example/platform/multimic/http/mobile/linkmicDetails")
                .setConfigKey(HttpRequestType.MOBILE_LINKMIC_DETAILS)
                .asGet()
                .execute(callback);
    }

    /**
     * Guest variant: it takes the same parameters as fetchLinkMicDetail but uses a /guests/ path
     * and its own config key, and it sets no user headers.
     */
    public static void fetchGuestLinkMicDetail(String multiId, Class<? extends Activity> tag, ResponseCallback<TalentShowDetailEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setParams(ApiCommonParams.getCommonParams())
                .addParam("multiId", multiId)
                .addParam("starKugouId", LiveRoomStateHelper.getRoomId())
                .setTag(tag)
                .setUrl("https://live.service.example/platform/multimic/http/guests/linkmicDetails")
                .setConfigKey(HttpRequestType.GUEST_LINKMIC_DETAILS)
                .asGet()
                .execute(callback);
    }

    /**
     * Ends the show for multiId with a POST. Unlike the detail calls, it sends no starKugouId and
     * sets no tag, and its callback is untyped.
     */
    public static void endShow(String multiId, ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setHeaders(ApiCommonParams.getCommonHeaders())
                .setParams(ApiCommonParams.getCommonParams())
                .setUrl("https://live.service.example/platform/multimic/http/mobile/endShow")
                .addParam("multiId", multiId)
                .setConfigKey(HttpRequestType.MOBILE_END_SHOW)
                .asPost()
                .execute(callback);
    }
}
