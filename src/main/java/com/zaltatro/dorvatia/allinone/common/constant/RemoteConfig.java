/*
 * Exposes the app's remotely tunable settings as typed static getters, plus path and URL constants
 * that are fixed when the class is first loaded. Almost every getter passes a key and a fallback
 * to the nested RemoteValues helper, which forwards to RemoteConfigStore, so each call goes back
 * to the store. Most boolean getters compare the stored number with 1; a few compare with 0, and a
 * few clamp, parse or cache the value or combine it with the logged-in user's id. The static
 * constants call AppConfig, CacheDirUtils and AppFacade's context, so those must be usable before
 * any member of this class is first touched. The lower block reads many of the upper block's keys
 * again, often with a different fallback and without the upper getter's clamping or gating.
 */
package com.zaltatro.dorvatia.allinone.common.constant;

import android.content.Context;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.BuildVariant;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ServerUrls;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import java.io.File;

/**
 * All members are static, so the class is used without instances. Its static initialisers run
 * once, on the first access from any caller.
 */
public class RemoteConfig {
    private static String defaultMode = "4";
    /**
     * Guarded by the class lock through the synchronized getChannel and setChannel. It is null
     * until setChannel runs, and getChannel reports that as an empty string.
     */
    private static String channel;
    /**
     * Built once from AppConfig's static base URL at class load. A base URL that AppConfig returns
     * differently later is not reflected here.
     */
    public static final String APP_PAGE_URL = AppConfig.getStaticBaseUrl() + "/static/html/android/app.html";
    /**
     * The fifteen preset values are copied from AppConfig during class initialisation, in
     * declaration order, and stay fixed for the rest of the process.
     */
    public static final String FIRST_PRESET = AppConfig.getFirstPreset();
    public static final String SECOND_PRESET = AppConfig.getSecondPreset();
    public static final String THIRD_PRESET = AppConfig.getThirdPreset();
    public static final String FOURTH_PRESET = AppConfig.getFourthPreset();
    public static final String FIFTH_PRESET = AppConfig.getFifthPreset();
    public static final String SIXTH_PRESET = AppConfig.getSixthPreset();
    public static final String SEVENTH_PRESET = AppConfig.getSeventhPreset();
    public static final String EIGHTH_PRESET = AppConfig.getEighthPreset();
    public static final String NINTH_PRESET = AppConfig.getNinthPreset();
    public static final String TENTH_PRESET = AppConfig.getTenthPreset();
    public static final String ELEVENTH_PRESET = AppConfig.getEleventhPreset();
    public static final String TWELFTH_PRESET = AppConfig.getTwelfthPreset();
    public static final String THIRTEENTH_PRESET = AppConfig.getThirteenthPreset();
    public static final String FOURTEENTH_PRESET = AppConfig.getFourteenthPreset();
    public static final String FIFTEENTH_PRESET = AppConfig.getFifteenthPreset();
    public static final String STAR_ALBUM_AGREEMENT_URL = AppConfig.getH5BaseUrl() + "/staticPub/mobile/starAlbum/views/agreement.html";
    /**
     * Evaluated during class initialisation, so AppFacade.getContext() must already return a
     * usable context the first time anything in RemoteConfig is accessed.
     */
    public static final File SHORT_VIDEO_DIR = CacheDirUtils.getDirectory(AppFacade.getContext(), "sv");
    /**
     * Ends with a slash so that the subdirectory constants below can be formed by plain
     * concatenation. They reference it by simple name, so it must stay declared above them, or the
     * static initialiser no longer compiles (illegal forward reference).
     */
    public static final String SHORT_VIDEO_DIR_PATH = SHORT_VIDEO_DIR.getAbsolutePath() + "/";
    /**
     * Built from the app cache path rather than from SHORT_VIDEO_DIR, so it does not depend on the
     * short-video root.
     */
    public static final String IM_VOICE_DIR = CacheDirUtils.getAppCacheDirPath(AppFacade.getContext(), true) + "/im/voice/";
    /**
     * Each of the following paths is SHORT_VIDEO_DIR_PATH plus a folder name and a trailing slash,
     * for example the root path + "segments/". They are strings only: nothing here creates the
     * directories.
     */
    public static final String SHORT_VIDEO_SEGMENTS_DIR = SHORT_VIDEO_DIR_PATH + "segments/";
    public static final String SHORT_VIDEO_WEBPS_DIR = SHORT_VIDEO_DIR_PATH + "webps/";
    public static final String SHORT_VIDEO_EFFECT_DIR = SHORT_VIDEO_DIR_PATH + "effect/";
    public static final String SHORT_VIDEO_DRAFTS_DIR = SHORT_VIDEO_DIR_PATH + "drafts/";
    public static final String SHORT_VIDEO_UGC_DIR = SHORT_VIDEO_DIR_PATH + "ugc/";
    public static final String SHORT_VIDEO_TEMPLATE_IMG_DIR = SHORT_VIDEO_DIR_PATH + "templateImg/";
    public static final String SHORT_VIDEO_COVER_DIR = SHORT_VIDEO_DIR_PATH + "videocover/";
    /**
     * Public and not final, so any caller may overwrite it; it starts as the empty string.
     */
    public static String extraValue = "";
    /**
     * Built from getRootCacheDir instead of SHORT_VIDEO_DIR_PATH, so it need not sit under the
     * same root as the other short-video paths.
     */
    public static final String SHORT_VIDEO_CACHE_DIR = CacheDirUtils.getRootCacheDir(AppFacade.getContext()) + "/sv/cache/";
    /**
     * The policy, agreement and permission URLs are read from AppConfig once at class load, like
     * the presets, and are not refreshed afterwards.
     */
    public static final String PRIVACY_POLICY_URL = AppConfig.getPrivacyPolicyUrl();
    public static final String USER_AGREEMENT_URL = AppConfig.getUserAgreementUrl();
    public static final String USERINFO_COLLECT_INTRODUCTION_URL = AppConfig.getUserInfoCollectIntroductionUrl();
    public static final String USER_INFOMATION_URL = AppConfig.getUserInformationUrl();
    public static final String APP_PERMISSIONS = AppConfig.getAppPermissionsUrl();
    public static final String THIRDPARTY_SDK = AppConfig.getThirdPartySdkUrl();
    public static final String QR_SCAN_PAGE_URL = AppConfig.getH5BaseUrl() + "/cterm/qrscan/m/index.html";

    /**
     * Lazy cache for isSplashHostEnabled. Null means the key has not been read yet. Once it is
     * set, nothing in this class clears it, so a later change to the remote key has no effect
     * until the process restarts.
     */
    private static Boolean splashHostEnabled = null;

    /**
     * Single funnel between the getters and RemoteConfigStore. Each method passes the key and
     * fallback through unchanged, so the store's typed methods decide the result for a missing key
     * or a value of the wrong type.
     */
    public static class RemoteValues {
        public static String readString(String key, String defaultValue) {
            return RemoteConfigStore.getString(key, defaultValue);
        }

        public static int readInt(String key, int defaultValue) {
            return RemoteConfigStore.getInt(key, defaultValue);
        }

        public static double readDouble(String key, double defaultValue) {
            return RemoteConfigStore.getDouble(key, defaultValue);
        }

        public static long readLong(String key, long defaultValue) {
            return RemoteConfigStore.getLong(key, defaultValue);
        }
    }

    /**
     * The fallback is computed from ServerUrls on every call, before the store is consulted,
     * because Java evaluates arguments eagerly. The same holds for every getter whose fallback is
     * a method call or a concatenation.
     */
    public static String getServiceBaseUrl() {
        return RemoteValues.readString("service_base_url", ServerUrls.getServiceBase());
    }

    public static String getServiceUploadUrl() {
        return RemoteValues.readString("service_upload_url", ServerUrls.getUploadBase());
    }

    public static String getPictureCloudUploadUrl() {
        // Unlike the two getters above, the fallback here is a fixed literal rather than a
        // ServerUrls value.
        return RemoteValues.readString("service_picture_cloud_upload_url", "http://image.upload.example/v2/stream_upload");
    }

    public static String getLivingRoomShareUrl() {
        return RemoteValues.readString("living_room_share_url", DefaultUrls.LIVING_ROOM_SHARE_URL);
    }

    public static String getMvPlayShareUrl() {
        return RemoteValues.readString("mv_play_share_url", DefaultUrls.MV_PLAY_SHARE_URL);
    }

