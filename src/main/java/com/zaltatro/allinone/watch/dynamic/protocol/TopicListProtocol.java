/*
 * Builds a JSON body for one page of a topic's dynamics and posts it, with
 * MainListProtocol.DynamicsPageCallback relaying the outcome. Unlike the other list requests here,
 * the body itself carries the session and device fields: appid, token, platform, version and
 * deviceId.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a topic's dynamics, sorted by time (sort 1, paged by the last add time) or by heat
 * (paged by the last heat); the parsed page goes to the callback as a DynamicsDetailEntity.
 */
public class TopicListProtocol {

    private static final String URL = "https://api1.service.example/service/offline_content/topic/dynamic/list";

    /**
     * type and sort pass through unchanged. Which cursor matters depends on sort: lastId with the
     * time order, lastScore with the heat order. page and refresh are sent as well.
     */
    public static void request(String topicKey, int type, int sort, int page, String lastId, long lastScore, boolean refresh,
                               ResponseCallback callback, boolean withStarInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("kugouId", GlobalUser.getKugouId());
            // pid carries the same value as kugouId, the signed-in user's id.
            jsonObject.put("pid", GlobalUser.getKugouId());
            jsonObject.put("appid", DorvatiaRouter.getAppId());
            jsonObject.put("token", GlobalUser.getToken());
            jsonObject.put("platform", DorvatiaRouter.getPlatform());
            jsonObject.put("version", AppFacade.getVersionCode());
            jsonObject.put("deviceId", DorvatiaRouter.getDeviceId());
            // The topic key is sent under the name content.
            jsonObject.put("content", topicKey);
            jsonObject.put("type", type);
            jsonObject.put("sort", sort);
            // A null or empty lastId goes out as "0", not as an empty string as in
            // FollowListProtocol. So "" becomes "0", while a non-empty id such as "abc" is sent
            // unchanged.
            jsonObject.put("lastId", lastId == null || lastId.length() == 0 ? "0" : lastId);
            // lastScore is sent as given, including 0 on the first page.
            jsonObject.put("lastScore", lastScore);
            jsonObject.put("refresh", refresh ? 1 : 0);
            jsonObject.put("withStarInfo", withStarInfo ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // post(callback) sends the request and takes the callback in one call, in place of the
        // build().request() chain used by the other list requests.
        HttpClientFactory.newDefaultClient().url(URL).params(jsonObject)
                .configKey(HttpRequestType.TOPIC_DYNAMIC_LIST).post(new MainListProtocol.DynamicsPageCallback(callback));
    }
}
