/*
 * Holds room-wide feature switches and related data in static fields shared by every caller.
 * loadSwitches decodes URL-encoded JSON into a KuGouLiveSwitchEntity, and the is*Allowed getters
 * read one switch each, where 0 means allowed, but only in a Kugou live room; elsewhere they
 * return a fixed default. The minimum gift-notice coin value comes from an asynchronous
 * LiveRoomInfoApi query, and the ad list from an HTTP request. Played ad ids are kept with SpUtils
 * as JSON, loaded lazily on the first lookup and rewritten on each markAdPlayed.
 */
package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.entity.GiftMiniCoinEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.entity.KgLiveAdEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity.KuGouLiveSwitchEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.request.LiveRoomInfoApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicHeader;

public class LiveSwitchConfig {
    /**
     * Entity in effect until loadSwitches parses one; switches starts out pointing at it.
     */
    private static KuGouLiveSwitchEntity defaultSwitches = new KuGouLiveSwitchEntity();
    private static KuGouLiveSwitchEntity switches = defaultSwitches;
    /**
     * Minimum coins for gift notices; 0 means none, and any failed fetch resets it to 0.
     */
    private static float giftNoticeMinCoin = 0;
    /**
     * Null until loadAdList succeeds; a failed load keeps the previous list.
     */
    private static List<KgLiveAdEntity> adList;
    /**
     * Concert ids of played ads, loaded lazily by hasPlayedAd and written back by markAdPlayed.
     */
    private static List<Integer> playedAdIds;

    public static boolean isSpecialStreamType() {
        // True only in a Kugou live room whose enter info exists and has stream type 1.
        return LiveRoomInOneStaticCache.isKugouLiveRoom() && LiveRoomInOneStaticCache.getEnterRoomInfo() != null
                && LiveRoomInOneStaticCache.getEnterRoomInfo().streamType == 1;
    }