    public static String getPrepareMobileLiveShareUrl() {
        // Shares its fallback with getLivingRoomShareUrl but reads its own key, so the two differ
        // only when the remote side sets them separately.
        return RemoteValues.readString("prepare_mobile_live_share_url", DefaultUrls.LIVING_ROOM_SHARE_URL);
    }

    public static int getArtistRealSingRemindFrequency() {
        return RemoteValues.readInt("artist_real_sing_remind_frequency", 2);
    }

    public static int getRealSingStandardPitchScore() {
        return RemoteValues.readInt("real_sing_standard_pitch_score", 30);
    }

    public static boolean isRealSingRemindEnabled() {
        // Only a stored 1 turns the flag on; 0, 2 or any other number reads as off. Most boolean
        // getters below use the same == 1 rule, and the exceptions are noted where they occur.
        return RemoteValues.readInt("real_sing_remind_enable", 0) == 1;
    }

    public static int getRealSingRemindMaxCount() {
        return RemoteValues.readInt("real_sing_remind_max_count", 5);
    }

    public static boolean isMySongBannerEnabled() {
        return RemoteValues.readInt("my_song_banner_enable", 0) == 1;
    }

    public static String getMySongBannerImgUrl() {
        return RemoteValues.readString("my_song_banner_img_url", "");
    }

    public static String getMySongBannerUrl() {
        return RemoteValues.readString("my_song_banner_url", "");
    }

    public static boolean isMySongUploadEnabled() {
        return RemoteValues.readInt("my_song_upload_sw", 0) == 1;
    }

    public static String getMySongUploadTips() {
        // The fallback text is used whole when the key is absent; a remote value replaces it
        // entirely.
        return RemoteValues.readString("my_song_upload_tips", "上传的歌曲要求是高品质翻唱歌曲！需是自己本人演唱，且在专业录音室录制，否则不予通过审核。如上传恶搞、反动、涉政、涉黄内容，将撤销上传歌曲权限。");
    }

    public static String getMySongRequestUploadPermissionUrl() {
        return RemoteValues.readString("my_song_request_upload_permission", "https://jinshuju.net/f/gg16q6");
    }

    public static boolean isSongCommonEnabled() {
        return RemoteValues.readInt("song_common_enable", 0) == 1;
    }

    public static String getRechargeUrl() {
        return RemoteValues.readString("recharge_url", DefaultUrls.RECHARGE_URL);
    }

    public static boolean isMsErrorLogEnabled() {
        // With fallback 1 the logging stays on unless the remote config explicitly stores another
        // number.
        return RemoteValues.readInt("ms_error_log", 1) == 1;
    }

    public static String getBiReportUrl() {
        return RemoteValues.readString("bi_rpt_url", ServerUrls.getKlvLogBase());
    }

    public static final boolean isInvisibleAttentionLabelEnabled() {
        return RemoteValues.readInt("invisible_attention_label_switch", 0) == 1;
    }

    public static String getStarBeanCustomerServiceUrl() {
        return RemoteValues.readString("starbean_customer_service_url", "http://kefu.qycn.com/vclient/chat/?websiteid=YOUR_WEBSITE_ID");
    }

    public static String getVipChannel() {
        return RemoteValues.readString("kugouvip_channel", "0");
    }

    /**
     * Returned as a string, not parsed. A caller that needs the amount must parse it and handle a
     * malformed remote value itself; the same applies to getMinWithdrawals.
     */
    public static String getWithdrawals() {
        return RemoteValues.readString("withdrawals", "200.00");
    }

    public static String getMinWithdrawals() {
        return RemoteValues.readString("minWithdrawals", "500.00");
    }

    public static final String getAckServerUrl() {
        return RemoteValues.readString("ack_server_url", "http://serveraddr.service.example");
    }

    public static final String getAckServerList() {
        // Comma-separated list returned as a single string. Splitting and validating the entries
        // are left to the caller.
        return RemoteValues.readString("ack_server_list", "203.0.113.1,203.0.113.2,203.0.113.3,203.0.113.4,203.0.113.5,203.0.113.6,203.0.113.7,203.0.113.8,203.0.113.9,203.0.113.10,203.0.113.11,203.0.113.12,203.0.113.13,203.0.113.14,203.0.113.15");
    }

    public static final long getAckRequestIntervalSec() {
        return RemoteValues.readLong("ack_request_interval_sec", 600);
    }

    public static boolean isAutoPlayVideoEnabled() {
        // The minimum SDK level is itself remote-configurable, with fallback 19. With that
        // fallback, a device on SDK 18 gets false even when the switch is 1.
        int enablePlayMinVer = RemoteValues.readInt("auto_play_video_switch_version_sdk", 19);
        boolean versionAllowed = Build.VERSION.SDK_INT >= enablePlayMinVer;
        // Both the switch and the version gate must pass. The version is read into a local first,
        // so the store is read twice on every call.
        return RemoteValues.readInt("auto_play_video_switch", 1) == 1 && versionAllowed;
    }

    public static boolean isTopicVideoAutoPlayEnabled() {
        // Shares the SDK-level key with isAutoPlayVideoEnabled, so raising that key turns both
        // features off on older devices at once, while each keeps its own on/off key.
        int enablePlayMinVer = RemoteValues.readInt("auto_play_video_switch_version_sdk", 19);
        boolean versionAllowed = Build.VERSION.SDK_INT >= enablePlayMinVer;
        return RemoteValues.readInt("fx_topic_video_auto_play_enable", 1) == 1 && versionAllowed;
    }

    public static boolean isShowGuideFollow() {
        return RemoteValues.readInt("show_guide_follow", 0) == 1;
    }

    public static boolean isPayRichLevelButtonEnabled() {
        return RemoteValues.readInt("pay_rich_Level_btn_switch_android", 0) == 1;
    }

    public static boolean isBigAnimationResDownloadEnabled() {
        return RemoteValues.readInt("big_animation_rs_download_switch_v2", 1) == 1;
    }

    public static boolean isCustomExceptionRvReportEnabled() {
        return RemoteValues.readInt("custom_exception_rv_report", 1) == 1;
    }

    public static boolean isBeanFansSignEnabled() {
        // The SDK check comes first and short-circuits, so below KITKAT the store is not read at
        // all. isBeanFansSignEnable in the lower block reads the same key without this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RemoteValues.readInt("bean_fans_sign_enable", 0) == 1;
    }

    public static int getValidEnterRoomDuration() {
        try {
            // The value is stored as a string and parsed here. For example, "15000" gives 15000,
            // while "15s" or an empty string makes parseInt throw NumberFormatException.
            return Integer.parseInt(RemoteValues.readString("valid_enterroom_duration", "10000"));
        } catch (Exception ignored) {
        }

        // Reached only when the read or the parse threw, so any unparseable value yields 10000,
        // the same number as the fallback.
        return Integer.parseInt("10000");
    }

    public static boolean isHostLoginEnabled() {
        // If either build-variant check returns true, the result is false and the store is never
        // touched. Only when both return false is the remote key read, with fallback 1.
        // isKugouLoginAndroid reads the same key with fallback 0 and no variant checks.
        return !BuildVariant.isLoginDisabledVariant() && !BuildVariant.isAccountDisabledVariant() && RemoteValues.readInt("kugoulogin_android", 1) == 1;
    }

    public static long getNearbyDistance() {
        return RemoteValues.readLong("fx_nearby_distance", 100);
    }

    public static boolean isReportRealSingSocketEvent() {
        return RemoteValues.readInt("report_real_sing_socket_event", 1) == 1;
    }

    public static boolean isRealSingLevelShown() {
        return RemoteValues.readInt("fx_liveroom_real_sing_level_show", 1) == 1;
    }

    public static String getFaceGiftTipText() {
        return RemoteValues.readString("face_gift_tip_text", "");
    }

    public static long getFaceGiftTipDuration() {
        return RemoteValues.readLong("fact_gift_tip_duration", 3);
    }

    public static boolean isFaceGiftTipEnabled() {
        return RemoteValues.readInt("face_gift_tip_switch", 1) == 1;
    }

    public static int getStarLiveNetworkYellowLevel() {
        return RemoteValues.readInt("star_live_network_yellow_level", 14);
    }

    public static int getStarLiveNetworkRedLevel() {
        return RemoteValues.readInt("star_live_network_red_level", 8);
    }

    public static int getSingTimerInterval() {
        return RemoteValues.readInt("singTimerInterval", 10);
    }

