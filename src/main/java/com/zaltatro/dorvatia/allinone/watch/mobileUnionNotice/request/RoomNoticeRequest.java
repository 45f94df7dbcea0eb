/*
 * Fetches the union notices for a streamer's room over HTTP and hands the parsed list to the
 * caller's callback. The request carries the current user's identity and token plus a timestamp,
 * and it is tagged with a page class.
 */
package com.zaltatro.dorvatia.allinone.watch.mobileUnionNotice.request;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.mobileUnionNotice.entity.MobileUnionNoticeEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

public class RoomNoticeRequest {

    /**
     * 拉取主播房间的团务公告
     *
     * @param starKugouId         主播kugouId
     * @param responseCallback    网络回调
     * @param activityClass       请求绑定的页面
     */
    public <T extends Activity>void requestRoomNotice(long starKugouId,
                                                      ResponseCallback<PhpRetEntity<List<MobileUnionNoticeEntity>>> responseCallback,
                                                      Class<T> activityClass) {
        // The _t parameter is the current time in milliseconds, so each request URL differs; the
        // user id, app id and token are read from global state at call time.
        RequestBuilder request = HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/family/business/roomNotice")
                .addParam("kugouId", String.valueOf(GlobalUser.getKugouId()))
                .addParam("starKugouId", Long.valueOf(starKugouId))
                .addParam("appId", String.valueOf(AppConstants.appId))
                .addParam("token", GlobalUser.getToken())
                .addParam("_t", Long.valueOf(System.currentTimeMillis()))
                .requestType(HttpRequestType.ROOM_NOTICE)
                .build();
        // Tags the request with the page class, which the doc comment describes as binding it to
        // that page, before it is sent.
        request.setTag(activityClass);
        request.execute(responseCallback);
    }
}
