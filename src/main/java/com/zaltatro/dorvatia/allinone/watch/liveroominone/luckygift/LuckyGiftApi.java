/*
 * Builds and sends the four lucky-gift HTTP requests: quick greeting words, the lottery list, the
 * award draw and the award broadcast. buildCommonParams supplies the shared identity and device
 * fields. Each public method chains a long-lived client with retry(0), a fixed endpoint, a
 * distinct HttpRequestType and those parameters, then hands over the caller's typed callback. No
 * state is kept between calls.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftBroadcastEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftListResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.QuickInputEntity;

import java.util.HashMap;

public class LuckyGiftApi {

    /**
     * A new map is built on every call, so a caller such as requestAward can add its own keys
     * without leaking them into other requests.
     */
    private static HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pid", GlobalUser.getPid());
        hashMap.put("appid", DorvatiaRouter.getAppId());
        // When logged out the key is still sent, with an empty string in place of the token.
        hashMap.put("token", !GlobalUser.isLogin() ? "" : GlobalUser.getToken());
        hashMap.put("device", DorvatiaRouter.getFxDeviceId());
        hashMap.put("kfd", AppFacade.getAndroidId());
        return hashMap;
    }

    public static void requestQuickGreetWords(Activity activity, NetworkCallbacks.ObjectCallback<QuickInputEntity> objectCallback) {
        // This is the only request tagged, using the activity's class, and a null activity gives a
        // null tag. The other three requests carry no tag.
        HttpClientFactory.newLongClient().url("https://api.example/flow/activity/rotate/quick_greet_word").retry(0).build().params(buildCommonParams()).requestType(HttpRequestType.Db).tag(activity != null ? activity.getClass() : null).callback(objectCallback);
    }

    public static void requestLotteryList(NetworkCallbacks.ObjectCallback<LuckyGiftListResultEntity> objectCallback) {
        HttpClientFactory.newLongClient().retry(0).url("https://api.example/flow/activity/rotate/lottery_list").requestType(HttpRequestType.Dc).build().params(buildCommonParams()).callback(objectCallback);
    }

    public static void requestAward(NetworkCallbacks.ObjectCallback<LuckyGiftResultEntity> objectCallback) {
        // The award call sends the common fields plus the current room id, a session key built for
        // this class and an OAID parameter. The draw goes out once, since retry(0) allows no
        // automatic retry.
        HashMap<String, Object> buildCommonParams = buildCommonParams();
        buildCommonParams.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        buildCommonParams.put("sessionId", UrlRouter.buildUniqueKey(LuckyGiftApi.class));
        buildCommonParams.put("oaid", com.zaltatro.dorvatia.common.oaid.OaidHelper.getOaidParam());
        HttpClientFactory.newLongClient().retry(0).url("https://api.example/flow/activity/rotate/award").requestType(HttpRequestType.Dd).build().params(buildCommonParams).callback(objectCallback);
    }

    public static void requestAwardBroadcast(NetworkCallbacks.ObjectCallback<LuckyGiftBroadcastEntity> objectCallback) {
        HttpClientFactory.newLongClient().retry(0).url("https://api.example/flow/activity/rotate/award_broadcast").requestType(HttpRequestType.De).build().params(buildCommonParams()).callback(objectCallback);
    }
}