    public static int getSingScoreAdd() {
        return RemoteValues.readInt("singScoreAdd", 50);
    }

    public static boolean isPkBoxAnimationClosed() {
        return RemoteValues.readInt("close_pk_box_animation", 0) == 1;
    }

    public static boolean isPullUpCompanionAppSwitchOff() {
        // Inverted sense: returns true when the stored value is 0. Because 0 is also the fallback,
        // this reports the switch as off when no remote value exists. Any non-zero number, not
        // only 1, makes it false.
        return RemoteValues.readInt("fx_switch_pullup_duanku", 0) == 0;
    }

    public static String getCompanionAppDownloadH5Url() {
        // null is handed to the store as the fallback, so callers may receive null when the key is
        // absent.
        return RemoteValues.readString("fx_download_duanku_h5", null);
    }

    public static boolean isPullUpCompanionAppStateEnabled() {
        return RemoteValues.readInt("fx_state_pullup_duanku", 1) == 1;
    }

    public static boolean isRedPacketExchangeEnabled() {
        return RemoteValues.readInt("fx_redPacket_exchange_switch", 0) == 1;
    }

    public static boolean isHardwareDecodeEnabled() {
        return RemoteValues.readInt("use_hardware_decode", 1) == 1;
    }

    public static boolean isFreeAccompanimentEnabled() {
        return RemoteValues.readInt("free_accompaniment_switch", 1) == 1;
    }

    public static String getAssociationDismissTipsText() {
        // The fallback text has '#' characters between its segments. It is returned unchanged, and
        // nothing here splits it.
        return RemoteValues.readString("associationDismiss_tips_text", "\"原公会解散\"及\"补充银行卡\"通知#亲爱的，你原来所在的公会已解散，你已成为平台主播。#1、即日起30天内，你可去PC网页签约新公会(个人主页>我的公会>我要签约)，无需支付任何手续费；#2、若你在原公会为对公结算，请你及时绑定银行卡，以免影响今后收益发放。");
    }

    public static int getSystemPopMsgDuration() {
        int duration = RemoteValues.readInt("fx_system_PopMsg_duration", 600);
        // Zero or negative remote values fall back to 600. For example, -5 gives 600 and 30 gives
        // 30.
        return duration > 0 ? duration : 600;

    }

    public static boolean isShortVideoFollowEnabled() {
        return RemoteValues.readInt("shortvideo_follow_switch", 0) == 1;
    }

    public static boolean isRiskScanFaceEnabled() {
        return RemoteValues.readInt("fx_risk_san_face_enable", 1) == 1;
    }

    public static String getRiskRealNameDialogMsg() {
        // Like the other two risk-dialog messages here, this falls back to null. The lower-block
        // getters for the same keys fall back to "".
        return RemoteValues.readString("fx_risk_real_name_dialog_msg", null);
    }

    public static String getRiskIdentityDialogMsg() {
        return RemoteValues.readString("fx_risk_identity_dialog_msg", null);
    }

    public static String getRiskScanFaceDialogMsg() {
        return RemoteValues.readString("fx_risk_scan_face_dialog_msg", null);
    }

    public static boolean isHomeHighLightPendantEnabled() {
        return RemoteValues.readInt("fx_home_high_light_pendant_switch", 0) == 1;
    }

    public static int getHomeHighLightPendantDismissCount() {
        return RemoteValues.readInt("fx_home_high_light_pendant_dismiss_count", 3);
    }

    public static boolean isHomeHighLightRecFilterEnabled() {
        return RemoteValues.readInt("fx_home_high_light_rec_enable_filter", 0) == 1;
    }

    public static boolean isShortVideoPlayEnabled() {
        // Needs both the remote switch and DeviceUtils' device check. The store is read first, so
        // the device check runs only when the switch is 1.
        return RemoteValues.readInt("shortvideo_play_android", 0) == 1 && DeviceUtils.isShortVideoPlaySupported();
    }

    public static boolean isSinaLoginEnabled() {
        return RemoteValues.readInt("open_sina_login_way", 1) == 1;
    }

    public static boolean isSongSquareRankEnabled() {
        return RemoteValues.readInt("song_square_rank_switch", 0) == 1;
    }

    public static boolean isIllegalSystemEnabled() {
        return RemoteValues.readInt("fx_illegal_system_switch", 0) == 1;
    }

    public synchronized static String getChannel() {
        // A null channel, either before setChannel has run or after setChannel(null), is reported
        // as "" so callers never receive null.
        if (channel == null) return "";
        return channel;
    }

    /**
     * Synchronized on the class lock together with getChannel, so a value set on one thread is
     * seen by readers on another.
     */
    public synchronized static void setChannel(String channel) {
        RemoteConfig.channel = channel;
    }


    public static String getConfigValue(Context context, String key) {
        // Bypasses RemoteValues and supplies a Context and no fallback. What a missing key yields
        // is up to RemoteConfigStore.getValue.
        return RemoteConfigStore.getValue(context, key);
    }

    public static int getGuardPlateSwitch() {
        // Returns the raw int instead of a boolean. The fallback here is 1, while
        // getSetGuardPlateSwitch in the lower block reads the same key with fallback 0.
        return RemoteValues.readInt("set_guard_plate_switch", 1);
    }

    public static boolean isRoomAdShown() {
        return RemoteValues.readInt("fx_room_ad_show", 0) == 1;
    }

    public static boolean isSongTicketEnterRoomEnabled() {
        return RemoteValues.readInt("fx_songticket_enterroom", 0) == 1;
    }

    public static boolean isSettingFeedbackEnabled() {
        return RemoteValues.readInt("fx_setting_feedback_switch", 0) == 1;
    }

    public static String getAccountSafeUrl() {
        // The fallback URL is concatenated from AppConfig's H5 base on each call.
        // getFxAccountSafeUrl reads the same key but falls back to "".
        return RemoteValues.readString("fx_account_safe_url", AppConfig.getH5BaseUrl() + "/cterm/accountsecurity/m/views/index.html");
    }

    public static int getLoginSignSwitch() {
        return RemoteValues.readInt("login_sign_sw", 0);
    }

    public static int getRecommendPageSize() {
        return RemoteValues.readInt("recommend_page_size", 20);
    }

    public static int getHomeTabListAutoRefreshInterval() {
        // 0x493e0 is 300000. Results below 60000, negatives included, are raised to 60000. For
        // example, a remote 30000 becomes 60000 and 120000 stays 120000.
        int interval = RemoteValues.readInt("home_tab_list_auto_refresh_interval", 0x493e0);
        return interval < 60000 ? 60000 : interval;
    }

    /**
     * 首页列表数据下划是否自动加载下一页
     */
    public static boolean isHomeAutoRefreshNextPageEnabled() {
        return RemoteValues.readInt("fx_home_auto_refresh_next_page_enable", 1) == 1;
    }

    public static int getDanceTabListAutoRefreshInterval() {
        int interval = RemoteValues.readInt("dance_tab_list_auto_refresh_interval", 60);
        // The lower bound of 10 is applied before scaling. For example, 5 becomes 10 and then
        // 10000, and the fallback 60 gives 60000.
        interval = interval < 10 ? 10 : interval;
        // The product is an int, so a stored value above 2147483 overflows when multiplied by
        // 1000.
        return interval * 1000;
    }

    public static boolean isGroupPkEntryEnabled() {
        return RemoteValues.readInt("fx_live_room_grouppk_entry_enable", 1) == 1;
    }

    public static boolean isGuardTagShown() {
        // The reversed comparison means the same as == 1. isFxKanGuardTagShow reads this key with
        // fallback 0 instead of 1.
        return 1 == RemoteValues.readInt("fx_kan_guard_tag_show", 1);
    }

    public static String getGuardTag() {
        return RemoteValues.readString("fx_kan_guard_tag", "守护");
    }

    public static String getLittleGuardTag() {
        return RemoteValues.readString("fx_kan_little_guard_tag", "豆粉");
    }

    public static int getRequestSongNameSize() {
        int sizeLimit = RemoteValues.readInt("request_songname_size", 100);
        // Zero or negative sizes fall back to 100. getRequestSongnameSize reads the same key with
        // no clamp and fallback 0.
        return sizeLimit > 0 ? sizeLimit : 100;
    }

    public static int getRechargeWxPublic() {
        return RemoteValues.readInt("recharge_wx_public", 0);
    }

