/*
 * Sends the sidebar, order and match requests of the match and reward features through the shared
 * HTTP client. Each method adds app, device and login values read from global state at call time.
 * It then picks GET or POST, may tie the request to an activity class, and passes the response to
 * the caller's callback. The class has no fields, so calls share no state of their own.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.play;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.bi.core.device.network.NetworkInfo;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPGameBubble;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPMatchGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPMatchPriceResultEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class MpPlayApi {

    /**
     * 获取赏金战按钮信息
     */
    public void requestSidebarInfo(long roomId, long starKugouId, Class<? extends Activity> activityClass, ObjectCallback<MpPlayListEntity> callback) {
        // GET keyed by MP_SIDEBAR_INFO. activityClass is bound as given, with no null branch, and
        // modelId is always 0.
        HttpClientFactory.createRequest()
                .setUrl("https://api.service.example/appservice/rewardservice/miniprogram/sidebar/info")
                .setConfigKey(HttpRequestType.MP_SIDEBAR_INFO)
                .addParam("roomId", roomId)
                .addParam("starKugouId", starKugouId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("modelId", 0)
                .addParam("device", AppFacade.getDeviceId())
                .addParam("platform", AppFacade.getPlatform())
                .addParam("version", AppFacade.getVersionCode())
                .addParam("pid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("appid", AppConstants.APP_ID)
                .get()
                .bindActivity(activityClass)
                .execute(callback);
    }

    /**
     * 下单
     *
     * @param orderId   订单ID
     * @param biddingNum 出价金额
     * @param operate 业务类型
     */
    public void requestRewardOrder(Activity activity, String orderId, String biddingNum, int operate, ResponseCallback<MPMatchPriceResultEntity> callback) {
        // POST keyed by MP_REWARD_ORDER_ADD. The bid goes out as coinAmount in the caller's string
        // form without parsing, and operate goes out as bizType.
        RequestBuilder builder = HttpClientFactory.createRequest()
                .setUrl("https://api.service.example/appservice/rewardservice/miniprogram/reward/orderadd")
                .setConfigKey(HttpRequestType.MP_REWARD_ORDER_ADD)
                .addParam("device", AppFacade.getDeviceId())
                .addParam("platform", AppFacade.getPlatform())
                .addParam("version", AppFacade.getVersionCode())
                .addParam("pid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("orderId", orderId)
                .addParam("coinAmount", biddingNum)
                .addParam("bizType", operate)
                .addParam("appid", AppConstants.APP_ID)
                .post();
        // The request is bound only when an activity is given, and only its class is handed to the
        // builder.
        if (activity != null) {
            builder.bindActivity(activity.getClass());
        }
        builder.execute(callback);
    }

    /**
     * 根据matchId拉取比赛信息
     *
     * @param matchId  赛事ID
     */
    public void requestMatchInfo(Context context, String matchId, ResponseCallback<MPMatchGameInfoEntity> callback) {
        // GET keyed by BETTING_LOAD_MATCH_INFO. roomId is read from the live-room static cache, so
        // it is whatever room that cache holds at call time.
        RequestBuilder builder = HttpClientFactory.createRequest()
                .setUrl("https://api.service.example/appservice/rewardservice/betting/loadMatchInfo")
                .setConfigKey(HttpRequestType.BETTING_LOAD_MATCH_INFO)
                .addParam("matchId", matchId)
                .addParam("appid", AppConstants.APP_ID)
                .addParam("channel", AppFacade.getChannelId())
                .addParam("device", AppFacade.getDeviceId())
                .addParam("platform", AppFacade.getPlatform())
                .addParam("version", AppFacade.getVersionCode())
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("ip", NetworkInfo.getClientIp())
                .addParam("pid", GlobalUser.getKugouId())
                .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .addParam("token", GlobalUser.getToken())
                .addParam("uuid", AppFacade.getUuid())
                .addParam("timestamp", SystemClock.elapsedRealtime())
                .get();
        // Only an Activity context is bound; an application context or null sends the request
        // unbound, since instanceof is false for both.
        if (context instanceof Activity) {
            builder.bindActivity(((Activity) context).getClass());
        }
        builder.execute(callback);
    }

    /**
     * 获取侧边栏角标信息
     */
    public static void requestSidebarBadge(Activity activity, ResponseCallback<MPGameBubble> callback) {
        // Static, unlike the other requests. timestamp here and in requestMatchInfo is
        // SystemClock.elapsedRealtime, milliseconds since boot rather than wall-clock time, and
        // both kugouId and pid carry the same user id.
        RequestBuilder builder = HttpClientFactory.createRequest()
                .setUrl("https://api.service.example/appservice/rewardservice/miniprogram/sidebar/badge")
                .setConfigKey(HttpRequestType.MP_SIDEBAR_BADGE)
                .addParam("appid", AppConstants.APP_ID)
                .addParam("channel", AppFacade.getChannelId()) /*渠道Id*/
                .addParam("device", AppFacade.getDeviceId()) /*设备ID*/
                .addParam("platform", AppFacade.getPlatform()) /*平台类型*/
                .addParam("version", AppFacade.getVersionCode()) /* 移动端版本号 */
                .addParam("ip", NetworkInfo.getClientIp()) /*客户端IP*/
                .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3()) /*房间号*/
                .addParam("uuid", AppFacade.getUuid()) /*设备唯一ID*/
                .addParam("timestamp", SystemClock.elapsedRealtime()) /*时间戳*/
                .addParam("kugouId", GlobalUser.getKugouId()) /*用户ID*/
                .addParam("token", GlobalUser.getToken()) /*校验串*/
                .addParam("pid", GlobalUser.getKugouId()) /*当前用户Pid*/
                .get();

        // A null activity leaves the request unbound; it still executes.
        if (activity != null) {
            builder.bindActivity(activity.getClass());
        }

        builder.execute(callback);
    }
}
