package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.FALogger;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static accessors over remote config keys. Most read the config on every call; the ones backed by
 * static fields read it once and keep the first result until the process restarts.
 */
public class FAConstant {

    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();

    /**
     * Evaluated once when the class is loaded. Later changes to the source value are not
     * reflected.
     */
    public static final int configVersion = AppConfig.getConnectTimeout();

    /**
     * Built from the H5 host at class load. A host that changes afterwards is not picked up.
     */
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    public static boolean defaultEnabled = true;

    public static class ConfigItem {
        public int minVersion;
        public int end;
        public String value;
    }

    public static boolean isBubbleColorBarrageEnabled() {
        return getIntConfig(FAConstantKey.fx_room_kugoulive_bubble_color_barrage_enable) == 1;
    }

    public static boolean isOpenMpProcessAhead() {
        return getIntConfig(FAConstantKey.fx_mini_program_open_mp_process_ahead) == 1;
    }

    public static boolean isH5SocketCmdUnregisterEnabled() {
        return getIntConfig(FAConstantKey.fx_h5_socket_cmd_unregister_enable) == 1;
    }

    /**
     * The config switch alone is not enough. The live room's gift-cast restriction must also be
     * off.
     */
    public static boolean isPartyRoomGiftCastEnabled() {
        return getIntConfig(FAConstantKey.fx_party_room_gift_cast_enable) == 1
                && !LiveRoomInOneStaticCache.isGiftCastRestricted();
    }

    public static boolean isWebViewAckEnabled() {
        return getIntConfig(FAConstantKey.fa_webview_ack_enable) == 1;
    }

    public static String getWebViewAckTimeoutConfig() {
        return getStringConfig(FAConstantKey.fa_webview_ack_timeout_config);
    }

    private static List<String> webViewAckBlacklist;

    /**
     * The first parse is cached for the process, including an empty list when the config is empty.
     * Entries are split on ',' without trimming, so "a, b" yields "a" and " b". Callers receive
     * the cached list instance itself.
     */
    public static List<String> getWebViewAckBlacklist() {
        if (webViewAckBlacklist != null) {
            return webViewAckBlacklist;
        }
        webViewAckBlacklist = new ArrayList<>();
        String str = getStringConfig(FAConstantKey.fa_webview_ack_blacklist);
        if (TextUtils.isEmpty(str)) return webViewAckBlacklist;
        String[] strings = str.split(",");
        if (strings == null || strings.length <= 0) return webViewAckBlacklist;
        webViewAckBlacklist.addAll(Arrays.asList(strings));
        return webViewAckBlacklist;
    }

    public static boolean isConnectMicKgEnabled() {
        // Always enabled in the Kugou app; elsewhere it depends on the config switch.
        return CoreProvider.isKugouApp() || getIntConfig(FAConstantKey.fx_enable_connect_mic_kg) == 1;
    }

    public static boolean isFreeAccompanimentSwitchOn() {
        return getIntConfig(FAConstantKey.free_accompaniment_switch) == 1;
    }

    private static Boolean arm64WebViewCompat;