    public static boolean isShowNewPKRankList() {
        return 1 == RemoteValues.readInt("isShowNewPKRankList", 0);
    }

    public static String getGdtAdvertisingChannelsUrl() {
        return RemoteValues.readString("fx_guang_dian_tong_advertising_channels_url", "https://ad.qq.com/atlas/tool/apppublicity");
    }

    public static boolean isGdtItemShown() {
        return RemoteValues.readInt("fx_guang_dian_tong_item_show", 1) == 1;
    }

    public static String getGdtItemShowText() {
        return RemoteValues.readString("fx_guang_dian_tong_item_show_text", "广告渠道应用下载清单");
    }

    public static boolean isLiveRoomFeatureOn() {
        // Not backed by remote config: it delegates to SessionState, so the result follows session
        // state rather than the store.
        return SessionState.isFeatureOn();
    }

    public static boolean isLogCrashMsgEnabled() {
        return RemoteValues.readInt("fx_need_log_crash_msg", 0) == 1;
    }

    public static boolean isLogCrashXposedMsgEnabled() {
        return RemoteValues.readInt("fx_need_log_crash_xposed_msg", 1) == 1;
    }

    public static boolean isCollectFdCrashMsgEnabled() {
        return RemoteValues.readInt("fx_need_collect_fd_crash_msg", 1) == 1;
    }

    public static boolean isSearchRoomHistoryEnabled() {
        return RemoteValues.readInt("fx_search_room_history_enable", 1) == 1;
    }

    public static int getHomeFollowPageSize() {
        return RemoteValues.readInt("fx_home_follow_page_size", 12);
    }

    public static int getStartUpAbTest() {
        return RemoteValues.readInt("start_up_abtest", 0);
    }

    public static int getListRedPacketRefreshInterval() {
        // Same key and fallback as getRedPacketListRefreshInterval, so the two always return the
        // same number.
        return RemoteValues.readInt("list_redpacket_refresh_interval", 15);
    }

    public static boolean isRankAnchorH5UrlShown() {
        return RemoteValues.readInt("show_rank_anchor_h5_url_state", 0) == 1;
    }

    public static int getRedPacketListRefreshInterval() {
        return RemoteValues.readInt("list_redpacket_refresh_interval", 15);
    }

    public static boolean isUnionBroadcastElkEnabled() {
        return RemoteValues.readInt("union_broadcast_elk_onoff", 0) == 1;
    }

    public static boolean isUnionBroadcastEntranceEnabled() {
        return RemoteValues.readInt("union_broadcast_entrance_onoff", 0) == 1;
    }

    public static boolean isRechargeCouponEnabled() {
        return RemoteValues.readInt("fx_recharge_coupon_switch", 1) == 1;
    }

    public static boolean isRechargeCouponAuthPromoteEnabled() {
        return RemoteValues.readInt("fx_recharge_coupon_auth_promote", 1) == 1;
    }

    public static boolean isLiveAssistantEnabled() {
        return RemoteValues.readInt("fx_live_assistant_func_enable", 0) == 1;
    }

    public static int getTabListSongRefreshInterval() {
        return RemoteValues.readInt("tab_list_song_refresh_interval", 10);
    }

    public static boolean isQuickLoginByPhoneEnabled() {
        return RemoteValues.readInt("fx_quick_login_by_phone", 1) == 1;
    }

    public static boolean isLoginTabTypeEnabled() {
        return RemoteValues.readInt("fx_login_tab_type", 1) == 1;
    }

    public static String getExtVerificationData() {
        return RemoteValues.readString("ext_verification_data", "");
    }

    public static boolean isHomeFocusToLiveRoomEnabled() {
        return RemoteValues.readInt("fx_home_focus_to_liveroom_enable", 0) == 1;
    }

    public static boolean isPhoneGameLiveEntranceEnabled() {
        return RemoteValues.readInt("fx_phone_game_live_entrance", 0) == 1;
    }

    public static boolean isPhoneGameLiveUltraHighSharpnessEnabled() {
        return RemoteValues.readInt("fx_phone_game_live_sharpness_ultrahigh", 0) == 1;
    }

    public static boolean isPhoneGameLiveResolutionAdapterEnabled() {
        return RemoteValues.readInt("fx_phone_game_live_resolution_adapter", 0) == 1;
    }

    public static String getMobileGameLiveAuthorizeUrl() {
        return RemoteValues.readString("fx_mobile_game_live_authorize_url", "http://gh.live.example/f/aJUCXy");
    }

    public static boolean isLiveOpenCoverEnabled() {
        return RemoteValues.readInt("fx_live_open_cover_switch", 1) == 1;
    }

    public static boolean isLiveCoverUpload43Enabled() {
        return RemoteValues.readInt("fx_live_cover_upload_4_3_enable", 1) == 1;
    }

    public static String getForgetPasswordUrl() {
        return RemoteValues.readString("fx_forget_password_url", "https://h5.music.example/apps/reset-pwd/dist/#/index");
    }

    public static String getNewForgetPasswordUrl() {
        return RemoteValues.readString("fx_new_forget_password_url", "https://h5.music.example/apps/retrive-account/dist/#/index");
    }

    public static boolean isPasswordStoreInLocalEnabled() {
        return RemoteValues.readInt("fx_password_store_in_local_enable", 1) == 1;
    }

    public static boolean isAccountSafeEnabled() {
        // The fallback comes from AppConfig rather than a literal, so the default depends on
        // AppConfig. isFxAccountSafeEnable reads the same key with fallback 0.
        return RemoteValues.readInt("fx_account_safe_enable", AppConfig.getAccountSafeEnableDefault()) == 1;
    }

    public static boolean isAdvertisingSettingEnabled() {
        return RemoteValues.readInt("fx_advertising_setting_enable", 1) == 1;
    }

    public static boolean isAccountModifyEnabled() {
        // Same pattern as isAccountSafeEnabled: the fallback comes from AppConfig.
        // isFxAccountModifyEnable uses 0 instead.
        return RemoteValues.readInt("fx_account_modify_enable", AppConfig.getAccountModifyEnableDefault()) == 1;
    }

    public static boolean isReservedFeatureEnabled() {
        // Constant false. No key is read, so remote config cannot turn this on.
        return false;
    }

    public static int getMultiAccountMaxAmount() {
        return RemoteValues.readInt("fx_multi_account_max_amount", 3);
    }

    public static int getMultiAccountLoginMaxAmount() {
        return RemoteValues.readInt("fx_multi_account_login_max_amount", 3);
    }

    public static boolean isMutableUserChangeEnabled() {
        // Gated by the same two build-variant checks as isHostLoginEnabled. This general switch
        // falls back to on (1), while the room-level one below falls back to off (0).
        return !BuildVariant.isLoginDisabledVariant() && !BuildVariant.isAccountDisabledVariant() && RemoteValues.readInt("fx_mutable_user_change_state", 1) == 1;
    }

    public static boolean isRoomMutableUserChangeEnabled() {
        return !BuildVariant.isLoginDisabledVariant() && !BuildVariant.isAccountDisabledVariant() && RemoteValues.readInt("fx_room_mutable_user_change_state", 0) == 1;
    }

    public static int getUploadVideoState() {
        return RemoteValues.readInt("fx_upload_video_state", 1);
    }

    public static boolean isHideAllWhenPopKeyboard() {
        return RemoteValues.readInt("fx_hide_all_when_pop_keyboard", 1) == 1;
    }

    public static boolean isSameCityShortVideoEnabled() {
        return RemoteValues.readInt("enable_same_city_show_short_video", 0) == 1;
    }

    public static boolean isMdidSdkEnabled() {
        return RemoteValues.readInt("fx_enable_mdid_sdk", 0) == 1;
    }

    public static boolean isEatChickenPkEnabled() {
        // Read through readLong, although the result is compared with 1. isFxAnchorEatChickenPk
        // reads the same key through readInt with fallback 0.
        return RemoteValues.readLong("fx_anchor_eat_chicken_pk", 1) == 1;
    }

    public static boolean isHomeStopServerEnabled() {
        return RemoteValues.readInt("fx_home_stop_server_enable", 1) == 1;
    }

    public static boolean isHomeStopDialogEnabled() {
        return RemoteValues.readInt("fx_home_stop_dialog_enable", 0) == 1;
    }

    public static boolean isSearchTopicTabShown() {
        return RemoteValues.readInt("fx_search_show_topic_tab_enable", 1) == 1;
    }

