package com.zaltatro.dorvatia.allinone.common.apm;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;

/**
 * The APM events of the live module. Each event is recorded in one ApmDataBean (kept by
 * ApmStatisticsMgr under the event's key) from a start to an end, with its success state and
 * params, and is sent at the end. A "rate" event records whether an action succeeded, a
 * "time consuming" one how long it took. Errors are recorded under "te" (error type), "position"
 * and "fs" (error code), as the other APM reports of the app name them.
 *
 * The type id of an event is 50000 plus its position in this list: the server's numbering of
 * these events is not in the source, so this build numbers them itself.
 */
public enum ApmDataEnum {
    APM_ALLOW_TALK_SOCKET_LOGIN_RATE,
    APM_ALLOW_TALK_SOCKET_LOGIN_TIME,
    APM_ANR_RATE,
    APM_APPLY_MIC_FAIL_RATE,
    APM_APP_COLD_START_HOME_TIME_NEW,
    APM_APP_COLD_START_TIME_NEW,
    APM_APP_START_TIME,
    APM_APP_UPGRADE_INSTALL_RATE,
    APM_ART_PK_ENTER_RATE,
    APM_AWARD_DANCE_ORDER,
    APM_AWARD_SONG_ORDER,
    APM_BROWSER_STATUS_ERROR_FAIL_RATE,
    APM_BROWSER_TBS_KERNEL_FAIL_RATE,
    APM_BROWSER_TIME_OUT_FAIL_RATE,
    APM_BSS_CLOUD_STORAGE_UPLOAD_RATE,
    APM_BSS_CLOUD_STORAGE_UPLOAD_TIME,
    APM_CACHE_RECOVERY_OTHER,
    APM_CASTLE_PK_SOLDIER_TIME,
    APM_COMMON_WEBVIEW_LOAD_RATE,
    APM_COMMON_WEBVIEW_LOAD_RATE_T,
    APM_COMMON_WEBVIEW_LOAD_TIME,
    APM_COMMON_WEBVIEW_LOAD_TIME_T,
    APM_CONNECT_MIC_FAIL_RATE,
    APM_CONTRIBUTION_RANK_FAIL_RATE,
    APM_CONTRIBUTION_RANK_LOAD_TIME,
    APM_CRASH_RATE,
    APM_CRASH_RATE_SPECIAL,
    APM_DISPATCH_WEIGHT_INFO,
    APM_DO_CANCEL_FOLLOW_RATE,
    APM_DO_CANCEL_FOLLOW_TIME,
    APM_DO_FOLLOW_RATE,
    APM_DO_FOLLOW_TIME,
    APM_DRESS_GIFT,
    APM_DYNAMICS_LOAD_RATE,
    APM_DYNAMICS_LOAD_TIME,
    APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE,
    APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME,
    APM_ENTER_ROOM_FIRST_PAGE_TIME,
    APM_ENTER_ROOM_FROM_MAIN_TAB_LIVE_TIME,
    APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME,
    APM_ENTER_ROOM_INIT_DELEGATE_TIME,
    APM_ENTER_YS_AND_CRASH,
    APM_FAST_LOGIN_TIME,
    APM_FIRST_START_SERVER_MIXER_RATE,
    APM_FIRST_START_SERVER_MIXER_TIME,
    APM_FLOAT_LIVE_SHOW_TIME,
    APM_FLY_SCREEN_FAIL_RATE,
    APM_FLY_SCREEN_LOAD_TIME,
    APM_GAODE_LOCATION_RATE,
    APM_GAODE_LOCATION_TIME,
    APM_GDX_GIFT_RES_LIST_RATE,
    APM_GDX_GIFT_RES_LIST_TIME,
    APM_GDX_GIFT_RES_LOAD_RATE,
    APM_GDX_GIFT_RES_LOAD_TIME,
    APM_GIFT_DOWNLOAD_TIME,
    APM_GIFT_GET_RATE,
    APM_GIFT_GET_TIME,
    APM_GIFT_RECEIVER_RENDER,
    APM_GIFT_RESOURCE_DIR_SIZE,
    APM_GIFT_SENDER_RENDER,
    APM_GIFT_WEB_VIEW_LOAD_RATE,
    APM_GIFT_WEB_VIEW_LOAD_TIME,
    APM_HOME_RECOMMEND_PROTOCOL_RATE,
    APM_HOME_RECOMMEND_PROTOCOL_TIME,
    APM_HOT_FIX_RATE,
    APM_IM_COMPRESS_VIDEO,
    APM_IN_ROOM_RED_LOADING_COUNT,
    APM_IP_LOCATION_RATE,
    APM_IP_LOCATION_TIME,
    APM_JOIN_MIC_LOAD_TIME,
    APM_JOIN_MIC_RATE,
    APM_LIVE_CHAT_SHOW_TIME,
    APM_LIVE_LOTTERY_FAIL_RATE,
    APM_LIVE_LOTTERY_LOAD_TIME,
    APM_LIVE_PLUGIN_DOWNLOAD_RATE,
    APM_LIVE_PLUGIN_LOAD_RATE,
    APM_LIVE_PLUGIN_LOAD_TIME,
    APM_LIVE_ROOM_SKIN_RATE,
    APM_LIVE_SLIDE_PLAY_TIME,
    APM_MAIN_TAB_CATEGORY_RATE,
    APM_MAIN_TAB_CATEGORY_TIME,
    APM_MAIN_TAB_COMMON_RATE,
    APM_MAIN_TAB_COMMON_ROOM,
    APM_MAIN_TAB_FOCUS_RATE,
    APM_MAIN_TAB_FOCUS_TIME,
    APM_MAIN_TAB_MIME,
    APM_MAIN_TAB_NEARBY_RATE,
    APM_MAIN_TAB_NEARBY_TIME,
    APM_MAIN_TAB_UE_STATISTICS_RATE,
    APM_MAIN_TAB_UE_STATISTICS_TIME,
    APM_MAIN_TAB_VERTICAL_AREA_RATE,
    APM_MAIN_TAB_VERTICAL_AREA_TIME,
    APM_MIC_HEARTBEAT_LOAD_TIME,
    APM_MIC_PULL_LOAD_TIME,
    APM_MIC_PULL_RATE,
    APM_MIC_PULL_RATE_ON_MINUTE,
    APM_MIC_PUSH_LOAD_TIME,
    APM_MIC_PUSH_RATE,
    APM_MIC_PUSH_RATE_ON_MINUTE,
    APM_MIC_SDK_LOAD_TIME,
    APM_MIC_SDK_RATE,
    APM_MINI_PROGRAM_ACTIVITY_LOAD_TIME,
    APM_MINI_PROGRAM_DOWNLOAD_TIME,
    APM_MINI_PROGRAM_FIRST_SCREEN_TIME,
    APM_MINI_PROGRAM_LOAD_TIME,
    APM_MINI_PROGRAM_SDK_SUCCESS_RATE,
    APM_MINI_PROGRAM_USER_MODE_SUCCESS_RATE,
    APM_MINI_PROGRAM_WEBVIEW_LOAD_TIME,
    APM_MIX_SEI_STUCK_PLAY,
    APM_MY_FOLLOW_LIST_RATE,
    APM_MY_FOLLOW_LIST_TIME,
    APM_MY_INFO_PAGE_LOAD_RATE,
    APM_MY_INFO_PAGE_LOAD_TIME,
    APM_NATIVE_CRASH_RATE,
    APM_NET_DISPATCH__RATE,
    APM_NET_DISPATCH__TIME,
    APM_NORMAL_RATE,
    APM_O2O_CAR_PC_TO_PLAYER_MIC_DELAY,
    APM_O2O_PLAY_LIVE_RATE,
    APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE,
    APM_OFFLINE_SECOND_CACHE_RATE,
    APM_OFFLINE_VIDEO_PLAY_FAIL_RATE,
    APM_OPEN_LIVE_CUT_FACE_REPORT_FAIL_RATE,
    APM_PARTY_JOIN_MIC_RATE,
    APM_PARTY_MIC_SDK_RATE,
    APM_PLAYER_PREPARE_MOBILE_LIVE_RATE,
    APM_PRELOAD_SPLASH_RATE,
    APM_PRELOAD_SPLASH_TIME,
    APM_PREPARE_MOBILE_LIVE_RATE,
    APM_PROTECT_MODE_EXCEPTION_RATE,
    APM_PUBLISH_DYNAMIC_RATE,
    APM_PUBLISH_DYNAMIC_TIME,
    APM_REAL_SING_SUPPORT_RATE,
    APM_REAL_SING_SUPPORT_SHOW_RATE,
    APM_REAL_TIME_SPLASH_RATE,
    APM_REAL_TIME_SPLASH_TIME,
    APM_RECHARGE_COIN_ARRIVAL_RATE,
    APM_RECHARGE_COIN_PRESENT_LIST_RATE,
    APM_RECHARGE_COIN_PRESENT_LIST_TIME,
    APM_RECHARGE_LIST_RATE,
    APM_RECHARGE_LIST_TIME,
    APM_RECHARGE_ORDER_RATE,
    APM_RECHARGE_ORDER_TIME,
    APM_RECOMMEND_SHORTVIDEO_LOAD_RATE,
    APM_RECOMMEND_SHORTVIDEO_LOAD_TIME,
    APM_ROOM_WIDGET_LOAD_RATE,
    APM_ROOM_WIDGET_LOAD_TIME,
    APM_ROOM_WIDGET_SHOW_TIME,
    APM_SEARCH_RATE,
    APM_SEARCH_TIME,
    APM_SHOW_FIRST_FOLLOW_TIME,
    APM_SHOW_FIRST__FOLLOW_RATE,
    APM_SHOW_SOCKET_RATE,
    APM_SHOW_SOCKET_TIME,
    APM_SONG_CHORUS_FAIL_RATE,
    APM_SONG_ORDER_FAIL_RATE,
    APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME,
    APM_SPLASH_LIVE_LOAD_TIME,
    APM_STARBEANS_EXCHANGE_FAIL_RATE,
    APM_STARBEANS_EXCHANGE_LOAD_TIME,
    APM_START_RATE_DEVICE_LEVEL,
    APM_STAR_LIVE_CRASH_RATE,
    APM_STAR_LIVE_CRASH_RATE2,
    APM_STAR_LIVE_NORMAL_RATE,
    APM_STAR_NORMAL_RATE,
    APM_STAR_OPEN_LIVE,
    APM_STAR_RECORD_VOICE_FAIL_RATE,
    APM_STORAGE_GIFT_GET_RATE,
    APM_STORAGE_GIFT_GET_TIME,
    APM_STREAM_BLOCK_RATE,
    APM_STREAM_CDN_CONNECT_HOST_RATE,
    APM_STREAM_CDN_FIRST_PACKET_TIME,
    APM_STREAM_CDN_NET_BLOCK_RATE,
    APM_STREAM_PUSH_FAIL_RATE,
    APM_STREAM_PUSH_LOSS_RATE,
    APM_STREAM_RECV_MEDIAINFO_SIZE,
    APM_SUPPORT_64_BIT,
    APM_SV_PLAYER_FAILE_RATE,
    APM_SV_PLAYER_FIRST_FRAME_TIME,
    APM_SV_PLAYER_LOAD_FAILE_RATE,
    APM_SV_PLAYER_LOAD_IN_ONE_PLAY_RATE,
    APM_SV_PLAYER_LOAD_RATE,
    APM_SV_PLAYER_LOAD_TIME,
    APM_SV_PLAYER_PALY_NUM_RARE,
    APM_TALK_RETURN_SOCKET_2_RATE,
    APM_TALK_RETURN_SOCKET_2_TIME,
    APM_TALK_RETURN_SOCKET_GAME_RATE,
    APM_TALK_RETURN_SOCKET_GAME_TIME,
    APM_TALK_RETURN_SOCKET_RATE,
    APM_TALK_RETURN_SOCKET_TIME,
    APM_TASK_CENTER_EXCHANGE_V2_RATE,
    APM_TASK_CENTER_EXCHANGE_V2_TIME,
    APM_TASK_SERVER_MIXER_RATE,
    APM_TENCENT_LOCATION_RATE,
    APM_TENCENT_LOCATION_TIME,
    APM_TIME_MACHINE_PLAY_RATE,
    APM_UPLOAD_RED_PACKET_DYNAMIC_RATE,
    APM_UPLOAD_RED_PACKET_DYNAMIC_TIME,
    APM_UPLOAD_VIDEO_DYNAMIC_RATE,
    APM_UPLOAD_VIDEO_DYNAMIC_TIME,
    APM_VIDEO_CORE_BLOCK_RATE,
    APM_VIDEO_CORE_ENTER_ROOM_COUNT,
    APM_VIDEO_CORE_LIVE_FLUENCY,
    APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT,
    APM_VIDEO_CORE_STREAM_RATE_NEW,
    APM_VIDEO_CORE_STREAM_TIME,
    APM_VIDEO_CORE_STUCK_RATE,
    APM_VIDEO_FIRST_FRAME_COMMON_ROOM,
    APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM,
    APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM,
    APM_VIDEO_OFFLINE_RATE,
    APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM,
    APM_VIDEO_STEAM_GET_RATE,
    APM_VIDEO_STEAM_GET_TIME,
    APM_VIDEO_WEBVIEW_LOAD_RATE,
    APM_VIDEO_WEBVIEW_LOAD_TIME,
    APM_WAWA_GAME_WEBVIEW_LOAD_RATE_T,
    APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T,
    APM_WEB_CRASH,
    APM_WEB_NATIVE_CRASH,
    APM_WEB_VIEW_RENDER_PROCESS_GONE;

