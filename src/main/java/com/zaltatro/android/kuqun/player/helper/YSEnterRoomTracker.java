/*
 * Records one APM trace per room entry, keyed by a fixed trace id. A trace starts in
 * trackEnterRoomFrom with the room id and the entry source, trackAction adds a tag for each stage
 * reached, and the trace ends either with trackEnd (state "1") or with one of the position methods
 * (state "0", te "E5", plus position and fs). The annotation interfaces hold string codes and have
 * source retention, so they only mark which values a parameter expects. trackNoLiveReason maps the
 * three conditions of a fallback pull to failure codes.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 进房加载链路追踪
 */
public class YSEnterRoomTracker {
    private static final String APM_ID = "111427";
    private static final String TAG = "YSEnterRoomTracker";
    private static final String APM_ATTRIBUTE = "tab";
    private static final String APM_ATTRIBUTE_POSITION = "position";
    private static final String APM_ATTRIBUTE_STATE = "state";
    private static final String APM_ATTRIBUTE_ROOM_ID = "room_id";
    private static final String APM_ATTRIBUTE_FS = "fs";
    private static final String APM_ATTRIBUTE_TE = "te";
    private static final String TE_E5 = "E5";

    /**
     * 状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        /**
         * These values are sent as trace tags, so each one must stay unique among the actions.
         */
        String ACTION_START_PLAY_WITH_ZEGO_IN_SUPPORT = "9";
        String ACTION_START_PLAY_WITH_ZEGO_IN_ZEGO = "10";
        String ACTION_LOGIN_FX = "2";
        String ACTION_LOGIN_CHAT = "3";
        String ACTION_START_FRAGMENT = "4";
        String ACTION_INIT_DATA = "5";
        String ACTION_START_LIVE_PLAY_FOR_KUQUN_IN_FOREGROUND = "6";
        String ACTION_START_LIVE_PLAY_FOR_KUQUN_IN_SUPPORT = "7";
        String ACTION_INIT_ZEGO = "8";
        String ACTION_REQUEST_SWITCH_SERVER_CONFIG = "1";
    }

    /**
     * 进房入口来源
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {
        String LIST_ENTER_PULL = "1";               //list 拉流
        String SLIDE_ENTER_PULL = "2";              //滑动 拉流
        String RECEIVE_MSG_PULL = "3";              //收到消息 拉流
    }

    /**
     * 进房失败原因
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FS {
        String ACTION_12_FAIL = "1";
        String LOGIN_CHAT_FAIL = "2";                           //chatRoom 拉流异常
        String SWITCH_NEXT_ROOM = "3";                          //切换房间了
        String PLAY_MIX_STREAM_ERROR = "4";                     //play 混流 拉流异常
        String GET_PULL_STREAM_NO_LIVE = "5";                   //getPullStream 为空
        String GET_PULL_RTMP_INFO_EXIT_PAGE = "6";              //GetPullRtmpInfoCallback 退出界面
        String GET_PULL_RTMP_INFO_NET_FAIL = "7";               //GetPullRtmpInfoCallback 网络异常
        String GET_LIVE_STREAM_NO_LIVE = "9";                   //GetLiveStreamCallback 无直播
        String INIT_ZEGO_FAIL = "8";                            //init zego fail
        String PLAY_MIX_STREAM_TIME_OUT = "10";                 //混流拉流超时
    }

    /**
     * 拉流入口
     *
     * @param isSlide 纵滑，true 表示用纵滑进房拉流
     */
    public static void trackEnterRoom(long groupId, boolean isSlide) {
        trackEnterRoomFrom(groupId, isSlide ? From.SLIDE_ENTER_PULL : From.LIST_ENTER_PULL);
    }

    /**
     * 默认拉流入口来自列表
     */
    public static void trackEnterRoomDefault(long groupId) {
        trackEnterRoom(groupId, false);
    }

    /**
     * This starts the trace that every other method here adds to or stops, so it has to run first
     * for a given entry.
     */
    public static void trackEnterRoomFrom(long groupId, @From String from) {
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag(TAG, "Start——> from = " + from);
        }
        BaseApmTracer.getDefault().startTrace(APM_ID);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_ROOM_ID, groupId + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE, from);
    }

    /**
     * 同时记录 position 和 fs 并结束追踪
     */
    public static void trackPosition(String value) {
        // Sends the same code as both position and fs; for example, trackPosition("5") records
        // position "5" and fs "5" with state "0".
        trackPositionWithSource(value, value);
    }

    /**
     * Same attributes as trackPosition, but the trace is stopped with stopTraceAt and the room id
     * instead of stopTrace.
     */
    public static void trackPositionWithRoom(String position, long roomId) {
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_TE, TE_E5);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_POSITION, position);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_FS, position);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_STATE, "0");
        BaseApmTracer.getDefault().stopTraceAt(APM_ID, roomId);
    }

    /**
     * 记录兜底拉流-异常原因
     */
    private static void trackPositionWithSource(String value, String source) {
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_TE, TE_E5);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_POSITION, value);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_FS, source);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_STATE, "0");
        BaseApmTracer.getDefault().stopTrace(APM_ID);
    }

    public static void trackEnd() {
        LogUtil.logDebugWithTag(TAG, "End<--");
        // A finished entry is recorded without position or fs attributes.
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_STATE, "1");     // state = "1" 代表进房流程到底
        BaseApmTracer.getDefault().stopTrace(APM_ID);
    }

    /**
     * 加一个埋点，收集整个进房过程的状态变化
     *
     * @param action 1-切换服务器 2-login fx 3-login chatRoom 4-fragment start 5-init data 6 ACTION_START_LIVE_PLAY_FOR_KUQUN_IN_FOREGROUND
     */
    public static void trackAction(@Action String action) {
        LogUtil.logDebugWithTag(TAG, "action--" + action);
        // Actions are added as tags rather than as attributes, so several can pile up on one
        // trace.
        BaseApmTracer.getDefault().addTag(APM_ID, action);
    }

    /**
     * 兜底拉流时记录未拉到流的原因
     *
     * @param isNetAvailable
     * @param isLive
     * @param isAppForeground
     */
    public static void trackNoLiveReason(boolean isNetAvailable, boolean isLive, boolean isAppForeground) {
        // Checks run in this order and the first failing condition wins: with no network, fs is
        // "7" even if the stream has also ended.
        if (!isNetAvailable) {
            // 网络异常
            trackPositionWithSource(FS.GET_PULL_STREAM_NO_LIVE, FS.GET_PULL_RTMP_INFO_NET_FAIL);
            return;
        }

        if (!isLive) {
            // 直播已结束
            trackPosition(FS.GET_PULL_STREAM_NO_LIVE);
            return;
        }

        // When all three flags are true nothing is recorded, and the trace stays open for another
        // method to end.
        if (!isAppForeground) {
            // 拉流过程中退入后台
            trackPositionWithSource(FS.GET_PULL_STREAM_NO_LIVE, FS.GET_PULL_RTMP_INFO_EXIT_PAGE);
        }
    }

}