    public static boolean isHeroSelectListShown() {
        return RemoteValues.readInt("gamelive_show_hero_select_list", 1) == 1;
    }

    public static boolean isMyFeedbackEnabled() {
        return RemoteValues.readInt("fx_my_feedback_switch", 0) == 1;
    }

    public static boolean isMagicEmojiEnabled() {
        return RemoteValues.readInt("fx_anchor_openLive_magicEmoji", 1) == 1;
    }

    public static boolean isDanceEffectSplitEnabled() {
        return RemoteValues.readInt("fx_anchor_dance_effect_split_enable", 1) == 1;
    }

    public static boolean isFlutterAtmosphereEnabled() {
        return RemoteValues.readInt("fx_flutter_openLive_atmosphere", 1) == 1;
    }

    public static boolean isMagicGestureEnabled() {
        return RemoteValues.readInt("fx_anchor_openLive_magicGesture", 1) == 1;
    }

    public static int getMagicGestureModelLevel() {
        return RemoteValues.readInt("fx_anchor_openLive_magicGesture_model_level", 4);
    }

    public static int getDanceModelLevel() {
        return RemoteValues.readInt("fx_anchor_openLive_dance_model_level", 3);
    }

    public static int getInstrumentsModelLevel() {
        return RemoteValues.readInt("fx_anchor_openlive_instruments_model_level", 3);
    }

    public static boolean isOutdoorFuncEnabled() {
        return RemoteValues.readInt("fx_anchor_outdoor_func_enable", 1) == 1;
    }

    public static boolean isMusicalInstrumentsFuncEnabled() {
        return RemoteValues.readInt("fx_anchor_musicalInstruments_func_enable", 1) == 1;
    }

    public static boolean isDjFuncEnabled() {
        return RemoteValues.readInt("fx_anchor_DJ_func_enable", 1) == 1;
    }

    public static boolean isChinaStyleFuncEnabled() {
        return RemoteValues.readInt("fx_anchor_chinastyle_func_enable", 1) == 1;
    }

    public static boolean isWithdrawDecimalSupported() {
        return RemoteValues.readInt("fx_withdraw_support_decimal", 0) == 1;
    }

    public static boolean isMiCeremonyPkEntryEnabled() {
        return RemoteValues.readInt("fx_miCeremonyPKEntryEnable", 1) == 1;
    }

    public static boolean isCeremony2020PkEntranceEnabled() {
        return RemoteValues.readInt("fx_ceremony2020_pk_entrance_s", 1) == 1;
    }

    public static int getLoginAgreementShowType() {
        return RemoteValues.readInt("fx_login_agreement_show_type", 1);
    }

    public static boolean isHwChannelReportSwitchOff() {
        // Inverted sense, like isPullUpCompanionAppSwitchOff: true when the stored value is 0,
        // which is also the fallback.
        return RemoteValues.readInt("fx_enable_hw_channel_report", 0) == 0;
    }

    public static boolean isRechargeBindPhoneEnabled() {
        return RemoteValues.readInt("fx_rechange_bindphone_enable", 1) == 1;
    }

    public static String getRoomExitGuideConfig() {
        return RemoteValues.readString("room_exit_guide_config", "");
    }

    public static boolean isSameCityPgType() {
        return RemoteValues.readInt("fx_samecity_pgtype", 0) == 1;
    }

    public static boolean isGameShotEnabled() {
        // The stored value acts as a rollout level: 0 disables the feature, 10 or more enables it
        // for everyone, and 1 to 9 enables it for logged-in users chosen by the last digit of
        // their id.
        int value = RemoteValues.readInt("fx_game_shot_enable", 0);
        AppLog.debug("isGameShotEnable", "value = " + value);
        if (value == 0) return false;
        // A value of 10 or more covers all ten possible last digits, so the login and id checks
        // are skipped.
        if (value >= 10) return true;
        // Below 10 the decision needs a user id, so sessions without a login are off. Negative
        // values also end up false, because lastNum + 1 is at least 1.
        if (!GlobalUser.isLogin()) return false;
        // Gradual rollout: enabled when the last digit of the user id is below the configured value
        try {
            // The id is converted to its decimal string so that its last character can be taken,
            // whatever the id's numeric type.
            String userId = String.valueOf(GlobalUser.getUserId());
            // For id 12347 the last character is '7', so lastNum is 7. A last character that is
            // not a digit makes Integer.valueOf throw, and the catch below handles it.
            int lastNum = Integer.valueOf(userId.substring(userId.length() - 1));
            AppLog.debug("isGameShotEnable", "lastNum = " + lastNum);
            // With value 3, digits 0, 1 and 2 pass (1, 2 and 3 are at most 3) and digit 3 fails (4
            // > 3), so about three tenths of user ids qualify.
            return (lastNum + 1) <= value;
        } catch (Exception e) {
        }

        // Reached only after an exception in the id handling; in that case the feature stays off.
        return false;
    }

    public static boolean isGameHeroEnabled() {
        return RemoteValues.readInt("fx_game_hero_enable", 1) == 1;
    }

    public static int getDanceRoomEnterWelcomeTimeout() {
        return RemoteValues.readInt("fx_dance_room_enter_welcome_time_out", 120);
    }

    public static int getDanceRoomEnterPerformTimeout() {
        return RemoteValues.readInt("fx_dance_room_enter_perform_time_out", 600);
    }

    public static boolean isRewardTabAllMore() {
        return RemoteValues.readInt("reward_tab_all_more", 1) == 1;
    }

    public static int getRoomDanceWaitingTimeout() {
        return RemoteValues.readInt("fx_room_dance_waiting_time_out", 660);
    }

    public static int getRoomDanceInServiceTimeout() {
        return RemoteValues.readInt("fx_room_dance_inService_time_out", 960);
    }

    public static int getSplashEnableType() {
        // The host-splash flag overrides the remote enable type: when it is on, the result is 1
        // whatever fx_splash_enable_type holds.
        if (isSplashHostEnabled()) {
            return 1;
        }
        return RemoteValues.readInt("fx_splash_enable_type", 0);
    }

    public static boolean isSplashHostEnabled() {
        // The key is read once and kept in splashHostEnabled. Later calls return the cached value
        // even if the store changes during the process.
        if (splashHostEnabled == null) {
            splashHostEnabled = RemoteValues.readInt("fx_splash_kugou_enable", 0) == 1;
        }
        return splashHostEnabled;
    }

    public static int getGdtAdLevel() {
        return RemoteValues.readInt("fx_gdt_ad_level", 4);
    }

    public static int getSplashGdtSplashId() {
        return RemoteValues.readInt("fx_splash_kugou_gdt_splash_id", 268292);
    }

    public static int getSplashAnimType() {
        return RemoteValues.readInt("fx_splash_anim_type", 23);
    }

    public static long getSplashWaitingTime() {
        int t = RemoteValues.readInt("fx_splash_waiting_time", 1500);
        // Capped at 2500: for example, 4000 becomes 2500 and 1500 stays 1500. There is no lower
        // bound, so 0 or negative values pass through, widened to long.
        return t > 2500 ? 2500 : t;
    }

    public static long getSplashPreloadDelayTime() {
        // The int result is widened to long, so this key cannot supply a value outside int range
        // even though the return type is long.
        return RemoteValues.readInt("fx_splash_preload_delay_time", 15);
    }

    public static int getSplashVideoCacheMaxNum() {
        return RemoteValues.readInt("fx_splash_video_cache_max_num", 3);
    }

    public static boolean isSplashFullClickableSwitchOff() {
        // Inverted sense: true when the stored value is 0, which is the fallback, and false for
        // any non-zero number.
        return RemoteValues.readInt("fx_splash_view_full_clickable", 0) == 0;
    }

    public static int getSplashShakeAngle() {
        return RemoteValues.readInt("fx_splash_shake_angle", 30);
    }

    public static int getHomeSameCityTabAbTest() {
        return RemoteValues.readInt("fx_abtest_home_same_city_tab", 0);
    }

    public static boolean isNativeMemDetectEnabled() {
        return RemoteValues.readInt("fx_native_mem_detect_enable", 0) == 1;
    }

    public static boolean isHomeCategoryShown() {
        return RemoteValues.readInt("fx_home_show_category_enable", 0) == 1;
    }

    public static boolean isGameListLabelShown() {
        return RemoteValues.readInt("fx_game_list_label_show_enable", 0) == 1;
    }

