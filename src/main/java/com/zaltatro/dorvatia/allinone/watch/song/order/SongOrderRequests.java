/*
 * Sends the song-order and chorus HTTP requests for a room: assessing and adding rewards, reading
 * rank info, querying prices and paying for orders. Each method fills a JSONObject of parameters,
 * picks a URL and a matching FxConfigKey, and hands both to a new default client whose callback
 * receives the response. Price, reward and payment calls start from buildBaseParams, which adds
 * the login token, user id, app id and client IP. sendAssessReward and getRankInfo build these
 * fields themselves and add appid, token and pid only when set. An orderType of "2" switches the
 * reward and price calls to their chorus endpoints.
 */
package com.zaltatro.dorvatia.allinone.watch.song.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.watch.coupon.entity.CouponEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongOrderPayResultEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongOrderPriceEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SongOrderRequests {

    /**
     * Posts the assess request. The URL and config key are chosen as a pair: both move to their V4
     * versions together when ChorusHelper.isChorusAvailable() returns true, so the two stay
     * matched.
     */
    public static void sendAssessReward(Context context, String orderType, int coin,
                                        String orderId, String songHash, String songName,
                                        long roomId, long starKugouId, int rewardType,
                                        com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback responseCallback) {
        com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey config = HttpRequestType.ASSESS_REWARD;
        String url = "https://api.example/vodcenter/jumpsong/assessRewardV3";
        //是否有资格接口
        if (ChorusHelper.isChorusAvailable()) {
            url = "https://api.example/vodcenter/jumpsong/assessRewardV4";
            config = HttpRequestType.ASSESS_REWARD_V4;
        }
        JSONObject pm = new JSONObject();
        try {
            pm.put("orderType", orderType);
            pm.put("orderId", orderId);
            pm.put("songHash", songHash);
            pm.put("songName", songName);
            pm.put("roomId", roomId);
            pm.put("starKugouId", starKugouId);
            pm.put("userKugouId", GlobalUser.getKugouId());
            pm.put("coin", coin);
            pm.put("rewardType", rewardType);
            // A DorvatiaRouter.getAppId() of 0 means no appid key is sent, and the token and pid
            // below are likewise left out when empty or 0.
            if (DorvatiaRouter.getAppId() != 0) {
                pm.put("appid", DorvatiaRouter.getAppId());
            }
            if (!TextUtils.isEmpty(
                    GlobalUser.getToken())) {
                pm.put("token", GlobalUser.getToken());
            }
            if (GlobalUser.getKugouId() != 0) {
                pm.put("pid", GlobalUser.getKugouId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page class is the Activity's class when context is an Activity, and null for any
        // other Context, such as an application context.
        HttpClientFactory.newDefaultClient().setUrl(url).post().setParams(pm).setPageClass(
                ((context instanceof Activity) ? ((Activity) context).getClass() : null))
                .setConfigKey(config).execute(responseCallback);
    }

    public static void sendReward(Context context, String orderType, boolean fast, long coin, String orderId,
                                  String songHash, String songName, long roomId, long starKugouId,
                                  com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback responseCallback) {
        FxConfigKey config = HttpRequestType.ADD_REWARD;
        String url = "https://api.example/vodcenter/jumpsong/addReward";
        // "2".equalsIgnoreCase lets a null orderType keep the default addReward URL and config key
        // instead of throwing.
        if ("2".equalsIgnoreCase(orderType)) {
            config = HttpRequestType.CHORUS_ADD_REWARD;
            url = "https://api.example/vodcenter/songorder/chorus/addReward";
        }
        // Base params supply token, pid, appid and clientip. The keys added below do not overlap
        // them, so none are overwritten.
        JSONObject pm = buildBaseParams();
        try {
            pm.put("orderId", orderId);
            pm.put("songHash", songHash);
            pm.put("songName", songName);
            pm.put("roomId", roomId);
            pm.put("starKugouId", starKugouId);
            pm.put("userKugouId", GlobalUser.getKugouId());
            pm.put("coin", coin);
            //normal(默认来源) or fast(闪付)
            pm.put("type", fast ? 1 : 2);
            pm.put("kfd", AppFacade.getAndroidId());
            //get dfid
            pm.put("dfid", AppFacade.getDeviceFingerprint());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .setUrl(url).post()
                .setParams(pm).setPageClass(
                ((context instanceof Activity) ? ((Activity) context).getClass() : null))
                .setConfigKey(config).execute(responseCallback);
    }

    /**
     * Sends a GET with its own parameter set. Unlike the other requests it sets no page class, and
     * platform is sent as text, so platform 1 becomes "1".
     */
    public static void getRankInfo(Context context, String orderId, String songHash,
                                   long roomId, long starKugouId, int isFirst,
                                   com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback responseCallback) {
        JSONObject pm = new JSONObject();
        try {
            pm.put("orderId", orderId);
            pm.put("songHash", songHash);
            pm.put("roomId", roomId);
            pm.put("starKugouId", starKugouId);
            pm.put("isFirst", isFirst);
            pm.put("clientip", UrlRouter.getWifiIpAddress(context));
            pm.put("platform", String.valueOf(DorvatiaRouter.getPlatform()));
            if (DorvatiaRouter.getAppId() != 0) {
                pm.put("appid", DorvatiaRouter.getAppId());
            }
            if (!TextUtils.isEmpty(GlobalUser.getToken())) {
                pm.put("token", GlobalUser.getToken());
            }
            if (GlobalUser.getKugouId() != 0) {
                pm.put("pid", GlobalUser.getKugouId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api.example/vodcenter/songorder/rankInfo";
        HttpClientFactory.newDefaultClient()
                .setUrl(url).get()
                .setParams(pm).setConfigKey(HttpRequestType.SONG_RANK_INFO).execute(responseCallback);
    }

    public static void querySongPrice(int roomId, long starKugouId, String songHash,
                                      String songName, String singerName, String orderType,
                                      com.zaltatro.dorvatia.allinone.network.ObjectCallback<SongOrderPriceEntity> callback) {
        JSONObject pm = buildBaseParams();
        try {
            pm.put("starKugouId", starKugouId);
            pm.put("roomId", roomId);
            pm.put("songHash", songHash);
            pm.put("songName", songName);
            pm.put("singerName", singerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FxConfigKey config = HttpRequestType.SONG_PRICE;
        String url = "https://api.example/vodcenter/jumpsong/getSongPrice";

        // orderType "2" swaps both URL and config key to the chorus price pair; any other value,
        // including null, keeps the song price pair.
        if ("2".equalsIgnoreCase(orderType)) {
            //ChorusOrderType
            config = HttpRequestType.CHORUS_PRICE;
            url = "https://api.example/vodcenter/jumpsong/getChorusPrice";
        }

        HttpClientFactory.newDefaultClient().setUrl(url).get()
                .setParams(pm).setConfigKey(config).execute(callback);
    }

    public static void paySongOrder(int roomId, long userKugouId, long starKugouId,
                                    long coin, String songName, String singerName, long mixSongId,
                                    String hash, long songLen, CouponEntity couponEntity2,
                                    com.zaltatro.dorvatia.allinone.network.ObjectCallback<SongOrderPayResultEntity> callback) {
        JSONObject pm = buildBaseParams();
        try {
            pm.put("coin", coin);
            pm.put("roomId", roomId);
            pm.put("userKugouId", userKugouId);
            pm.put("starKugouId", starKugouId);
            pm.put("songName", songName);
            pm.put("singerName", singerName);

            pm.put("mixSongId", mixSongId);

            pm.put("hash", hash);
            // songLen is sent as at least 1: for example, 0 or -5 become 1 while 200 stays 200.
            pm.put("songLen", songLen > 0 ? songLen : 1);
            // Coupon fields are added only when a coupon is passed; with null the order is sent
            // without couponNo and couponConfigId.
            if (couponEntity2 != null) {
                pm.put("couponNo", couponEntity2.couponNo);
                pm.put("couponConfigId", couponEntity2.couponConfigId);
            }
            pm.put("kfd", AppFacade.getAndroidId());
            //get dfid
            pm.put("dfid", AppFacade.getDeviceFingerprint());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/vodcenter/jumpsong/rewardOrder";
        HttpClientFactory.newDefaultClient().setUrl(url).post()
                .setParams(pm).setConfigKey(HttpRequestType.SONG_REWARD_ORDER).execute(callback);
    }

    /**
     * Posts a chorus order. selfOrder true sends 1 and false sends 2, and requestHash is passed
     * through as given.
     */
    public static void payChorusOrder(Context context, int roomId, long userKugouId, long starKugouId,
                                      long coin, ChorusSongInfoEntity chorusSongInfoEntity,
                                      boolean selfOrder, String requestHash,
                                      com.zaltatro.dorvatia.allinone.network.ObjectCallback<SongOrderPayResultEntity> callback) {
        JSONObject pm = buildBaseParams();
        try {
            pm.put("coin", coin);
            pm.put("roomId", roomId);
            pm.put("starKugouId", starKugouId);
            pm.put("userKugouId", userKugouId);
            pm.put("selfOrder", selfOrder ? 1 : 2);
            pm.put("requestHash", requestHash);

            // When chorusSongInfoEntity is null no song fields are sent, only songLen 1, so the
            // request still carries a positive length.
            if (chorusSongInfoEntity != null) {
                pm.put("songName", chorusSongInfoEntity.getSongName());
                pm.put("singerName", chorusSongInfoEntity.getSingerName());
                pm.put("mixSongId", chorusSongInfoEntity.getMixSongId());
                pm.put("songHash", chorusSongInfoEntity.getSongHash());
                pm.put("krcId", chorusSongInfoEntity.getKrcId());
                pm.put("songLen", chorusSongInfoEntity.getSongLen() > 0 ? chorusSongInfoEntity.getSongLen() : 1);
            } else {
                pm.put("songLen", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/vodcenter/songorder/chorus/rewardOrder";
        HttpClientFactory.newDefaultClient().setUrl(url).post()
                .setParams(pm).setPageClass(((context instanceof Activity) ? ((Activity) context).getClass() : null))
                .setConfigKey(HttpRequestType.CHORUS_REWARD_ORDER).execute(callback);
    }

    /**
     * Creates the common parameter object. Unlike the methods that check first, it always puts
     * token and pid. With org.json a null token removes the key, while a pid of 0 is still sent.
     * appid comes from AppConstants.APP_ID rather than DorvatiaRouter.getAppId(), and clientip is
     * looked up with the router's context, so no caller context is needed.
     */
    private static JSONObject buildBaseParams() {
        JSONObject pm = new JSONObject();
        try {
            pm.put("token", GlobalUser.getToken());
            pm.put("pid", GlobalUser.getKugouId());
            pm.put("appid", AppConstants.APP_ID);
            pm.put("clientip", UrlRouter.getWifiIpAddress(DorvatiaRouter.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pm;
    }
}
