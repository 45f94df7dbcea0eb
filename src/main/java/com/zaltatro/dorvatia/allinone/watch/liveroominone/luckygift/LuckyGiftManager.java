/*
 * Holds the process-wide lucky-gift state and answers visibility questions about it. The state
 * consists of static fields that other code sets (entered room info, status code, mode, current
 * MV) and flags persisted through SpUtils under fixed keys. canShowLuckyGift combines the feature
 * switch, the persisted award flag and the status code, and the countdown and auto-show checks
 * build on it. The saved remaining countdown is clamped against a total read from config. The log
 * methods all send the current room id and user id as rid and aid. Most of them also report
 * getEventStatus, which substitutes 5 when the entered room is not the current one.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyEnterRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineMvListBean;

import java.util.HashMap;

public class LuckyGiftManager {
    // Total countdown in milliseconds, read once from the config value given in seconds
    private static int countdownSeconds;
    /**
     * Set elsewhere. canShowLuckyGift needs it for any status other than 5, and getEventStatus
     * compares its roomId with the current room.
     */
    public static LuckyEnterRoomEntity enterRoomInfo;
    /**
     * Read by logBubbleClick against SystemClock.elapsedRealtime, so it must hold an
     * elapsedRealtime timestamp. A value of 0 or less means the bubble time is unknown.
     */
    public static long bubbleShowTime;
    /**
     * A status code. The code here treats 1, 2 and 3 as in progress, 0 as not showable, and 5 as
     * showable even without enterRoomInfo.
     */
    public static int status = 0;
    public static OfflineMvListBean.MvListBean mvBean = null;
    /**
     * Compared with the id passed to isCurrentMv, and that check applies only while mvBean is
     * non-null.
     */
    public static long currentMvId;
    /**
     * Only the value 1 counts as normal mode.
     */
    public static int mode;

    public static boolean isLuckyGiftEnabled() {
        return FAConstant.isNewUserLuckyGiftEnabled();
    }

    public static boolean isNormalMode() {
        return mode == 1;
    }

    /**
     * Showing requires the feature switch on and the award not yet claimed. Then status 5 is
     * enough by itself, while any other non-zero status also needs enterRoomInfo. For example,
     * status 2 with a null enterRoomInfo returns false.
     */
    public static boolean canShowLuckyGift() {
        if (!isLuckyGiftEnabled() || isAwardGot()) {
            return false;
        }
        int i = status;
        return (i != 0 && enterRoomInfo != null) || i == 5;
    }

    public static boolean isInProgress() {
        int i = status;
        return i == 1 || i == 2 || i == 3;
    }

    public static boolean isCurrentMv(long j) {
        return isLuckyGiftEnabled() && mvBean != null && currentMvId == j;
    }

    /**
     * With nothing saved, getLastCountDownTime returns the full total, so this is true whenever
     * showing is allowed and the configured total is above 0.
     */
    public static boolean isCountingDown() {
        return canShowLuckyGift() && getLastCountDownTime() > 0;
    }

    public static long getLastCountDownTime() {
        long longValue = SpUtils.getLong(AppFacade.getApplication(), "KEY_LUCK_GIFT_LAST_COUNT_DOWN_TIME", -1L);
        // -1 is the "nothing saved" default. A saved value above the total is treated as invalid
        // and replaced by the total. For a 300000 ms total, a saved 120000 returns 120000, a saved
        // 400000 returns 300000, and a saved 0 returns 0.
        if (longValue != -1 && longValue <= getCountdownTotal()) {
            return longValue;
        }
        return getCountdownTotal();
    }

    /**
     * Formats the configured total, not the remaining time, as minutes and seconds. For example,
     * 90000 ms gives 90 s, which is 1 minute 30 seconds and uses the minute-and-second pattern.
     * 120000 ms gives the minutes-only pattern and 45000 ms the seconds-only pattern. A total of 0
     * or less gives an empty string.
     */
    public static String getCountdownText() {
        long countdownTotal = getCountdownTotal() / 1000;
        if (countdownTotal <= 0) {
            return "";
        }
        long minutes = countdownTotal / 60;
        long seconds = countdownTotal % 60;
        if (seconds == 0) {
            return String.format("%s分钟", Long.valueOf(minutes));
        }
        return minutes == 0 ? String.format("%s秒", Long.valueOf(seconds)) : String.format("%s分%s秒", Long.valueOf(minutes), Long.valueOf(seconds));
    }

    public static long getCountdownTotal() {
        // The value is cached after the first non-zero read. A configured 0 leaves the field at 0,
        // so the config is read again on every call.
        if (countdownSeconds == 0) {
            countdownSeconds = FAConstant.getNewUserLuckyGiftWatchTime() * 1000;
        }
        return countdownSeconds;
    }

    /**
     * Stores the remaining milliseconds under the key that getLastCountDownTime reads back and
     * clamps.
     */
    public static void saveCountDownTime(long j) {
        SpUtils.putValue(AppFacade.getApplication(), "KEY_LUCK_GIFT_LAST_COUNT_DOWN_TIME", Long.valueOf(j), true);
    }

    public static boolean isLuckyTipShown() {
        return SpUtils.getBoolean(AppFacade.getApplication(), "KEY_LUCK_GIFT_SHOW_LUCKY_TIP", false);
    }

    public static void markLuckyTipShown() {
        SpUtils.putValue(AppFacade.getApplication(), "KEY_LUCK_GIFT_SHOW_LUCKY_TIP", true, true);
    }

    public static void markAutoEnterRoomDone() {
        SpUtils.putValue(AppFacade.getApplication(), "KEY_LUCK_GIFT_HAD_AUTO_ENTER_ROOM", true, true);
    }

    public static boolean isAutoEnterRoomDone() {
        return SpUtils.getBoolean(AppFacade.getApplication(), "KEY_LUCK_GIFT_HAD_AUTO_ENTER_ROOM", false);
    }

    public static void markAwardGot() {
        SpUtils.putValue(AppFacade.getApplication(), "KEY_IS_GOT_AWARD", true, true);
    }

    public static boolean isAwardGot() {
        return SpUtils.getBoolean(AppFacade.getApplication(), "KEY_IS_GOT_AWARD", false);
    }

    public static void markAutoShowLuckDialog() {
        SpUtils.putValue(AppFacade.getApplication(), "KEY_IS_AUTO_SHOW_LUCK_DIALOG", true, true);
    }

    /**
     * True only once the saved countdown has reached 0 or below, showing is allowed, and
     * markAutoShowLuckDialog has not yet set its persisted flag. After that flag is set, this
     * stays false across launches.
     */
    public static boolean shouldAutoShowLuckDialog() {
        return canShowLuckyGift() && getLastCountDownTime() <= 0 && !SpUtils.getBoolean(AppFacade.getApplication(), "KEY_IS_AUTO_SHOW_LUCK_DIALOG", false);
    }

    // Reports the current status only when the entered room is the current one, otherwise 5
    private static int getEventStatus() {
        LuckyEnterRoomEntity luckyEnterRoomEntity = enterRoomInfo;
        return (luckyEnterRoomEntity == null || luckyEnterRoomEntity.roomId != LiveRoomInOneStaticCache.getRoomId3()) ? 5 : status;
    }

    /**
     * The log methods share one pattern: a fresh map with rid and aid taken from the room cache,
     * passed to StatisticsEvents.onEvent with the event key and, for the turntable events, the
     * event status as a string.
     */
    public static void logBubbleShow(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_bubble_show.getKey(), "", String.valueOf(getEventStatus()), hashMap);
    }

    public static void logBubbleClick(Context context) {
        // This is the time in milliseconds since the bubble was shown, or 0 when bubbleShowTime
        // was never set.
        long elapsedRealtime = bubbleShowTime > 0 ? SystemClock.elapsedRealtime() - bubbleShowTime : 0L;
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_bubble_click.getKey(), String.valueOf(elapsedRealtime), String.valueOf(getEventStatus()), hashMap);
    }

    /**
     * The quick-message and wan events send no event status, only the key, the optional string and
     * the map.
     */
    public static void logQuickMessageClick(Context context, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_room_quick_messages_click.getKey(), str, hashMap);
    }

    public static void logBubbleTipsShow(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_bubble_tips_show.getKey(), "", String.valueOf(getEventStatus()), hashMap);
    }

    public static void logBubbleTipsClose(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_bubble_tips_close.getKey(), "", String.valueOf(getEventStatus()), hashMap);
    }

    public static void logMainPageShow(Context context, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_mainpage_show.getKey(), str, String.valueOf(getEventStatus()), hashMap);
    }

    public static void logMainPageGoClick(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_mainpage_go_click.getKey(), "", String.valueOf(getEventStatus()), hashMap);
    }

    public static void logMainPageCloseClick(Context context, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        // The close-click and award-close events pass one more string after the status, through a
        // wider onEvent overload.
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_mainpage_close_click.getKey(), "", String.valueOf(getEventStatus()), str, hashMap);
    }

    public static void logMainPageRulesClick(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_mainpage_rules_click.getKey(), "", String.valueOf(getEventStatus()), hashMap);
    }

    public static void logAwardPageShow(Context context, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_get_award_page_show.getKey(), str, String.valueOf(getEventStatus()), hashMap);
    }

    public static void logAwardPageClick(Context context, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_get_award_page_click.getKey(), str, String.valueOf(getEventStatus()), hashMap);
    }

    public static void logAwardPageClose(Context context, String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_turntable_get_award_page_close.getKey(), str, String.valueOf(getEventStatus()), str2, hashMap);
    }

    public static void logWanBubbleShow(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_room_wan_bubble_show.getKey(), hashMap);
    }

    public static void logWanBubbleClick(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_room_wan_bubble_click.getKey(), hashMap);
    }

    public static void logWanPageShow(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_room_wan_page_show.getKey(), hashMap);
    }

    public static void logWanPageClick(Context context, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_room_wan_page_click.getKey(), str, hashMap);
    }

    public static void logNewMoreClick(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        hashMap.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_room_new_more_click.getKey(), hashMap);
    }
}
