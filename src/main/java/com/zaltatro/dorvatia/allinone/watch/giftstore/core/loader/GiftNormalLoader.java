/*
 * Loads the normal gift tab in two stages. loadGifts first requests the category list through
 * GiftCategoryProtocol and passes that result on with subType 0. Whatever that outcome is, it then
 * calls loadCustomGift for the room's gift list, which arrives with subType 1 through the same
 * caller callback, so one load can reach that callback several times. A successful room list
 * starts follow-up work: a MallGiftLoadFinishEvent, a special-gift refresh, week-star corner marks
 * in party rooms, and confession-letter batch recommend content stored in SharedPreferences. The
 * room id is captured before each room-list request so that replies arriving after a room switch
 * can be logged and, if configured, dropped.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftCategoryProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.NormalGiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.SpecialGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo.GiftList;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.KoiLimitInfoLoadFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MallGiftLoadFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyWeekGitEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.GiftConditionListProtocol;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 普通礼物分类礼物列表加载器
 */
public class GiftNormalLoader extends AbsGiftListLoader {

    public GiftNormalLoader(boolean mobileLive, Activity activity, GiftLoader listLoader) {
        super(mobileLive, activity, listLoader);
    }

    @Override
    public void loadGifts(final int categoryIndex, final boolean needFresh, boolean needCache, final GiftLoadCallback callback) {
        // A new GiftCategoryProtocol is built for each call, and needFresh goes straight into its
        // request.
        GiftCategoryProtocol protocol = new GiftCategoryProtocol(activity);
        // When needCache is true no callback is given, so no category result is delivered and
        // loadCustomGift is not started from here.
        protocol.request(needFresh, needCache ? null : createGiftListCallback(protocol, false, false, categoryIndex, new GiftLoadCallback() {
            @Override
            public void onSuccess(GiftStoreDo gsd) {
                if (callback != null) {
                    // subType 0 marks the category-list result; the room gift list later arrives
                    // with subType 1 through the same callback.
                    gsd.subType = 0;
                    gsd.cached = true;
                    callback.onSuccess(gsd);
                    // The room gift list is requested only after the category result has been
                    // handed over, so the caller sees subType 0 first.
                    loadCustomGift(categoryIndex, true, needFresh, callback);
                }

            }

            @Override
            public void onFail(GiftStoreDo gsd) {
                gsd.subType = 0;
                gsd.cached = false;
                callback.onFail(gsd);
                // A failed category request still goes on to the room gift list, so gifts can
                // arrive without categories.
                loadCustomGift(categoryIndex, false, needFresh, callback);
            }

            @Override
            public void onNoNetwork(GiftStoreDo gsd) {
                gsd.subType = 0;
                gsd.cached = false;
                callback.onNoNetwork(gsd);
                loadCustomGift(categoryIndex, false, needFresh, callback);
            }
        }));
    }