    private static final int TYPE_BASE = 50000;

    /** Set by tag(); events of one kind but another tab (e.g. a search tab) are kept apart. */
    private volatile String tag;

    public int getTypeId() {
        return TYPE_BASE + ordinal();
    }

    /** The event of that type id; null when none has it. */
    public static ApmDataEnum fromType(int typeId) {
        int index = typeId - TYPE_BASE;
        ApmDataEnum[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }

    public static String getBeanDefaultKey(ApmDataEnum apmDataEnum) {
        String t = apmDataEnum.tag;
        return TextUtils.isEmpty(t) ? String.valueOf(apmDataEnum.getTypeId()) : apmDataEnum.getTypeId() + "_" + t;
    }

    public static ApmDataBean newApmBean(ApmDataEnum apmDataEnum, String key) {
        ApmDataBean bean = new ApmDataBean(key);
        bean.type = apmDataEnum.getTypeId();
        return bean;
    }

    /** The tab (or other sub kind) the next calls on this event are recorded for. */
    public ApmDataEnum tag(String tag) {
        this.tag = tag;
        return this;
    }

    private static ApmStatisticsProxy proxy() {
        return ApmStatisticsProxy.getInstance();
    }

    /** Starts timing now; earlier data of the event is dropped. */
    public ApmDataEnum startTimeConsuming() {
        proxy().setLongData(this, -2);
        return this;
    }

    /** Starts timing at startTime (SystemClock.elapsedRealtime() based). */
    public ApmDataEnum startTimeConsuming(long startTime) {
        proxy().setLongData(this, startTime);
        return this;
    }

    /** Starts the event and records whether the action succeeded. */
    public ApmDataEnum startRate(boolean success) {
        proxy().setLongData(this, -2);
        proxy().setBooleanData(this, success);
        return this;
    }

    public ApmDataEnum addParams(String key, Object value) {
        proxy().setStringData(this, key, value == null ? null : String.valueOf(value));
        return this;
    }

    /** Marks the event failed with the error's type, position and code. */
    public ApmDataEnum addError(String errorType, String position, int errorCode) {
        proxy().setBooleanData(this, false);
        proxy().setStringData(this, "te", errorType);
        proxy().setStringData(this, "position", position);
        proxy().setStringData(this, "fs", String.valueOf(errorCode));
        return this;
    }

    /** Ends the event now, which sends it. */
    public void end() {
        proxy().addLongData(this, -2);
    }

    /** Ends the event with the given duration in milliseconds. */
    public void end(long duration) {
        long now = SystemClock.elapsedRealtime();
        if (!proxy().isReported(this)) {
            proxy().setLongData(this, now - duration);
            proxy().addLongData(this, now);
        } else {
            proxy().addLongData(this, proxy().getLongData(this) + duration);
        }
    }

    /** Adds the param key=value (when key is given), marks the error and ends the event. */
    public void failedAndEnd(String key, String value, String errorType, String position, int errorCode) {
        if (!TextUtils.isEmpty(key)) {
            addParams(key, value);
        }
        addError(errorType, position, errorCode);
        end();
    }

    public void failedAndEndWithExtraParams(String key, String value, String errorType, String position,
                                            int errorCode, Map<String, String> extraParams) {
        if (extraParams != null) {
            for (Map.Entry<String, String> e : extraParams.entrySet()) {
                addParams(e.getKey(), e.getValue());
            }
        }
        failedAndEnd(key, value, errorType, position, errorCode);
    }

    /** True between the start and the end of the event. */
    public boolean isRunning() {
        return proxy().isReported(this);
    }

    /** Drops the event's data without sending it. */
    public void remove() {
        proxy().resetTimer(this);
    }

    /** The record of one event between its start and its send. */
    public static class ApmDataBean extends ApmBean {
        private final String key;

        public ApmDataBean(String key) {
            this.key = key;
        }

        @Override
        protected String getKey() {
            return key;
        }

        public String getCacheKey() {
            return key;
        }
    }
}
