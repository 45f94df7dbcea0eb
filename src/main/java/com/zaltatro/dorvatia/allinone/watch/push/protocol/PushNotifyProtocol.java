/*
 * Wraps the notification, live-reminder and subscription endpoints as static calls. Each call
 * builds a fresh default HTTP client, tags it with an HttpRequestType, adds its parameters, sends
 * the request and returns the result only through the raw ResponseCallback. Only the notify
 * settings query and the star recommend query attach the identity headers from buildHeaders; the
 * other calls send just their own parameters. The class keeps no state, so no call order is
 * required; pairing a query with its matching setter is up to the caller.
 */
package com.zaltatro.dorvatia.allinone.watch.push.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 功能描述：通知设置、直播提醒及订阅相关接口的配置与查询。
 */
public class PushNotifyProtocol {

    /**
     * 构建请求头信息。
     *
     * @return 包含平台信息、用户信息和版本信息的请求头数组。
     */
    private static Header[] buildHeaders() {
        // Values are read each time this runs, from the global user and app state, so a change of
        // user shows up in the next request. The same user id is sent three times, under kugouId,
        // kgid and pid.
        return new Header[]{
                new BasicHeader("std_plat", String.valueOf(AppFacade.getLiveSourceId())),
                new BasicHeader("kugouId", String.valueOf(GlobalUser.getUserId())),
                new BasicHeader("kgid", String.valueOf(GlobalUser.getUserId())),
                new BasicHeader("pid", String.valueOf(GlobalUser.getUserId())),
                new BasicHeader("appid", String.valueOf(DorvatiaRouter.getAppId())),
                new BasicHeader("token", GlobalUser.getToken()),
                new BasicHeader("platform", String.valueOf(DorvatiaRouter.getPlatform())),
                new BasicHeader("version", String.valueOf(AppFacade.getVersionCode())),
        };
    }

    /**
     * 查询通知设置信息。
     *
     * @param respoCallback 响应回调
     */
    public static void queryNotifySettings(NetworkCallbacks.ResponseCallback respoCallback) {
        // The only GET in this class; every other call uses POST, including the star recommend
        // query.
        HttpClientFactory.newDefaultClient().url("https://im-service.example/platform/im/chat/service/mobile/notify/query")
                .headers(buildHeaders())
                .requestType(HttpRequestType.NOTIFY_QUERY)
                .asGet()
                .request(respoCallback);
    }

    /**
     * 设置通知开关。
     *
     * @param notifyType   通知类型
     * @param switchStatus 开关状态
     * @param respoCallback   响应回调
     */
    public static void setNotifySwitch(String notifyType, boolean switchStatus,
                                       NetworkCallbacks.ResponseCallback respoCallback) {
        // notifyType is passed through as given; this method does not check its value.
        HttpClientFactory.newDefaultClient().url("https://im-service.example/platform/im/chat/service/mobile/notify/setting")
                .requestType(HttpRequestType.NOTIFY_SETTING)
                .param("notifyType", notifyType)
                .param("switchStatus", switchStatus)
                .asPost()
                .request(respoCallback);
    }

    /**
     * 查询明星推荐通知开关状态。
     *
     * @param respoCallback 响应回调
     */
    public static void queryStarRecommendNotify(NetworkCallbacks.ResponseCallback respoCallback) {
        // Carries no parameters of its own, only the headers from buildHeaders.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/follow/subscribe/star_recommend/notify/query")
                .requestType(HttpRequestType.STAR_RECOMMEND_NOTIFY_QUERY)
                .headers(buildHeaders())
                .asPost()
                .request(respoCallback);
    }

    /**
     * 设置明星推荐通知开关状态。
     *
     * @param state         开关状态
     * @param respoCallback    响应回调
     */
    public static void setStarRecommendNotify(int state, NetworkCallbacks.ResponseCallback respoCallback) {
        // state is an int here, while setNotifySwitch takes a boolean; this method does not check
        // which values are accepted.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/follow/subscribe/star_recommend/notify/setting")
                .requestType(HttpRequestType.STAR_RECOMMEND_NOTIFY_SETTING)
                .param("state", state)
                .asPost()
                .request(respoCallback);
    }

    /**
     * 查询指定用户的直播提醒订阅状态。
     *
     * @param pid         被查询的用户ID
     * @param respoCallback 响应回调
     */
    public static void queryLiveReminder(long pid, NetworkCallbacks.ResponseCallback respoCallback) {
        // pid names the user being checked; this method adds no header for the caller's own
        // identity.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/follow/subscribe/livereminder/fxlive/state")
                .requestType(HttpRequestType.LIVE_REMINDER_STATE)
                .param("pid", pid)
                .asPost()
                .request(respoCallback);
    }

    /**
     * 切换指定用户的直播提醒订阅状态。
     *
     * @param pid           被订阅者的用户ID
     * @param state         订阅状态
     * @param respoCallback    响应回调
     */
    public static void toggleLiveReminder(long pid, int state, NetworkCallbacks.ResponseCallback respoCallback) {
        // The caller supplies the new state; this method does not read the current value first.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/follow/subscribe/livereminder/fxlive/toggle")
                .requestType(HttpRequestType.LIVE_REMINDER_TOGGLE)
                .param("pid", pid)
                .param("state", state)
                .asPost()
                .request(respoCallback);
    }

    /**
     * 批量获取主播的订阅状态。
     *
     * @param followKugouIds  被关注的用户的kugouId列表
     * @param subscribeClient 订阅客户端类型
     * @param respoCallback      响应回调
     */
    public static void querySubscribeStates(String followKugouIds, String subscribeClient, NetworkCallbacks.ResponseCallback respoCallback) {
        // The ids travel as one string parameter, and this method neither joins nor splits them,
        // so the caller must build that text.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/follow/subscribe/subscribe/state/batch")
                .requestType(HttpRequestType.SUBSCRIBE_STATE_BATCH)
                .param("followKugouIds", followKugouIds)
                .param("subscribeClient", subscribeClient)
                .asPost()
                .request(respoCallback);
    }

    /**
     * 订阅主播。
     *
     * @param followKugouId 要订阅的主播的kugouId
     * @param subscribeClient 订阅客户端类型
     * @param respoCallback      响应回调
     */
    public static void subscribe(long followKugouId, String subscribeClient,
                                 NetworkCallbacks.ResponseCallback respoCallback) {
        // subscribe and unsubscribe differ only in path and request type, so a change to the
        // parameters should be made in both.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/follow/subscribe/subscribe/do")
                .requestType(HttpRequestType.SUBSCRIBE_DO)
                .param("followKugouId", followKugouId)
                .param("subscribeClient", subscribeClient)
                .asPost()
                .request(respoCallback);
    }

    /**
     * 取消订阅主播。
     *
     * @param followKugouId 要取消订阅的主播的kugouId
     * @param subscribeClient 订阅客户端类型
     * @param respoCallback      响应回调
     */
    public static void unsubscribe(long followKugouId, String subscribeClient,
                                    NetworkCallbacks.ResponseCallback respoCallback) {
        // Takes the same parameters as subscribe; only the undo path and the SUBSCRIBE_UNDO type
        // make it a removal.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/follow/subscribe/subscribe/undo")
                .requestType(HttpRequestType.SUBSCRIBE_UNDO)
                .param("followKugouId", followKugouId)
                .param("subscribeClient", subscribeClient)
                .asPost()
                .request(respoCallback);
    }

}