    /**
     * Requests the room's gift list, tags it subType 1 and starts the follow-up steps; needFresh
     * is forwarded to createGiftListCallback.
     */
    private void loadCustomGift(final int categoryIndex, boolean needCache, boolean needFresh, final GiftLoadCallback callback) {
        ApmDataEnum.APM_GIFT_GET_TIME.startTimeConsuming();
        NormalGiftListProtocol giftProtocol;
        // Party rooms outside special mode use GiftConditionListProtocol, which is assignable to
        // NormalGiftListProtocol. All other rooms, special-mode party rooms included, use the
        // plain protocol.
        if (LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isPartyRoomSpecialMode()) {
            giftProtocol = new GiftConditionListProtocol(activity);
        } else {
            giftProtocol = new NormalGiftListProtocol(activity);
        }

        // Captured at request time so that each reply can compare it with the current room id and
        // detect a room switch during the request.
        final int roomType = LiveRoomStateHelper.getRealRoomId();
        // The first request argument is always true, and the third is 3 when mobileLive is set and
        // 1 otherwise.
        giftProtocol.request(true, roomType, mobileLive ? 3 : 1, createGiftListCallback(giftProtocol, true, needFresh, categoryIndex, new GiftLoadCallback() {
            @Override
            public void onSuccess(GiftStoreDo gsd) {
                AppLog.debug("htest", "GiftStoreNormalLoader: loadCustomGift: loadDataSuccess: ");
                // Example: the request is sent in room 100 and the reply arrives after a move to
                // room 200. The event logs code "1" with "100" and "200". The result is dropped
                // only when isGiftFilterErrorDataEnabled is on; otherwise it is still delivered.
                if ((roomType != LiveRoomStateHelper.getRealRoomId())) {
                    StatisticsEvents.onEvent(activity, "fx_gift_list_error_load", "1",
                            String.valueOf(roomType), String.valueOf(LiveRoomStateHelper.getRealRoomId()), StatisticsEvents.getSessionParams());
                    if (FAConstant.isGiftFilterErrorDataEnabled()) {
                        return;
                    }
                }
                gsd.subType = 1;
                callback.onSuccess(gsd);
                // The room's gift list is in the gift cache now (the quick-gift button reads it).
                EventBus2.getInstance().post(new MallGiftLoadFinishEvent());
                // updateSpecialGifts either starts a special-gift refresh or posts
                // KoiLimitInfoLoadFinishEvent(false) itself.
                updateSpecialGifts(gsd);
                if (LiveRoomInOneStaticCache.isPartyRoom()) {
                    // In party rooms, week-star marks come as a second success delivery for
                    // category 0 that is rebuilt from the gift cache.
                    loadPartyWeekGifts(categoryIndex, callback);
                }
                // Scans the list just delivered in gsd for confession-letter gifts; this request
                // runs alongside any week-gift request.
                GiftNormalLoader.this.loadBatchRecommend(gsd);
            }

            @Override
            public void onFail(GiftStoreDo gsd) {
                AppLog.debug("htest", "GiftStoreNormalLoader: loadCustomGift: loadDataFail: ");
                // Same room check as on success, logged with code "2".
                if ((roomType != LiveRoomStateHelper.getRealRoomId())) {
                    StatisticsEvents.onEvent(activity, "fx_gift_list_error_load", "2",
                            String.valueOf(roomType), String.valueOf(LiveRoomStateHelper.getRealRoomId()), StatisticsEvents.getSessionParams());
                    if (FAConstant.isGiftFilterErrorDataEnabled()) {
                        return;
                    }
                }
                gsd.subType = 1;
                callback.onFail(gsd);
                // Failure posts the same false event that updateSpecialGifts posts when it has
                // nothing to refresh.
                EventBus2.getInstance().post(new KoiLimitInfoLoadFinishEvent(false));
            }

            @Override
            public void onNoNetwork(GiftStoreDo gsd) {
                AppLog.debug("htest", "GiftStoreNormalLoader: loadCustomGift: noNetWork: ");
                // Same room check, logged with code "3" for the no-network case.
                if ((roomType != LiveRoomStateHelper.getRealRoomId())) {
                    StatisticsEvents.onEvent(activity, "fx_gift_list_error_load", "3",
                            String.valueOf(roomType), String.valueOf(LiveRoomStateHelper.getRealRoomId()), StatisticsEvents.getSessionParams());
                    if (FAConstant.isGiftFilterErrorDataEnabled()) {
                        return;
                    }
                }
                gsd.subType = 1;
                callback.onNoNetwork(gsd);
                EventBus2.getInstance().post(new KoiLimitInfoLoadFinishEvent(false));
            }
        }));
    }