    public static boolean isGameListBottomLabelShown() {
        return RemoteValues.readInt("fx_game_list_bottom_label_show_enable", 1) == 1;
    }

    public static boolean isConferenceRecommendEnabled() {
        return RemoteValues.readInt("fx_conference_recommend_enable", 1) == 1;
    }

    public static boolean isGameBubbleEnabled() {
        return RemoteValues.readInt("fx_game_bubble_enable", 1) == 1;
    }

    public static int getGameBubbleDelay() {
        return RemoteValues.readInt("fx_game_bubble_delay", 2);
    }

    public static int getGameBubbleInterval() {
        return RemoteValues.readInt("fx_game_bubble_interval", 6);
    }

    public static int getGameBubbleRequestInterval() {
        return RemoteValues.readInt("fx_game_bubble_request_interval", 20);
    }

    public final static int getMemoryLeakSampleInterval() {
        return RemoteValues.readInt("fx_memory_leak_sample_interval", 300);
    }

    public final static double getMemoryLeakSampleRate() {
        // Returns the raw double with no range check; 0 is the fallback.
        return RemoteValues.readDouble("fx_memory_leak_sample_rate", 0);
    }

    public final static int getStarTaskLoopDuration() {
        return RemoteValues.readInt("fx_star_task_loop_duration", 60);
    }

    public static int getReservedValue() {
        // Constant 0; no key is read.
        return 0;
    }

    public static boolean isDynamicRedPacketEntranceEnabled() {
        return RemoteValues.readInt("fx_dynamic_redPacket_entrance_enable", 0) == 1;
    }

    public static String getPrivacySandboxSwitch() {
        // Returned as the raw string. No positions of it are interpreted here.
        return RemoteValues.readString("fx_privacy_sandbox_switch", "111111101");
    }

    public static int getGameVideoBroadcastShowTime() {
        // Lower bound of 2: a remote 1 or -3 gives 2, while 5 stays 5.
        return Math.max(RemoteValues.readInt("fx_game_video_broadcast_showtime", 2), 2);
    }

    public static boolean isHomeSocketConnectEnabled() {
        return RemoteValues.readInt("fx_home_enable_socket_connect", 0) == 1;
    }

    public static boolean isReservedSwitchEnabled() {
        // Constant false. No key is read, so remote config cannot turn this on.
        return false;
    }

    public static boolean isHomeGameDanmakuEnabled() {
        return RemoteValues.readInt("fx_home_game_danmaku_enable", 1) == 1;
    }

    public static int getGameHighlightEntranceCoverType() {
        return RemoteValues.readInt("fx_game_highlight_entrance_cover_type", 0);
    }

    public static String getChooseAnchorTitle() {
        return RemoteValues.readString("fx_homepage_chooseanchor_title", "速挑主播");
    }

    public static boolean isMvPreloadEnabled() {
        return RemoteValues.readInt("fx_mv_app_preload_enable", 1) == 1;
    }

    public static boolean isMvCacheEnabled() {
        return RemoteValues.readInt("fx_mv_app_cache_enable", 1) == 1;
    }

    public static long getMvMaxCacheSize() {
        // readInt widened to long, as in getSplashPreloadDelayTime.
        return RemoteValues.readInt("fx_mv_max_cache_size", 100);
    }

    public static boolean isMvCacheAutoClear() {
        return RemoteValues.readInt("fx_mv_cache_auto_clear", 0) == 1;
    }

    public static boolean isReturnToFirstPage() {
        return RemoteValues.readInt("fx_is_return_to_first_page", 1) == 1;
    }

    public static boolean isVideoTabProductShown() {
        return RemoteValues.readInt("fx_video_tab_show_product_enable", 1) == 1;
    }

    public static boolean isShortVideoTabRoomDetailShown() {
        return RemoteValues.readInt("fx_short_video_tab_show_room_detail", 0) == 1;
    }

    public static boolean isShortVideoLyricShown() {
        return RemoteValues.readInt("fx_short_video_show_lyric_enable", 1) == 1;
    }

    public static boolean isShortVideoCollectionShown() {
        return RemoteValues.readInt("fx_short_video_show_collection_enable", 1) == 1;
    }

    public static boolean isShortVideoSeekbarShown() {
        return RemoteValues.readInt("fx_short_video_show_seekbar_enable", 1) == 1;
    }

    public static int getPushReportVersionSwitch() {
        return RemoteValues.readInt("fx_push_report_version_switch", 1);
    }

    public static boolean isUserInformationListEnabled() {
        return RemoteValues.readInt("fx_user_information_list_enable", 0) == 1;
    }

    public static boolean isCoverSelectBeautyCameraEnabled() {
        return RemoteValues.readInt("fx_live_cover_select_beauty_camera_enable", 1) == 1;
    }

    public static boolean isUploadCrashFromSafe() {
        return RemoteValues.readInt("fx_upload_crash_from_safe", 1) == 1;
    }

    public static boolean isCrashProtectionEnabled() {
        // The fallback comes from AppConfig. isFxCrashProtectionEnable reads the same key with
        // fallback 0.
        return RemoteValues.readInt("fx_crash_protection_enable", AppConfig.getCrashProtectionEnableDefault()) == 1;
    }

    public static boolean isGroupLiveEnabled() {
        return RemoteValues.readInt("fx_kuqun_live_enable", 0) == 1;
    }

    public static boolean isOaidSdkEnabled() {
        return RemoteValues.readInt("fx_tme_ostar_oaid_sdk_enable", 1) == 1;
    }

    public static boolean isLoveRainEnabled() {
        return RemoteValues.readInt("fx_love_rain_enable", 0) == 1;
    }

    public static boolean isConfessionGiftEnabled() {
        return RemoteValues.readInt("fx_confession_gift_enable", 0) == 1;
    }

    public static boolean isHeartbeatNameplateEnabled() {
        return RemoteValues.readInt("fa_heartbeat_nameplate_enable", 0) == 1;
    }

    public static boolean isHomeShortVideoTabEnabled() {
        return RemoteValues.readInt("fx_home_shortvideo_tab_enable", 1) == 1;
    }

    public static int getHomeShortVideoTabSample() {
        return RemoteValues.readInt("fx_home_shortvideo_tab_sample", 50);
    }

    public static boolean isPhotoDynamicAsyncEnabled() {
        return RemoteValues.readInt("fx_photo_dynamic_async_enable", 1) == 1;
    }

    // ---- Values of the remote config named by the callers (key: the name without "get"/"is",
    // in snake case; "" or 0 by default). ----

    public static String getCachedValue() {
        return RemoteValues.readString("cached_value", "");
    }

    /**
     * Reads its own key and is separate from getDanceModelLevel, which uses a different key with
     * fallback 3.
     */
    public static int getDanceDetectLevel() {
        return RemoteValues.readInt("dance_detect_level", 0);
    }

    public static int getDanceTabListAutoRefreshIntervalMs() {
        // Uses a key distinct from getDanceTabListAutoRefreshInterval and applies neither the
        // lower bound of 10 nor the scaling by 1000, so it returns 0 when unset.
        return RemoteValues.readInt("dance_tab_list_auto_refresh_interval_ms", 0);
    }

    public static int getExpectedFrameRate() {
        return RemoteValues.readInt("expected_frame_rate", 0);
    }

    public static String getFxAccountSafeUrl() {
        // Same key as getAccountSafeUrl, but with no built fallback URL: the result is "" when
        // unset.
        return RemoteValues.readString("fx_account_safe_url", "");
    }

    public static String getFxForgetPasswordUrl() {
        // Same key as getForgetPasswordUrl with fallback "", so when unset the two getters differ.
        return RemoteValues.readString("fx_forget_password_url", "");
    }

    public static int getFxGameBubbleDelay() {
        // These three bubble getters mirror getGameBubbleDelay, getGameBubbleInterval and
        // getGameBubbleRequestInterval key for key, but fall back to 0 instead of 2, 6 and 20.
        return RemoteValues.readInt("fx_game_bubble_delay", 0);
    }

    public static int getFxGameBubbleInterval() {
        return RemoteValues.readInt("fx_game_bubble_interval", 0);
    }

    public static int getFxGameBubbleRequestInterval() {
        return RemoteValues.readInt("fx_game_bubble_request_interval", 0);
    }

    public static int getFxHomeFollowPageSize() {
        // Same key as getHomeFollowPageSize; when unset this returns 0 and that one returns 12.
        return RemoteValues.readInt("fx_home_follow_page_size", 0);
    }