    /**
     * Result is computed once and cached for the process, including a false result, so config
     * changes take effect only after restart. There are two independent rules. The first match
     * decides, and the SDK list is checked before the device list.
     */
    public static boolean isNeedArm64WebViewCompat() {
        if (arm64WebViewCompat != null) {
            return arm64WebViewCompat;
        }
        final String compatVersion = getStringConfig(FAConstantKey.fx_compat_webview_for_arm64_by_sdk_version);
        if (!TextUtils.isEmpty(compatVersion)) {
            // First rule: a comma-separated list of SDK levels compared as exact strings with no
            // trimming. For example, "28,29" matches SDK 29, but "28, 29" does not, because the
            // second entry is " 29".
            String[] versionStr = compatVersion.split(",");
            if (versionStr != null && versionStr.length > 0) {
                for (String str : versionStr) {
                    if (String.valueOf(Build.VERSION.SDK_INT).equals(str)) {
                        FALogger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat versionStr equals");
                        arm64WebViewCompat = true;
                        return arm64WebViewCompat;
                    }
                }
            }
        }

        String str = getStringConfig(FAConstantKey.fx_compat_webview_for_arm64);
        if (TextUtils.isEmpty(str)) {
            arm64WebViewCompat = false;
            return arm64WebViewCompat;
        }

        // Second rule: ';'-separated "name:sdk" pairs, for example "Pixel3:29;Xiaomi:30". Entries
        // that are empty or have no ':' are skipped, and anything after a second ':' is ignored.
        String[] strings = str.split(";");
        if (strings == null || strings.length <= 0) {
            arm64WebViewCompat = false;
            return arm64WebViewCompat;
        }

        try {
            for (String string : strings) {
                if (TextUtils.isEmpty(string)) continue;

                String[] attrs = string.split(":");
                if (attrs == null || attrs.length < 2) continue;

                String deviceName = attrs[0];
                String sdkVersion = attrs[1];
                FALogger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat deviceName:" + deviceName + "   sdkVersion:" + sdkVersion);
                FALogger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat SysInfoUtils.getModel():" + DeviceUtils.getModel() + "   Build.MANUFACTURER:" + Build.MANUFACTURER);
                // Spaces are removed from the device model and manufacturer but not from the
                // configured name, and the comparison ignores case. So "pixel3" matches model
                // "Pixel 3", while "Pixel 3" in config never matches. The SDK must also be equal
                // as a string.
                if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(sdkVersion) && String.valueOf(Build.VERSION.SDK_INT).equals(sdkVersion)
                        && ((DeviceUtils.getModel() != null && DeviceUtils.getModel().replaceAll(" ", "").equalsIgnoreCase(deviceName))
                        || (Build.MANUFACTURER != null && Build.MANUFACTURER.replaceAll(" ", "").equalsIgnoreCase(deviceName)))) {
                    FALogger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat sIsNeedArm64WebViewCompat=true");
                    arm64WebViewCompat = true;
                    return arm64WebViewCompat;
                }
            }
        } catch (Exception e) {
            arm64WebViewCompat = false;
            return arm64WebViewCompat;
        }
        arm64WebViewCompat = false;
        return arm64WebViewCompat;
    }

    /**
     * 动态评论弹幕开关 0 关闭 1 开启
     */
    public static boolean isDynamicCommentBarrageEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamic_comment_barrage) == 1;
    }

    private static boolean homeListFixedDataLoaded = false;
    private static boolean homeListFixedDataEnabled;

    /**
     * Read once per process. Later config updates are ignored until restart.
     */
    public static boolean isHomeListFixedDataEnabled() {
        if (!homeListFixedDataLoaded) {
            homeListFixedDataLoaded = true;
            homeListFixedDataEnabled = getIntConfig(FAConstantKey.fx_home_list_fixed_data_enable) == 1;
        }
        return homeListFixedDataEnabled;
    }

    public static String getGameSquareName() {
        return getStringConfig(FAConstantKey.fx_game_square_name);
    }

    public static boolean isImNotSupportMsgDiversionEnabled() {
        // Requires Dorvatia mode as well as the switch, so it is false in any other mode whatever
        // the config says.
        return CoreProvider.isDorvatiaMode() && getIntConfig(FAConstantKey.fa_enable_im_not_support_msg_diversion) == 1;
    }

    public static boolean isChatHeightNewFunctionEnabled() {
        return getIntConfig(FAConstantKey.fa_chat_height_new_function) == 1;
    }

    public static boolean isFixHorizontalScreenDestroyEnabled() {
        return getIntConfig(FAConstantKey.fa_fixHorizontalScreenDestroy_enable) == 1;
    }

    public static boolean isSecureBiEnabled() {
        return getIntConfig(FAConstantKey.fa_secure_bi_enable) == 1;
    }

    public static int getSecureBiInterval() {
        return getIntConfig(FAConstantKey.fa_secure_bi_interval);
    }

    public static boolean isAnchorLiveTaskPkEnabled() {
        return getIntConfig(FAConstantKey.fx_anchor_live_task_pk) == 1;
    }

    public static boolean isLiveTaskPkEnabled() {
        return getIntConfig(FAConstantKey.fx_live_task_pk_enable) == 1;
    }

    public static long getRequestServerMixRetryInterval() {
        return getLongConfig(FAConstantKey.fx_request_server_mix_retry_interval);
    }

    /**
     * All three must hold: the main switch is 1, the sidebar filter has at least one bit set, and
     * the SDK is Lollipop or newer. A filter value of 0 disables the feature even when the main
     * switch is on.
     */
    public static boolean isMiniProgramRewardEnabled() {
        return getIntConfig(FAConstantKey.fa_mini_program_reward_enable) == 1 &&
                getIntConfig(FAConstantKey.fa_mini_program_reward_sidebar_filter) != 0 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The sidebar filter is a bit mask. For example, 3 sets both bit one and bit two, and 2 sets
     * only bit two.
     */
    public static boolean isRewardSidebarFilterBitOne() {
        return (getIntConfig(FAConstantKey.fa_mini_program_reward_sidebar_filter) & 0x01) != 0;
    }

    public static boolean isRewardSidebarFilterBitTwo() {
        return (getIntConfig(FAConstantKey.fa_mini_program_reward_sidebar_filter) & 0x02) != 0;
    }

    /**
     * True only when the config value is exactly 0. Any other value, including 1, selects the
     * other layout.
     */
    public static boolean isMiniProgramVideoAreaNewLayout() {
        return getIntConfig(FAConstantKey.fx_mini_program_video_area_user_old_layout) == 0;
    }

    // 设备性能等级
    private static Integer deviceLevel = null;

    /**
     * The device level is read once and cached, but the threshold is re-read from config on every
     * call, so threshold changes apply immediately.
     */
    public static boolean isDeviceLevelAboveDragThreshold() {
        if (deviceLevel == null) {
            deviceLevel = AppFacade.getDevicePerformanceLevel();
        }

        return deviceLevel >= getMiniProgramVideoDragDeviceLevel();
    }

    public static int getMiniProgramVideoDragDeviceLevel() {
        return getIntConfig(FAConstantKey.fx_mini_program_video_drag_device_level);
    }

    public static boolean isHighLightPlaybackEnabled() {
        return getIntConfig(FAConstantKey.fa_hight_light_playback_enable) == 1;
    }

    public static boolean isMiniProgramPushApmEnabled() {
        return getIntConfig(FAConstantKey.fx_miniprogram_push_apm_enable) == 1;
    }


    /**
     * UGC账号绑定手机号功能,是否开启
     */
    public static boolean isUgcBindPhoneEnabled() {
        return getIntConfig(FAConstantKey.fa_ugc_bind_phone_enable) == 1;
    }

    /**
     * UGC账号绑定手机号功能（聊天）,是否开启
     */
    public static boolean isUgcBindPhoneChatEnabled() {
        return getIntConfig(FAConstantKey.fa_ugc_bind_phone_chat_enable) == 1;
    }

    public static boolean isMakeChannelRoomCodeStreamRateSuccessIfNoStream() {
        return getIntConfig(FAConstantKey.fa_make_channel_room_code_stream_rate_success_if_no_stream) == 1;
    }

    public static boolean isUserShowDigitalCollectionEnabled() {
        return getIntConfig(FAConstantKey.fx_user_show_digital_collection) == 1;
    }

    public static boolean isMusicTrainHideUiEnabled() {
        return getIntConfig(FAConstantKey.fx_musictrain_hide_ui_enabled) == 1;
    }

    public static boolean isMusicTrainPreventBigAnimationGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_musictrain_prevent_big_animation_gift) == 1;
    }

    /**
     * 首页玩tab新样式，是否开启
     */
    public static boolean isHomePlayTabShowV2Enabled() {
        return getIntConfig(FAConstantKey.fa_home_play_tab_show_v2) == 1;
    }

    /**
     * 首页玩tab，是否开启自动上麦处理逻辑
     */
    public static boolean isHomePlayTabAutoLiveEnabled() {
        return getIntConfig(FAConstantKey.fa_home_play_tab_auto_live_enable) == 1;
    }


    /**
     * 玩广场更多tab，中间方框宽高比率
     */
    public static double getHomePlaySquareCoverRatio() {
        return getDoubleConfig(FAConstantKey.fa_home_play_square_cover_ratio);
    }

    /**
     * 玩广场更多tab，中间方框宽高比率
     */
    public static String getHomePlaySquareCoverRatioStr() {
        return getStringConfig(FAConstantKey.fa_home_play_square_cover_ratio_str);
    }

    /**
     * 玩广场tab列表配置
     */
    public static String getPlaySquareHomeTabList() {
        return getStringConfig(FAConstantKey.fx_play_square_home_tab_list);
    }

    public static String getPlantZombiesGiftName() {
        return getStringConfig(FAConstantKey.fx_plant_zombies_giftname);
    }

    public static String getPlantZombiesAppId() {
        return getStringConfig(FAConstantKey.fx_plant_zombies_appId);
    }

    public static String getPlantZombiesToPlayWith() {
        return getStringConfig(FAConstantKey.fx_plant_zombies_toplaywith);
    }

    public static boolean isHomePlaySquareCoverVideoEnabled() {
        return getIntConfig(FAConstantKey.fa_home_play_square_cover_video_enable) == 1;
    }

    /**
     * 玩广场滚动广播条是否开启
     */
    public static boolean isPlaySquareBroadcastEnabled() {
        return getIntConfig(FAConstantKey.fa_play_square_broadcast_enable) == 1;
    }

    public static int getPlaySquareHeadLinesRefresh() {
        return getIntConfig(FAConstantKey.fx_play_square_head_lines_refresh);
    }

    public static int getPlaySquareRoomListRefresh() {
        return getIntConfig(FAConstantKey.fx_play_square_room_list_refresh);
    }

    public static String getWithdrawRecordH5Url() {
        return getStringConfig(FAConstantKey.fx_withdraw_record_h5_url);
    }

    public static boolean isPkLinkStageResultEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_link_stage_result_enable) == 1;
    }

    public static int getFunnyPkOutTime() {
        return getIntConfig(FAConstantKey.fx_funny_pk_out_time);
    }

    public static boolean isPkSupervisionPunishEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_supervision_punish_enable) == 1;
    }

    public static boolean isPkBullyScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_enable) == 1;
    }

    public static boolean isPkLinkBullyScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_link_bully_screen_enable) == 1;
    }

    public static boolean isPkBullyScreenAnchorEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_anchor_enable) == 1;
    }

    public static boolean isPkBullyUntilEndEnabled() {
        return getIntConfig(FAConstantKey.fa_pk_bully_until_end_enable) == 1;
    }

    public static boolean isPkLinkEndAnimEnabled() {
        return getIntConfig(FAConstantKey.fa_pk_link_end_anim) == 1;
    }

    public static boolean isPkBullyScreenCountDownEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_countDown_enable) == 1;
    }

    public static int getPkBullyScreenTime() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_time);
    }

    public static boolean isChatMessagePbEnabled() {
        return getIntConfig(FAConstantKey.fx_chat_message_pb_enable) == 1;
    }

    public static boolean isHomeVideoCoverExposureRuleEnabled() {
        return getIntConfig(FAConstantKey.fx_home_video_cover_exposure_rule_enable) == 1;
    }

    /**
     * 明星vip侧边栏入口：非酷狗版始终显示，酷狗版由开关控制
     */
    public static boolean isStarVipSidebarEntranceEnabled() {
        // Outside the Kugou app this is always true, and the config is consulted only inside it.
        return !AppRuntime.isKugouApp() || (getIntConfig(FAConstantKey.fx_starvip_sidebar_entrance_enable) == 1);
    }

    public static boolean isPrRefreshUiMixStreamEnabled() {
        return getIntConfig(FAConstantKey.fx_pr_refresh_ui_mix_stream_enable) == 1;
    }

    public static boolean isRankEntranceOfflineShowEnabled() {
        return getIntConfig(FAConstantKey.fa_rank_entrance_offline_show_enable) == 1;
    }

    public static boolean isRankCoinsShowEnabled() {
        return getIntConfig(FAConstantKey.fa_rank_coins_show_enable) == 1;
    }

    public static String getYinsudaOpenWebViewTips() {
        return getStringConfig(FAConstantKey.fx_yinsuda_openWebivew_tips);
    }

    public static boolean isYinsudaActivityQueryStatusEnabled() {
        return getIntConfig(FAConstantKey.fx_yinsuda_activity_queryStatus) == 1;
    }

    public static boolean isYinsudaWidgetEnabled() {
        return getIntConfig(FAConstantKey.fx_yinsuda_widget_enable) == 1;
    }

    public static int getLiveYinsudaRedLightTipLimitCount() {
        return getIntConfig(FAConstantKey.fx_live_yinsuda_redLight_tipLimitCount);
    }

    public static boolean isGiftLimitedStateEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_limited_state) == 1;
    }

    public static boolean isNftGiftChatMsgEnabled() {
        return getIntConfig(FAConstantKey.fa_nft_gift_chat_msg) == 1;
    }


    public static boolean isMiniPlayGiftShowEnabled() {
        return getIntConfig(FAConstantKey.fx_miniplay_gift_show_enable) == 1;
    }

    public static int getGiftCollectionClassId() {
        return getIntConfig(FAConstantKey.fx_gift_collection_classId);
    }

    public static int getHomeSingerListType() {
        return getIntConfig(FAConstantKey.fa_home_singer_list_type);
    }

    /**
     * 歌房tab banner优先开关
     */
    public static boolean isMusicTabBannerFirstEnabled() {
        return getIntConfig(FAConstantKey.fa_music_tab_banner_first_enable) == 1;
    }


    /**
     * 聊天文字升级开关
     */
    public static boolean isChatTextUpgradeEnabled() {
        return getIntConfig(FAConstantKey.fa_chat_text_upgrade_enable) == 1;
    }

    /**
     * 歌房tab名称
     */
    public static String getHomeSingerListTabName() {
        return getStringConfig(FAConstantKey.fa_home_singer_list_tab_name);
    }

    public static String getScreenShotManufacturerNames() {
        return getStringConfig(FAConstantKey.fa_screen_shot_manufacturer_names);
    }

    public static int getScreenShotMaxMatchTime() {
        return getIntConfig(FAConstantKey.fa_screen_shot_max_match_time);
    }

    /**
     * -1 means "not yet read". If the config itself is negative, the cache never fills and the
     * config is re-read on every call.
     */
    private static int liveRollPrevious = -1;

    public static boolean isLiveRollPrevious() {
        if (liveRollPrevious < 0) {
            liveRollPrevious = getIntConfig(FAConstantKey.fx_live_roll_previous);
        }
        return liveRollPrevious == 1;
    }

    /**
     * Both history flags require the roll-previous switch and a positive max count. This method is
     * true if either the old or the new flag is 1.
     */
    public static boolean isLiveRoomHistoryRollUpShown() {
        if (!isLiveRollPrevious() || getLiveRoomHistoryRollUpMaxCount() <= 0) return false;
        return getIntConfig(FAConstantKey.fx_live_room_history_rollUp_enable) == 1 ||
                getIntConfig(FAConstantKey.fx_live_room_history_rollUp_new_enable) == 1;
    }

    /**
     * This is true only when the new flag is 1 and the old flag is not. When both are 1,
     * isLiveRoomHistoryRollUpShown is true but this is false.
     */
    public static boolean isLiveRoomHistoryRollUpNewOnly() {
        if (!isLiveRollPrevious() || getLiveRoomHistoryRollUpMaxCount() <= 0) return false;
        return getIntConfig(FAConstantKey.fx_live_room_history_rollUp_enable) != 1 &&
                getIntConfig(FAConstantKey.fx_live_room_history_rollUp_new_enable) == 1;
    }

    public static boolean isLiveRoomHistoryClearSuspendEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_history_clear_suspend_enable) == 1;
    }

    public static boolean isLiveBottomSlideEnabled() {
        return getIntConfig(FAConstantKey.fx_live_bottom_slide_enable) == 1;
    }

    public static int getLiveRoomHistoryRollUpMaxCount() {
        return getIntConfig(FAConstantKey.fx_live_room_history_rollUp_max_count);
    }


    public static String getH5ResDownloadConfig() {
        return getStringConfig(FAConstantKey.fa_common_h5_res_download_config);
    }

    public static boolean isGiftFilterErrorDataEnabled() {
        return getIntConfig(FAConstantKey.fa_gift_filter_error_data_enable) == 1;
    }

    public static boolean isPublicChatEnterRoomNoticeRollEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_public_chat_enterroom_notice_roll) == 1;
    }

    public static boolean isTopicCreateBarrageButtonEnabled() {
        return getIntConfig(FAConstantKey.fx_topic_create_barrage_button_enable) == 1;
    }

    private static Boolean h5OfflineInterceptEnabled;

    /**
     * The config value is a threshold against rollPercent(): the flag is on when the roll is below
     * it. The draw happens once and is cached, so the outcome is fixed for the process lifetime.
     */
    public static boolean isH5OfflineInterceptEnabled() {
        if (h5OfflineInterceptEnabled == null) {
            int weight = getIntConfig(FAConstantKey.fa_common_h5_offline_intercept_enable);
            int value = rollPercent();
            h5OfflineInterceptEnabled = value < weight;
        }
        return h5OfflineInterceptEnabled;
    }

    /**
     * 直播间预加载开关，最大为1
     * 0：不预加载
     * 1：预加载
     */
    public static int getLiveRoomPreInflateMode() {
        // Outside the live-room group this always returns 0. Values above 1 are clamped to 1; zero
        // and negative config values are returned unchanged.
        boolean isOptIn = isLiveRoomOptInRange();
        if (!isOptIn) return 0;
        int result = getIntConfig(FAConstantKey.fx_live_room_pre_inflate_mode);
        if (result > 1) result = 1;
        return result;
    }

    /**
     * 直播间类预加载
     * return 1：开启       2：关闭        0：不开启，保持原样
     */
    public static int getPreloadClassModeResult() {
        // Returns 0 outside the live-room group or when the range is -1. Otherwise it returns 1
        // when userId % 10 is at most the range, and 2 when it is above. For example, id 1237 with
        // range 5 gives 7, so it returns 2.
        boolean isOptIn = isLiveRoomOptInRange();
        if (!isOptIn) return 0;
        int range = getIntConfig(FAConstantKey.fx_preload_class_mode_range);
        if (range == -1) {
            return 0;
        } else {
            int mod = (int) (GlobalUser.getUserId() % 10);
            return mod <= range ? 1 : 2;
        }
    }

    /**
     * 直播间类包分离验证
     */
    public static boolean isPreloadClassPackageTestEnabled() {
        return getIntConfig(FAConstantKey.fx_preload_class_package_test) == 1;
    }

    public static boolean isLiveRoomDelegateLifecycleEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_delegate_lifecycle) == 1 && isLiveRoomOptInRange();
    }

    /**
     * 直播间分流范围
     * 用户标识对10取余后不大于该值的用户分流到实验组
     */
    public static boolean isLiveRoomOptInRange() {
        // A user is in the group when userId % 10 is at most the config value. For example, id
        // 1234 gives 4, which is in range 5 but not range 3. A range of 9 includes every
        // non-negative id. Java's % keeps the sign, so a negative id gives a negative remainder
        // and is included for any range of at least that remainder.
        int mod = (int) (GlobalUser.getUserId() % 10);
        return mod <= getIntConfig(FAConstantKey.fx_live_room_opt_range);
    }

    public static boolean isBeautyMakeupCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_beauty_makeup_cover) == 1;
    }

    /**
     * 灵气气球神秘盒子开关
     */
    public static boolean isBalloonMysteryBoxEnabled() {
        return getIntConfig(FAConstantKey.fx_balloon_mysterybox_enable) == 1;
    }

    private static Boolean faelvAnimateEnabled;

    /**
     * 新功能-随机动画-法则动画
     */
    public static boolean isFaelvAnimateEnabled() {
        if (faelvAnimateEnabled == null) {
            try {
                int weight = getIntConfig(FAConstantKey.fa_faelv_animate_enable);
                // The roll is taken once, so a device stays in the same bucket until the process
                // restarts.
                int value = rollPercent();
                boolean isWeight = value < weight;
                // 按系统版本黑名单过滤
                String strSystem = getStringConfig(FAConstantKey.fa_faelv_system_blacklist);
                boolean isSystemVerson = false;
                if (!TextUtils.isEmpty(strSystem)) {
                    String androidSdk = String.valueOf(Build.VERSION.SDK_INT);
                    String[] sdkArr = strSystem.split(",");
                    if (sdkArr != null && sdkArr.length > 0) {
                        for (String sdk : sdkArr) {
                            // Blacklist entries have their spaces removed before comparison, so
                            // "29, 30" matches SDK 30.
                            if (androidSdk.equals(sdk.replaceAll(" ", ""))) {
                                isSystemVerson = true;
                                break;
                            }
                        }
                    }
                }
                // 按机型黑名单过滤
                String strModel = getStringConfig(FAConstantKey.fa_faelv_model_blacklist);
                boolean isModel = false;
                if (!TextUtils.isEmpty(strModel)) {
                    String model = DeviceUtils.getModel();
                    String[] modelArr = strModel.split(",");
                    if (modelArr != null && modelArr.length > 0) {
                        for (String md : modelArr) {
                            // The model itself is not stripped of spaces, so a config entry can
                            // only match a model that has no spaces. The comparison ignores case.
                            if (model.equalsIgnoreCase(md.replaceAll(" ", ""))) {
                                isModel = true;
                                break;
                            }
                        }
                    }
                }
                faelvAnimateEnabled = isWeight && !isSystemVerson && !isModel;
            } catch (Exception e) {
                faelvAnimateEnabled = false;
            }
        }
        return faelvAnimateEnabled;
    }

    /**
     * 自动播放尺寸变化开关
     */
    public static boolean isAutoPlaySizeChangeEnabled() {
        return getIntConfig(FAConstantKey.fa_autoplay_size_change_enable) == 1;
    }

    /**
     * 获取上报项次数及时间的间隔
     */
    public static long getAiReportReqCountInterval() {
        return getLongConfig(FAConstantKey.fa_ai_report_req_count_interval);
    }

    /**
     * 获取可发送的公聊信息时间（毫秒）
     */
    public static long getPublicChatMsgSendDuration() {
        // Config is in seconds. The multiplication is in long, so 30 gives 30000 ms without int
        // overflow.
        return getLongConfig(FAConstantKey.fx_public_chat_msg_send_duration) * 1000L;
    }


    /**
     * 直播间返回看上次直播，优化是否Enable
     */
    public static boolean isLiveRoomBackLastRoomV2Enabled() {
        return getIntConfig(FAConstantKey.fx_live_room_back_last_room_v2_enable) == 1;
    }

    public static boolean isVirtualShopHorizontalSupported() {
        return getIntConfig(FAConstantKey.fx_virtual_shop_horizontal_support) == 1;
    }

    /*
     * 鉴宝游戏PC直播最长等待时间
     * */
    public static int getRoomGameJianbaoPcLiveMaxWaitTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_pc_live_max_wait_time);
    }

    public static int getRoomGameJianbaoResultShowTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_result_show_time);
    }

    public static int getRoomGameJianbaoUpdateTimeInterval() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_update_time_interval);
    }

    public static String getRoomGameJianbaoH5Url() {
        return getStringConfig(FAConstantKey.fx_room_game_jianbao_h5_url);
    }

    public static boolean isRoomGameJianbaoEnabled() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_enable) == 1;
    }

    public static boolean isRoomGameDrumEnabled() {
        return getIntConfig(FAConstantKey.fx_room_game_drum_enable) == 1;
    }

    public static boolean isMusicBlindBoxGameEnabled() {
        return getIntConfig(FAConstantKey.fx_music_blind_box_game_enable) == 1;
    }

    public static boolean isCommonGiftGameEnabled() {
        return getIntConfig(FAConstantKey.fx_common_gift_game_enable) == 1;
    }

    public static boolean isDoubleNewUserFilterUiEnabled() {
        return getIntConfig(FAConstantKey.fx_double_new_user_fillter_ui_enable) == 1;
    }

    public static boolean isGameGiftOriginEnabled() {
        return getIntConfig(FAConstantKey.fx_game_gift_origin_enable) == 1;
    }

    public static boolean isPkLinkShowWishList() {
        return getIntConfig(FAConstantKey.fa_pk_link_show_wish_list) == 1;
    }

    /**
     * This is not the negation of isPkLinkShowWishList. Any config value other than 0 or 1 makes
     * both methods false.
     */
    public static boolean isPkLinkWishListHidden() {
        return getIntConfig(FAConstantKey.fa_pk_link_show_wish_list) == 0;
    }

    public static boolean isPkLinkPopularityClickEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_link_popularity_click_enable) == 1;
    }

    public static int getRoomGameJianbaoResultPushToShowTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_result_push_to_show_time);
    }

    public static int getRoomGameJianbaoAfterIdentificationToDismissTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_after_identification_to_dismiss_time);
    }

    /*
     * 是否开启对应的关系进度间隔功能
     * */
    public static boolean isFollowIntimacyShowModeActive() {
        // Any positive value activates the mode, not just 1.
        return getIntConfig(FAConstantKey.fx_follow_intimacy_show_mode) > 0;
    }

    /*获取进度类型自动更新间隔时间*/
    public static long getFollowIntimacyTypeAutoRefreshInterval() {
        // The multiplication is done in int before widening to long. Values above 2147483 seconds
        // overflow, for example 3000000 seconds wraps to a negative number.
        return getIntConfig(FAConstantKey.fx_follow_intimacy_type_auto_refresh_interval) * 1000;
    }

    /*亲密度游戏是否开启*/
    public static boolean isIntimacyGameEnabled() {
        return getIntConfig(FAConstantKey.fx_intimacy_game_enable) == 1;
    }

    /*亲密度游戏最短间隔时间*/
    public static long getIntimacyGameIntervalTime() {
        // Seconds to milliseconds, computed in int like the interval above, so 60 gives 60000.
        return getIntConfig(FAConstantKey.fx_intimacy_game_interval_time) * 1000;
    }

    /*亲密度游戏每天次数*/
    public static int getIntimacyGameTotalTimesDay() {
        return getIntConfig(FAConstantKey.fx_intimacy_game_total_times_day);
    }

    /*是否开启新用户专属礼物的功能*/
    public static boolean isNewUserLuckyGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_new_user_lucky_gift_enable) == 1;
    }

    /*每次进入房间看播时间*/
    public static int getNewUserLuckyGiftWatchTime() {
        return getIntConfig(FAConstantKey.fx_new_user_lucky_gift_watch_time);
    }

    private static Boolean mpLiveMicControllerEnabled;

    /*小程序直播是否下发麦控信息*/
    public static boolean isMpLiveMicControllerEnabled() {
        // Outside the Kugou app this always returns false, and nothing is cached. Inside it, the
        // first config read is cached for the process.
        if (!CoreProvider.isKugouApp()) return false;
        if (mpLiveMicControllerEnabled == null) {
            mpLiveMicControllerEnabled = getIntConfig(FAConstantKey.fx_mp_live_mic_controller_enable) == 1;
        }
        return mpLiveMicControllerEnabled;
    }

    private static Boolean normalLiveMicControllerEnabled;

    /*普通直播是否下发麦控信息*/
    public static boolean isNormalLiveMicControllerEnabled() {
        // Same caching rule as isMpLiveMicControllerEnabled: always false outside the Kugou app,
        // read once inside it.
        if (!CoreProvider.isKugouApp()) return false;
        if (normalLiveMicControllerEnabled == null) {
            normalLiveMicControllerEnabled = getIntConfig(FAConstantKey.fx_normal_live_mic_controller_enable) == 1;
        }
        return normalLiveMicControllerEnabled;
    }

    public static boolean isLiveRoomFirstChargePlanEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_first_charge_plan_enable) == 1;
    }

    /**
     * A negative config value falls back to 10 seconds, so it returns 10000 ms. Zero is kept and
     * returns 0.
     */
    public static long getLiveRoomFirstChargeEnterInterval() {
        int result = getIntConfig(FAConstantKey.fx_liveroom_first_charge_enter_interval);
        if (result < 0) {
            result = 10;
        }
        return result * 1000;
    }

    /**
     * A negative config value falls back to 3 minutes, 180 * 1000 = 180000 ms. Zero is kept. The
     * multiplication is in int before widening.
     */
    public static long getLiveRoomFirstChargeKanInterval() {
        int result = getIntConfig(FAConstantKey.fx_liveroom_first_charge_kan_interval);
        if (result < 0) {
            result = 3 * 60;
        }
        return result * 1000;
    }

    public static boolean isFoldScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_fold_screen_enable) == 1;
    }

    public static boolean isFoldScreenHomeFixEnabled() {
        return getIntConfig(FAConstantKey.fx_fold_screen_home_fix_enable) == 1;
    }
}