    /**
     * 加载告白信礼物的批量推荐内容，结果存入 SharedPreferences
     */
    private void loadBatchRecommend(GiftStoreDo gsd) {
        boolean enable = RemoteConfig.isFxConfessionGiftEnable();
        if (!enable) {
            // With the feature off, the stored content is reset to an empty string so that an
            // earlier recommendation is not read later.
            SpUtils.putString(AppFacade.getApplication(), "BatchRecommendContentEntityKey", "");
            return;
        }
        boolean needLoadItem = false;
        String prizeId = "";
        // Builds a comma list of every confession-letter gift id. For example, ids 12 and 34 give
        // "12,34," before the trailing comma is cut to "12,34".
        if (gsd != null && gsd.giftListInfo != null && gsd.giftListInfo.giftList != null && gsd.giftListInfo.giftList.size() > 0) {
            for (GiftList giftList : gsd.giftListInfo.giftList) {
                if (giftList != null && giftList.isConfessionLetter()) {
                    prizeId += giftList.id + ",";
                    needLoadItem = true;
                }
            }
        }
        // With no confession gift, no request is sent and the stored value is left as it was.
        if (!needLoadItem) {
            return;
        }

        if (prizeId.endsWith(",")) {
            prizeId = prizeId.substring(0, prizeId.length() - 1);
        }

        if (AppLog.printLog) {
            AppLog.debug("AllInOneGiftAgent", "needLoadItem = " + needLoadItem);
        }

        // On a non-empty reply, the JSON replaces the stored value under the same key and
        // BatchRecommendHelper.refresh() is called. Empty replies and failures leave the stored
        // value unchanged.
        new GiftBatchRecommendProtocol().loadBatchRecommend(0L, prizeId, new GiftBatchRecommendProtocol.BatchRecommendCallback() {
            @Override
            public void onSuccess(String resultJsonString) {
                if (!TextUtils.isEmpty(resultJsonString)) {
                    SpUtils.putString(AppFacade.getApplication(), "BatchRecommendContentEntityKey", resultJsonString);
                    BatchRecommendHelper.refresh();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 拉取派对房周星礼物列表，为对应礼物加上“周”角标
     */
    private void loadPartyWeekGifts(final int categoryIndex, final GiftLoadCallback callback) {
        // The party-room check is repeated here because the method can be reached while the room
        // state differs from the caller's check.
        if (!LiveRoomInOneStaticCache.isPartyRoom()) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            AppLog.debug("aidenquan", "GiftStoreNormalLoader: loadPartyRoomWeekGiftList: 未登录");
            return;
        }

        // The transition-plan flag gates the request here and is checked again in the reply.
        if (!FAConstant.isPartyRoomWeekGiftTransitionPlan()) {
            return;
        }

        PartyProtocolFactory.getProtocol().requestWeekGifts(new ListCallback<PartyWeekGitEntity>() {
            @Override
            public void onDataParsed(List<PartyWeekGitEntity> partyWeekGitEntities) {
                // Replies that arrive after the activity is finishing are ignored.
                if (DisplayUtils.isActivityFinishing(activity)) {
                    return;
                }

                // Re-checked because the remote flag may have changed between request and reply.
                if (!FAConstant.isPartyRoomWeekGiftTransitionPlan()) {
                    return;
                }

                if (partyWeekGitEntities == null || partyWeekGitEntities.size() <= 0) {
                    return;
                }

                // Week-star gift ids go into a set, so each gift in the list needs only one
                // lookup.
                Set<Integer> giftIdSet = new HashSet<>();
                for (PartyWeekGitEntity entity : partyWeekGitEntities) {
                    giftIdSet.add(entity.giftId);
                }

                // Only category 0 is rebuilt and re-delivered; for other indexes the reply is read
                // but nothing is delivered.
                if (categoryIndex == 0) {
                    // The marks are applied to copyData() of the list held by GiftStoreCache, not
                    // to the gsd delivered earlier.
                    GiftListInfo giftListInfo = GiftStoreCache.getInstance().getCachedGiftListInfo();
                    if (giftListInfo == null || giftListInfo.giftList == null) {
                        return;
                    }
                    GiftListInfo info = giftListInfo.copyData();
                    if (info.giftList != null && info.giftList.size() > 0) {
                        for (GiftListInfo.GiftList giftList : info.giftList) {
                            if (giftIdSet.contains(giftList.id)) {
                                // Each week-star gift gets corner mark type 1 with the text "周"
                                // and a two-colour pair.
                                giftList.cornerMarkerType = 1;
                                giftList.cornerMarkerText = "周";
                                giftList.cornerMarkerColor1 = "#FF7099";
                                giftList.cornerMarkerColor2 = "#FF1B66";
                            }
                        }
                    }
                    if (callback != null) {
                        // Rebuilt with subType 1 like the room list, with auto-send, request time
                        // and has-more taken from the loader's isFromCache(), getLastUpdateTime()
                        // and isFromDisasterRecovery().
                        GiftStoreDo gsd = new GiftStoreDo.GiftStoreDoBuilder(categoryIndex, 1)
                                .withAutoSend(isFromCache())
                                .withRequestTime(getLastUpdateTime())
                                .withHasMore(isFromDisasterRecovery())
                                .withGiftListInfo(info)
                                .build();
                        callback.onSuccess(gsd);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        });

    }

    /**
     * Posts KoiLimitInfoLoadFinishEvent(false) whenever no refresh is started, so each call ends
     * in either a SpecialGiftHelper refresh or that event.
     */
    private void updateSpecialGifts(GiftStoreDo gsd) {
        if (gsd == null || gsd.giftListInfo == null || gsd.giftListInfo.giftList == null) {
            EventBus2.getInstance().post(new KoiLimitInfoLoadFinishEvent(false));
            return;
        }

        List<Integer> giftIds = new ArrayList<>();
        for (GiftList giftList : gsd.giftListInfo.giftList) {
            // 收集 specialType 为 10 的礼物 id
            if (giftList.specialType == 10) {
                giftIds.add(giftList.id);
            }
        }

        // Example: two specialType-10 gifts with a logged-out user still post the false event and
        // start no refresh.
        if (!giftIds.isEmpty() && GlobalUser.isLogin()) {
            SpecialGiftHelper.refreshSpecialGifts(giftIds);
        } else {
            EventBus2.getInstance().post(new KoiLimitInfoLoadFinishEvent(false));
        }
    }

}
