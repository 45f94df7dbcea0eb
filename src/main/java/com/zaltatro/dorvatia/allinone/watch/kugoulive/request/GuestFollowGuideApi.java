/*
 * Static helper that issues a GET for a concert's guest follow-guide info and hands the parsed
 * LiveStarFollowEntity to the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.kugoulive.request;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.entity.LiveStarFollowEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 获取嘉宾关注引导信息的接口
 */

public class GuestFollowGuideApi {

    public static void queryGuestFollowGuide(int concertId, ResponseCallback<LiveStarFollowEntity> callback) {
        // The concertId is sent as a request parameter and the request is bound to
        // FALiveRoomInOneActivity. No result handling happens here, so the callback is the only
        // place responses are processed.
        HttpClientFactory.newDefaultClient()
                .param("concertId", concertId)
                .bindActivity(FALiveRoomInOneActivity.class)
                .url("https://live.service.example/live-api/interaction/getGuestFollowGuideInfo")
                .requestType(HttpRequestType.GUEST_FOLLOW_GUIDE_INFO)
                .get()
                .request(callback);
    }

}
