package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FAConstant {
    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();

    public static final int configVersion = AppConfig.getConnectTimeout();
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";
    public static boolean defaultEnabled = true;
    public static int defaultRefreshCount = 8;

    public static boolean isSubtitlesDefaultOn() {
        return getIntConfig(FAConstantKey.sv_subtitles_default_state) == 1;
    }

    public static boolean isSplitMaterialShuffle() {
        return getIntConfig(FAConstantKey.split_material_shuffle) == 1;
    }

    public static boolean isPlayerView16To9Layout() {
        return getIntConfig(FAConstantKey.fx_playerView_16_9_layout_s) == 1;
    }

    public static String getExtVerificationData() {
        return getStringConfig(FAConstantKey.ext_verification_data);
    }

    public static boolean isSongDownloadEnabled() {
        return getIntConfig(FAConstantKey.song_download_sw) == 1;
    }

    private static Boolean miniProgramPatrolOpenCache = null;

    /**
     * Rolls only once per process. Later config changes do not move a device in or out. A config
     * of 30 enables the devices whose roll is below 30.
     */
    public static boolean isMiniProgramPatrolOpen() {
        if (miniProgramPatrolOpenCache == null) {
            int per = getIntConfig(FAConstantKey.fa_mini_program_patrol_open);
            if (rollPercent() < per) {
                miniProgramPatrolOpenCache = true;
            } else {
                miniProgramPatrolOpenCache = false;
            }
        }
        return miniProgramPatrolOpenCache;
    }

    public static long getMiniProgramPatrolPeriod() {
        return getLongConfig(FAConstantKey.fa_mini_program_patrol_period);
    }

    public static boolean isPlaybackReportEnabled() {
        return getIntConfig(FAConstantKey.fx_playback_report_enable) == 1;
    }

    public static boolean isFreeMicStateImproved() {
        return getIntConfig(FAConstantKey.fa_freemic_state_improve) == 1;
    }

    public static boolean isManagerAdminEnabled() {
        return getIntConfig(FAConstantKey.fa_manager_admin_enable) == 1;
    }

    private static Boolean miniProgramPlayerTypeOpenCache = null;

    /**
     * Uses the same once-per-process roll against the configured percentage as the patrol switch.
     */
    public static boolean isMiniProgramPlayerTypeOpen() {
        if (miniProgramPlayerTypeOpenCache == null) {
            int per = getIntConfig(FAConstantKey.fa_mini_program_player_type_open);
            if (rollPercent() < per) {
                miniProgramPlayerTypeOpenCache = true;
            } else {
                miniProgramPlayerTypeOpenCache = false;
            }
        }
        return miniProgramPlayerTypeOpenCache;
    }

    public static boolean isMiniProgramMicRealNameVerify() {
        return getIntConfig(FAConstantKey.fa_mini_program_mic_real_name_verify) == 1;
    }

    public static boolean isMiniProgramArrayBufferSocket() {
        return getIntConfig(FAConstantKey.fa_mini_program_support_array_buffer_socket_type) == 1;
    }

    public static long getMiniProgramCheckStarWishesDelay() {
        // The config is in minutes and is returned in milliseconds. Negatives count as 0, and 5
        // gives 300000.
        return Math.max(getIntConfig(FAConstantKey.fa_mini_program_check_star_wishes_delay), 0) * 60 * 1000L;
    }

    private static Boolean foregroundServiceEnabledCache = null;

    public static boolean isLiveRoomForegroundServiceEnabled() {
        if (foregroundServiceEnabledCache == null) {
            foregroundServiceEnabledCache = getIntConfig(FAConstantKey.fa_use_live_room_foreground_service) == 1;
            // API 26 and 27 are forced off whatever the config says. The result is cached after
            // the first call.
            if (Build.VERSION.SDK_INT == 27 || Build.VERSION.SDK_INT == 26) {
                foregroundServiceEnabledCache = false;
            }
        }
        return foregroundServiceEnabledCache;
    }

    public static long getLiveRoomForegroundServiceStopDelay() {
        return getLongConfig(FAConstantKey.fa_live_room_foreground_service_stop_delay_time);
    }

    public static String getStarLevelSourceZip() {
        return getStringConfig(FAConstantKey.star_level_source_zip);
    }

    public static int getOfflineLiveRoomShowType() {
        return getIntConfig(FAConstantKey.fx_offline_Liveroom_show_type);
    }

    public static int getOfflineLiveRoomLiveForecast() {
        return getIntConfig(FAConstantKey.fx_offline_liveroom_live_forecast);
    }

    public static long getLiveRoomStatusRefreshInterval() {
        // This is a floor, not a cap: values below 60 become 60.
        return Math.max(getIntConfig(FAConstantKey.live_room_status_refresh_interval), 60);
    }

    public static int getLiveRoomStatusRefreshMaxCount() {
        // This is a floor: values below 8 become 8.
        return Math.max(getIntConfig(FAConstantKey.live_room_status_refresh_max_count), 8);
    }

    public static int getLiveRoomStatusQueryCount() {
        // At least one room is queried per request.
        int count = getIntConfig(FAConstantKey.live_room_status_query_count);
        if (count < 1) {
            count = 1;
        }
        return count;
    }

    public static int getLiveRoomStatusTimerQueryCount() {
        // At least one room is queried per timer tick.
        int count = getIntConfig(FAConstantKey.live_room_status_timer_query_count);
        if (count < 1) {
            count = 1;
        }
        return count;
    }

    public static boolean isLiveRoomStatusRefreshEnabled() {
        return getIntConfig(FAConstantKey.live_room_status_refresh_enable) == 1;
    }

    public static boolean isLiveRoomStatusQueryEnabled() {
        return getIntConfig(FAConstantKey.live_room_status_query_enable) == 1;
    }

    public static long getLiveRoomStatusQueryInterval() {
        int interval = getIntConfig(FAConstantKey.live_room_status_query_interval);
        // A floor of 60. Anything smaller, including 0, becomes 60.
        if (interval < 60) {
            interval = 60;
        }
        return interval;
    }

    public static int getLiveRoomStartLoadingDelay() {
        return getIntConfig(FAConstantKey.fa_live_room_start_loading_delay_time);
    }

    public static int getLiveLoadingOverTime() {
        return getIntConfig(FAConstantKey.live_loadingOverTime);
    }

    public static boolean isShortVideoPlayStatus() {
        return getIntConfig(FAConstantKey.fx_short_video_play_status) == 1;
    }

    public static Integer fourTabTestCache;

    /**
     * The result is computed once and kept in the public cache, so assigning null to that field
     * forces a recompute. Variant 1 becomes 2 when the message center is off, and 2 is then mapped
     * to 5. The result is therefore never 2, 3 or 4.
     */
    public static int getFourTabTest() {
        if (fourTabTestCache != null) {
            return fourTabTestCache;
        }
        int i = getIntConfig(FAConstantKey.fx_four_tab_test);
        if (i == 1 && !isMsgCenterEnabled()) {
            i = 2;
        }
        //实验2到4都走5
        if (i > 1 && i < 5) {
            i = 5;
        }
        fourTabTestCache = i;
        return i;
    }

    public static boolean isFourTabVariantFive() {
        if (AppRuntime.isKuwoApp()) {
            return false;
        }
        return getFourTabTest() == 5;
    }

    public static boolean isImLivePreviewEnabled() {
        return !AppRuntime.isKuwoApp()
                && !AppRuntime.isKugouApp()
                && getIntConfig(FAConstantKey.fx_im_live_preview_enable) == 1;
    }

    public static boolean isSettingShowRichLevelEnabled() {
        if (AppRuntime.isKuwoApp()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_setting_show_rich_level_enable) == 1;
    }

    private static Boolean imSquareV2EnabledCache = null;

    public static boolean isImSquareV2Enabled() {
        if (imSquareV2EnabledCache != null) {
            return imSquareV2EnabledCache;
        }
        imSquareV2EnabledCache = getIntConfig(FAConstantKey.fx_im_square_v2_enable) == 1;
        return imSquareV2EnabledCache;
    }

    private static Boolean imSquareV2UnicomProxyCache = null;

    public static boolean isImSquareV2UnicomProxy() {
        if (imSquareV2UnicomProxyCache != null) {
            return imSquareV2UnicomProxyCache;
        }
        imSquareV2UnicomProxyCache = getIntConfig(FAConstantKey.fx_im_square_v2_unicom_proxy) == 1;
        return imSquareV2UnicomProxyCache;
    }

    private static int dynamicPlayTypeCache = -1;

    public static int getDynamicPlayType() {
        // -1 marks "not loaded". A config value of -1 is therefore read again on every call.
        if (dynamicPlayTypeCache == -1) {
            dynamicPlayTypeCache = getIntConfig(FAConstantKey.fx_dynamic_play_type);
        }
        return dynamicPlayTypeCache;
    }

    private static int dynamicMergeCache = -1;

    public static boolean isDynamicMergeEnabled() {
        if (dynamicMergeCache == -1) {
            dynamicMergeCache = getIntConfig(FAConstantKey.fx_dynamic_merge_enable);
        }
        return dynamicMergeCache == 1;
    }

    private static int dynamicRedPointCache = -1;

    public static boolean isDynamicRedPointEnabled() {
        // The multi-account red point takes precedence and is checked on every call, before the
        // cached value.
        boolean isEnabled = isMultiAccountRedPointEnabled();
        if (isEnabled) {
            return false;
        }
        if (dynamicRedPointCache == -1) {
            dynamicRedPointCache = getIntConfig(FAConstantKey.fx_dynamic_red_point_enable);
        }
        return dynamicRedPointCache == 1;
    }

    public static boolean isDynamicLiveroomEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamic_liveroom_s) == 1;
    }

    public static boolean isDynamicChannelroomPrivate() {
        return getIntConfig(FAConstantKey.fx_dynamic_channelroom_private_s) == 1;
    }

    private static Boolean streamPrePlayFlagACache = null;
    private static Boolean streamPrePlayFlagBCache = null;
    private static Integer streamPrePlayValueACache = null;
    private static Integer streamPrePlayValueBCache = null;

    // 配置格式：比例A#比例B#值A#值B
    private static void loadStreamPrePlaySetting() {
        // Reloads all four values when any of them is still null. One roll serves both
        // percentages, so with A at or below B, every device inside A is also inside B. For
        // example, "30#60#200#500" with a roll of 45 gives A false, B true, value A 200 and value
        // B 500.
        if (streamPrePlayFlagACache == null || streamPrePlayFlagBCache == null
                || streamPrePlayValueACache == null || streamPrePlayValueBCache == null) {
            try {
                String ra = getStringConfig(FAConstantKey.fx_stream_pre_play_setting);
                if (TextUtils.isEmpty(ra)) {
                    return;
                }
                String[] split = ra.split("#");
                int ia = Integer.parseInt(split[0]);
                int value = rollPercent();
                if (value < ia) {
                    streamPrePlayFlagACache = true;
                } else {
                    streamPrePlayFlagACache = false;
                }
                int ib = Integer.parseInt(split[1]);
                if (value < ib) {
                    streamPrePlayFlagBCache = true;
                } else {
                    streamPrePlayFlagBCache = false;
                }
                streamPrePlayValueACache = Integer.parseInt(split[2]);
                streamPrePlayValueBCache = Integer.parseInt(split[3]);
            } catch (Exception e) {
                streamPrePlayFlagACache = true;
                streamPrePlayFlagBCache = true;
                streamPrePlayValueACache = 200;
                streamPrePlayValueBCache = 500;
            }
        }
    }

    /**
     * The setting is loaded only when this flag is still null.
     */
    public static boolean isStreamPrePlayFlagA() {
        if (streamPrePlayFlagACache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayFlagACache;
    }

    public static boolean isStreamPrePlayFlagB() {
        if (streamPrePlayFlagBCache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayFlagBCache;
    }

    public static int getStreamPrePlayValueA() {
        // The setting is loaded only when this value is still null.
        if (streamPrePlayValueACache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayValueACache;
    }

    public static boolean isUploadSongEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_upload_song_entrance_status) == 1;
    }

    public static boolean isWebpCoverGifPlayEnabled() {
        long totalMemroy = WatchdogMemoryMonitor.getTotalMemory();
        // Scales the config by 1024³, so 4 gives 4294967296. Total memory must be strictly
        // greater, and the GIF switch must also be 1.
        long value = getIntConfig(FAConstantKey.fx_webp_cover_limit_memory) * 1024 * 1024 * 1024L;
        return getIntConfig(FAConstantKey.fx_sv_gif_play_enable) == 1 && totalMemroy > value;
    }

    public static int getStreamPrePlayValueB() {
        if (streamPrePlayValueBCache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayValueBCache;
    }

    public static boolean isRandomNicknameEnabled() {
        return getIntConfig(FAConstantKey.fx_user_random_nickname_enable) == 1 && CoreProvider.isKugouApp();
    }

    public static int getRandomNicknameWaitingTime() {
        return getIntConfig(FAConstantKey.fx_user_random_nickname_waiting_time);
    }

    public static boolean isOtherRoomChatMsgEnabled() {
        return getIntConfig(FAConstantKey.fa_other_room_chat_msg_s) == 1;
    }

    public static boolean isRoomFlowLimitingDialogEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_room_flow_limiting_dialog) == 1;
    }

    public static int getWwanConsumeWarning() {
        return getIntConfig(FAConstantKey.fa_live_room_wwan_consume_warning);
    }

    public static boolean isSongDownloadBtnEnabled() {
        return getIntConfig(FAConstantKey.fx_song_download_btn_enable) == 1;
    }

    public static boolean isUseCamera2() {
        return getIntConfig(FAConstantKey.fx_use_camera2) == 1;
    }

    public static boolean isCameraDoubleInput() {
        return getIntConfig(FAConstantKey.fx_camera_double_input) == 1;
    }

    public static boolean isCheckErrorBeforeCamera2() {
        return getIntConfig(FAConstantKey.fx_check_error_count_before_using_camera2) == 1;
    }

    public static int getSpecialFollowCloseDuration() {
        return getIntConfig(FAConstantKey.fx_special_follow_live_window_close_durantion);
    }

    public static int getSpecialFollowCloseCount() {
        return getIntConfig(FAConstantKey.fx_special_follow_live_window_close_count);
    }

    public static boolean isSpecialFollowLiveWindowEnabled() {
        // A special-follow window needs the float window to be enabled.
        if (!isFloatWindowEnabled()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_special_follow_live_window) == 1;
    }

    public static boolean isFloatWindowEnabled() {
        // Device support is checked first. Develop mode bypasses the config but not device
        // support.
        if (!DeviceUtils.supportsFloatWindow()) {
            return false;
        }
        if (DevModeHelper.getInstance().isDevelopMode()) {
            return true;
        }
        return getIntConfig(FAConstantKey.fx_liveroom_float_window_s) == 1;
    }

    public static boolean isFloatWindowMpEnabled() {
        return isFloatWindowEnabled() && getIntConfig(FAConstantKey.fx_liveroom_float_window_mp) == 1;
    }

    public static boolean isFloatWindowBackgroundEnabled() {
        return isFloatWindowEnabled() && getIntConfig(FAConstantKey.fx_liveroom_float_window_background) == 1;
    }


    public static boolean isSmallWindowNormalEnabled() {
        return DeviceUtils.supportsSmallWindow()
                && getIntConfig(FAConstantKey.fx_live_smallwindow_noramlenable) == 1;
    }

    public static boolean isFloatEverywhereEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_float_everywhere_s) == 1;
    }

    public static int getOfflineShowUserInfoStatus() {
        int status = getIntConfig(FAConstantKey.fx_offline_show_user_info_status);
        // Only 1 and 2 pass through. Every other value, including negatives, becomes 0.
        if (status == 1 || status == 2) {
            return status;
        }
        return 0;
    }

    public static boolean isAutoOpenDialogAfterPk() {
        return getIntConfig(FAConstantKey.enable_auto_open_dialog_after_pk) == 1;
    }

    public static boolean isGiftNewCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_new_cache) == 1;
    }

    public static int getGiftMildUserSize() {
        return getIntConfig(FAConstantKey.fx_gift_mild_user_size);
    }

    public static int getGiftDepthUserSize() {
        return getIntConfig(FAConstantKey.fx_gift_depth_user_size);
    }

    public static int getGiftTempUserSize() {
        return getIntConfig(FAConstantKey.fx_gift_temp_user_size);
    }

    public static int getStartGestureAnimationThreshold() {
        return getIntConfig(FAConstantKey.fx_start_gesture_animation_threshold);
    }

    public static int getStopGestureAnimationThreshold() {
        return getIntConfig(FAConstantKey.fx_stop_gesture_animation_threshold);
    }

    public static int getGestureTrackSequence() {
        return getIntConfig(FAConstantKey.fx_gesture_track_sequence);
    }

    public static boolean isGuideEnterRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_guide_enter_room) == 1;
    }

    public static int getBrowseNumBeforeGuideEnterRoom() {
        int result = getIntConfig(FAConstantKey.fx_browse_num_before_guide_enter_room);
        // Clamped to 8..100, so 5 gives 8 and 150 gives 100.
        if (result > 8) {
            result = Math.min(result, 100);
        } else {
            result = 8;
        }
        return result;
    }

    public static int getGuideEnterRoomValidDay() {
        int result = getIntConfig(FAConstantKey.fx_guide_enter_room_valid_day);
        // Clamped to 1..100, so 0 gives 1 and 365 gives 100.
        if (result > 1) {
            result = Math.min(result, 100);
        } else {
            result = 1;
        }
        return result;
    }

    public static String getLiveRecordApmConfig() {
        return getStringConfig(FAConstantKey.fx_live_record_apm_config);
    }

    public static boolean isDynamicsPublishEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_publish_entrance_status) == 1;
    }

    public static int getRoomExposureValidDuration() {
        int duration = getIntConfig(FAConstantKey.fx_room_exposure_valid_duration);
        // The duration is at least 1.
        return Math.max(duration, 1);
    }

    public static boolean isExclusiveSignEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_exclusive_sign_entrance_status) == 1;
    }

    public static boolean isMiniprogramNeedHalfPageRelease() {
        return getIntConfig(FAConstantKey.fx_miniprogram_need_half_page_release) == 1;
    }

    public static boolean isZombieKillerLiveReturnEnabled() {
        return getIntConfig(FAConstantKey.fx_zombiekiller_live_return_enable) == 1;
    }

    public static int getOpenLiveApiLevel() {
        return getIntConfig(FAConstantKey.fx_open_live_api_level);
    }

    public static String getOpenLiveApiLevelTips() {
        return getStringConfig(FAConstantKey.fx_open_live_api_level_tips);
    }

    public static boolean isArliveFrontEnabled() {
        return getIntConfig(FAConstantKey.fx_arlive_front_enable) == 1;
    }

    public static boolean isArliveFrontOpenLive() {
        return getIntConfig(FAConstantKey.fx_arlive_front_openlive) == 1;
    }

    public static boolean isArliveFrontQuiz() {
        return getIntConfig(FAConstantKey.fx_arlive_front_quiz) == 1;
    }

    public static boolean isArliveHourTypeEnabled() {
        return getIntConfig(FAConstantKey.fx_arlive_hour_type_enable) == 1;
    }

    public static boolean isMiniprogramHeightScaleEnabled() {
        return getIntConfig(FAConstantKey.fx_miniprogram_height_scale_enabled) == 1;
    }

    public static boolean isMiniprogramShowErrorType() {
        // Unlike the other switches, this is true when the value is 0.
        return getIntConfig(FAConstantKey.fx_miniprogram_show_error_type) == 0;
    }

    public static boolean isCastlePkEnabled() {
        return getIntConfig(FAConstantKey.fx_is_castle_pk_enable) == 1;
    }

    public static int getBlockhouseTimeDay() {
        return getIntConfig(FAConstantKey.fx_blockhouse_time_day);
    }

    public static int getBlockhouseTimeHour() {
        return getIntConfig(FAConstantKey.fx_blockhouse_time_hour);
    }

    public static int getCastlePkNotifyInterval() {
        return getIntConfig(FAConstantKey.fx_castle_pk_notify_interval);
    }

    public static boolean isStatePullupDuanku() {
        return getIntConfig(FAConstantKey.fx_state_pullup_duanku) == 1;
    }

    public static boolean isSwitchPullupDuanku() {
        return getIntConfig(FAConstantKey.fx_switch_pullup_duanku) == 1;
    }

    public static boolean isMiniProgramRegionLoadingEnabled() {
        // Region loading is only on while video-screen loading is off, so the two are never
        // enabled together.
        return getIntConfig(FAConstantKey.fx_mini_program_region_loading_enable) == 1
                && getIntConfig(FAConstantKey.fx_mini_program_videoScreen_loading_enable) != 1;
    }

    public static boolean isMiniProgramVideoScreenLoadingEnabled() {
        return getIntConfig(FAConstantKey.fx_mini_program_videoScreen_loading_enable) == 1;
    }

    public static Long getMiniProgramVideoScreenLoadingTimeout() {
        // The config is in seconds and is returned in milliseconds, with a floor of one second. 0
        // or a negative gives 1000.
        return Math.max(1, getIntConfig(FAConstantKey.fx_mini_program_videoScreen_loading_timeout)) * 1000L;
    }

    private static Boolean roiSwitchCache = null;

    /**
     * Reads a '#'-separated config whose first field is the percentage for Huawei and Honor
     * devices and whose second field is the one for OPPO. Every other manufacturer is off. The
     * device is on when that percentage is greater than the roll, so 20 with a roll of 15 turns it
     * on. An empty config returns false without caching, so it is read again on the next call. A
     * parse error caches false.
     */
    public static boolean isRoiSwitchEnabled() {
        if (roiSwitchCache == null) {
            try {
                String ra = getStringConfig(FAConstantKey.roi_switch);
                if (TextUtils.isEmpty(ra)) {
                    return false;
                }
                String[] split = ra.split("#");

                if (split.length > 4 || split.length < 4) {
                    roiSwitchCache = false;
                }
                int value = rollPercent();
                if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ||
                        "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
                    int roi = Integer.parseInt(split[0]);
                    roiSwitchCache = roi > value;
                } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    int roi = Integer.parseInt(split[1]);
                    roiSwitchCache = roi > value;
                } else {
                    roiSwitchCache = false;
                }
            } catch (Throwable e) {
                roiSwitchCache = false;
            }
        }
        return roiSwitchCache;
    }

    private static Integer roiQpCache = null;

    /**
     * Uses the same field layout as isRoiSwitchEnabled: the first field is for Huawei and Honor,
     * the second for OPPO. Every other case falls back to 100, including an empty config, which is
     * not cached.
     */
    public static int getRoiQp() {
        if (roiQpCache == null) {
            try {
                String ra = getStringConfig(FAConstantKey.roi_qp);
                if (TextUtils.isEmpty(ra)) {
                    return 100;
                }
                String[] split = ra.split("#");

                if (split.length > 4 || split.length < 4) {
                    roiQpCache = 100;
                }
                if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ||
                        "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
                    roiQpCache = Integer.parseInt(split[0]);
                } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    roiQpCache = Integer.parseInt(split[1]);
                } else {
                    roiQpCache = 100;
                }
            } catch (Throwable e) {
                roiQpCache = 100;
            }
        }
        return roiQpCache;
    }

    public static String getUse1080pPushStream() {
        return getStringConfig(FAConstantKey.use_1080p_push_stream);
    }

    private static HashMap<Integer, Integer> fpsLevelMap = null;

    /**
     * The map is built only once. Group i of tag_to_fps_level holds comma-separated tags that all
     * map to level i of fps_level. For example, "15#30" with "1,2#3" gives {1=15, 2=15, 3=30}.
     * When the two lists differ in length, the map stays empty and that empty map is what gets
     * returned from then on.
     */
    public static HashMap<Integer, Integer> getFpsLevelMap() {
        if (fpsLevelMap == null) {
            fpsLevelMap = new HashMap<>();

            String[] fpsLevelArr = getStringConfig(FAConstantKey.fps_level).split("#");
            String[] fpsLevel2TagArr = getStringConfig(FAConstantKey.tag_to_fps_level).split("#");

            if (fpsLevelArr.length == fpsLevel2TagArr.length) {
                String[] tagArray;
                for (int i = 0; i < fpsLevelArr.length; i++) {
                    tagArray = fpsLevel2TagArr[i].split(",");
                    for (int j = 0; j < tagArray.length; j++) {
                        // Skips the empty pieces left by inputs like "1,,2". A tag that appears in
                        // several groups keeps the level of the last group.
                        if (tagArray[j].isEmpty()) {
                            continue;
                        }
                        fpsLevelMap.put(Integer.parseInt(tagArray[j]), Integer.parseInt(fpsLevelArr[i]));
                    }
                }
            }
        }

        return fpsLevelMap;
    }

    public static boolean isHeroListShowStarNum() {
        return getIntConfig(FAConstantKey.fa_herolist_show_starnum) == 1;
    }

    public static boolean isShortVideoRankEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_short_video_rank_entrance_enable) == 1;
    }

    public static boolean isDynamicsHotSongListEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_hot_song_list_enable) == 1;
    }

    public static int getDynamicsHotSongMoreListEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_hot_song_more_list_enable);
    }


    public static String getLiveRecordLineConfig() {
        return getStringConfig(FAConstantKey.fx_live_record_line_config);
    }

    public static String getMobileAnchorBitrateToType() {
        return getStringConfig(FAConstantKey.fx_mobile_anchor_bitrate_to_type);
    }

    public static String getLiveRecordSmartLineConfig() {
        return getStringConfig(FAConstantKey.fx_live_record_smart_line_config);
    }

    public static String getLiveRecordLineRetry() {
        return getStringConfig(FAConstantKey.fx_live_record_line_retry);
    }

    public static String getLiveRecordH265BlackList() {
        return getStringConfig(FAConstantKey.fx_live_record_h265_black_list);
    }

    public static int getSameCityPgDefault() {
        return getIntConfig(FAConstantKey.fx_same_city_pg_default);
    }

    public static boolean isPreInitCronetEnabled() {
        return getIntConfig(FAConstantKey.fx_pre_init_cronet) == 1;
    }

    public static int getUnifiedGatewayTimeout() {
        return getIntConfig(FAConstantKey.fx_unified_gateway_timeout);
    }

    public static boolean isSmartScheduleAddAckFirstDomain() {
        return getIntConfig(FAConstantKey.fx_should_smart_schedule_add_ack_first_domain) == 1;
    }

    public static int getMaxSystemVersionDisableCronet() {
        return getIntConfig(FAConstantKey.fx_max_system_version_disable_cronet);
    }

    public static boolean isVirtualAvatarEnabled() {
        return getIntConfig(FAConstantKey.fx_virtual_avatar_enable) == 1;
    }

    public static boolean isArliveVirtualAvatarInside() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualavatar_inside) == 1;
    }

    public static boolean isStopEnterWhenPluginFail() {
        return getIntConfig(FAConstantKey.fx_stop_enter_when_plugin_fail) == 1;
    }

    public static boolean isDisableMobileLivePlugin() {
        return getIntConfig(FAConstantKey.fx_disable_mobile_live_plugin) == 1;
    }

    public static boolean isDisablePluginPreDownload() {
        return getIntConfig(FAConstantKey.fx_disable_plugin_pre_download) == 1;
    }

    public static boolean isEnableLoadCachePlugin() {
        return getIntConfig(FAConstantKey.fx_enable_load_cache_plugin) == 1;
    }

    public static boolean isArliveVirtualEmotion() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualemotion) == 1;
    }

    public static boolean isArliveVirtualCartoon() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualcartoon) == 1;
    }

    public static boolean isCommonWebLoadAsyncEnabled() {
        return getIntConfig(FAConstantKey.fx_common_web_load_async_enable) == 1;
    }

    public static boolean isArliveVirtualCartoonAdd() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualcartoon_add) == 1;
    }

    public static int getVirtualAvatarTagId() {
        return getIntConfig(FAConstantKey.fx_virtual_avatar_tagId);
    }

    private static Boolean superResolutionBlocked = null;
    private static Boolean superResolutionSupportedCache = null;
    private static Integer androidApiLevelCache = null;

    /**
     * Returns 1 or 0. Once a CPU is blacklisted, this stays 0 for the rest of the process. The
     * performance-level check runs on every call, ahead of the blacklist and the rollout result.
     */
    public static int getSuperResolutionSupport() {
        if (superResolutionBlocked != null) {
            return 0;
        }
        if (androidApiLevelCache == null) {
            androidApiLevelCache = AppFacade.getDevicePerformanceLevel();
        }
        if (androidApiLevelCache < 4) {
            return 0;
        }
        if (superResolutionSupportedCache == null) {
            // CPU型号黑名单
            String chipName = MemoryUtils.getCpuName();
            String blackList = getStringConfig(FAConstantKey.fx_super_resolution_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                // The blacklist is ';'-separated. Each entry matches as a case-insensitive
                // substring of the CPU name.
                String[] arr = blackList.split(";");
                if (arr != null && arr.length > 0) {
                    for (String s : arr) {
                        if (!TextUtils.isEmpty(s) && chipName.toUpperCase().contains(s.toUpperCase())) {
                            Logger.info("FAVulkanNet", "isInBlackList attach cpu");
                            superResolutionBlocked = true;
                            return 0;
                        }
                    }
                }
            }
            // 品牌及系统版本限制
            boolean deviceIsSupport;
            // Only Huawei, Honor and Xiaomi on API 28 or higher are eligible. Other brands cache
            // false without rolling.
            deviceIsSupport = ("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER)) ?
                    Build.VERSION.SDK_INT >= 28 :
                    ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) ? Build.VERSION.SDK_INT >= 28 : false;
            if (deviceIsSupport) {
                // 支持的机型上按配置比例开启
                int percent = getIntConfig(FAConstantKey.fx_super_resolution_type);
                //不满足配置的比例
                int value = rollPercent();
                // A roll equal to the percentage still turns the feature on, which differs from
                // the strict '<' used by the other rollouts here.
                if (value > percent) {
                    superResolutionSupportedCache = false;
                } else {
                    superResolutionSupportedCache = true;
                }
            } else {
                superResolutionSupportedCache = false;
            }
        }
        return superResolutionSupportedCache ? 1 : 0;
    }

    public static class ConfigItem {
        public String value;
        public int minVersion;
        public int end;
    }
}
