/*
 * Singleton cache of weekly-star gift naming data. loadNamingList and loadRankInfo fetch a naming
 * list and a naming rank from endpoints chosen by FAConstant.isNewWeekRankEnabled(), and the
 * getters search those cached results by gift id. Both loads are asynchronous and keep only the
 * latest response, so a getter returns null until its load succeeds and again after a later load
 * fails. rankInfo is not tied to a room here, so it reflects whichever room was current when
 * loadRankInfo last ran.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GiftNamingInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GiftNamingRankInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * 礼物命名上下文
 */
public class GiftNamingManager {

    /**
     * Replaced as a whole by each load, and set to null on failure rather than keeping the
     * previous list.
     */
    private List<GiftNamingInfoEntity> namingList;
    /**
     * Fetched for the room current at load time; null before the first success or after a failure.
     */
    private GiftNamingRankInfo rankInfo;

    private GiftNamingManager() {

    }

    private static class GiftNamingHolder {
        private static final GiftNamingManager INSTANCE = new GiftNamingManager();
    }

    public static GiftNamingManager getInstance() {
        return GiftNamingHolder.INSTANCE;
    }

    //请求命名列表数据
    public void loadNamingList() {
        FxConfigKey configKey;
        String url;
        // The flag picks both the config key pair and the URL, so new and old endpoints never mix
        // within one request.
        if (FAConstant.isNewWeekRankEnabled()) {
            configKey = new FxConfigKey("api.fx.platform_rank.rank_week_star_gift_naming_list_new",
                    "show.platform_rank.rank_week_star_gift_naming_list_new");
            url = "https://live.service.example/platform_rank/rank/weekstar/gift_naming/list/new";
        } else {
            configKey = new FxConfigKey("api.fx.platform_rank.weekstar_gift_naming_list",
                    "show.room.weekstar_gift_naming_list");
            url = "https://live.service.example/platform_rank/rank/weekstar/gift_naming/list";
        }
        // std_plat carries the live source id. The response count is ignored and only the list is
        // kept.
        HttpClientFactory.create().url(url)
                .param("std_plat", Integer.valueOf(AppFacade.getLiveSourceId()))
                .configKey(configKey)
                .execute(new NetworkCallbacks.CountListCallback<GiftNamingInfoEntity>() {
                    @Override
                    public void onCountedPageLoaded(int count, List<GiftNamingInfoEntity> data) {
                        namingList = data;
                    }

                    @Override
                    public void onFail(Integer fxErrorCode, String errorMessage) {
                        namingList = null;
                    }

                    @Override
                    public void onNetworkError() {
                        namingList = null;
                    }
                });
    }

    //获取礼物命名基本信息
    public GiftNamingInfoEntity getGiftNamingInfo(int giftId) {
        // Linear scan that returns the first entry with a matching giftId, or null when the list
        // is missing, empty or has no match.
        if (namingList != null && namingList.size() > 0) {
            for (GiftNamingInfoEntity item : namingList) {
                if (item.giftId == giftId) {
                    return item;
                }
            }
        }
        return null;
    }

    //请求命名榜单数据
    public void loadRankInfo() {
        FxConfigKey configKey;
        String url;
        // Same flag as in loadNamingList, so both loads use the new endpoints or both use the old
        // ones at the time they run.
        if (FAConstant.isNewWeekRankEnabled()) {
            configKey = new FxConfigKey("api.fx.platform_rank.rank_week_star_gift_naming_rank_new",
                    "show.platform_rank.rank_week_star_gift_naming_rank_new");
            url = "https://live.service.example/platform_rank/rank/weekstar/gift_naming/rank/new";
        } else {
            configKey = new FxConfigKey("api.fx.platform_rank.weekstar_gift_naming_rank",
                    "show.room.weekstar_gift_naming_rank");
            url = "https://live.service.example/platform_rank/rank/weekstar/gift_naming/rank";
        }
        // The room id is sent as kugouId.
        HttpClientFactory.create().url(url)
                .param("std_plat", Integer.valueOf(AppFacade.getLiveSourceId()))
                .param("kugouId", Long.valueOf(LiveRoomStateHelper.getRoomId()))
                .configKey(configKey)
                .execute(new NetworkCallbacks.ResponseCallback<GiftNamingRankInfo>() {
                    @Override
                    public void onSuccess(GiftNamingRankInfo data) {
                        onRankLoaded(data);
                    }

                    @Override
                    public void onFail(Integer fxErrorCode, String errorMessage) {
                        rankInfo = null;
                    }

                    @Override
                    public void onNetworkError() {
                        rankInfo = null;
                    }

                    public void onRankLoaded(GiftNamingRankInfo entity) {
                        rankInfo = entity;
                    }
                });
    }

    //获取命名榜单信息
    public GiftNamingRankInfo.GiftNamingRankList getNamingRank(int giftId) {
        // Returns the first rank list with this giftId; a missing namingRankList or no match gives
        // null.
        if (rankInfo != null && rankInfo.namingRankList != null) {
            for (GiftNamingRankInfo.GiftNamingRankList item : rankInfo.namingRankList) {
                if (item.giftId == giftId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * May be null before a successful load or after a failed one.
     */
    public GiftNamingRankInfo getRankInfo() {
        return rankInfo;
    }

}
