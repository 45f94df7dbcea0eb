/*
 * Static HTTP helpers for a new-user award flow: one fetches award info and the other reports a
 * new-user operation. Both start from the same common identity map and add the current room id
 * from LiveRoomInOneStaticCache, plus fields specific to the call. Each request is sent through a
 * client from HttpClientFactory.newLongClient(). It is tagged with the calling activity's class,
 * or null when no activity is given. The result goes to the caller's callback, which is typed to
 * AwardEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.AwardEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;

public class NewUserAwardApi {

    public static void requestAwardInfo(Activity pageActivity, NetworkCallbacks.ObjectCallback<AwardEntity> callback) {
        String url = "https://live.service.example/flow/activity/new_user_operate/award";
        HashMap<String, Object> params = buildCommonParams();
        params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
        params.put("sessionId", UrlRouter.buildUniqueKey(NewUserAwardApi.class));
        params.put("oaid", AppFacade.getOaidFromCacheAndEncrypt());
        // The builder chain matches the report call except for url, params and request type, which
        // is NEW_USER_AWARD here.
        HttpClientFactory.newLongClient()
                .setUrl(url)
                .setMode(0)
                .withDefaults()
                .setParams(params)
                .setRequestType(HttpRequestType.NEW_USER_AWARD)
                .setPageClass(pageActivity != null ? pageActivity.getClass() : null)
                .request(callback);
    }

    public static void reportNewUserOperate(Activity pageActivity, int initiativeClick, NetworkCallbacks.ObjectCallback<AwardEntity> callback) {
        String url = "https://live.service.example/flow/activity/new_user_operate/report";
        HashMap<String, Object> params = buildCommonParams();
        // The caller's int goes through as reportType unchanged; the star user id comes from the
        // static room cache.
        params.put("reportType", initiativeClick);
        params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
        params.put("starKugouId", LiveRoomInOneStaticCache.getStarUserId());
        HttpClientFactory.newLongClient()
                .setUrl(url)
                .setMode(0)
                .withDefaults()
                .setParams(params)
                .setRequestType(HttpRequestType.NEW_USER_REPORT)
                .setPageClass(pageActivity != null ? pageActivity.getClass() : null)
                .request(callback);
    }

    /**
     * Builds a fresh map on every call, so each request adds its own keys without touching the
     * other's.
     */
    private static HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", GlobalUser.getPid());
        params.put("appid", AppRouter.getAppId());
        // A logged-out user sends an empty token instead of omitting the key, so the map always
        // holds the same five keys before the callers add theirs.
        params.put("token", GlobalUser.isLoggedIn() ? GlobalUser.getToken() : "");
        params.put("device", AppRouter.getDeviceId());
        params.put("kfd", AppFacade.getAndroidId());
        return params;
    }
}
