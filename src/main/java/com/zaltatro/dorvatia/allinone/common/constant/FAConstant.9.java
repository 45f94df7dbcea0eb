package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.modul.absdressup.core.DressUpDeviceChecker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FAConstant {

    /**
     * This is built once at class load from the host at that moment. A host change afterwards is
     * not reflected here.
     */
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();

    /**
     * This is read once at class load and stays fixed even if the config later changes.
     */
    public static final int configVersion = AppConfig.getConnectTimeout();

    //-----------------------房间"我的亲密度"-------------------------------


    public static int getIntimacyFirstWatchDelay() {
        return getIntConfig(FAConstantKey.fa_intimacy_first_watch_delay);
    }

    public static String getMyIntimacyLabel() {
        String input = getStringConfig(FAConstantKey.fa_my_intimacy_title);
        if (!TextUtils.isEmpty(input)) {
            // The config holds "label,placeholder". Only the first piece is used here. With
            // ",text" the first piece is empty, so the default label is returned.
            String[] lstString = input.split(",");
            if (lstString.length > 0) {
                if (!TextUtils.isEmpty(lstString[0])) {
                    return lstString[0];
                }
            }
        }
        return "我的亲密度:";
    }

    public static String getMyIntimacyPlaceholder() {
        String input = getStringConfig(FAConstantKey.fa_my_intimacy_title);
        if (!TextUtils.isEmpty(input)) {
            String[] lstString = input.split(",");
            // String.split drops trailing empty pieces. With "label," the array has length 1, so
            // the placeholder falls back to the default. With "label,text" the placeholder is
            // "text".
            if (lstString.length > 1) {
                if (!TextUtils.isEmpty(lstString[1])) {
                    return lstString[1];
                }
            }
        }
        return "暂无亲密度";
    }


    //-----------------------粉丝团弹窗-------------------------------
    public static int getFansPlateChatRemindCount() {
        return getIntConfig(FAConstantKey.fa_fans_plate_chat_remind_count);
    }

    public static int getFansPlateChatRemindTimeLimit() {
        return getIntConfig(FAConstantKey.fa_fans_plate_chat_remind_time_limit);
    }

    public static boolean isNewStreamChangeAnimEnabled() {
        // Only the exact value 1 enables this flag. Any other configured number, such as 2, reads
        // as off. The same rule holds for every "== 1" switch in this class.
        return getIntConfig(FAConstantKey.fx_new_stream_change_anim_s) == 1;
    }

    public static int getFansPlateBottomRemindTimeLimit() {
        return getIntConfig(FAConstantKey.fa_fans_plate_bottom_remind_time_limit);
    }

    public static int getFansPlateBottomRemindContinueDay() {
        return getIntConfig(FAConstantKey.fa_fans_plate_bottom_remind_continue_day);
    }

    public static int getFansPlateBottomRemindLimitCount() {
        return getIntConfig(FAConstantKey.fa_fans_plate_bottom_remind_limit_count);
    }

    public static int getFansFlyScreenRemindCount() {
        return getIntConfig(FAConstantKey.fa_fans_flyScreen_remind_count);
    }

    public static boolean isFansFlyScreenRemindEnabled() {
        return getIntConfig(FAConstantKey.fa_fans_flyScreen_remind_enable) == 1;
    }

    //-----------------------缓存相关-------------------------------

    private static String abReportInfoCache = "";

    /**
     * The null state means not yet computed. clearCachedState sets it back to null so it is
     * computed again.
     */
    private static Boolean cachedStateFlag;

    /**
     * Only these two fields are reset here. The feature caches (dress-up, libgdx, diy, diy car,
     * log sentry) keep their first result until the process ends.
     */
    public static void clearCachedState() {
        abReportInfoCache = "";
        cachedStateFlag = null;
    }

    //-----------------------换装礼物-------------------------------

    private static Boolean dressUpGiftEnabledCache = null;

    public static boolean isDressUpGiftEnabled() {
        // These two checks run before the cache lookup on every call, so they are never cached.
        // Outside test mode this method returns false even when the cache already holds true.
        if (AppRuntime.isKuwoApp()) {
            return false;
        }

        if (!AppConfig.isTestMode()) {
            return false;
        }

        if (dressUpGiftEnabledCache == null) {
            int minVersion = getIntConfig(FAConstantKey.fx_dress_min_version);
            int minDeviceLevel = getIntConfig(FAConstantKey.fx_dress_min_device_level);
            // The device gate is evaluated only on the first call that gets past the two checks
            // above, and a failure is cached for the life of the process. All three conditions
            // must hold: the Kugou app, an SDK at or above the configured minimum, and a device
            // level at or above the configured level. Changing the config later cannot re-enable
            // the feature on this device.
            boolean deviceIllegal = !(CoreProvider.isKugouApp() && Build.VERSION.SDK_INT >= minVersion && DressUpDeviceChecker.getDeviceLevel() >= minDeviceLevel);
            // This is the same permanent-false rule as for the blacklist below. Only a passing
            // roll can ever cache true.
            if (deviceIllegal) {
                //设备不允许，后续不再动态修改
                dressUpGiftEnabledCache = false;
                return false;
            }

            String blackList = getStringConfig(FAConstantKey.fx_dress_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                String[] arr = blackList.split(",");
                for (String model : arr) {
                    // Entries are trimmed and compared case-insensitively against the trimmed
                    // device model. Empty entries between commas are skipped.
                    if (!TextUtils.isEmpty(model) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                        //设备在黑名单，后续不再动态修改
                        dressUpGiftEnabledCache = false;
                        return false;
                    }
                }
            }

            int show = getIntConfig(FAConstantKey.fx_show_dress_up_gift);
            // The roll happens once and its outcome is cached, so a device stays in or out of the
            // rollout for the whole process. Raising the show value later does not re-roll a
            // device that was already excluded.
            if (rollPercent() < show) {
                dressUpGiftEnabledCache = true;
            } else {
                dressUpGiftEnabledCache = false;
            }
        }
        return dressUpGiftEnabledCache;
    }

    public static boolean isSkinFactoryEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_skin_factory) == 1;
    }

    private static Boolean libgdxAnimEnabledCache = null;

    public static boolean isLibgdxAnimEnabled() {
        if (libgdxAnimEnabledCache == null) {
            boolean flag = getIntConfig(FAConstantKey.fx_enable_libgdx_anim) == 1;
            // The blacklist is consulted only when the switch is on, so an off switch caches false
            // without reading the list.
            if (flag) {
                String blackList = getStringConfig(FAConstantKey.fx_libgdx_black_list);
                if (!TextUtils.isEmpty(blackList)) {
                    String[] arr = blackList.split(",");
                    for (String model : arr) {
                        // Entries are trimmed and compared case-insensitively, and empty entries
                        // are skipped. For example, " sm-g9500 " in the list matches a device
                        // model of "SM-G9500". If the device model is empty, no entry can match,
                        // and the device is treated as not blacklisted.
                        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(DeviceUtils.getDeviceModel()) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                            //设备在黑名单，后续不再动态修改
                            libgdxAnimEnabledCache = false;
                            return false;
                        }
                    }
                }
                // This point is reached only when the switch is 1 and no blacklist entry matched.
                // The true result is then cached for the rest of the process.
                libgdxAnimEnabledCache = true;
            } else {
                // A switch value other than 1 is cached as false at first read, so turning the
                // switch on later has no effect until restart.
                libgdxAnimEnabledCache = false;
            }
        }
        return libgdxAnimEnabledCache;
    }


    private static Boolean diyGiftEnabledCache = null;

    public static boolean isDiyGiftEnabled() {
        if (diyGiftEnabledCache == null) {
            int minVersion = getIntConfig(FAConstantKey.fx_diy_gift_min_version);
            int minDeviceLevel = getIntConfig(FAConstantKey.fx_diy_gift_min_device_level);
            // Unlike dress-up gifts, this gate does not check which app is running. Only the SDK
            // version and the device level are compared.
            boolean deviceIllegal = !(Build.VERSION.SDK_INT >= minVersion && DressUpDeviceChecker.getDeviceLevel() >= minDeviceLevel);
            if (deviceIllegal) {
                //设备不允许，后续不再动态修改
                diyGiftEnabledCache = false;
                return false;
            }

            String blackList = getStringConfig(FAConstantKey.fx_diy_gift_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                String[] arr = blackList.split(",");
                for (String model : arr) {
                    if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(DeviceUtils.getDeviceModel()) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                        //设备在黑名单，后续不再动态修改
                        diyGiftEnabledCache = false;
                        return false;
                    }
                }
            }

            int show = getIntConfig(FAConstantKey.fx_show_diy_gift);
            // The result is rolled once and cached, with the same rules as dress-up gifts.
            if (rollPercent() < show) {
                diyGiftEnabledCache = true;
            } else {
                diyGiftEnabledCache = false;
            }
        }
        return diyGiftEnabledCache;
    }


    private static Boolean diyCarGiftEnabledCache = null;

    public static boolean isDiyCarGiftEnabled() {
        // Dorvatia mode is checked before the cache, so in that mode this method returns false
        // without ever filling the cache.
        if (CoreProvider.isDorvatiaMode()) {
            return false;
        }

        if (diyCarGiftEnabledCache == null) {
            //复用diyGift的版本限制
            int minVersion = getIntConfig(FAConstantKey.fx_diy_gift_min_version);
            int minDeviceLevel = getIntConfig(FAConstantKey.fx_diy_car_gift_min_device_level);
            // The minimum SDK comes from the diy gift key, but the device level has its own key. A
            // device can pass one gift gate and fail the other.
            boolean deviceIllegal = !(Build.VERSION.SDK_INT >= minVersion && DressUpDeviceChecker.getDeviceLevel() >= minDeviceLevel);
            if (deviceIllegal) {
                //设备不允许，后续不再动态修改
                diyCarGiftEnabledCache = false;
                return false;
            }

            //复用diyGift底下的keylist
            String blackList = getStringConfig(FAConstantKey.fx_diy_gift_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                String[] arr = blackList.split(",");
                for (String model : arr) {
                    if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(DeviceUtils.getDeviceModel()) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                        //设备在黑名单，后续不再动态修改
                        diyCarGiftEnabledCache = false;
                        return false;
                    }
                }
            }

            //新的显示比率
            int show = getIntConfig(FAConstantKey.fx_show_diy_car_gift);
            // The roll here is separate from the diy gift roll, so a device may get one feature
            // and not the other even with equal percentages.
            if (rollPercent() < show) {
                diyCarGiftEnabledCache = true;
            } else {
                diyCarGiftEnabledCache = false;
            }
        }
        return diyCarGiftEnabledCache;
    }

    //-----------------------换装礼物-------------------------------

    public static int getConditionLiveStatus() {
        return getIntConfig(FAConstantKey.fx_get_condition_live_status);
    }

    public static List<String> getRoomLiveStatusList() {
        String roomLiveStatuString = getStringConfig(FAConstantKey.fx_room_live_status);
        // Only null yields an empty list. An empty string splits to a single empty element, giving
        // a one-item list containing "". The list from Arrays.asList is fixed-size, while the null
        // path returns a resizable ArrayList, so callers must not add to the result.
        if (roomLiveStatuString == null) {
            return new ArrayList<>(0);
        }
        String[] roomLiveStatus = roomLiveStatuString.split(",");
        return Arrays.asList(roomLiveStatus);
    }

    /**
     * 折叠屏机型
     */
    public static String getScreenFoldModel() {
        return getStringConfig(FAConstantKey.fx_otherparam_screen_fold_model);
    }

    /**
     * 折叠屏机型（通过厂商和 isVerticalScreen 判断）
     */
    public static String getScreenFoldCheckBrand() {
        return getStringConfig(FAConstantKey.fx_otherparam_screen_fold_check_brand);
    }

    /**
     * 页面需要横屏展示的机型
     */
    public static String getScreenFoldModelRate() {
        return getStringConfig(FAConstantKey.fx_otherparam_screen_fold_model_rate);
    }

    /**
     * 折叠屏 展开形态的阈值比例 高/宽
     */
    public static double getScreenFoldExpandRate() {
        return getDoubleConfig(FAConstantKey.fx_otherparam_screen_fold_expand_rate);
    }

    /**
     * 折叠屏 单屏形态的阈值比例 高/宽
     */
    public static double getScreenFoldSingleScreenRate() {
        double rate = getDoubleConfig(FAConstantKey.fx_otherparam_screen_fold_single_screen_rate);
        // The float literal is widened to double, so the fallback is about 0.5199999809 rather
        // than exactly 0.52. Any config value of zero or below, including a negative one, falls
        // back to it.
        return rate <= 0 ? 0.52f : rate;
    }

    public static boolean isScreenFoldDynamicEnabled() {
        return getIntConfig(FAConstantKey.fx_screen_fold_dynamic_enable) == 1;
    }

    /**
     * 是否支持折叠屏模型相机适配
     */
    public static boolean isCameraAdapterForFoldModelEnabled() {
        return getIntConfig(FAConstantKey.fx_camera_adapter_for_fold_model) == 1;
    }

    public static String getFrontCameraDegreeOnFoldModel() {
        return getStringConfig(FAConstantKey.fx_front_camera_degree_base_on_fold_model);
    }

    public static String getFrontCameraDegreeForVerticalScreenOnFoldModel() {
        return getStringConfig(FAConstantKey.fx_front_camera_degree_for_vertical_screen_base_on_fold_model);
    }

    public static boolean isAddCalendarEnabled() {
        return getIntConfig(FAConstantKey.fx_add_calendar_enabled) == 1;
    }

    /**
     * 新 龙头动画 每次其他人开始飞行的数量
     */
    public static int getDragonOtherPlaneCount() {
        return getIntConfig(FAConstantKey.fx_dragon_other_plane_count);
    }

    public static boolean isMultiMpEnabled() {
        return getIntConfig(FAConstantKey.fx_multi_mp_enabled) == 1;
    }

    /**
     * 是否开启年会UI
     */
    public static boolean isLiveRoom2022UnionPageantryEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_2022_union_pageantry_enable) == 1;
    }

    /**
     * 直播间语音识别入口类型
     */
    public static boolean isLiveRoomSpeechRecognitionTypeOn() {
        return getIntConfig(FAConstantKey.fx_live_room_speech_recognition_type) == 1;
    }

    /**
     * 关闭之前的弹层时对当前弹层生效
     */
    public static boolean isDialogCloseOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_dialog_close_optimize_enable) == 1;
    }

    public static boolean isLiveRoomSpeechDisplayEnabled(){
        return getIntConfig(FAConstantKey.fx_live_room_speech_display_enable) == 1;
    }

    public static String getHomeMusicCardCidList() {
        return getStringConfig(FAConstantKey.fa_home_show_music_card_cid_list);
    }

    public static boolean isKgLiveRoomHScreenEndMarginEnabled() {
        return getIntConfig(FAConstantKey.fx_kglive_room_h_screen_end_margin_enable) == 1;
    }

    /**
     * 导航栏是否显示浮标
     */
    public static boolean isFloatTagShown() {
        // In the Kugou app or in dorvatia mode the tag is always shown, and the config switch is
        // consulted only for other hosts.
        return CoreProvider.isKugouApp() || CoreProvider.isDorvatiaMode() || getIntConfig(FAConstantKey.fx_float_tag_show) == 1;
    }

    /**
     * 浮标tab新样式开关
     */
    public static boolean isFloatTagTabNewUiEnabled() {
        return getIntConfig(FAConstantKey.fx_float_tag_tab_new_ui) == 1;
    }

    /**
     * 未登录加载分类的tab开关
     */
    public static boolean isLogoutLoadClassifyTabEnabled() {
        return getIntConfig(FAConstantKey.fx_logout_load_classify_tab) == 1;
    }

    /**
     * 房间内颜值接入试看
     */
    public static boolean isLiveRoomColorTrywatchSwitchLiveEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_color_trywatch_switch_live_enable) == 1;
    }

    /**
     * 全局颜值接入试看
     */
    public static boolean isLiveRoomColorTrywatchSwitchAllEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_color_trywatch_switch_all_enable) == 1;
    }

    /**
     * 语音助手录音时长，默认30，最大60
     */
    public static int getLiveRoomSpeechRecognitionDuration() {
        int duration = getIntConfig(FAConstantKey.fx_live_room_speech_recognition_duration);
        // Values of 1 or below, including 0 and negatives, become 30, and values of 60 or above
        // are capped at 60. For example, 1 gives 30, 45 stays 45, and 90 gives 60.
        if (duration <= 1) {
            duration = 30;
        } else if (duration >= 60) {
            duration = 60;
        }
        return duration;
    }


    public static boolean isGiftListSpecShowType() {
        return getIntConfig(FAConstantKey.fa_gift_list_spec_show_type) == 1;
    }

    public static int getHomeLiveTitleLoopTime() {
        return getIntConfig(FAConstantKey.fx_home_live_title_loop_time);
    }


    public static boolean isMiniprogramNeedCheckShow() {
        return getIntConfig(FAConstantKey.fx_miniprogram_need_check_show) == 1;
    }

    public static boolean isMainActivityGetCacheScreenWidth() {
        return getIntConfig(FAConstantKey.fx_main_activity_get_cache_screenwidth) == 1;
    }

    public static int getDynamicFollowListCacheTime() {
        return getIntConfig(FAConstantKey.fx_dynamic_follow_list_cache_time);
    }


    public static boolean isUploadPhotoChunkEnabled() {
        return getIntConfig(FAConstantKey.fx_upload_photo_chunk_enable) == 1;
    }

    public static int getTopicDetailSortByHot() {
        return getIntConfig(FAConstantKey.fx_topic_detail_sort_by_hot);
    }

    /**
     * 动态tab小红点无条件显示
     */
    public static boolean isDynamicRedNoConditionShowDetail() {
        return getIntConfig(FAConstantKey.fx_dynamic_red_no_condition_show_detail) == 1;
    }

    /**
     * 是否采用统一循环接口
     */
    public static boolean isRealtimeUnifyLoopEnabled() {
        return getIntConfig(FAConstantKey.fx_realtime_unify_loop_enable) == 1;
    }

    public static boolean isFollowScrollRealInfoEnabled() {
        return getIntConfig(FAConstantKey.fx_follow_scroll_real_info_enable) == 1;
    }


    public static int getOfflineRecommendRoomCountdownTime() {
        int time = getIntConfig(FAConstantKey.fx_offline_recommend_room_countdown_time);
        // Only negative values fall back to 5 seconds. A configured 0 is returned as 0.
        if (time < 0) {
            time = 5;
        }
        return time;
    }

    private static Boolean logSentryEnabledCache = null;

    public static boolean isLogSentryEnabled() {
        if (logSentryEnabledCache == null) {
            int logSentryEnabled = getIntConfig(FAConstantKey.fx_log_sentry_enabled);
            // The percentage is rolled once per process and cached. Log sentry reporting stays on
            // or off for the session regardless of later config changes.
            logSentryEnabledCache = (rollPercent() < logSentryEnabled);
        }
        return logSentryEnabledCache;
    }

    public static int getLogSentryLevel() {
        return getIntConfig(FAConstantKey.fx_log_sentry_level);
    }

    public static int getLogSentryFlushLimit() {
        return getIntConfig(FAConstantKey.fx_log_sentry_flush_limit);
    }


    public static boolean isMultiPkAnimationShow() {
        return getIntConfig(FAConstantKey.fx_multi_pk_animation_show) == 1;
    }

    public static boolean isMultiPkAnimUsePoster() {
        return getIntConfig(FAConstantKey.fx_multi_pk_anim_use_poster) == 1;
    }

    public static boolean isMultiPkAnimationMessageSend() {
        return getIntConfig(FAConstantKey.fx_multi_pk_animation_message_send) == 1;
    }

    public static boolean isGameGuessEnabled() {
        return getIntConfig(FAConstantKey.fx_game_guess_enable) == 1;
    }

    public static boolean isGameHighlightEnterRoomStyle() {
        return getIntConfig(FAConstantKey.fx_game_highlight_enterroom_style) == 1;
    }

    public static boolean isGameLyricEnabled() {
        return getIntConfig(FAConstantKey.fx_game_lyric_enable) == 1;
    }

    public static boolean isLyricShowAfterOrientationEnabled() {
        return getIntConfig(FAConstantKey.fx_lyric_show_after_orientation_enable) == 1;
    }

    public static boolean isSvUploadOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_sv_upload_optimize) == 1;
    }

    /**
     * fx_cloud_storage_v3
     */
    public static boolean isCloudStorageV3Enabled() {
        return getIntConfig(FAConstantKey.fx_cloud_storage_v3) == 1;
    }

    public static int getStarRecordAiSongSample() {
        return getIntConfig(FAConstantKey.fx_star_record_ai_song_sample);
    }


    public static boolean isWkWebviewInjectSourceEnabled() {
        return getIntConfig(FAConstantKey.wkwebview_inject_source_enable) == 1;
    }

    public static boolean isWebviewRenderCrashHandleEnabled() {
        return getIntConfig(FAConstantKey.fa_webview_render_crash_handle_enable) == 1;
    }

    public static boolean isMultiPkLogReportEnabled() {
        return getIntConfig(FAConstantKey.fx_multi_pk_log_report) == 1;
    }

    public static boolean isMultiAccountLoginEnabled() {
        return getIntConfig(FAConstantKey.fx_multi_account_login_enable) == 1;
    }

    /**
     * 小程序Widget是否可以移动
     *
     * @return true可以移动
     */
    public static boolean isMiniprogramSuspendWidgetMovable() {
        return getIntConfig(FAConstantKey.fa_miniprogram_suspend_widget_movable) == 1;
    }

    /**
     * 个人隐私设置 true 开启，false 不开启 fa_follow_privacy_setting_enable
     */
    public static boolean isFollowPrivacySettingEnabled() {
        // Outside the Kugou and Dorvatia apps this is false no matter what the config says.
        boolean isKugou = AppRuntime.isKugouApp() || AppRuntime.isDorvatiaApp();
        return isKugou && getIntConfig(FAConstantKey.fa_follow_privacy_setting_enable) == 1;
    }

    public static boolean isOfflineRecommendRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_offline_recommend_room_enable) == 1;
    }

    public static boolean isSvSoDelayLoad() {
        return getIntConfig(FAConstantKey.fx_is_sv_so_delay_load) == 1;
    }

    public static int getDynamicsFeedbackDislikeEnableValue() {
        return getIntConfig(FAConstantKey.fx_dynamics_feedback_dislike_enable_value);
    }

    public static boolean isHomeTabLiveCacheNextPageEnabled() {
        return getIntConfig(FAConstantKey.fx_home_tablive_cache_nextpage_enable) == 1;
    }

    public static boolean isMpStatisticsReportEnabled() {
        return getIntConfig(FAConstantKey.fx_mp_statistics_report_enable) == 1;
    }


    /**
     * 小程序请求超时统计时间控制
     */
    public static int getMpReqTimeoutConfig() {
        return getIntConfig(FAConstantKey.fx_mp_req_timeout_config);
    }

    public static boolean isRoomVideoCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_room_video_cover) == 1;
    }

    /**
     * 直播间短视频封面展示延迟关闭
     */
    public static int getRoomShortVideoCloseDelayShowTime() {
        return getIntConfig(FAConstantKey.fx_room_short_video_close_delay_show_time);
    }

    /**
     * 直播间短视频小窗口 卡+按钮
     */
    public static boolean isRoomShortVideoClickEnabled() {
        return getIntConfig(FAConstantKey.fx_room_short_video_click_enable) == 1;
    }

    public static boolean isRoomShortVideoArtPkEnabled() {
        return getIntConfig(FAConstantKey.fx_room_short_video_art_pk_enable) == 1;
    }

    public static boolean isRoomShortVideoSwitchRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_room_short_video_switch_room_enable) == 1;
    }

    public static String getRoomShortVideoSizeConfig() {
        return getStringConfig(FAConstantKey.fx_room_short_video_size_config);
    }

    /**
     * 直播间短视频播放每天总数
     */
    public static int getRoomShortVideoPlayTotalCountPerDay() {
        return getIntConfig(FAConstantKey.fx_room_short_video_play_total_count_in_one_day);
    }

    /**
     * 直播间短视频点击引导每天总共展示
     */
    public static int getRoomShortVideoClickGuideTotalShowCount() {
        return getIntConfig(FAConstantKey.fx_room_short_video_click_guide_total_show_count);
    }


    /**
     * 聚星app返回0，否则返回3
     */
    public static int getStartTabIndex() {
        // Non-Juxing apps start on the tab at index 3, so the host's tab list must have at least
        // four entries.
        return AppRuntime.isJuxingApp() ? 0 : 3;
    }


    /**
     * 首页动态列表全屏视频是否自动播放-开关
     */
    public static boolean isDynamicsHotListAutoPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_hot_list_auto_play_enable) == 1;
    }

    /**
     * 首页动态全屏播放开关
     */
    public static boolean isUserDynamicVideoFullPlay() {
        return getIntConfig(FAConstantKey.fx_user_dynamic_video_full_play_s) == 1;
    }


    /**
     * 云控热门分类名
     */
    public static String getDynamicsHotNameControl() {
        return getStringConfig(FAConstantKey.fx_dynamics_hotname_control);
    }

    /**
     * 云控热门分类名(热门第二版)
     */
    public static String getDynamicsHot2NameControl() {
        return getStringConfig(FAConstantKey.fx_dynamics_hot_2_name_control);
    }

    /**
     * 点赞动画开关
     */
    public static boolean isDynamicsLikeAnimEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_like_anim_enable) == 1;
    }

    public static boolean isLiveRoomBottomPlayIconConfigEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_bottom_playicon_config_enable) == 1;
    }

    /**
     * 动态视频播放本地缓存开关
     */
    public static boolean isDynamicsVideoPlayLocalCacheEnabled() {
        // Kuwo and Juxing are excluded before the config switch is read.
        return !AppRuntime.isKuwoApp() && !AppRuntime.isJuxingApp() && getIntConfig(FAConstantKey.fx_dynamics_video_play_local_cache_enable) == 1;
    }

    /**
     * 房间页新UI改版
     */
    public static boolean isLiveRoomNewUiEnabled() {
        // The new UI applies only in the Dorvatia or Kugou app, and the config switch must also be
        // 1.
        return (AppRuntime.isDorvatiaApp() || AppRuntime.isKugouApp()) && getIntConfig(FAConstantKey.fx_live_room_new_ui_enable) == 1;
    }

    public static boolean isMpWebWidgetApmEnabled() {
        return getIntConfig(FAConstantKey.fx_mp_web_widget_apm_enable) == 1;
    }

    /**
     * 演唱中房间页新UI改版
     */
    public static boolean isStarLiveRoomNewUiEnabled() {
        return getIntConfig(FAConstantKey.fx_star_live_room_new_ui_enable) == 1;
    }

    /**
     * 房间页顶部6人展示开关
     */
    public static boolean isLiveRoomTop6UiEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_top_6_ui_enable) == 1;
    }

    /**
     * 个站粉丝榜6人展示开关
     */
    public static boolean isWishList6UiEnabled() {
        return getIntConfig(FAConstantKey.fx_wish_list_6_ui_enable) == 1;
    }

    /**
     * 演唱中粉丝榜6人展示开关
     */
    public static boolean isStarWishList6UiEnabled() {
        return getIntConfig(FAConstantKey.fx_star_wish_list_6_ui_enable) == 1;
    }

    /**
     * 房间页右侧悬浮窗改版
     */
    public static boolean isLiveRoomNewSuspendWidgetUiEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_new_suspend_widget_ui_enable) == 1;
    }

    /**
     * 房间页右侧悬浮窗level配置
     */
    public static String getLiveRoomNewSuspendWidgetLevelConfig() {
        return getStringConfig(FAConstantKey.fx_live_room_new_suspend_widget_level_config);
    }

    /**
     * 房间页演唱中标题配置
     */
    public static String getLiveRoomStarPlayingTitleConfig() {
        return getStringConfig(FAConstantKey.fx_live_room_star_playing_title_config);
    }


    /**
     * 房间页右侧悬浮窗展示时长
     */
    public static int getLiveRoomNewSuspendWidgetShowDuration() {
        return getIntConfig(FAConstantKey.fx_live_room_new_suspend_widget_show_duration);
    }

    /**
     * 直播间悬浮窗总上限
     */
    public static int getLiveRoomWidgetTotalLimit() {
        return getIntConfig(FAConstantKey.fx_live_room_widget_total_limit);
    }

    /**
     * 直播间悬浮窗业务展示上限
     */
    public static String getLiveRoomWidgetBusinessShowLimit() {
        return getStringConfig(FAConstantKey.fx_live_room_widget_business_show_limit);
    }

    /**
     * 直播间悬浮窗拒绝分钟数
     */
    public static int getLiveRoomWidgetRejectionMinute() {
        return getIntConfig(FAConstantKey.fx_live_room_widget_rejection_minute);
    }

    /**
     * 直播间悬浮窗重新回到后台请求时间
     */
    public static int getLiveRoomWidgetResumeSec() {
        return getIntConfig(FAConstantKey.fx_live_room_widget_resume_sec);
    }

    /**
     * 游戏房间拉起游戏是否关闭enterroom
     */
    public static boolean isGameRoomPlayEnterEnabled() {
        return getIntConfig(FAConstantKey.fx_game_room_play_enter_enable) == 1;
    }

    /**
     * 房间页右侧悬浮窗动画效果是否高对比度
     */
    public static boolean isLiveRoomNewSuspendWidgetHighContrastAnimate() {
        return getIntConfig(FAConstantKey.fx_live_room_new_suspend_widget_high_constrast_animte) == 1;
    }

    public static boolean isLiveRoomNoticeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_notice_enable) == 1;
    }

    public static boolean isLiveRoomH5NoticeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_h5_notice_enable) == 1;
    }


    public static boolean isAuthTypeOn() {
        return getIntConfig(FAConstantKey.fx_auth_type) == 1;
    }

    /**
     * 直播间顶部提醒动画消失动画开关
     */
    public static boolean isLiveNoticeCloseAnimEnabled() {
        return getIntConfig(FAConstantKey.fx_live_notice_close_anim_enable) == 1;
    }

    /**
     * 直播间退出apm优化已经异常监控
     */
    public static boolean isLiveRoomOfflineApmOptEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_apm_opt_enable) == 1;
    }

    /**
     * 直播间退出过滤最大上限
     */
    public static int getLiveRoomOfflineFilterMaxCount() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_filter_max_count);
    }

    /**
     * 直播间退出是否提供过滤
     */
    public static boolean isLiveRoomOfflineFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_filter_enable) == 1;
    }

    /**
     * 直播间退出过滤推荐
     */
    public static boolean isLiveRoomRecommendOfflineFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_recommend_offline_filter_enable) == 1;
    }

    /**
     * 直播间退出过滤分类
     */
    public static String getLiveRoomOfflineFilterCids() {
        return getStringConfig(FAConstantKey.fx_live_room_offline_filter_cids);
    }

    public static int getLiveRoomOfflineTimer() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_timer);
    }


    public static boolean isDateGiftSwitchOn() {
        return getIntConfig(FAConstantKey.fx_date_gift_switch) == 1;
    }


    /**
     * 年会pk推流切换是否基于是否pk关闭/开启
     */
    public static boolean isCastlePkStreamModel() {
        return getIntConfig(FAConstantKey.fx_castle_pk_stream_model) == 1;
    }

    public static boolean isMineFxIdShown() {
        // The id is never shown in the Kugou app, and elsewhere only when the switch is 1.
        return (!AppRuntime.isKugouApp()) && getIntConfig(FAConstantKey.fx_mine_fxid_showornot) == 1;
    }


    /**
     * 判断是否可以使用送礼用户的个性背景
     *
     * @param senderKugouId 送礼用户酷狗id
     * @return true 可使用，false 不可使用
     */
    public static boolean canUseProfileBgImage(String senderKugouId) {
        if (TextUtils.isEmpty(senderKugouId)) {
            return true;
        }

        String idlist = getStringConfig(FAConstantKey.fx_profilepg_bgImage_from_self_userList);
        if (idlist != null) {
            // Entries are matched exactly and are not trimmed. With "123, 456" the id "456" does
            // not match because of the leading space. An empty or missing sender id always allows
            // the background.
            String[] arr = idlist.split(",");
            for (String id : arr) {
                if (senderKugouId.equals(id)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isLiveVirtualAdvertisingRoomEnabled() {
        // This requires dorvatia mode as well as the switch. Outside that mode the config value is
        // ignored.
        return CoreProvider.isDorvatiaMode() && getIntConfig(FAConstantKey.fx_live_virtual_advertising_room_enable) == 1;
    }

    public static String getLiveVirtualAdvertisingRoomPrivacyUrl() {
        return getStringConfig(FAConstantKey.fx_live_virtual_advertising_room_privacy_url);
    }

    public static String getLiveVirtualAdvertisingRoomPermissionsUrl() {
        return getStringConfig(FAConstantKey.fx_live_virtual_advertising_room_app_permissions_url);
    }


    public static boolean isHomeAbTestVideoCoverEnabled() {
        int sdkVersion = getIntConfig(FAConstantKey.fx_home_abtest_video_cover_version_sdk);
        // Both the enable switch and the minimum SDK must pass. A device below the configured SDK
        // never gets the video cover.
        boolean isVersionValid = Build.VERSION.SDK_INT >= sdkVersion;
        return (getIntConfig(FAConstantKey.fx_home_abtest_video_cover_enable) == 1 && isVersionValid);

    }

    /**
     * 视频生长封面，首尾帧是否可以点击，可以点击默认不循环
     */
    public static boolean isHomeVideoCoverReplayEnabled() {
        return getIntConfig(FAConstantKey.fx_home_video_cover_replay_enable) == 1;
    }


    public static int getHomeVideoPlayRetryTimes() {
        return getIntConfig(FAConstantKey.fx_home_video_play_retry_times);
    }


    public static boolean isHomeVideoPlaySwitchSoftDecode() {
        return getIntConfig(FAConstantKey.fx_home_video_play_switch_soft_decode) == 1;
    }


    public static long getHomeVideoPlayTimeout() {
        return getLongConfig(FAConstantKey.fx_home_video_play_timeout);
    }


    public static boolean isShowExternalSocketEnabled() {
        return getIntConfig(FAConstantKey.fx_show_external_socket_enable) == 1;
    }

    public static boolean isShowExternalRichLevelEnabled() {
        return getIntConfig(FAConstantKey.fx_show_external_rich_level_enable) == 1;
    }

    public static boolean isHomeVideoCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_home_video_cover_enable) == 1;
    }

    public static boolean isLiveStreamMobileNetworkPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_live_stream_mobile_notwork_play_enable) == 1;
    }

    public static boolean isHomeOnlyWifiListPlayVideoEnabled() {
        return getIntConfig(FAConstantKey.fx_home_onlywifi_list_play_video_enable) == 1;
    }

}
