package com.zaltatro.dorvatia.allinone.common.constant;

import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ServerUrls;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static accessors over config keys, read on each call unless noted. Boolean accessors compare
 * with 1, so any other value, including 0, reads as off.
 */
public class FAConstant {
    private static int lightDetectFirst;
    private static int lightDetectSecond;
    private static int lightDetectFifth;
    private static int lightDetectFourth;
    private static int lightDetectThird;
    private static int lightDetectSixth;
    private static boolean lightDetectEnabled;
    private static boolean lightDetectLoaded;
    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();
    /**
     * Built once when the class is initialised. A later change to the H5 host does not change this
     * URL.
     */
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";
    public static boolean defaultEnabled = true;
    /**
     * null means the level has not been fetched yet; see isConnectMicDeviceLevelReached.
     */
    private static Integer deviceLevel = null;
    public static boolean allowedByDefault = true;
    /**
     * An empty value means not loaded; see getAbReportInfo.
     */
    private static String abReportInfoCache = "";
    /**
     * A non-positive value means not computed; see getCoverAspectRatio.
     */
    private static float coverAspectRatio = -1;
    public static boolean isMsgCenterEnabled() {
        // Only the exact value 1 enables the message centre.
        return getIntConfig(FAConstantKey.fx_msg_center_enable) == 1;
    }

    public static Integer getVideoTabType() {
        return getIntConfig(FAConstantKey.fx_video_tab_type);
    }

    public static Integer getVideoTabShowType() {
        return getIntConfig(FAConstantKey.fx_video_tab_show_type);
    }

    public static boolean isImIntimacyLevelEnabled() {
        return getIntConfig(FAConstantKey.fx_im_intimacy_level_enable) == 1;
    }

    public static boolean isImIntimacyLevelSyncEnabled() {
        return getIntConfig(FAConstantKey.fx_im_intimacy_level_sync_enable) == 1;
    }

    /**
     * Returns the raw config integer. Callers interpret its meaning.
     */
    public static int getImViewMediaMsgType() {
        return getIntConfig(FAConstantKey.fx_im_view_media_msg_type);
    }