    public static int getFxHomeShortvideoTabSample() {
        // Same key as getHomeShortVideoTabSample; when unset this returns 0 and that one returns
        // 50.
        return RemoteValues.readInt("fx_home_shortvideo_tab_sample", 0);
    }

    public static String getFxKanGuardTag() {
        // Same keys as getGuardTag and getLittleGuardTag, but these two fall back to "" instead of
        // their fixed labels.
        return RemoteValues.readString("fx_kan_guard_tag", "");
    }

    public static String getFxKanLittleGuardTag() {
        return RemoteValues.readString("fx_kan_little_guard_tag", "");
    }

    public static int getFxLoginAgreementShowType() {
        // Same key as getLoginAgreementShowType; when unset this returns 0 and that one returns 1.
        return RemoteValues.readInt("fx_login_agreement_show_type", 0);
    }

    public static String getFxMobileGameLiveAuthorizeUrl() {
        return RemoteValues.readString("fx_mobile_game_live_authorize_url", "");
    }

    public static int getFxNearbyDistance() {
        // Same key as getNearbyDistance, but read through readInt with fallback 0 instead of
        // readLong with 100.
        return RemoteValues.readInt("fx_nearby_distance", 0);
    }

    public static String getFxNewForgetPasswordUrl() {
        return RemoteValues.readString("fx_new_forget_password_url", "");
    }

    public static String getFxRiskIdentityDialogMsg() {
        // The three risk-dialog getters here share keys with the upper-block ones but fall back to
        // "" rather than null.
        return RemoteValues.readString("fx_risk_identity_dialog_msg", "");
    }

    public static String getFxRiskRealNameDialogMsg() {
        return RemoteValues.readString("fx_risk_real_name_dialog_msg", "");
    }

    public static String getFxRiskScanFaceDialogMsg() {
        return RemoteValues.readString("fx_risk_scan_face_dialog_msg", "");
    }

    public static int getFxStarTaskLoopDuration() {
        // Same key as getStarTaskLoopDuration; when unset this returns 0 and that one returns 60.
        return RemoteValues.readInt("fx_star_task_loop_duration", 0);
    }

    public static int getGameVideoMode() {
        return RemoteValues.readInt("game_video_mode", 0);
    }

    public static int getGestureDeviceLevel() {
        return RemoteValues.readInt("gesture_device_level", 0);
    }

    public static int getInstrumentDetectLevel() {
        return RemoteValues.readInt("instrument_detect_level", 0);
    }

    public static int getMagicGestureDeviceLevel() {
        return RemoteValues.readInt("magic_gesture_device_level", 0);
    }

    public static int getMaxFps() {
        return RemoteValues.readInt("max_fps", 0);
    }

    public static String getNotShowNoticeTabs() {
        return RemoteValues.readString("not_show_notice_tabs", "");
    }

    public static int getPrefetchRange() {
        return RemoteValues.readInt("prefetch_range", 0);
    }

    public static int getRequestSongnameSize() {
        // Same key as getRequestSongNameSize, but without the fallback to 100 for non-positive
        // values, so 0 or negatives pass through.
        return RemoteValues.readInt("request_songname_size", 0);
    }

    public static int getSetGuardPlateSwitch() {
        // Same key as getGuardPlateSwitch; when unset this returns 0 and that one returns 1.
        return RemoteValues.readInt("set_guard_plate_switch", 0);
    }

    public static String getSongUploadRules() {
        return RemoteValues.readString("song_upload_rules", "");
    }

    public static int getSplashPreloadDelaySeconds() {
        // Reads a key distinct from getSplashPreloadDelayTime's, so the two are configured
        // independently.
        return RemoteValues.readInt("splash_preload_delay_seconds", 0);
    }

    public static int getStartUpAbtest() {
        // Same key and fallback as getStartUpAbTest, so the two always agree.
        return RemoteValues.readInt("start_up_abtest", 0);
    }

    public static String getUploadPermissionUrl() {
        return RemoteValues.readString("upload_permission_url", "");
    }

    public static boolean isAccountLoginEnabled() {
        return RemoteValues.readInt("account_login_enabled", 0) == 1;
    }

    public static boolean isAdvertisingSwitchEnabled() {
        return RemoteValues.readInt("advertising_switch_enabled", 0) == 1;
    }

    public static boolean isAtmosphereEnabled() {
        return RemoteValues.readInt("atmosphere_enabled", 0) == 1;
    }

    public static boolean isAuthPromoteEnabled() {
        return RemoteValues.readInt("auth_promote_enabled", 0) == 1;
    }

    public static boolean isBeanFansEnabled() {
        return RemoteValues.readInt("bean_fans_enabled", 0) == 1;
    }

    public static boolean isBeanFansSignEnable() {
        // Same key as isBeanFansSignEnabled, but without the KITKAT check, so it can return true
        // on older SDK levels.
        return RemoteValues.readInt("bean_fans_sign_enable", 0) == 1;
    }

    public static boolean isChineseStyleDetectEnabled() {
        return RemoteValues.readInt("chinese_style_detect_enabled", 0) == 1;
    }

    public static boolean isCoverPickerDisabled() {
        return RemoteValues.readInt("cover_picker_disabled", 0) == 1;
    }

    public static boolean isCoverRatio3To4() {
        return RemoteValues.readInt("cover_ratio3_to4", 0) == 1;
    }

    public static boolean isDanceMirrorEnabled() {
        return RemoteValues.readInt("dance_mirror_enabled", 0) == 1;
    }

    public static boolean isEnableSameCityShowShortVideo() {
        // Same key and fallback as isSameCityShortVideoEnabled, so the two always agree.
        return RemoteValues.readInt("enable_same_city_show_short_video", 0) == 1;
    }

    public static boolean isExclusionEnabled() {
        return RemoteValues.readInt("exclusion_enabled", 0) == 1;
    }

    public static boolean isFaHeartbeatNameplateEnable() {
        // Same key and fallback as isHeartbeatNameplateEnabled, so the two always agree.
        return RemoteValues.readInt("fa_heartbeat_nameplate_enable", 0) == 1;
    }

    public static boolean isFollowGuideEnabled() {
        return RemoteValues.readInt("follow_guide_enabled", 0) == 1;
    }

    public static boolean isFreeAccompanimentSwitch() {
        // Same key as isFreeAccompanimentEnabled; when unset this returns false and that one
        // returns true.
        return RemoteValues.readInt("free_accompaniment_switch", 0) == 1;
    }

    public static boolean isFxAccountModifyEnable() {
        return RemoteValues.readInt("fx_account_modify_enable", 0) == 1;
    }

    public static boolean isFxAccountSafeEnable() {
        return RemoteValues.readInt("fx_account_safe_enable", 0) == 1;
    }

    public static boolean isFxAnchorEatChickenPk() {
        // Reads through readInt with fallback 0, whereas isEatChickenPkEnabled reads the same key
        // through readLong with fallback 1.
        return RemoteValues.readInt("fx_anchor_eat_chicken_pk", 0) == 1;
    }

    public static boolean isFxCeremony2020PkEntranceS() {
        // Same key as isCeremony2020PkEntranceEnabled; when unset this returns false and that one
        // returns true.
        return RemoteValues.readInt("fx_ceremony2020_pk_entrance_s", 0) == 1;
    }

    public static boolean isFxConfessionGiftEnable() {
        // Same key and fallback as isConfessionGiftEnabled, so the two always agree.
        return RemoteValues.readInt("fx_confession_gift_enable", 0) == 1;
    }

    public static boolean isFxCrashProtectionEnable() {
        return RemoteValues.readInt("fx_crash_protection_enable", 0) == 1;
    }

    public static boolean isFxEnableMdidSdk() {
        // Same key and fallback as isMdidSdkEnabled, so the two always agree.
        return RemoteValues.readInt("fx_enable_mdid_sdk", 0) == 1;
    }

    public static boolean isFxGameBubbleEnable() {
        // Same key as isGameBubbleEnabled; when unset this returns false and that one returns
        // true.
        return RemoteValues.readInt("fx_game_bubble_enable", 0) == 1;
    }

    public static boolean isFxGameListBottomLabelShowEnable() {
        return RemoteValues.readInt("fx_game_list_bottom_label_show_enable", 0) == 1;
    }

