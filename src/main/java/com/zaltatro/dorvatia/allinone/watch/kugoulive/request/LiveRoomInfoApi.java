/*
 * Static wrapper that POSTs a room id to the room normal-info endpoint and leaves parsing and
 * handling to the given callback.
 */
package com.zaltatro.dorvatia.allinone.watch.kugoulive.request;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 获取房间信息的Api封装(常用信息)
 */

public class LiveRoomInfoApi {


    /**
     * @param roomId           房间ID
     * @param callback         请求的回调
     */
    public static void queryRoomInfo(long roomId, ResponseCallback callback) {
        // Unlike GuestFollowGuideApi, this uses post() and binds no activity. The callback is the
        // raw type, so the result type is not fixed here.
        HttpClientFactory.newDefaultClient()
                .param("roomId", roomId)
                .url("https://live.service.example/live-api/room/queryNormalInfo")
                .requestType(HttpRequestType.ROOM_NORMAL_INFO)
                .post()
                .request(callback);
    }
}
