/*
 * Holds process-wide static state for a new-user watch-gift pendant and decides whether the
 * pendant shows. setEnterRoomEntity stores the server entity and seeds awardState from it.
 * currentGift holds the gift whose num the increase and decrease calls change in place, and each
 * of those calls then sends a pendant-show statistic. isPendantVisible combines the entity's
 * showPendant flag, the gift count or award state, login, feature support and the room cache's
 * restriction checks. reset clears the id lists, swaps in an empty entity and drops the gift and
 * the award state, while SpUtils keeps a separate flag for an automatic room entry.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.WatchGiftEnterRoomEntity;

import java.util.ArrayList;

public class WatchGiftFlow {
    public static ArrayList<Integer> recordedGiftIds = new ArrayList<>();
    public static ArrayList<Integer> autoEnterGiftIds = new ArrayList<>();
    private static WatchGiftEnterRoomEntity enterRoomEntity;
    public static GiftListInfo.GiftList currentGift;
    public static int awardState;

    public static boolean isPendantSupported() {
        return FAConstant.isNewUserWatchGiftEnabled() && CoreProvider.isHostApp();
    }

    public static boolean shouldShowPendant() {
        return isPendantVisible(false);
    }

    /**
     * Example: with showPendant 1, currentGift null and awardState 0, the result is false when
     * isDialogShown is false. With isDialogShown true it becomes true, provided the user is logged
     * in, the feature is supported and neither the room nor the mode is restricted.
     */
    public static boolean isPendantVisible(boolean isDialogShown) {
        boolean enable = ((enterRoomEntity != null) && (enterRoomEntity.showPendant == 1));
        boolean show = enable
                && ((getGiftNum() > 0) || isAwarded() || (isDialogShown && currentGift == null))
                && GlobalUser.isLoggedIn()
                && isPendantSupported()
                && !LiveRoomInOneStaticCache.isPendantRestrictedRoom()
                && !LiveRoomInOneStaticCache.isPendantRestrictedMode();
        return enable && show;
    }

    public static void setEnterRoomEntity(WatchGiftEnterRoomEntity entity) {
        enterRoomEntity = entity;
        // A null entity is stored but leaves awardState as it was, so an earlier award state lasts
        // until reset.
        if (entity != null) {
            awardState = entity.awardState;
        }
    }

    /**
     * The entity's giftId is cast to int; with no entity the id is 0.
     */
    public static int getGiftId() {
        return enterRoomEntity != null ? (int) enterRoomEntity.giftId : 0;
    }

    public static String getGiftImg() {
        return enterRoomEntity != null ? enterRoomEntity.giftImg : "";
    }

    public static int getGiftNum() {
        return currentGift != null ? currentGift.num : 0;
    }

    public static void increaseGiftNum() {
        if (currentGift == null) return;
        currentGift.num++;
        // The statistic reads the count after the change: 2 becomes 3, and 3 is reported.
        sendPendantShowStat(AppFacade.getApplication());
    }

    public static void decreaseGiftNum() {
        if (currentGift == null) return;
        // This call never takes the count below zero, yet the show statistic is still sent when
        // the count was already 0.
        if (currentGift.num > 0) {
            currentGift.num--;
        }
        sendPendantShowStat(AppFacade.getApplication());
    }

    public static boolean isAwarded() {
        return awardState == 1;
    }

    public static int getAwardClockMillis() {
        // awardClock is scaled by 1000, so 30 gives 30000 ms; a zero clock or a missing entity
        // falls back to 60000 ms.
        int clockMillis = enterRoomEntity != null ? enterRoomEntity.awardClock * 1000 : 0;
        return clockMillis == 0 ? 60 * 1000 : clockMillis;
    }

    public static void markAutoEnterRoom() {
        // Sets the flag that hasAutoEnteredRoom reads under the same key; reset does not clear it.
        SpUtils.put(AppFacade.getApplication(), "KEY_WATCH_GIFT_HAD_AUTO_ENTER_ROOM", true, true);
    }

    public static boolean hasAutoEnteredRoom() {
        return SpUtils.getBoolean(AppFacade.getApplication(), "KEY_WATCH_GIFT_HAD_AUTO_ENTER_ROOM", false);
    }

    public static void reset() {
        recordedGiftIds.clear();
        autoEnterGiftIds.clear();
        // After this, getGiftId and getGiftImg read the empty entity's fields instead of their
        // null fallbacks.
        enterRoomEntity = new WatchGiftEnterRoomEntity();
        currentGift = null;
        awardState = 0;
    }

    public static void sendPendantShowStat(Context ctx) {
        // last_amount and total_amount both carry the current count, which is 0 when no gift is
        // held.
        String json = ParamBuilder.create()
                .put("giftId", getGiftId())
                .put("last_amount", getGiftNum())
                .put("total_amount", getGiftNum())
                .toEscapedJson();
        StatisticsEvents.onEvent(ctx, FAStatisticsKey.fx_gift_newuser_pendant_show.getKey(), json);
    }

    public static void sendPendantClickStat(Context ctx) {
        // Same payload as the show statistic, plus a fixed send_amount of 1.
        String json = ParamBuilder.create()
                .put("giftId", getGiftId())
                .put("last_amount", getGiftNum())
                .put("total_amount", getGiftNum())
                .put("send_amount", 1)
                .toEscapedJson();
        StatisticsEvents.onEvent(ctx, FAStatisticsKey.fx_gift_newuser_pendant_click.getKey(), json);
    }

    public static void sendRechargePageShowStat(Context ctx) {
        StatisticsEvents.onEvent(ctx, FAStatisticsKey.fx_gift_newuser_recharge_page_show.getKey());
    }

    public static void sendRechargePageClickStat(Context ctx, String param) {
        StatisticsEvents.onEvent(ctx, FAStatisticsKey.fx_gift_newuser_recharge_page_click.getKey(), param);
    }

    /** The fast gift confirmation was shown; the gift of the flow goes along. */
    public static void reportTipShow(Context ctx) {
        StatisticsEvents.onEvent(ctx, "fx_quicksendgift_tips_show", String.valueOf(getGiftId()));
    }

    /** A button of the fast gift confirmation was tapped: "send", "no" or "do_not_notify". */
    public static void reportTipClick(Context ctx, String button) {
        StatisticsEvents.onEvent(ctx, "fx_quicksendgift_tips_click", button, String.valueOf(getGiftId()));
    }
}
