/*
 * Sends fortune and gift-bar analytics events through StatisticsEvents, each carrying the identity
 * and room parameters from buildCommonParams. The room-switch success exposure and the win message
 * exposure first ask StatisticsGate about their event key. The click events and the switch-confirm
 * exposure always send. Two static maps record which rooms have already reported the red spot and
 * the quick-send button, so each of those goes out once per room for the life of the process.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.statistics.StatisticsGate;

import java.util.HashMap;
import java.util.Map;

public class FortuneStatistics {
    /**
     * Keyed by the room id string from getRoomId3; a present key means the red spot exposure was
     * already sent for that room. This class never removes entries.
     */
    private static Map<String, Boolean> reportFlag = new HashMap<>();
    /**
     * Same scheme as reportFlag but for the quick-send gift button, kept separate so one event
     * does not suppress the other in the same room.
     */
    private static Map<String, Boolean> paidPanelReportFlag = new HashMap<>();

    /**
     * 切换房间确认-曝光
     *
     * @param context 环境
     */
    public static void reportConfirmToOtherRoomShow(Context context) {
        // 切换房间-曝光率
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_fortune_confirm_tootherroom_show.getKey(), buildCommonParams());
    }

    /**
     * 切换房间确认-点击
     *
     * @param context 环境
     * @param click   点击
     */
    public static void reportConfirmToOtherRoomClick(Context context, boolean click) {
        // The click outcome is sent as the event value, "1" when true and "0" when false.
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_fortune_confirm_tootherroom_click.getKey(), String.valueOf(click ? 1 : 0), "",
                buildCommonParams());
    }

    /**
     * 成功切换房间-点击查看
     *
     * @param context 环境
     */
    public static void reportOtherRoomSuccessToLookClick(Context context) {
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_fortune_otherroom_successresult_tolook_click.getKey(),
                buildCommonParams());
    }

    /**
     * 中奖消息-点击
     *
     * @param context 环境
     */
    public static void reportResultMessageToPlayClick(Context context) {
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_fortune_resultmessage_toplay_click.getKey(),
                buildCommonParams());
    }

    /**
     * 成功切换房间-曝光
     *
     * @param context 环境
     */
    public static void reportOtherRoomSuccessShow(Context context) {
        // canReport is asked with this event's key; when it returns false the exposure is dropped.
        if (StatisticsGate.getInstance().canReport(FAStatisticsKey.fx_fortune_otherroom_successresult_show.getKey())) {
            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_fortune_otherroom_successresult_show.getKey(),
                    buildCommonParams());
        }
    }

    /**
     * 中奖消息-曝光
     *
     * @param context 环境
     */
    public static void reportResultMessageShow(Context context) {
        if (StatisticsGate.getInstance().canReport(FAStatisticsKey.fx_fortune_resultmessage_show.getKey())) {
            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_fortune_resultmessage_show.getKey(), buildCommonParams());
        }
    }

    /**
     * Builds a new map on every call, so callers may change it. The identity keys differ by host
     * mode: "deviceid"/"fanxid"/"kugouid" in dorvatia mode, and "device"/"fanxi_id"/"kugou_id"
     * otherwise. The statistics side depends on these exact names.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        if (FactoryProvider.isDorvatiaMode()) {
            params.put("deviceid", String.valueOf(AppFacade.getFxDeviceId()));
            params.put("fanxid", String.valueOf(GlobalUser.getDorvatiaId()));
            params.put("kugouid", String.valueOf(GlobalUser.getKugouId()));

        } else {
            params.put("device", String.valueOf(AppFacade.getFxDeviceId()));
            params.put("fanxi_id", String.valueOf(GlobalUser.getDorvatiaId()));
            params.put("kugou_id", String.valueOf(GlobalUser.getKugouId()));
        }
        // aid and rid are added in both modes, and their names do not change with the host mode.
        params.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        params.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        return params;
    }

    public static void reportRedSpotShowOnce(Context context) {
        String key = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
        // containsKey decides, not the stored value: the first call in a room sends and stores
        // true, later calls in that room send nothing, and a new room id sends again.
        if (!reportFlag.containsKey(key)) {
            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_giftbar_redspot_show.getKey(), buildCommonParams());
            reportFlag.put(key, true);
        }
    }

    public static void reportQuickSendGiftBtnShowOnce(Context context) {
        String key = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
        if (!paidPanelReportFlag.containsKey(key)) {
            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_fortune_quicksendgiftbtn_show.getKey(), buildCommonParams());
            paidPanelReportFlag.put(key, true);
        }
    }
}