    public static boolean isImSquareLiveEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_im_square_live_entrance_enable) == 1;
    }

    public static boolean isMsgCenterLiveRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_center_liveroom_enable) == 1;
    }

    public static boolean isMsgCenterStudioLiveRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_center_studio_liveroom_enable) == 1;
    }

    public static boolean isMsgPushSettingEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_push_setting_enable) == 1;
    }

    public static boolean isGameTimeMachineEnabled() {
        return getIntConfig(FAConstantKey.fx_game_time_machine_enable) == 1;
    }

    public static int getAppRedPointState() {
        return getIntConfig(FAConstantKey.fx_is_app_red_point_enable);
    }

    public static int getPushNotifyStyle() {
        return getIntConfig(FAConstantKey.fx_push_notify_style);
    }

    public static long getImSocketReturnMsgTimeoutDuration() {
        // Returned as a long straight from config. No default or bounds are applied here.
        return getLongConfig(FAConstantKey.fx_im_socket_return_msg_timeout_duration);
    }

    public static boolean isKoiGlobalEnabled() {
        return getIntConfig(FAConstantKey.fx_koi_global_enable) == 1;
    }

    public static boolean isMusicPkGiftSetTop() {
        return getIntConfig(FAConstantKey.fx_music_pk_gift_set_top) == 1;
    }

    public static boolean isVerticalLayoutCutEnabled() {
        return getIntConfig(FAConstantKey.fx_vertical_layout_cut_enable) == 1;
    }

    public static int getKoiRedPoint() {
        return getIntConfig(FAConstantKey.fx_koi_red_point);
    }

    public static String getKoiGiftMiddleTip() {
        return getStringConfig(FAConstantKey.fx_koigift_middle_tip);
    }

    public static int getLeftBottomPersonNumConfig() {
        return getIntConfig(FAConstantKey.fx_left_bottom_person_num_config);
    }

    public static boolean isHideAllWhenPopKeyboard() {
        return getIntConfig(FAConstantKey.fx_hide_all_when_pop_keyboard) == 1;
    }

    public static boolean isChannelRoomMoreChannel() {
        return getIntConfig(FAConstantKey.fx_channel_room_more_channel) == 1;
    }

    public static boolean isLiveDarkModeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_dark_mode_s) == 1;
    }

    public static boolean isPublicChatMessageEnabled() {
        return getIntConfig(FAConstantKey.fa_public_chat_message_enable) == 1;
    }

    public static boolean isPrivateChatMessageEnabled() {
        return getIntConfig(FAConstantKey.fa_private_chat_message_enable) == 1;
    }

    public static boolean isDanmuMessageEnabled() {
        return getIntConfig(FAConstantKey.fa_danmu_message_enable) == 1;
    }

    public static long getSvVideoLoadingTimeout() {
        // No minimum is applied, so a missing or zero config reaches callers unchanged.
        return getLongConfig(FAConstantKey.fx_sv_video_loading_timeout);
    }

    public static boolean isOfflineRecordVideoEnabled() {
        return getIntConfig(FAConstantKey.fx_offline_record_video_enable) == 1;
    }

    public static boolean isShortVideoCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_short_video_cache_enable) == 1;
    }

    public static boolean isLiveTopIconDoufenEnabled() {
        return getIntConfig(FAConstantKey.fx_live_topIcon_doufen_s) == 1;
    }

    public static boolean isLittleCoinsIntimateStarSwitchOn() {
        return getIntConfig(FAConstantKey.little_coins_intimate_star_switch) == 1;
    }

    public static boolean isLittleCoinsTeaseStarSwitchOn() {
        return getIntConfig(FAConstantKey.little_coins_tease_star_switch) == 1;
    }

    public static int getAnchorAlertLockExposureTimeout() {
        // The raw config value is returned with no fallback for zero or negative values.
        return getIntConfig(FAConstantKey.fx_anchor_alert_lock_exposure_timeout);
    }

    public static boolean isLightDetectOn() {
        // Each light-detect getter first triggers the one-time parse. The values therefore reflect
        // the config as it was on the first call.
        loadLightDetectConfig();
        return lightDetectEnabled;
    }

    public static int getLightDetectSecond() {
        loadLightDetectConfig();
        return lightDetectSecond;
    }

    public static int getLightDetectFirst() {
        loadLightDetectConfig();
        return lightDetectFirst;
    }

    public static int getLightDetectFourth() {
        loadLightDetectConfig();
        return lightDetectFourth;
    }

    public static int getLightDetectThird() {
        loadLightDetectConfig();
        return lightDetectThird;
    }

    public static int getLightDetectFifth() {
        loadLightDetectConfig();
        return lightDetectFifth;
    }

    public static int getLightDetectSixth() {
        loadLightDetectConfig();
        return lightDetectSixth;
    }

    public static boolean isUserInfoRichEnabled() {
        return getIntConfig(FAConstantKey.fx_userinfo_rich_enable) == 1;
    }

    public static int getLiveTopFollowAnimationInterval() {
        return getIntConfig(FAConstantKey.fx_live_top_follow_animation_interval);
    }

    // Parses the "#"-separated six-value config once; a first value > 0 turns detection on.
    private static void loadLightDetectConfig() {
        if (!lightDetectLoaded) {
            boolean parsed = false;
            try {
                String stringConfig = getStringConfig(FAConstantKey.fx_anchor_light_detect_config);
                if (!TextUtils.isEmpty(stringConfig)) {
                    // String.split drops trailing empty strings. "1#2#3#4#5#" therefore yields 5
                    // parts rather than 6, fails the length check, and falls through to the
                    // disabled defaults below.
                    String[] split = stringConfig.split("#");
                    if (split.length == 6) {
                        // The first value is both the on/off switch and the first threshold. For
                        // "80#10#20#30#40#50", detection is on with First=80 and Sixth=50. For
                        // "0#10#20#30#40#50", detection is off and every value is zeroed.
                        int intValue = Integer.valueOf(split[0]).intValue();
                        lightDetectEnabled = intValue > 0;
                        if (lightDetectEnabled) {
                            lightDetectFirst = intValue;
                            // A non-numeric part here throws before parsed is set. Any values
                            // already assigned stay in their fields, but lightDetectEnabled is
                            // forced back to false below.
                            lightDetectSecond = Integer.valueOf(split[1]).intValue();
                            lightDetectThird = Integer.valueOf(split[2]).intValue();
                            lightDetectFourth = Integer.valueOf(split[3]).intValue();
                            lightDetectFifth = Integer.valueOf(split[4]).intValue();
                            lightDetectSixth = Integer.valueOf(split[5]).intValue();
                        } else {
                            lightDetectFirst = 0;
                            lightDetectSecond = 0;
                            lightDetectThird = 0;
                            lightDetectFourth = 0;
                            lightDetectFifth = 0;
                            lightDetectSixth = 0;
                        }
                        parsed = true;
                    }
                }
            } catch (Throwable ignored) {
            }
            // Reached when the config is empty, does not split into exactly 6 parts, or holds a
            // non-numeric part. Detection is then reported as off.
            if (!parsed) {
                lightDetectEnabled = false;
                lightDetectFirst = 0;
                lightDetectSecond = 0;
                lightDetectFifth = 0;
                lightDetectSixth = 0;
            }
            // Set on success and failure alike, so a failed parse is not repeated on the next
            // getter call.
            lightDetectLoaded = true;
        }
    }

    public static int getAnchorLightMotionLightControl() {
        return getIntConfig(FAConstantKey.fx_anchor_light_motion_light_control);
    }

    public static boolean isLiveCastScreenEnabled() {
        // While the hourly rank area is on, the game-specific key decides instead of the general
        // cast-screen key.
        if (LiveRoomInOneStaticCache.isHourlyRankAreaOn()) {
            return getIntConfig(FAConstantKey.fx_game_live_cast_screen_enable) == 1;
        }
        return getIntConfig(FAConstantKey.fx_live_cast_screen_enable) == 1;
    }

    public static boolean isPublicDynamicTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_public_dynamic_tips) == 1;
    }

    public static boolean isPublicCardSetTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_public_card_set_tips) == 1;
    }

    public static int getCameraCollectIsoTime() {
        return getIntConfig(FAConstantKey.fx_camera_collect_iso_time);
    }

    public static boolean shouldSendFullDetectionData() {
        return getIntConfig(FAConstantKey.fx_should_send_full_detection_data) == 1;
    }

    public static String getDefaultHttpParam() {
        // Returns the ServerUrls song V3 base, not a config value.
        return ServerUrls.getSongV3Base();
    }

    public static int getLiveTopFollowAnimationCount() {
        return getIntConfig(FAConstantKey.fx_live_top_follow_animation_count);
    }

    public static int getLiveTopFollowAnimationDelay() {
        return getIntConfig(FAConstantKey.fx_live_top_follow_animation_delay);
    }

    public static String getRestSmallGiftH5Url() {
        return getStringConfig(FAConstantKey.fx_rest_small_gift_h5_url);
    }

    public static boolean isH5ReleaseDebugEnabled() {
        return getIntConfig(FAConstantKey.fx_h5_release_debug_enable) == 1;
    }

    public static String getH5ReleaseDebugWhitelist() {
        return getStringConfig(FAConstantKey.fx_h5_release_debug_whitelist);
    }

    public static boolean isVideoPlayUseProxyV2() {
        // Always false in Dorvatia mode, whatever the config holds.
        return !CoreProvider.isDorvatiaMode() && getIntConfig(FAConstantKey.fx_video_play_useProxy_v2) == 1;
    }

    public static int getJoyMenuRedPointValidTime() {
        return getIntConfig(FAConstantKey.fx_joy_menu_red_point_valid_time);
    }

    public static boolean isLiveFollowOpenWxMiniEnabled() {
        return getIntConfig(FAConstantKey.fx_live_follow_open_wx_mini_enable) == 1;
    }

    public static int getLaunchWxMiniProgramType() {
        return getIntConfig(FAConstantKey.fx_launch_wx_mini_program_type);
    }

    public static boolean isLiveRoomQuizGameEnabled() {
        return getIntConfig(FAConstantKey.fx_liveRoom_quiz_game_enable) == 1;
    }

    public static String getLiveRoomQuizGameH5Link() {
        return getStringConfig(FAConstantKey.fx_live_room_quiz_game_h5_link);
    }

    public static String getLiveRoomQuizGameHalfH5Url() {
        return getStringConfig(FAConstantKey.fx_live_room_quiz_game_half_h5_url);
    }

    public static boolean isLiveRoomQuizGameLowPlayDelayEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_low_play_delay_enable) == 1;
    }

    public static boolean isLiveRoomQuizGameRtcStreamEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_rtc_stream_enable) == 1;
    }

    public static int getLiveRoomQuizGameStreamMaxDelay() {
        // A missing or non-positive config becomes 1000. The result is then raised to at least
        // 2000 unless the RTC stream is enabled. Examples: config 0 with RTC off gives 2000.
        // Config 1500 with RTC off gives 2000. Config 3000 gives 3000 either way. Config 0 with
        // RTC on gives 1000.
        int intConfig = getIntConfig(FAConstantKey.fx_live_room_quiz_game_steam_maxDelay);
        if (intConfig <= 0) {
            intConfig = 1000;
        }
        // The RTC flag is read on every call, so the same config value can give different delays
        // as that flag changes.
        return (isLiveRoomQuizGameRtcStreamEnabled() || intConfig > 2000) ? intConfig : 2000;
    }

    public static boolean isPrivateChatSwitchAccountEnabled() {
        // Always false outside the Dorvatia app. The config key is only consulted inside it.
        if (!AppRuntime.isDorvatiaApp()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fa_private_chat_message_switch_account_enable) == 1;
    }

    public static int getMultiAccountMaxAmount() {
        // The raw config value is returned. Zero or negative values are not replaced here.
        return getIntConfig(FAConstantKey.fx_multi_account_max_amount);
    }

    public static boolean isLiveRoomQuizGameFloatWindowEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_float_window_enable) == 1;
    }

    public static boolean isLiveRoomQuizGameFixed43RatioEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_fixed_4_3_ratio_enable) == 1;
    }

    public static boolean isGameLiveRoomAdaptMusicGuessEnabled() {
        return getIntConfig(FAConstantKey.fx_game_live_room_adapt_music_guess_enable) == 1;
    }

    public static String getTeaseStarH5Url() {
        return getStringConfig(FAConstantKey.fx_tease_star_h5_url);
    }

    public static String getGiftAppreciateHalfH5Url() {
        return getStringConfig(FAConstantKey.fx_gift_appreciate_half_h5_url);
    }

    public static String getMusicVipDialogH5Url() {
        return getStringConfig(FAConstantKey.fa_music_vip_dialog_h5_url);
    }

    public static String getMedalWallHalfH5Url() {
        return getStringConfig(FAConstantKey.fx_medal_wall_half_h5_url);
    }

    public static String getOpenLittleGuardH5Url() {
        return getStringConfig(FAConstantKey.fa_open_little_guard_h5_url_v2);
    }

    public static String getOpenGuardH5Url() {
        return getStringConfig(FAConstantKey.fa_open_guard_h5_url_v2);
    }

    public static String getFansTeamHomeHostH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_home_host_h5_url_v2);
    }

    public static String getFansTeamHomeGuestH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_home_guest_h5_url_v2);
    }

    public static String getFansTeamIntroH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_intro_h5_url_v2);
    }

    public static String getFansTeamPrivilegeH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_privilege_h5_url_v2);
    }

    public static String getFansTeamAutoLightH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_auto_light_h5_url);
    }

    public static String getFansTeamMembersH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_members_h5_url);
    }

    public static String getFansTeamLightPlateH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_light_plate_h5_url);
    }

    public static boolean isStarDiamondNewEnabled() {
        return getIntConfig(FAConstantKey.fx_stardiamond_new_enable) == 1;
    }

    public static boolean isImVoiceFuncEnabled() {
        return getIntConfig(FAConstantKey.fx_IM_voice_func_enable) == 1;
    }

    public static boolean isMsgCheckBindPhoneEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_check_bind_phone_enable) == 1;
    }

    public static boolean isImBigGiftPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_im_big_gift_play_enable) == 1;
    }

    public static boolean isImRoomBigGiftPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_im_room_big_gift_play_enable) == 1;
    }

    public static String getImVoiceCallWaitingMusicUrl() {
        return getStringConfig(FAConstantKey.fx_im_voice_call_waiting_music_url);
    }

    public static boolean isLiveRoomTrumpcardEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_trumpcard_entry_enable) == 1;
    }

    public static boolean isRewardChallengeEnabled() {
        return getIntConfig(FAConstantKey.fx_reward_challenge_s) == 1;
    }

    public static boolean isGiftCollectionStateOn() {
        return getIntConfig(FAConstantKey.fx_gift_collection_state) == 1;
    }

    public static boolean isTravelFootprintEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_travel_footprint_entry) == 1;
    }

    public static int getChatCacheTimeOut() {
        // Returned as configured, with no default substituted.
        return getIntConfig(FAConstantKey.fx_chat_cache_time_out);
    }

    public static boolean isKumaoApplyEnabled() {
        return getIntConfig(FAConstantKey.fx_kumao_apply_enable) == 1;
    }

    public static String getKumaoApplyImage() {
        return getStringConfig(FAConstantKey.fx_kumao_apply_imge);
    }

    public static String getKumaoApplyTitle() {
        return getStringConfig(FAConstantKey.fx_kumao_apply_title);
    }

    public static boolean isConnectMicDeviceLevelReached() {
        // The device performance level is fetched once and kept for the process. The threshold
        // config is still re-read on every call.
        if (deviceLevel == null) {
            deviceLevel = AppFacade.getDevicePerformanceLevel();
        }
        return deviceLevel.intValue() >= getIntConfig(FAConstantKey.fx_connect_mic_device_level);
    }

    public static boolean isFlutterMobileUnion() {
        return getIntConfig(FAConstantKey.fx_flutter_mobile_union) == 1;
    }

    public static boolean isLiveRoomBubbleGuideEnabled() {
        // Values 1 and 2 both enable the bubble guide. Only 2 also counts as extended; see
        // isLiveRoomBubbleGuideExtended. The key is read twice, so a config change between the
        // reads can mix old and new values.
        return getIntConfig(FAConstantKey.fa_live_room_bubble_guide_enable) == 1 || getIntConfig(FAConstantKey.fa_live_room_bubble_guide_enable) == 2;
    }

    public static boolean isLiveRoomBubbleGuideExtended() {
        return getIntConfig(FAConstantKey.fa_live_room_bubble_guide_enable) == 2;
    }

    public static boolean isLiveRoomPlaybackEnterRoomEnabled() {
        int intConfig = getIntConfig(FAConstantKey.fx_live_room_playback_enter_room);
        // Any non-zero value enables playback entry. When clan PK is enabled, a second key must
        // also be exactly 1.
        if (intConfig != 0) {
            if (LiveRoomInOneStaticCache.isClanPkEnabled()) {
                return getIntConfig(FAConstantKey.fx_official_room_playback_enter_room) == 1;
            }
            return true;
        }
        return false;
    }

    public static List<Integer> getKickGiftMessageListForChat() {
        // A new list is built on every call, so callers may modify it. An empty config gives an
        // empty list.
        List<Integer> arrayList = new ArrayList<>();
        String stringConfig = getStringConfig(FAConstantKey.fa_kick_gift_message_list_for_chat);
        if (!TextUtils.isEmpty(stringConfig)) {
            // Each part is trimmed before parsing, and parts that are not integers are skipped.
            // For example, "1, 2,x,3" gives [1, 2, 3], and "1,,2" gives [1, 2].
            String[] split = stringConfig.split(",");
            if (split != null) {
                for (String str : split) {
                    try {
                        arrayList.add(Integer.valueOf(Integer.parseInt(str.trim())));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return arrayList;
    }

    public static boolean isPerformanceBundleClear() {
        return getIntConfig(FAConstantKey.fx_performance_bundle_clear) == 1;
    }

    public static String getRoomUserCardComeFromOverseaDesc() {
        return getStringConfig(FAConstantKey.fx_room_user_card_come_from_oversea_desc);
    }

    public static boolean isWebBundleFragmentClear() {
        return getIntConfig(FAConstantKey.fx_web_bundle_fragment_clear) == 1;
    }

    public static boolean isNewSlideBarEnabled() {
        // allowedByDefault is a public mutable static. Setting it to false disables the new slide
        // bar regardless of config.
        return allowedByDefault && getIntConfig(FAConstantKey.fx_live_room_new_slide_bar) == 1;
    }

    public static boolean isNewSlideBarGameEnabled() {
        // Develop mode forces this on without reading the config.
        return DevModeHelper.getInstance().isDevelopMode() || getIntConfig(FAConstantKey.fx_live_room_new_slide_bar_game) == 1;
    }

    public static boolean isKingTeamEntryStateOn() {
        return getIntConfig(FAConstantKey.FX_LIVE_ROOM_KING_TEAM_ENTRY_STATE) == 1;
    }

    public static boolean isGameFloatingEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_game_floating_entrance_enable) == 1;
    }

    public static boolean isSpecialFollowPublicChatTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_special_follow_public_chat_tips_enable) == 1;
    }

    public static boolean isLiveRoomChatDownloadFxGuideOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_chat_download_fx_guide_optimize_enable) == 1;
    }

    public static boolean isLiveRoomSideBarDiversionOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_side_bar_diversion_optimize_enable) == 1;
    }

    public static boolean isRoomGameRankEnabled() {
        return getIntConfig(FAConstantKey.fx_room_game_rank_enable) == 1;
    }

    public static boolean isGoldSongRankEnabled() {
        // Requires a logged-in user as well as the config flag.
        return GlobalUser.isLogin() && getIntConfig(FAConstantKey.fx_gold_song_rank_enable) == 1;
    }

    public static boolean isStarGoldSongRankEnabled() {
        return getIntConfig(FAConstantKey.fx_star_gold_song_rank_enable) == 1;
    }

    public static boolean isGoldenMusicalMedalNumShow() {
        return getIntConfig(FAConstantKey.fx_golden_musical_medal_num_show) == 1;
    }

    public static boolean isHomeGoldSongRankShow() {
        return getIntConfig(FAConstantKey.fx_home_gold_song_rank_show) == 1;
    }

    public static boolean isHomeGoldSongGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_home_gold_song_gift) == 1;
    }

    public static boolean isGoldSongGrayEnabled() {
        return getIntConfig(FAConstantKey.fx_gold_song_gray_enable) == 1;
    }

    public static String getGoldSongEnterRoomMsg() {
        return getStringConfig(FAConstantKey.fx_gold_song_enterroom_msg);
    }

    public static boolean isMobileLiveSingScoreBugFixEnabled() {
        return getIntConfig(FAConstantKey.fx_mobilelive_sing_score_bug_fix) == 1;
    }

    public static boolean isSongHashChangeEnabled() {
        return getIntConfig(FAConstantKey.fx_song_hash_change) == 1;
    }

    public static boolean isLiveRoomSetupNavigationBarColorEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_setup_navigation_bar_color_enable) == 1;
    }

    public static boolean isLiveRoomLongClickFollowEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_long_click_follow_enable) == 1;
    }

    public static boolean isShortVideoLongPressFollowEnabled() {
        return getIntConfig(FAConstantKey.fx_shortvideo_longpress_follow_enable) == 1;
    }

    public static int getKugouMobileLiveChannel() {
        return getIntConfig(FAConstantKey.fa_kugou_mobile_live_channel);
    }

    public static boolean isJoyMenuReduceEnabled() {
        return getIntConfig(FAConstantKey.fx_joy_menu_reduce_enable) == 1;
    }

    public static boolean isMpHalfPageChatEnabled() {
        return getIntConfig(FAConstantKey.fx_mp_half_page_chat_enable) == 1;
    }

    public static boolean isKumaoRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_kumao_room_enable) == 1;
    }

    public static boolean isLiveRoomLiveFailShowTypeOn() {
        return getIntConfig(FAConstantKey.fx_liveroom_live_fail_showtype) == 1;
    }

    public static String getLiveRoomLiveFailToastText() {
        return getStringConfig(FAConstantKey.fx_liveroom_live_fail_toast_txt);
    }

    public static boolean isLiveRoomAudioShowTypeOn() {
        return getIntConfig(FAConstantKey.fx_liveroom_audio_showtype) == 1;
    }

    public static boolean isKugouVerticalRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_kugou_vertical_room_enable) == 1;
    }

    public static boolean isKumaoAllTypePkEnabled() {
        return getIntConfig(FAConstantKey.fx_kumao_all_type_pk_enable) == 1;
    }

    public static boolean isShowVerticalHeadline() {
        return getIntConfig(FAConstantKey.fx_show_vertical_headline) == 1;
    }

    public static int getKumaoReqTimeOut() {
        // The raw config value is returned. Callers must handle non-positive values.
        return getIntConfig(FAConstantKey.fx_kumao_req_time_out);
    }

    public static String getKumaoRoomRankName() {
        return getStringConfig(FAConstantKey.fx_kumao_room_rank_name);
    }

    public static boolean isFloatLiveDurationReportEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_float_live_duration_report) == 1;
    }

    public static int getMaxMpSendGiftCount() {
        // No upper or lower bound is enforced here.
        return getIntConfig(FAConstantKey.fx_max_mp_send_gift_count);
    }

    public static boolean isRcHeaderEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_rc_header) == 1;
    }

    public static boolean isCeremony2020PkEnabled() {
        return getIntConfig(FAConstantKey.fx_ceremony2020_pk_s) == 1;
    }

    public static boolean isCeremony2020PkStarEnabled() {
        return getIntConfig(FAConstantKey.fx_ceremony2020_pk_star_s) == 1;
    }

    public static boolean isDevelopTestValueClosed() {
        return getIntConfig(FAConstantKey.fx_develop_test_value_close) == 1;
    }

    public static boolean isPartyRoomWeekGiftTransitionPlan() {
        return getIntConfig(FAConstantKey.fx_party_room_week_gift_transition_plan) == 1;
    }

    public static boolean isPartyRoomVideoAreaWebviewEnabled() {
        return getIntConfig(FAConstantKey.fx_party_room_video_area_webview_enable) == 1;
    }

    public static boolean isShowOfficialRecommendStarImg() {
        return getIntConfig(FAConstantKey.fx_enable_show_official_recommend_star_img) == 1;
    }

    public static String getPublishDynamicRegular() {
        return getStringConfig(FAConstantKey.fx_publish_dynamic_regular);
    }

    public static String getPublishDynamicAtUserRegular() {
        return getStringConfig(FAConstantKey.fx_publish_dynamic_at_user_regular);
    }

    public static String getDynamicsVipEmotionPatternRegex() {
        return getStringConfig(FAConstantKey.fx_dynamics_vip_emotion_pattern_regex);
    }

    public static int getDynamicCommentAnimationTime() {
        return getIntConfig(FAConstantKey.fx_dynamic_comment_animation_time);
    }

    public static String getAbReportInfo() {
        // The empty string doubles as "not loaded". While the config stays empty, every call
        // queries it again. Once a non-empty value is cached, it is never replaced.
        if (TextUtils.isEmpty(abReportInfoCache)) {
            abReportInfoCache = getStringConfig(FAConstantKey.abReportInfo);
        }
        return abReportInfoCache;
    }

    public static boolean isHomeListPartUpdateEnabled() {
        return getIntConfig(FAConstantKey.fx_home_list_part_update_enable) == 1;
    }

    public static boolean isHomeReloadHideOfficialRecommend() {
        return getIntConfig(FAConstantKey.fx_home_reload_hide_official_recommend) == 1;
    }

    public static boolean isHomeAdjustFillAllLineDataEnabled() {
        return getIntConfig(FAConstantKey.fx_home_adjust_fill_all_line_data_enable) == 1;
    }

    public static float getCoverAspectRatio() {
        // -1 marks "not computed yet". Both possible results are positive, so the ratio is read
        // from config only on the first call. Later changes to the vertical-screen flag are not
        // picked up.
        if (coverAspectRatio <= 0) {
            // A flag of 1 gives 0.7619048. Any other value gives a square ratio of 1.0.
            coverAspectRatio = getIntConfig(FAConstantKey.fx_video_cover_upload_is_vertical_screen) == 1 ? 0.7619048f : 1.0f;
        }
        return coverAspectRatio;
    }

    public static boolean isLiveGiveLikeEnabled() {
        return getIntConfig(FAConstantKey.fa_live_give_like_enable) == 1;
    }

    public static boolean isMobileLiveChatShowLikeMsgEnabled() {
        return getIntConfig(FAConstantKey.fa_mobile_live_chat_show_like_msg_enable) == 1;
    }

    public static int getGiveLikeOtherBottomFloatMaxNum() {
        return getIntConfig(FAConstantKey.fa_givelike_other_bottom_float_maxnum);
    }

    public static int getGiveLikeAllBottomFloatMaxNum() {
        return getIntConfig(FAConstantKey.fa_givelike_all_bottom_float_maxnum);
    }

    public static int getGiveLikePortraitShowFrequencyIndex() {
        return getIntConfig(FAConstantKey.fa_givelike_portrait_showfrequency_index);
    }

    public static int getGiveLikeLongpressActionMaxTime() {
        return getIntConfig(FAConstantKey.fa_givelike_longpress_action_maxtime);
    }

    public static int getGiveLikeBatterTimeOut() {
        return getIntConfig(FAConstantKey.fa_givelike_batter_time_out);
    }

    public static int getBonusSceneActivityShowTime() {
        return getIntConfig(FAConstantKey.fx_bonus_scene_activity_show_time);
    }

    public static int getBonusSceneActivityQueueNormalShowTime() {
        return getIntConfig(FAConstantKey.fx_bonusscene_activity_queuenormal_showtime);
    }

    public static boolean isLiveBonusSceneEnabled() {
        return getIntConfig(FAConstantKey.fa_live_bonus_scene_enable) == 1;
    }

    public static boolean isRoomGuardEntranceEnabled() {
        return getIntConfig(FAConstantKey.fa_room_guard_entrance_enable) == 1;
    }

    public static int getPrivatePhotoFansLevel() {
        return getIntConfig(FAConstantKey.fa_private_photo_fans_level);
    }

    public static int getFansClubChatSpLevel() {
        return getIntConfig(FAConstantKey.fa_fansclub_chat_sp_level);
    }

    public static int getIntimacyStrongAnimInterval() {
        return getIntConfig(FAConstantKey.fa_intimacy_strong_anim_interval);
    }
}