    /**
     * 加载直播间功能开关配置
     */
    public static void loadSwitches(Context context, String extra, int stType) {
        // Null or empty input returns early, leaving the previously loaded switches in place.
        if (extra == null || TextUtils.isEmpty(extra)) {
            return;
        }
        Gson gson = new Gson();
        try {
            // A decode or parse exception is printed and the current switches are kept, as they
            // are when parsing yields null.
            String utfStr = URLDecoder.decode(extra, "UTF-8");
            if (utfStr != null) {
                KuGouLiveSwitchEntity entity = gson.fromJson(utfStr, KuGouLiveSwitchEntity.class);
                if (entity != null) {
                    switches = entity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outside a Kugou live room this switch defaults to allowed; inside, any non-zero value turns
     * it off, the same pattern the following getters use.
     */
    public static boolean isOrderSongAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getOrderSong() != 0) {
            return false;
        }
        return true;
    }

    /** The live notice of the room's socket (actionId "1000"), a switch like the others. */
    public static boolean isLiveNoticeEnabled() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        return switches.getLiveNotice() == 0;
    }

    public static boolean isNotInLive() {
        return !LiveRoomInOneStaticCache.isKugouLiveRoom();
    }

    /** The fit support (the Kugou live room's own layout of the gift panel) applies in Kugou live rooms only. */
    public static boolean isFitSupportEnabled() {
        return LiveRoomInOneStaticCache.isKugouLiveRoom();
    }

    public static boolean isPrivateChatAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getPrivateChat() != 0) {
            return false;
        }
        return true;
    }

    public static boolean isFansRankAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getFansRankOfMonth() != 0) {
            return false;
        }
        return true;
    }

    public static float getScreenWidthRatio() {
        // The width is multiplied as an int and then divided as a float; a 1080-pixel width gives
        // 3240 / 32 = 101.25.
        return DisplayUtils.getScreenWidth(AppFacade.getApplication()) * 3 / 32.F;
    }

    public static boolean isAutoFollowAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getAutoFollow() != 0) {
            return false;
        }
        return true;
    }

    public static boolean isFaceGiftAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getFaceGift() != 0) {
            return false;
        }
        return true;
    }

    public static boolean isSongSheetAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getSongSheet() != 0) {
            return false;
        }
        return true;
    }

    public static boolean isSongLyricsAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getSongLyrics() != 0) {
            return false;
        }
        return true;
    }

    public static boolean isAccompanyAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }
        if (switches.getAccompany() != 0) {
            return false;
        }
        return true;
    }

    public static boolean isGuestSendGiftAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            // Unlike most switches, this one defaults to false outside a Kugou live room, as do
            // horizontal screen and book below.
            return false;
        }

        return switches.getGuestSendGift() == 0;
    }

    /**
     * OrientationController.onIndexChanged2 enables rotation on index 1 when this returns true.
     */
    public static boolean isHorizontalScreenAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return false;
        }

        return switches.getHorizontalScreen() == 0;
    }

    public static boolean isBookAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return false;
        }

        return switches.getBook() == 0;
    }

    public static boolean isGiftButtonAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }

        return switches.getGiftButton() == 0;
    }

    /**
     * 屏幕录制开关
     */
    public static boolean isSysRecordScreenAllowed() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return true;
        }

        return switches.getSysRecordScreen() == 0;
    }

    /**
     * 查询礼物特效提示最小值
     */
    public static void fetchGiftNoticeMinCoin() {
        // Asynchronous, so giftNoticeMinCoin keeps its previous value until one of the callbacks
        // runs.
        LiveRoomInfoApi.queryRoomInfo(LiveRoomInOneStaticCache.getRoomId(), new ResponseCallback<GiftMiniCoinEntity>() {
            @Override
            public void onNetworkError() {
                // Any failure clears the value, so hasGiftNoticeMinCoin turns false.
                giftNoticeMinCoin = 0;
            }

            @Override
            public void onSuccess(GiftMiniCoinEntity entity) {
                applyEntity(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                giftNoticeMinCoin = 0;
            }

            private void applyEntity(GiftMiniCoinEntity entity) {
                if (entity != null) {
                    LiveSwitchConfig.giftNoticeMinCoin = entity.giftNoticeShowMinCoin;
                } else {
                    LiveSwitchConfig.giftNoticeMinCoin = 0;
                }
            }
        });
    }

    /**
     * 是否有礼物特效提示(注意当前没有直播间存在时默认为否)
     */
    public static boolean hasGiftNoticeMinCoin() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return false;
        }

        return giftNoticeMinCoin > 0;
    }

    /**
     * 礼物特效提示金额(注意当前没有直播间存在时默认为0)
     */
    public static float getGiftNoticeMinCoin() {
        if (!LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            return 0;
        }

        return giftNoticeMinCoin;
    }

    /**
     * 加载所有广告数据
     */
    public static void loadAdList(Activity activity) {
        // The request is tied to the activity's class when one is given; a null activity sends it
        // without an owner.
        RequestBuilder builder = HttpClientFactory.newDefaultClient().url("https://service.example/live/ad/query_all").configKey(new FxConfigKey("api.fx.mfx-kugoulive.ad_query_all")).header(new BasicHeader("Content-Type", "application/x-www-form-urlencoded")).build();
        if (activity != null) {
            builder.setOwnerClass(activity.getClass());
        }
        builder.execute(new ListCallback<KgLiveAdEntity>() {
            @Override
            public void onDataParsed(List<KgLiveAdEntity> adEntities) {
                // Replaces the list wholesale; failures below leave the old list untouched.
                adList = adEntities;
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * 当前直播间是否有广告数据
     */
    public static boolean hasAdForRoom(long roomId) {
        // True for the first entry of the room that isAdAvailable accepts; it doesn't check
        // isValidTime, so it can be true while getAdForRoom returns null.
        if (adList != null) {
            for (KgLiveAdEntity entity : adList) {
                if (entity != null && entity.getRoomId() == roomId && isAdAvailable(entity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取直播间的广告视频
     */
    public static KgLiveAdEntity getAdForRoom(long roomId) {
        if (adList != null) {
            for (KgLiveAdEntity entity : adList) {
                if (entity != null && entity.getRoomId() == roomId && isAdAvailable(entity)) {
                    // Entries failing isValidTime are skipped and the loop keeps looking for a
                    // later entry of the same room.
                    if (entity.isValidTime()) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 广告是否可用
     */
    public static boolean isAdAvailable(KgLiveAdEntity entity) {
        // An ad needs a non-empty resource link and is then usable if it may repeat or its concert
        // id hasn't been played.
        return entity != null && !TextUtils.isEmpty(entity.getAdResLink()) &&
                (entity.isRepeatPlay() || !hasPlayedAd(entity.getConcertId()));
    }

    /**
     * 是否播放过广告
     */
    private static boolean hasPlayedAd(int adConcertId) {
        if (playedAdIds == null) {
            // Loaded once; if parsing yields null, the next call tries again.
            String value = SpUtils.get(AppFacade.getApplication(), "key_kglive_played_ad", "");
            playedAdIds = JsonUtils.parseList(value, Integer.class);
        }
        return playedAdIds != null && playedAdIds.contains(adConcertId);
    }

    /**
     * 记录已播放过的广告
     */
    public static void markAdPlayed(int adConcertId) {
        // Forces the lazy load so the stored list is extended rather than overwritten.
        hasPlayedAd(adConcertId);
        if (playedAdIds == null) {
            playedAdIds = new ArrayList<>();
        }
        // Added without checking for an existing entry, so an id can repeat; the whole list is
        // then rewritten as JSON.
        playedAdIds.add(adConcertId);
        SpUtils.put(AppFacade.getApplication(), "key_kglive_played_ad", JsonUtils.toJson(playedAdIds));
    }
}
