package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FAConstant {

    private static Boolean cachedEnableFlag;

    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();

    /**
     * These paths are built once during class initialization, so AppRuntime must already have a
     * context before anything first touches FAConstant.
     */
    public static final String thumbDir = CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/im/.thumb/";
    public static final String VIDEO_DIR = CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/im/.video/";
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    public static boolean defaultEnabled = true;
    public static int defaultWidth = 854;
    public static boolean allowedByDefault = true;

    public static String getInteractiveGiftRewardAlertUnsupportedRuleTypes() {
        return getStringConfig(FAConstantKey.fx_room_interactive_gift_reward_alert_unsupported_rule_types);
    }

    public static boolean isPartyFlipCaptureEnabled() {
        return getIntConfig(FAConstantKey.fx_party_flip_capture_enable) == 1;
    }

    // ── 礼物虚拟互动限制开关 ──────────────────────────────────────────────
    public static boolean isVirtualInteractLimitEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_virtualInteract_limit_enable) == 1;
    }

    // ── 特殊礼物仪式开关 ──────────────────────────────────────────────────
    public static boolean isSpecialGiftCeremonyEnabled() {
        return getIntConfig(FAConstantKey.fx_specialGift_ceremony_enable) == 1;
    }

    // ── 裂变活动邀请码渠道ID ──────────────────────────────────────────────
    public static int getFissionInviteCodeChannelId() {
        return getIntConfig(FAConstantKey.fx_fission_activity_invite_code_channel_id);
    }

    public static boolean isHomeTabPagViewEnabled() {
        return getIntConfig(FAConstantKey.fx_home_tab_use_pag_view) == 1;
    }

    // ── 裂变活动浮窗开关 ──────────────────────────────────────────────────
    public static boolean isFissionPopViewOpen() {
        return getIntConfig(FAConstantKey.fx_fission_activity_pop_view_open) == 1;
    }

    // ── 首页反馈按钮开关 ──────────────────────────────────────────────────
    public static boolean isHomeFeedbackButtonEnabled() {
        return getIntConfig(FAConstantKey.fa_home_feedback_button_enable) == 1;
    }

    // ── 直播间 rewardservice Challenge 请求开关 ───────────────────────────
    public static boolean isRewardServiceChallengeRequest() {
        return getIntConfig(FAConstantKey.fx_liveroom_rewardservice_challenge_request) == 1;
    }

    public static boolean isPurchaseTdEnabled() {
        return getIntConfig(FAConstantKey.fx_purchase_td) == 1;
    }

    // ── 修正歌曲广场开关 ───────────────────────────────────────────────────
    public static boolean isRectifySongSquareEnabled() {
        return getIntConfig(FAConstantKey.fx_rectify_song_square_enable) == 1;
    }

    // ── 修正公开动态开关 ───────────────────────────────────────────────────
    public static boolean isRectifyPublicDynamicEnabled() {
        return getIntConfig(FAConstantKey.fx_rectify_public_dynamic_enable) == 1;
    }

    // ── 修正特殊标签颜色开关 ──────────────────────────────────────────────
    public static boolean isRectifySpecialTagColorEnabled() {
        return getIntConfig(FAConstantKey.fx_rectify_special_tag_color_enable) == 1;
    }

    // ── 直播间主播评价开关 ─────────────────────────────────────────────────
    public static boolean isAnchorEvaluateEnabled() {
        return getIntConfig(FAConstantKey.fa_live_evaluateAnchor_enable) == 1;
    }

    // ── 主播评价延迟查询时间（毫秒） ───────────────────────────────────────
    public static Long getAnchorEvaluateDelayQueryMillis() {
        // The config is in seconds; multiplying by 1000L makes the product long, so a large value
        // cannot overflow int. 3 gives 3000 ms.
        return getIntConfig(FAConstantKey.fa_live_evaluateAnchor_delay_query) * 1000L;
    }

    // ── 主播评价时间间隔 ──────────────────────────────────────────────────
    public static int getLiveEvaluateTimeInterval() {
        return getIntConfig(FAConstantKey.fx_live_evaluate_time_interval);
    }

    // ── 主播评价展示时长（毫秒） ──────────────────────────────────────────
    public static Long getAnchorEvaluateShowDurationMillis() {
        // Seconds to milliseconds, as above: 5 gives 5000.
        return getIntConfig(FAConstantKey.fa_live_evaluateAnchor_show_duration) * 1000L;
    }

    // ── 主播评价使用 WebView 开关 ───────────────────────────────────────────
    public static boolean isLiveEvaluateUseWebview() {
        return getIntConfig(FAConstantKey.fx_live_evaluate_use_webview) == 1;
    }

    public static boolean isLiveEvaluateIgnoreFollow() {
        return getIntConfig(FAConstantKey.fx_live_evaluate_ignore_follow) == 1;
    }

    // ── 城堡 PK H5 链接 ───────────────────────────────
    public static String getCastlePkDashenListH5() {
        return getStringConfig(FAConstantKey.fx_castle_pk_dashen_list_h5);
    }

    public static String getCastlePkAllListH5() {
        return getStringConfig(FAConstantKey.fx_castle_pk_all_list_h5);
    }

    public static String getCastlePkSkinH5() {
        return getStringConfig(FAConstantKey.fx_castle_pk_skin_h5);
    }

    public static boolean isSvImproveQualityEnabled() {
        return getIntConfig(FAConstantKey.fa_sv_improve_quality_enable) == 1;
    }

    public static boolean isCeremonySendGiftAnchorListEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_send_gift_anchor_list_enable) == 1;
    }

    public static boolean isCeremonyEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_enable) == 1;
    }

    public static boolean isCeremonySidebarEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_siderbar_enable) == 1;
    }

    public static boolean isCeremonyFloatingEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_floating_enable) == 1;
    }

    public static boolean isCeremonyAnimationEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_animation_enable) == 1;
    }

    public static boolean isGoodNewStarGuideEnabled() {
        return getIntConfig(FAConstantKey.fx_good_new_star_guide_enable) == 1;
    }

    public static int getReadClipboardPolicy() {
        return getIntConfig(FAConstantKey.fx_read_clipboard_policy);
    }

    public static boolean isVideoPartyModeEnabled() {
        return getIntConfig(FAConstantKey.fx_video_party_mode_enable) == 1;
    }

    public static boolean isLinkMicVideoAreaShowUserCard() {
        return getIntConfig(FAConstantKey.fx_liveroom_linkMic_videoArea_show_userCard) == 1;
    }

    public static boolean isLinkMicVideoAreaClickReport() {
        return getIntConfig(FAConstantKey.fx_liveroom_linkMic_videoArea_click_report) == 1;
    }

    public static boolean isLinkMicVideoAreaLikeEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_linkMic_videoArea_like_enable) == 1;
    }

    public static boolean isGiftWeekGalleryOpen() {
        return getIntConfig(FAConstantKey.fx_gift_week_gallery_open) == 1;
    }

    public static String getMobileSingCheckParam() {
        return getStringConfig(FAConstantKey.fx_mobile_sing_check_param);
    }

    public static boolean isMobileSingAiScoreOn() {
        return getIntConfig(FAConstantKey.fx_mobile_sing_ai_score_on) == 1;
    }

    public static boolean isGiftClassTabSortOpen() {
        return getIntConfig(FAConstantKey.fx_gift_class_tab_sort_open) == 1;
    }

    /**
     * True when either the user card or the click report is on; the like switch is not considered.
     */
    public static boolean isLinkMicVideoAreaActionable() {
        return isLinkMicVideoAreaShowUserCard() || isLinkMicVideoAreaClickReport();
    }

    public static boolean isSplashFixOffline() {
        return getIntConfig(FAConstantKey.fx_splash_fix_offline) == 1;
    }

    public static boolean isRoomInteractiveGiftContainerEnabled() {
        return getIntConfig(FAConstantKey.fx_room_interactive_gift_container_enable) == 1;
    }

    public static boolean isNewQualityEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_new_quality_entrance_enable) == 1;
    }

    public static String[] getLiveBanErrorCodes() {
        String str = getStringConfig(FAConstantKey.fx_live_ban_errorcode);
        // Returns null, not an empty array, when the config is empty; callers must check for null.
        return TextUtils.isEmpty(str) ? null : str.split(",");
    }

    private static boolean hdReportConfigInited;
    private static boolean hdReportEnabled;
    private static int hdReportLevel;

    // 配置以 # 分隔：[0] 灰度阈值，[1] 上报等级
    private static synchronized void initHighDefinitionReportConfig() {
        if (hdReportConfigInited) return;
        // Same once-only pattern as the camera config: a bad or missing value is not retried later
        // in the process.
        hdReportConfigInited = true;
        String v = getStringConfig(FAConstantKey.fx_open_live_high_definition_report_config);
        if (TextUtils.isEmpty(v)) return;
        try {
            String[] split = v.split("#");
            // With "50#2" the report is on when the roll is below 50 and the level becomes 2.
            // "50#" splits to one part, so the config is ignored.
            if (split == null || split.length < 2) return;
            hdReportEnabled = rollPercent() < Integer.parseInt(split[0]);
            if (!hdReportEnabled) return;
            // The level stays 0 when the report is off or the second segment is empty.
            if (!TextUtils.isEmpty(split[1])) hdReportLevel = Integer.parseInt(split[1]);
        } catch (Exception e) {
            Logger.log("FAConstant", "initHighDefinitionReportConfig error:" + e.getMessage());
            hdReportEnabled = false;
        }
    }

    public static boolean isHighDefinitionReportEnabled() {
        initHighDefinitionReportConfig();
        return hdReportEnabled;
    }

    public static int getHighDefinitionReportLevel() {
        initHighDefinitionReportConfig();
        return hdReportLevel;
    }

    public static boolean isAdjustTopbarEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_adjust_topbar) == 1;
    }

    public static boolean isLyricBtnAlwaysShow() {
        // The config switch alone is not enough; any of the hourly rank area, the PK gift display
        // or a clan PK room hides the always-shown lyric button.
        return getIntConfig(FAConstantKey.fx_lyric_btn_alway_show) == 1
                && !LiveRoomInOneStaticCache.isHourlyRankAreaOn()
                && !LiveRoomInOneStaticCache.isPkGiftShown()
                && !LiveRoomInOneStaticCache.isClanPkRoom();
    }

    // ── 竖屏高清摄像头配置 ───────────────────────────────────────────────
    private static boolean verticalCameraConfigInited;
    private static boolean verticalCameraEnabled;
    private static int cameraConfigLevel;
    private static Map<String, ConfigItem> cameraEntryMap;

    // 配置以 # 分隔共 7 段：灰度阈值、最低系统版本、排除的系统版本、排除的机型、
    // 排除的 品牌:系统版本、等级、以 ; 分隔的 名称-数值:数值 列表
    private static synchronized void initVerticalScreenCameraConfig() {
        if (verticalCameraConfigInited) return;
        // The flag is set before parsing, so an empty, short or malformed value is never re-read;
        // the result holds for the life of the process.
        verticalCameraConfigInited = true;
        // The map is created before any early return, so getVerticalScreenCameraMap never returns
        // null once init has run, even when the feature is off.
        cameraEntryMap = new HashMap<>();
        String v = getStringConfig(FAConstantKey.fx_vertical_screen_high_definition_camera_config);
        if (TextUtils.isEmpty(v)) return;
        try {
            String[] split = v.split("#");
            // String.split drops trailing empty segments, so a value whose last segments are
            // blank, such as "a#b#c#d#e#f#", yields only six parts and the whole config is
            // ignored; give an explicit placeholder in every segment.
            if (split == null || split.length < 7) return;
            verticalCameraEnabled = rollPercent() < Integer.parseInt(split[0]);
            if (!verticalCameraEnabled) return;
            if (!TextUtils.isEmpty(split[1])) {
                int minVersion = Integer.parseInt(split[1]);
                if (Build.VERSION.SDK_INT < minVersion) {
                    // Each exclusion check throws to leave the try block early; the catch below
                    // turns any throw into verticalCameraEnabled = false, with the level left at 0
                    // and the map left empty.
                    throw new RuntimeException("initVerticalScreenCameraConfig system is too low, lowestSystemVersion is:" + minVersion);
                }
            }
            if (!TextUtils.isEmpty(split[2])) {
                String sysVer = String.valueOf(Build.VERSION.SDK_INT);
                // This is a substring test on the raw segment, so "28,29" excludes SDK 28 and 29.
                if (split[2].contains(sysVer)) {
                    throw new RuntimeException("initVerticalScreenCameraConfig is exclude system, exclude config is:" + split[2]);
                }
            }
            if (!TextUtils.isEmpty(split[3])) {
                String deviceModel = DeviceUtils.getModel().replaceAll(" ", "");
                String[] excludeModes = split[3].split(",");
                if (excludeModes.length > 0) {
                    for (String em : excludeModes) {
                        // Spaces are stripped on both sides and case is ignored, so an entry
                        // "Model X1" matches a device reporting "modelx1"; the rest must match
                        // exactly.
                        if (deviceModel.equalsIgnoreCase(em.replaceAll(" ", ""))) {
                            throw new RuntimeException("initVerticalScreenCameraConfig is exclude mode, exclude config is:" + split[3]);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(split[4])) {
                String brand = Build.BRAND;
                String sysVer = String.valueOf(Build.VERSION.SDK_INT);
                String[] excludeSpecial = split[4].split(";");
                if (excludeSpecial.length > 0) {
                    for (String esp : excludeSpecial) {
                        if (!TextUtils.isEmpty(esp)) {
                            // Entries without exactly one ':' are skipped silently rather than
                            // failing the whole config.
                            String[] parts = esp.split(":");
                            if (parts != null && parts.length == 2) {
                                if (parts[1].contains(sysVer)) {
                                    // Only the device brand is lowercased, so the brand part of
                                    // each entry must be written in lowercase to match; an entry
                                    // matches when the brand contains it and the SDK list contains
                                    // the current SDK.
                                    if (brand != null && brand.toLowerCase().contains(parts[0])) {
                                        throw new RuntimeException("initVerticalScreenCameraConfig is exclude special system, exclude config is:" + esp);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(split[5])) cameraConfigLevel = Integer.parseInt(split[5]);
            if (!TextUtils.isEmpty(split[6])) {
                String[] cameraEntry = split[6].split(";");
                if (cameraEntry != null && cameraEntry.length > 0) {
                    for (int j = 0; j < cameraEntry.length; j++) {
                        // Entries look like "name-min:end"; "a-21:30" stores key "a" with
                        // minVersion 21 and end 30. Anything after a second '-' is ignored, and a
                        // repeated name replaces the earlier entry.
                        String[] tmp = cameraEntry[j].split("-");
                        if (tmp != null && tmp.length > 1) {
                            String key = tmp[0];
                            String val = tmp[1];
                            if (!TextUtils.isEmpty(val)) {
                                String[] ver = val.split(":");
                                if (ver != null && ver.length == 2) {
                                    ConfigItem item = new ConfigItem();
                                    item.value = key;
                                    // A non-numeric version throws and disables the feature, but
                                    // the level and entries already put before it stay set.
                                    item.minVersion = Integer.parseInt(ver[0]);
                                    item.end = Integer.parseInt(ver[1]);
                                    cameraEntryMap.put(key, item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("FAConstant", "init3DEngineConfig error:" + e.getMessage());
            verticalCameraEnabled = false;
        }
    }

    public static boolean isVerticalScreenCameraEnabled() {
        initVerticalScreenCameraConfig();
        return verticalCameraEnabled;
    }

    public static int getVerticalScreenCameraLevel() {
        initVerticalScreenCameraConfig();
        return cameraConfigLevel;
    }

    /**
     * Returns the shared map instance itself, so changes a caller makes are seen by all other
     * callers.
     */
    public static Map<String, ConfigItem> getVerticalScreenCameraMap() {
        initVerticalScreenCameraConfig();
        return cameraEntryMap;
    }

    public static String getStarAiCardCameraParam() {
        return getStringConfig(FAConstantKey.fx_star_ai_card_camera_param);
    }

    public static boolean isStarAiCardEntranceOn() {
        return getIntConfig(FAConstantKey.fx_star_ai_card_entrance_status) == 1;
    }

    public static boolean isRewardOrderInterceptEnterRoom() {
        return getIntConfig(FAConstantKey.fx_reward_order_page_intercept_enter_room) == 1;
    }

    public static boolean isLiveRoomUrlHalfScreenOpt() {
        return getIntConfig(FAConstantKey.fx_live_room_url_half_screen_opt) == 1;
    }

    public static boolean isQuickGiftVersionV2()   { return getIntConfig(FAConstantKey.fx_quickgift_version_v2)   == 1; }
    public static boolean isContinueGiftVersionV2() { return getIntConfig(FAConstantKey.fx_continuegift_version_v2) == 1; }
    public static String getSingLyricTitleConfig()  { return getStringConfig(FAConstantKey.fx_sing_lyric_title_config); }
    public static String getSingLyricIconConfig()   { return getStringConfig(FAConstantKey.fx_sing_lyric_icon_config); }
    public static boolean isWebLoadResultShowEnabled() { return getIntConfig(FAConstantKey.fx_web_load_result_show_enable) == 1; }
    public static boolean isRichUserTaskEnabled()      { return getIntConfig(FAConstantKey.fx_rich_user_task_enable) == 1; }
    public static boolean isWebviewGiftSupportQuick()   { return getIntConfig(FAConstantKey.fx_webviewGift_support_quick) == 1; }
    public static boolean isGiftSupportScrollChangeHeight() { return getIntConfig(FAConstantKey.fx_gift_support_scroll_change_height) == 1; }
    public static boolean isShowCouponNumTips()          { return getIntConfig(FAConstantKey.fa_show_coupon_num_tips) == 1; }

    private static String[] flowRaffleGiftIds;

    public static boolean isFlowRaffleGiftId(int giftId) {
        // The list is read on the first call and kept; an empty config is cached as an empty
        // array, so later config changes are not seen.
        if (flowRaffleGiftIds == null) {
            String str = getStringConfig(FAConstantKey.fx_flow_raffle_gift_id_list);
            flowRaffleGiftIds = TextUtils.isEmpty(str) ? new String[0] : str.split(",");
        }
        String idStr = String.valueOf(giftId);
        for (String id : flowRaffleGiftIds) {
            // Comparison is exact on each comma-separated item, so "12, 13" does not match gift 13
            // because of the space.
            if (TextUtils.equals(id, idStr)) return true;
        }
        return false;
    }

    public static String[] getDisableStorageGiftRoomIds() {
        try {
            String str = getStringConfig(FAConstantKey.fx_disable_storage_gift_roomids);
            // Null for an empty config and also when reading or splitting fails.
            if (!TextUtils.isEmpty(str)) return str.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNewLyricPlayUuidEnabled() { return getIntConfig(FAConstantKey.fx_new_lyric_playuuid_enable) == 1; }
    public static String getSafeUrls()                  { return getStringConfig(FAConstantKey.fx_safe_urls); }
    public static final boolean isUiGrayS()             { return getIntConfig(FAConstantKey.fx_ui_gray_s) == 1; }
    public static boolean isHomePageAllToGray()        { return getIntConfig(FAConstantKey.fx_ui_home_page_is_all_to_gray) == 1; }
    public static String getSafePubs()                  { return getStringConfig(FAConstantKey.fx_safe_pubs); }
    public static boolean isBindGiftEnabled()          { return getIntConfig(FAConstantKey.fx_bind_gift_enable) == 1; }
    public static boolean isWorldTravelEntranceS()      { return getIntConfig(FAConstantKey.fx_world_travel_entrance_s) == 1; }
    public static boolean isStarMicEnableMidController() { return getIntConfig(FAConstantKey.fx_star_mic_enable_mid_controller) == 1; }
    public static boolean isFreeGiftEnabled()           { return getIntConfig(FAConstantKey.fx_free_gift_enable) == 1; }
    public static boolean isWorldTravelNotifyPercentEnabled() { return isInPercentBucket(FAConstantKey.fx_world_travel_notify_percent_enable); }

    public static String getFirstRechargePopH5Html(int enter) {
        String raw = getStringConfig(FAConstantKey.fa_first_recharge_pop_h5_html);
        return ImageUrlUtils.appendParam(raw, "enter", String.valueOf(enter));
    }

    public static boolean isFirstRechargeNormalOpen() { return getIntConfig(FAConstantKey.fa_first_recharge_normal_open) == 1; }

    private static Boolean virtualAiSongEnabledCache;
    public static boolean isVirtualAiSongEnabled() {
        // Cached after the first call without locking; later config changes are not picked up.
        if (virtualAiSongEnabledCache == null) virtualAiSongEnabledCache = getIntConfig(FAConstantKey.fx_virtual_AI_song_enable) == 1;
        return virtualAiSongEnabledCache;
    }
    public static boolean isVirtualAiSongRankEnabled()  { return getIntConfig(FAConstantKey.fx_virtual_AI_song_rank_enable) == 1; }
    public static long getLiveHomeTalentHeadlineCloseInterval() { return getLongConfig(FAConstantKey.fx_live_home_talentheadline_close_interval); }
    public static long getLiveRoomTalentHeadlineShowInterval()  { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_show_interval); }
    public static long getLiveRoomTalentHeadlineCloseIntervalV2() { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_close_interval_v2); }
    public static int getLiveRoomTalentHeadlineShowInteractBar() { return getIntConfig(FAConstantKey.fx_live_room_talentheadline_show_interactBar); }
    /**
     * This switch is read as a long config and compared with 1L, unlike the int switches around
     * it.
     */
    public static boolean isLiveRoomTalentHeadlineTopBarV2()    { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_topBar_v2) == 1L; }
    public static boolean isTalentHeadlineSwitchOn()          { return getIntConfig(FAConstantKey.fx_talentheadline_switch) == 1; }

    /**
     * Partner and lite host apps never get this, whatever the config says.
     */
    public static boolean isRealSingRankTypeEnabled()  { return !AppRuntime.isPartnerHostApp() && !AppRuntime.isLiteHostApp() && getIntConfig(FAConstantKey.fx_real_sing_rank_type) == 1; }
    /**
     * Not the inverse of isRealSingRankTypeEnabled: the host-app checks apply only there, and a
     * value such as 2 makes both return false.
     */
    public static boolean isRealSingRankTypeDisabled() { return getIntConfig(FAConstantKey.fx_real_sing_rank_type) == 0; }
    public static long getLiveRoomTalentHeadlineRoundExpire() { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_round_expire); }
    public static long getLiveRoomTalentHeadlineRoundEnd()    { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_round_end); }
    public static int getAnchorGroupLiveDetectDuration()      { return getIntConfig(FAConstantKey.fx_anchor_groupLive_detect_duration); }

    private static volatile Boolean socketBiCache = null;
    private static final Object cacheLock = new Object();

    public static boolean isSocketBiEnabled() {
        // Double-checked locking; the field is volatile so a thread skipping the lock sees the
        // fully assigned value.
        if (socketBiCache == null) {
            synchronized (cacheLock) {
                if (socketBiCache == null) socketBiCache = getIntConfig(FAConstantKey.fx_socket_bi_enable) == 1;
            }
        }
        return socketBiCache;
    }

    public static boolean isPkBigAdventureEnabled() { return isInPercentBucket(FAConstantKey.fx_pk_big_adventure_enable); }

    // 每个 key 只取一次 rollPercent() 并缓存，结果不大于配置值即命中
    public static boolean isInPercentBucket(FAConstantKey key) {
        if (key == null) return false;
        int cVal = getIntConfig(key);
        // Zero or a negative value turns the bucket off without rolling or storing anything, so a
        // later positive value still gets a fresh roll.
        if (cVal <= 0) return false;
        int rolled;
        if (valueCache != null && valueCache.containsKey(key.getKey())) {
            // If the stored value cannot be read, 0 is used, which counts as a hit for any
            // positive config.
            try { rolled = valueCache.get(key.getKey()); } catch (Exception e) { rolled = 0; }
        } else {
            // The roll is stored under the key string, so the same device stays in or out for
            // every later call in this process even if the configured percentage changes.
            rolled = rollPercent();
            if (valueCache != null) valueCache.put(key.getKey(), rolled);
        }
        // This check uses <=, while the high-definition and camera gates use a strict <.
        return rolled <= cVal;
    }

    public static boolean isTaskCenterLotteryEnabled() { return getIntConfig(FAConstantKey.fx_task_center_lottery_enable) == 1; }

    /**
     * These return fixed values and do not consult remote config.
     */
    public static boolean isAlwaysSupported() { return true; }
    public static boolean isAlwaysAllowed()      { return true; }
    public static boolean isAlwaysActive()        { return true; }
    public static boolean isDisabledByDefault() { return false; }
    public static int getDefaultPort()           { return 8080; }
    public static boolean isDefaultTrueB()       { return true; }
    public static boolean isDefaultFalseA()     { return false; }
    public static boolean isDefaultTrueC()       { return true; }
    public static boolean isDefaultTrueD()       { return true; }
    public static boolean isDefaultFalseB()     { return false; }
    public static boolean isDefaultFalseC()     { return false; }
    public static boolean isDefaultFalseD()     { return false; }
    public static boolean isDefaultTrueE()       { return true; }

    /**
     * One parsed camera entry: value repeats the map key, and minVersion and end are the two
     * numbers after the '-'.
     */
    public static class ConfigItem {
        public String value;
        public int minVersion;
        public int end;
    }
}