    public static boolean isFxGameListLabelShowEnable() {
        return RemoteValues.readInt("fx_game_list_label_show_enable", 0) == 1;
    }

    public static boolean isFxHomeHighLightPendantSwitch() {
        return RemoteValues.readInt("fx_home_high_light_pendant_switch", 0) == 1;
    }

    public static boolean isFxHomeShortvideoTabEnable() {
        return RemoteValues.readInt("fx_home_shortvideo_tab_enable", 0) == 1;
    }

    public static boolean isFxHomeShowCategoryEnable() {
        return RemoteValues.readInt("fx_home_show_category_enable", 0) == 1;
    }

    public static boolean isFxHomeStopServerEnable() {
        return RemoteValues.readInt("fx_home_stop_server_enable", 0) == 1;
    }

    public static boolean isFxIllegalSystemSwitch() {
        return RemoteValues.readInt("fx_illegal_system_switch", 0) == 1;
    }

    public static boolean isFxIsReturnToFirstPage() {
        return RemoteValues.readInt("fx_is_return_to_first_page", 0) == 1;
    }

    public static boolean isFxKanGuardTagShow() {
        // Same key as isGuardTagShown; when unset this returns false and that one returns true.
        return RemoteValues.readInt("fx_kan_guard_tag_show", 0) == 1;
    }

    public static boolean isFxKuqunLiveEnable() {
        return RemoteValues.readInt("fx_kuqun_live_enable", 0) == 1;
    }

    public static boolean isFxLiveAssistantFuncEnable() {
        return RemoteValues.readInt("fx_live_assistant_func_enable", 0) == 1;
    }

    public static boolean isFxLoveRainEnable() {
        return RemoteValues.readInt("fx_love_rain_enable", 0) == 1;
    }

    public static boolean isFxMiCeremonyPKEntryEnable() {
        return RemoteValues.readInt("fx_miCeremonyPKEntryEnable", 0) == 1;
    }

    public static boolean isFxMvAppCacheEnable() {
        return RemoteValues.readInt("fx_mv_app_cache_enable", 0) == 1;
    }

    public static boolean isFxMvAppPreloadEnable() {
        return RemoteValues.readInt("fx_mv_app_preload_enable", 0) == 1;
    }

    public static boolean isFxNativeMemDetectEnable() {
        return RemoteValues.readInt("fx_native_mem_detect_enable", 0) == 1;
    }

    public static boolean isFxNeedCollectFdCrashMsg() {
        return RemoteValues.readInt("fx_need_collect_fd_crash_msg", 0) == 1;
    }

    public static boolean isFxNeedLogCrashXposedMsg() {
        return RemoteValues.readInt("fx_need_log_crash_xposed_msg", 0) == 1;
    }

    public static boolean isFxPhoneGameLiveEntrance() {
        return RemoteValues.readInt("fx_phone_game_live_entrance", 0) == 1;
    }

    public static boolean isFxPhotoDynamicAsyncEnable() {
        return RemoteValues.readInt("fx_photo_dynamic_async_enable", 0) == 1;
    }

    public static boolean isFxRechargeCouponAuthPromote() {
        return RemoteValues.readInt("fx_recharge_coupon_auth_promote", 0) == 1;
    }

    public static boolean isFxRiskSanFaceEnable() {
        return RemoteValues.readInt("fx_risk_san_face_enable", 0) == 1;
    }

    public static boolean isFxSettingFeedbackSwitch() {
        return RemoteValues.readInt("fx_setting_feedback_switch", 0) == 1;
    }

    public static boolean isFxStatePullupDuanku() {
        return RemoteValues.readInt("fx_state_pullup_duanku", 0) == 1;
    }

    public static boolean isFxSwitchPullupDuanku() {
        // Same key as isPullUpCompanionAppSwitchOff but with the opposite test: true only for 1.
        // When unset this returns false while that getter returns true.
        return RemoteValues.readInt("fx_switch_pullup_duanku", 0) == 1;
    }

    public static boolean isFxTmeOstarOaidSdkEnable() {
        return RemoteValues.readInt("fx_tme_ostar_oaid_sdk_enable", 0) == 1;
    }

    public static boolean isFxUnsupportedFeature() {
        return RemoteValues.readInt("fx_unsupported_feature", 0) == 1;
    }

    public static boolean isGameShotEnable() {
        // Reads game_shot_enable, a key different from the fx_game_shot_enable used by
        // isGameShotEnabled, and applies no user-id rollout.
        return RemoteValues.readInt("game_shot_enable", 0) == 1;
    }

    public static boolean isGameliveShowHeroSelectList() {
        return RemoteValues.readInt("gamelive_show_hero_select_list", 0) == 1;
    }

    public static boolean isGestureEnabled() {
        return RemoteValues.readInt("gesture_enabled", 0) == 1;
    }

    public static boolean isGiftAnimPreloadEnabled() {
        return RemoteValues.readInt("gift_anim_preload_enabled", 0) == 1;
    }

    public static boolean isIndoorOutdoorDetectEnabled() {
        return RemoteValues.readInt("indoor_outdoor_detect_enabled", 0) == 1;
    }

    public static boolean isInstrumentDetectEnabled() {
        return RemoteValues.readInt("instrument_detect_enabled", 0) == 1;
    }

    public static boolean isKeepScrollPositionEnabled() {
        return RemoteValues.readInt("keep_scroll_position_enabled", 0) == 1;
    }

    public static boolean isKugouLoginAndroid() {
        // Same key as isHostLoginEnabled, but with fallback 0 and no build-variant checks, so when
        // unset the two disagree.
        return RemoteValues.readInt("kugoulogin_android", 0) == 1;
    }

    public static boolean isLiveHallPreloadCallbackEnabled() {
        return RemoteValues.readInt("live_hall_preload_callback_enabled", 0) == 1;
    }

    public static boolean isLiveInfoEnabled() {
        return RemoteValues.readInt("live_info_enabled", 0) == 1;
    }

    public static boolean isLiveRoomPreloadEnabled() {
        return RemoteValues.readInt("live_room_preload_enabled", 0) == 1;
    }

    public static boolean isMagicEmotionEnabled() {
        return RemoteValues.readInt("magic_emotion_enabled", 0) == 1;
    }

    public static boolean isNearbyFilterEnabled() {
        return RemoteValues.readInt("nearby_filter_enabled", 0) == 1;
    }

    public static boolean isNewYearCollectionEnabled() {
        return RemoteValues.readInt("new_year_collection_enabled", 0) == 1;
    }

    public static boolean isOpenSinaLoginWay() {
        // Same key as isSinaLoginEnabled; when unset this returns false and that one returns true.
        return RemoteValues.readInt("open_sina_login_way", 0) == 1;
    }

    public static boolean isOutdoorDetectEnabled() {
        return RemoteValues.readInt("outdoor_detect_enabled", 0) == 1;
    }

    public static boolean isScannerDataRouteEnabled() {
        return RemoteValues.readInt("scanner_data_route_enabled", 0) == 1;
    }

    public static boolean isShortvideoFollowSwitch() {
        // Same key and fallback as isShortVideoFollowEnabled, so the two always agree.
        return RemoteValues.readInt("shortvideo_follow_switch", 0) == 1;
    }

    public static boolean isShowRankAnchorH5UrlState() {
        // Same key and fallback as isRankAnchorH5UrlShown, so the two always agree.
        return RemoteValues.readInt("show_rank_anchor_h5_url_state", 0) == 1;
    }

    public static boolean isSongUploadEnabled() {
        return RemoteValues.readInt("song_upload_enabled", 0) == 1;
    }

    public static boolean isTeamPkEntryEnabled() {
        return RemoteValues.readInt("team_pk_entry_enabled", 0) == 1;
    }

    public static boolean isUnionBroadcastEntranceOnoff() {
        // Same key and fallback as isUnionBroadcastEntranceEnabled, so the two always agree.
        return RemoteValues.readInt("union_broadcast_entrance_onoff", 0) == 1;
    }

    public static boolean isUseHardwareDecode() {
        // Same key as isHardwareDecodeEnabled; when unset this returns false and that one returns
        // true.
        return RemoteValues.readInt("use_hardware_decode", 0) == 1;
    }

    public static boolean isVerticalScreenScanEnabled() {
        return RemoteValues.readInt("vertical_screen_scan_enabled", 0) == 1;
    }

    public static boolean useNewImagePicker() {
        return RemoteValues.readInt("use_new_image_picker", 0) == 1;
    }
}
