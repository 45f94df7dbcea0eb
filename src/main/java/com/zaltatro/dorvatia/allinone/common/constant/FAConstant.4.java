package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.memory.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Getters over remote config switches. A boolean switch is on only when its value is exactly 1
 * unless a method says otherwise, so 2 or -1 count as off.
 */
public class FAConstant {
    //添加referrer
    public static String addRefererTargetUrl() {
        return getStringConfig(FAConstantKey.add_referer_target_url);
    }

    public static String addRefererValue() {
        return getStringConfig(FAConstantKey.add_referer_value);
    }

    public static String addRefererTargetUrl2() {
        return getStringConfig(FAConstantKey.add_referer_target_url_2);
    }

    public static String addRefererValue2() {
        return getStringConfig(FAConstantKey.add_referer_value_2);
    }

    public static boolean isLiveroomRightTabEnabled() {
        return getIntConfig(FAConstantKey.liveroom_right_tab_enable) == 1;
    }

    public static boolean isGiftListRechargeGift() {
        return getIntConfig(FAConstantKey.fa_gift_list_recharge_gift) == 1;
    }

    public static boolean isCollectGiftEnabled() {
        return getIntConfig(FAConstantKey.fa_collect_gift_enable) == 1;
    }

    public static boolean isInnerJumpPlayAnimateEnabled() {
        return getIntConfig(FAConstantKey.fa_innerJumpToRoom_playAnimate_enable) == 1;
    }

    public static boolean isSlideBarEnterRoom() {
        return getIntConfig(FAConstantKey.fx_slide_bar_enter_room) == 1;
    }

    private static boolean manualFlag = false;

    public static void setManualFlag(boolean flag) {
        manualFlag = flag;
    }

    public static boolean getManualFlag() {
        return manualFlag;
    }

    public static boolean isMultiMicNewPacket() {
        return getIntConfig(FAConstantKey.fa_multi_mic_new_packet) == 1;
    }

    public static int getMultiMicNewPacketTimeout() {
        return getIntConfig(FAConstantKey.fa_multi_mic_new_packet_timeout);
    }

    public static boolean isNetParamEncryptSwitch() {
        return getIntConfig(FAConstantKey.fx_net_param_encrypt_switch) == 1;
    }

    public static boolean isSlideRoomTailDataEnabled() {
        return getIntConfig(FAConstantKey.fx_slideroom_tail_data_enable) == 1;
    }

    public static int getLiveroomRightTabMinCount() {
        return getIntConfig(FAConstantKey.liveroom_right_tab_min_count);
    }

    public static boolean isSlideTopDataBehindFollow() {
        return getIntConfig(FAConstantKey.fx_slide_top_data_behind_follow) == 1;
    }

    /**
     * 人脸图片上传时间，未配置时为300000毫秒
     */
    public static long getFaceBitmapUploadTime() {
        // A value of zero or below counts as unset and gives 300000 ms (5 minutes). The config is
        // read twice, once for the check and once for the result.
        return getLongConfig(FAConstantKey.fx_face_bitmap_upload_time) <= 0L ? 300000L : getLongConfig(FAConstantKey.fx_face_bitmap_upload_time);
    }

    public static long getFaceBitmapCutIntervalTime() {
        return getLongConfig(FAConstantKey.fx_face_bitmap_cut_interval_time);
    }

    public static int getFaceAfterBeautyBitmapUploadCount() {
        return getIntConfig(FAConstantKey.fx_face_after_beauty_bitmap_upload_count);
    }

    /**
     * 性别检测时间，未配置时为5000
     */
    public static int getGenderDetectTime() {
        // Zero or below counts as unset and gives 5000.
        return getIntConfig(FAConstantKey.fx_gender_detect_time) <= 0 ? 5000 : getIntConfig(FAConstantKey.fx_gender_detect_time);
    }

    public static boolean isByteDanceEnabled() {
        // Enabled when rollPercent() is below the configured ratio, so a higher ratio admits a
        // larger share.
        return rollPercent() < getIntConfig(FAConstantKey.fx_byte_dance_ratio);
    }

    public static boolean isSendMixSei() {
        return rollPercent() < getIntConfig(FAConstantKey.fx_send_mix_sei);
    }

    public static boolean isAllPhoneLimitSticker() {
        return getIntConfig(FAConstantKey.fx_all_phone_limit_sticker) == 1;
    }

    public static String getModelListLimitSticker() {
        return getStringConfig(FAConstantKey.fx_model_list_limit_sticker);
    }

    public static boolean isUseZijieEngine() {
        return getIntConfig(FAConstantKey.fx_use_zijie_engine) == 1;
    }

    public static boolean isGenderUseDetect() {
        return getIntConfig(FAConstantKey.fx_gender_use_detect) == 1;
    }

    public static boolean isDoufenH5Old() {
        return getIntConfig(FAConstantKey.doufenH5_old_s) == 1;
    }

    public static boolean isLiveVideoCanUseProxy() {
        // Any positive value turns this on, unlike the switches that require exactly 1.
        return getIntConfig(FAConstantKey.fx_live_video_can_use_proxy) > 0;
    }

    public static String getLivingRoomShareUrl() {
        return getStringConfig(FAConstantKey.living_room_share_url);
    }

    public static boolean isNolinksPkModuleEnabled() {
        return getIntConfig(FAConstantKey.fx_nolinksPk_module_state) == 1;
    }

    /**
     * 系统版本不低于配置版本，且总内存不低于配置的GB数
     */
    public static boolean isLiveRoomDynamicShortVideoSupported() {
        int minSdk = getIntConfig(FAConstantKey.fx_liveRoom_dynamic_shortVideo_mini_version);
        boolean sdkMatched = Build.VERSION.SDK_INT >= minSdk;
        // The config value is in GB and becomes bytes here, e.g. 3 gives 3 * 1024 * 1024 * 1024 =
        // 3221225472. The first two products are int and only the last multiply is long, so the
        // configured value must stay below 2048; from 2048 up the int product wraps before it is
        // widened.
        long minMemory = getIntConfig(FAConstantKey.fx_liveRoom_dynamic_shortVideo_mini_memory) * 1024 * 1024 * 1024L;
        long totalMemory = WatchdogMemoryMonitor.getTotalMemory();
        return sdkMatched && totalMemory >= minMemory;
    }

    public static boolean isLiveroomAudienceIntimacyEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_audience_intimacy_enable) == 1;
    }

    public static boolean isKugouLiveAudienceIntimacyEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_kugoulive_audience_intimacy_enable) == 1;
    }

    public static boolean isAudienceIntimacyBeanFansEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_audience_intimacy_bean_fans_enable) == 1;
    }

    public static boolean isCombinedVipEnabled() {
        return getIntConfig(FAConstantKey.fa_combined_vip_enable) == 1;
    }

    public static boolean isCombinedVipActionEnabled() {
        return getIntConfig(FAConstantKey.fa_combined_vip_action_enable) == 1;
    }

    public static int getCombinedVipMsgState() {
        return getIntConfig(FAConstantKey.fa_combined_vip_msg_enable);
    }

    public static boolean isKugouLiveShowHot() {
        return getIntConfig(FAConstantKey.fx_kugou_live_show_hot) == 1;
    }

    public static boolean isSvipGetGiftPacket() {
        return getIntConfig(FAConstantKey.fx_svip_get_gift_packet) == 1;
    }

    public static boolean isOpenLiveWxMiniprogramEnabled() {
        return getIntConfig(FAConstantKey.fx_open_live_wx_miniprogram_state) == 1;
    }

    public static boolean isRoomWxMiniprogramEnabled() {
        return getIntConfig(FAConstantKey.fx_room_wx_miniprogram_state) == 1;
    }

    //是否开启晋升房间的小程序
    public static boolean isPromoteRoomWxMiniprogramEnabled() {
        return getIntConfig(FAConstantKey.fx_promote_room_wx_miniprogram_state) == 1;
    }

    public static boolean isShareOnlyWechat() {
        return getIntConfig(FAConstantKey.fx_share_only_wechat) == 1;
    }

    public static String getRoomWxMiniprogramPath() {
        return getStringConfig(FAConstantKey.fx_room_wx_miniprogram_path);
    }

    //微信直播间小程序审核版路径
    public static String getRoomWxMiniprogramReviewPath() {
        return getStringConfig(FAConstantKey.fx_room_wx_miniprogram_review_path);
    }

    /**
     * 是否开启cz记录
     */
    public static boolean isCzRecordEnabled() {
        return getIntConfig(FAConstantKey.fx_cz_record_state) == 1;
    }

    /**
     * 是否开启存储型礼物
     */
    public static boolean isStorageGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_storage_gift_state) == 1;
    }

    /**
     * 是否开启krcs搜索v2版本
     */
    public static boolean isUseKrcsSearchV2Enabled() {
        return getIntConfig(FAConstantKey.fx_use_krcs_search_v2_enable) == 1;
    }

    /**
     * 歌词检索使用全量平台
     */
    public static boolean isSongLyricSearchFullPlatform() {
        return getIntConfig(FAConstantKey.fx_song_lyric_search_full_platform) == 1;
    }

    /**
     * 是否使用新的歌词下载接口进行歌词下载
     */
    public static boolean isUseNewProDownloadLyric() {
        return getIntConfig(FAConstantKey.fx_use_new_pro_download_lyric) == 1;
    }

    /**
     * 是否使用合唱新类型歌词库
     */
    public static boolean isChorusLyricNewTypeEnabled() {
        return getIntConfig(FAConstantKey.fx_chorus_lyric_new_type_enable) == 1;
    }

    /**
     * 播放歌词是否使用偏移量
     */
    public static boolean isSongLyricUsingOffset() {
        return getIntConfig(FAConstantKey.fx_song_lyric_using_offset) == 1;
    }

    /**
     * 获取听韵榜单地址
     */
    public static String getLiveroomSingsongSonglistUrl() {
        return getStringConfig(FAConstantKey.fx_liveroom_singsong_songlist_url);
    }

    /**
     * 听韵tab入口
     */
    public static boolean isLiveroomSingsongEnterEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_singsong_enter_enable) == 1;
    }

    /**
     * 听韵tab入口多图切换时间间隔，不小于2000毫秒
     */
    public static long getLiveroomSingsongEnterLoopTime() {
        long t = getLongConfig(FAConstantKey.fx_liveroom_singsong_enter_loop_time);
        // Floor of 2000 ms: 1500 or an unset 0 both give 2000, while 3000 stays 3000.
        return t <= 2000 ? 2000 : t;
    }

    /**
     * 是否使用本地lyric缓存
     */
    public static boolean isUseLocalLyricCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_use_local_lyric_cache_enable) == 1;
    }

    /**
     * 是否使用短视频本地lyric缓存
     */
    public static boolean isUseVideoLocalLyricCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_use_video_local_lyric_cache_enable) == 1;
    }

    /**
     * 房间内弹窗式分享小程序开关
     */
    public static boolean isShareWxMiniprogramDialogOpen() {
        return getIntConfig(FAConstantKey.fx_share_wx_miniprogram_dialog_activity_open) == 1;
    }

    /**
     * 分享满足时间间隔
     */
    public static int getShareWxMiniprogramSatisfyInterval() {
        return getIntConfig(FAConstantKey.fx_share_wx_miniprogram_satisfy_interval);
    }

    /**
     * 房间流量行为观看间隔
     */
    public static int getRoomFlowActionWatchInterval() {
        return getIntConfig(FAConstantKey.fx_room_flow_action_watch_interval);
    }

    /**
     * 流量行为是否上报
     */
    public static boolean isFlowActionReportEnabled() {
        return getIntConfig(FAConstantKey.fx_flow_action_report_enable) == 1;
    }

    /**
     * 是否使用合唱新类型歌曲
     */
    public static boolean isChorusSongNewTypeEnabled() {
        return getIntConfig(FAConstantKey.fx_chorus_song_new_type_enable) == 1;
    }

    /**
     * 是否使用新的变调接口
     */
    public static boolean isUseSongPitchV4() {
        return getIntConfig(FAConstantKey.fx_use_song_pitch_v4) == 1;
    }

    /**
     * 点击礼物列表条目时是否下载礼物资源
     */
    public static boolean isDownloadGiftOnGiftListItemClick() {
        return getIntConfig(FAConstantKey.fx_download_gift_when_click_gift_list_item) == 1;
    }

    /**
     * 礼物下载是否可上报日志
     */
    public static boolean isDownloadGiftCanReportLog() {
        return getIntConfig(FAConstantKey.fx_download_gift_can_report_log) == 1;
    }

    public static String getRuleDetailsUrl() {
        String ruleDetailsUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CEREMONY_RULE_DETAILS_URL);
        // A null or empty server value falls back to the H5 host plus a fixed path, built on every
        // call.
        if (TextUtils.isEmpty(ruleDetailsUrl)) {
            ruleDetailsUrl = AppConfig.getH5Host() + "/cterm/ceremony/m/views/index.html/rule/details";
        }
        return ruleDetailsUrl;
    }

    /**
     * 初始化礼物下载相关设置项
     */
    private static boolean giftDownloadInitDone = false;
    private static boolean giftOnDemand = false;
    private static void initGiftDownloadSettings() {
        if (giftDownloadInitDone) {
            return;
        }
        // The flag is set before any parsing, so a failing or partial parse is not retried on
        // later calls.
        giftDownloadInitDone = true;
        // One roll is shared by the on-demand, below-limit and AB group checks, so the groups
        // nest: with thresholds 30 and 50, every roll under 30 is also under 50.
        int sortGroup = rollPercent();
        //是否进行按需下载
        String gDemandPreStr = getStringConfig(FAConstantKey.fx_gift_download_on_demand);
        if (!TextUtils.isEmpty(gDemandPreStr)) {
            // A non-numeric value throws out of here to the caller of the public getter. Because
            // the done flag is already set, later calls do not parse again and return the values
            // as they stand.
            int gDemandPre = Integer.parseInt(gDemandPreStr);
            if (sortGroup < gDemandPre) {
                giftOnDemand = true;
            } else {
                giftOnDemand = false;
            }
        }

        //按需下载相关
        String gDownloadSettingStr = getStringConfig(FAConstantKey.fx_gift_downalod_setting);
        if (!TextUtils.isEmpty(gDownloadSettingStr)) {
            try {
                String[] gDownloadSetting = gDownloadSettingStr.split(",");
                // At least five comma fields are needed; with fewer, the current values stay.
                // Example "30,50,2,1,30": below limit when the roll is under 30, in the AB group
                // when under 50, concurrency 2, extra count 1, threshold 30.
                if (gDownloadSetting.length > 4) {
                    int gBelowOneStage = Integer.parseInt(gDownloadSetting[0]);
                    if (sortGroup < gBelowOneStage) {
                        giftDownloadBelowLimit = true;
                    } else {
                        giftDownloadBelowLimit = false;
                    }
                    int gABGroup = Integer.parseInt(gDownloadSetting[1]);
                    if (sortGroup < gABGroup) {
                        giftDownloadInAbGroup = true;
                    } else {
                        giftDownloadInAbGroup = false;
                    }
                    giftDownloadConcurrency = Integer.parseInt(gDownloadSetting[2]);
                    giftDownloadExtraCount = Integer.parseInt(gDownloadSetting[3]);
                    giftDownloadThreshold = Integer.parseInt(gDownloadSetting[4]);
                }
            } catch (Exception e) {
                // Any parse error resets all five values to the field defaults, including ones
                // already parsed from earlier fields.
                giftDownloadInAbGroup = true;
                giftDownloadBelowLimit = false;
                giftDownloadExtraCount = 1;
                giftDownloadConcurrency = 1;
                giftDownloadThreshold = 30;
            }
        }
    }

    //是否按需下载
    public static boolean isGiftOnDemand() {
        // The settings are parsed lazily, on the first call of any gift download getter.
        if (!giftDownloadInitDone) {
            initGiftDownloadSettings();
        }
        return giftOnDemand;
    }

    /**
     * Field defaults, kept when the setting is empty or has fewer than five fields.
     */
    private static boolean giftDownloadInAbGroup = true;
    private static boolean giftDownloadBelowLimit = false;
    private static int giftDownloadExtraCount = 1;
    private static int giftDownloadConcurrency = 1;
    private static int giftDownloadThreshold = 30;

    public static boolean isGiftDownloadBelowLimit() {
        if (!giftDownloadInitDone) {
            initGiftDownloadSettings();
        }
        return giftDownloadBelowLimit;
    }

    public static int getGiftDownloadConcurrency() {
        if (!giftDownloadInitDone) {
            initGiftDownloadSettings();
        }
        return giftDownloadConcurrency;
    }

    public static int giftProfileBitrateLow = 2500;
    public static int giftProfileBitrateHigh = 3500;
    public static int giftProfileFpsLow = 1400;
    public static int giftProfileFpsHigh = 2000;
    public static int giftProfileGopLow = 8;
    public static int giftProfileGopHigh = 8;
    public static int giftProfileWidthSmall = 960;
    public static int giftProfileHeightSmall = 854;
    public static int giftProfileWidthLarge = 1440;
    public static int giftProfileHeightLarge = 1280;
    public static int giftProfileWidthXl = 2160;
    public static int giftProfileHeightXl = 1920;
    private static boolean giftProfileLoaded = false;

    /**
     * Format is
     * "bitrateLow,bitrateHigh#fpsLow,fpsHigh#gopLow,gopHigh#wSmall,hSmall,wLarge,hLarge,wXl,hXl",
     * and only the first four sections are read. A section with too few values keeps the current
     * values for that section only. A non-numeric value anywhere resets all twelve fields to the
     * defaults above.
     */
    public static void initGiftProfile() {
        if (giftProfileLoaded) {
            return;
        }
        // Set before parsing, so the setting is read at most once and a failed parse is not
        // retried.
        giftProfileLoaded = true;
        String gifyProfileStr = getStringConfig(FAConstantKey.fx_phone_profile_for_gift);
        if (!TextUtils.isEmpty(gifyProfileStr)) {
            try {
                String[] split = gifyProfileStr.split("#");
                if (split != null && split.length > 3) {
                    String[] bitartes = split[0].split(",");
                    if (bitartes != null && bitartes.length > 1) {
                        giftProfileBitrateLow = Integer.parseInt(bitartes[0]);
                        giftProfileBitrateHigh = Integer.parseInt(bitartes[1]);
                    }

                    String[] fps = split[1].split(",");
                    if (fps != null && fps.length > 1) {
                        giftProfileFpsLow = Integer.parseInt(fps[0]);
                        giftProfileFpsHigh = Integer.parseInt(fps[1]);
                    }

                    String[] gop = split[2].split(",");
                    if (gop != null && gop.length > 1) {
                        giftProfileGopLow = Integer.parseInt(gop[0]);
                        giftProfileGopHigh = Integer.parseInt(gop[1]);
                    }

                    String[] size = split[3].split(",");
                    if (size != null && size.length > 5) {
                        giftProfileWidthSmall = Integer.parseInt(size[0]);
                        giftProfileHeightSmall = Integer.parseInt(size[1]);
                        giftProfileWidthLarge = Integer.parseInt(size[2]);
                        giftProfileHeightLarge = Integer.parseInt(size[3]);
                        giftProfileWidthXl = Integer.parseInt(size[4]);
                        giftProfileHeightXl = Integer.parseInt(size[5]);
                    }
                }
            } catch (Exception e) {
                giftProfileBitrateLow = 2500;
                giftProfileBitrateHigh = 3500;
                giftProfileFpsLow = 1400;
                giftProfileFpsHigh = 2000;
                giftProfileGopLow = 8;
                giftProfileGopHigh = 8;
                giftProfileWidthSmall = 960;
                giftProfileHeightSmall = 854;
                giftProfileWidthLarge = 1440;
                giftProfileHeightLarge = 1280;
                giftProfileWidthXl = 2160;
                giftProfileHeightXl = 1920;
            }
        }
    }

    public static int hevcProfileBitrateLow = 2500;
    public static int hevcProfileBitrateHigh = 3500;
    public static int hevcProfileFpsLow = 1400;
    public static int hevcProfileFpsHigh = 2000;
    public static int defaultRefreshCount = 8;
    public static int hevcProfileGopHigh = 8;
    public static int hevcProfileWidthSmall = 960;
    public static int defaultWidth = 854;
    public static int hevcProfileWidthLarge = 1440;
    public static int hevcProfileHeightLarge = 1280;
    public static int hevcProfileWidthXl = 2160;
    public static int hevcProfileHeightXl = 1920;
    private static boolean hevcProfileLoaded = false;

    /**
     * Same format and fallback as initGiftProfile. The first gop value is stored in
     * defaultRefreshCount and the second size value in defaultWidth.
     */
    public static void initHevcProfile() {
        if (hevcProfileLoaded) {
            return;
        }
        hevcProfileLoaded = true;
        String hevcProfileStr = getStringConfig(FAConstantKey.fx_phone_profile_for_265_decode);
        if (!TextUtils.isEmpty(hevcProfileStr)) {
            try {
                String[] split = hevcProfileStr.split("#");
                if (split != null && split.length > 3) {
                    String[] bitartes = split[0].split(",");
                    if (bitartes != null && bitartes.length > 1) {
                        hevcProfileBitrateLow = Integer.parseInt(bitartes[0]);
                        hevcProfileBitrateHigh = Integer.parseInt(bitartes[1]);
                    }

                    String[] fps = split[1].split(",");
                    if (fps != null && fps.length > 1) {
                        hevcProfileFpsLow = Integer.parseInt(fps[0]);
                        hevcProfileFpsHigh = Integer.parseInt(fps[1]);
                    }

                    String[] gop = split[2].split(",");
                    if (gop != null && gop.length > 1) {
                        defaultRefreshCount = Integer.parseInt(gop[0]);
                        hevcProfileGopHigh = Integer.parseInt(gop[1]);
                    }

                    String[] size = split[3].split(",");
                    if (size != null && size.length > 5) {
                        hevcProfileWidthSmall = Integer.parseInt(size[0]);
                        defaultWidth = Integer.parseInt(size[1]);
                        hevcProfileWidthLarge = Integer.parseInt(size[2]);
                        hevcProfileHeightLarge = Integer.parseInt(size[3]);
                        hevcProfileWidthXl = Integer.parseInt(size[4]);
                        hevcProfileHeightXl = Integer.parseInt(size[5]);
                    }
                }
            } catch (Exception e) {
                hevcProfileBitrateLow = 2500;
                hevcProfileBitrateHigh = 3500;
                hevcProfileFpsLow = 1400;
                hevcProfileFpsHigh = 2000;
                defaultRefreshCount = 8;
                hevcProfileGopHigh = 8;
                hevcProfileWidthSmall = 960;
                defaultWidth = 854;
                hevcProfileWidthLarge = 1440;
                hevcProfileHeightLarge = 1280;
                hevcProfileWidthXl = 2160;
                hevcProfileHeightXl = 1920;
            }
        }
    }

    public static boolean isShowRollGift() {
        return getIntConfig(FAConstantKey.fx_show_roll_gift) == 1;
    }

    //是否展示专辑列表
    public static boolean isShowAlbumlist() {
        return getIntConfig(FAConstantKey.fx_is_show_albumlist) == 1;
    }

    /**
     * 个人资料：是否展示酷狗id
     */
    public static boolean isUserinfoShowKgId() {
        return getIntConfig(FAConstantKey.fx_is_userinfo_show_kg_id) == 1;
    }

    /**
     * 个人资料：是否展示酷狗id（新开关）
     */
    public static boolean isUserinfoShowKgIdNew() {
        return getIntConfig(FAConstantKey.fx_is_userinfo_show_kg_id_new) == 1;
    }

    /**
     * 是否引导到酷狗App播放
     */
    public static boolean isGuideKgAppPlay() {
        return getIntConfig(FAConstantKey.is_guide_kgApp_play) == 1;
    }

    /**
     * 是否开启歌曲收藏
     */
    public static boolean isSongCollectEnabled() {
        return getIntConfig(FAConstantKey.fx_song_collect_enable) == 1;
    }

    //=============LINE重连设置参数=======================
    private static boolean lineReconnectLoaded = false;
    /**
     * These initial values are never returned. Every getter runs initLineReconnectSettings first,
     * which overwrites them with a 12000 ms timeout, interval 1000, range {0, 2}, 4 retries and a
     * 60000 ms max wait.
     */
    private static int lineReconnectTimeout = 8000;
    private static int lineReconnectInterval = 1000;
    private static int[] lineReconnectRange = null;
    private static int lineReconnectRetryCount = 4;
    private static int lineReconnectMaxWait = 60;

    /**
     * LINE重连总超时时间，单位毫秒
     */
    public static int getLineReconnectTimeout() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectTimeout;
    }

    public static int[] getLineReconnectRange() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        // Returns the shared array itself, not a copy, so a change made by one caller is seen by
        // all later callers.
        return lineReconnectRange;
    }

    public static int getLineReconnectInterval() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectInterval;
    }

    public static int getLineReconnectRetryCount() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectRetryCount;
    }

    public static int getLineReconnectMaxWait() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectMaxWait;
    }



    //line重连配置初始化
    private static void initLineReconnectSettings() {
        if (lineReconnectLoaded) {
            return;
        }
        lineReconnectLoaded = true;
        String reconnectValue = getStringConfig(FAConstantKey.lineReconnectSetting_v2);
        lineReconnectRange = new int[]{0, 2};//默认配置
        lineReconnectTimeout = 12000;
        lineReconnectInterval = 1000;
        lineReconnectRetryCount = 4;
        lineReconnectMaxWait = 60000;
        try {
            if (!TextUtils.isEmpty(reconnectValue)) {
                String[] split = reconnectValue.split("#");
                // Format is "timeout#min,max#interval#retries#maxWait", with timeout and max wait
                // in seconds. Only two sections are checked here. With fewer than five, the index
                // error lands in the catch, and every value falls back to the defaults, including
                // ones already parsed. Example "20#0,3#500#5#30" gives 20000 ms, range {0, 3},
                // interval 500, 5 retries and 30000 ms.
                if (split.length > 1) {
                    lineReconnectTimeout = Integer.parseInt(split[0]) * 1000;
                    String[] splitRange = split[1].split(",");
                    // Both range values come from the second section, which must hold two comma
                    // separated numbers.
                    lineReconnectRange[0] = Integer.parseInt(splitRange[0]);
                    lineReconnectRange[1] = Integer.parseInt(splitRange[1]);
                    lineReconnectInterval = Integer.parseInt(split[2]);
                    lineReconnectRetryCount = Integer.parseInt(split[3]);
                    lineReconnectMaxWait = Integer.parseInt(split[4]) * 1000;
                }
            }
        } catch (Exception e) {
            // After a parse error the range starts at 1, unlike the default {0, 2} used when the
            // setting is empty.
            lineReconnectRange = new int[]{1, 2};
            lineReconnectTimeout = 12000;
            lineReconnectInterval = 1000;
            lineReconnectRetryCount = 4;
            lineReconnectMaxWait = 60000;
        }
    }

    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<String, Integer>();

    /**
     * cz列表的h5入口地址
     */
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    public static int getLocalViewingRequestLimit() {
        return getIntConfig(FAConstantKey.local_viewing_request_limit);
    }

    public static boolean isAudioEffectSwitch() {
        return getIntConfig(FAConstantKey.fx_audio_effect_switch) == 1;
    }

    public static boolean isNewStarSongPlaylistSwitch() {
        return getIntConfig(FAConstantKey.new_star_song_playlist_switch) == 1;
    }

    public static boolean isNegativeReportEnabled() {
        return getIntConfig(FAConstantKey.enable_negative_report) == 1;
    }

    public static boolean isSvNegativeReportEnabled() {
        return getIntConfig(FAConstantKey.enable_sv_negative_report) == 1;
    }

    public static int getRankPageSize() {
        return getIntConfig(FAConstantKey.fx_rank_page_size);
    }

    public static int getLiveRankFirstPageSize() {
        return getIntConfig(FAConstantKey.fx_live_rank_first_page_size);
    }

    /**
     * 是否启用x5内核
     */
    public static boolean isKernelX5Enabled() {
        return getIntConfig(FAConstantKey.fx_enable_kernel_x5) == 1;
    }

    public static boolean isTencentLocationEnabled() {
        return getIntConfig(FAConstantKey.fx_tencent_location_enable) == 1;
    }

    public static boolean isIpLocationTestEnabled() {
        return getIntConfig(FAConstantKey.fx_ip_location_test_enable) == 1;
    }

    public static boolean isLocationFailBackupEnabled() {
        return getIntConfig(FAConstantKey.fx_location_fail_backup_enable) == 1;
    }

    /**
     * 私密区域定位规则是否支持
     */
    public static boolean isPrivateLocationRuleEnabled() {
        return getIntConfig(FAConstantKey.fx_private_location_rule_enable) == 1;
    }

    public static boolean isGiftStoneProcessShow() {
        return getIntConfig(FAConstantKey.fx_gift_stone_process_show) == 1;
    }

    public static boolean isBottomSoundTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_bottom_sound_tips_enable) == 1;
    }

    public static boolean isBottomQualityTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_bottom_quality_tips_enable) == 1;
    }

    private static Boolean forbidKernelX5;

    public static boolean isForbidKernelX5() {
        if (forbidKernelX5 == null) {
            int min = FAConstant.getIntConfig(FAConstantKey.fx_min_version_x5);
            int max = FAConstant.getIntConfig(FAConstantKey.fx_max_version_x5);
            boolean isExtraUseX5ForVivo = isExtraUseX5ForVivo();
            String deviceModel = DeviceUtils.getDeviceModel().toLowerCase();
            // The result is cached on the first call, so config changes after that have no effect.
            // X5 is forbidden when the SDK is outside [min, max] unless the SDK is on the vivo
            // extra list. It is also forbidden on OnePlus with Android P (API 28), and on HUAWEI
            // with P and a model containing both "hwi" and "tl00". Any device on API 21 whose
            // model contains "redmi" is forbidden too. The model checks use lower-case literals
            // because the model is lowercased above.
            forbidKernelX5 = (Build.VERSION.SDK_INT > max && !isExtraUseX5ForVivo) ||
                    (Build.VERSION.SDK_INT < min && !isExtraUseX5ForVivo) ||
                    ("OnePlus".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) ||
                    ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.P && deviceModel.contains("hwi") && deviceModel.contains("tl00")) ||
                    (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && deviceModel.contains("redmi"));
            Logger.log("forbidKernelX5", "forbidKernelX5  isUseX5ForVivo:" + isExtraUseX5ForVivo + "  sForbidKernelX5:" + forbidKernelX5);
        }
        return forbidKernelX5;
    }


    private static Boolean starTaglistBlacklisted;

    /**
     * Cached after the first evaluation. An empty model list returns false at once, so the vivo
     * SDK list below is only consulted when the model list is non-empty.
     */
    public static boolean isStarTaglistBlacklisted() {
        try {
            if (starTaglistBlacklisted == null) {
                String starH5Blacklist = getStringConfig(FAConstantKey.fx_star_taglist_h5_blacklist);
                if (TextUtils.isEmpty(starH5Blacklist)) {
                    starTaglistBlacklisted = false;
                    return starTaglistBlacklisted;
                } else {
                    starTaglistBlacklisted = false;
                    String[] starH5Blacklists = starH5Blacklist.split(",");
                    for (String starH5 : starH5Blacklists) {
                        // Both sides are trimmed and compared ignoring case, so " Model X" in the
                        // list matches "model x".
                        if (!TextUtils.isEmpty(starH5) && starH5.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                            starTaglistBlacklisted = true;
                            break;
                        }
                    }

                    String manufacturer = Build.MANUFACTURER;
                    if (!TextUtils.isEmpty(manufacturer) && "vivo".equalsIgnoreCase(manufacturer)) {
                        String starH5BlacklistVivo = getStringConfig(FAConstantKey.fx_star_taglist_h5_blacklist_sdk_for_vivo);
                        if (!TextUtils.isEmpty(starH5BlacklistVivo)) {
                            String[] sdkVivos = starH5BlacklistVivo.split(",");
                            if (sdkVivos != null && sdkVivos.length > 0) {
                                for (String sdkVivo : sdkVivos) {
                                    // A non-numeric entry throws to the outer catch, which ends
                                    // the loop. Entries after it are not checked, and the result
                                    // reached so far is what gets cached and returned.
                                    if (Integer.parseInt(sdkVivo) == Build.VERSION.SDK_INT) {
                                        starTaglistBlacklisted = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return starTaglistBlacklisted;
    }

    public static boolean isExtraUseX5ForVivo() {
        // Unlike the cached checks, this reads the config and logs on every call.
        boolean isExtraVersion = false;
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && "vivo".equalsIgnoreCase(manufacturer)) {
            String starH5BlacklistVivo = getStringConfig(FAConstantKey.fx_extra_version_x5_for_vivo_64);
            if (!TextUtils.isEmpty(starH5BlacklistVivo)) {
                String[] sdkVivos = starH5BlacklistVivo.split(",");
                if (sdkVivos != null && sdkVivos.length > 0) {
                    for (String sdkVivo : sdkVivos) {
                        try {
                            // Each entry is parsed on its own, so a bad entry is skipped and the
                            // rest still count. Integer.parseInt does not trim, so entries must
                            // not contain spaces: "28, 29" matches only API 28.
                            if (Integer.parseInt(sdkVivo) == Build.VERSION.SDK_INT) {
                                isExtraVersion = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        Logger.log("forbidKernelX5", "isExtraUseX5ForVivo  isExtraVersion:" + isExtraVersion);
        return isExtraVersion;
    }

    public static boolean isDisableX5LayerType() {
        return getIntConfig(FAConstantKey.fx_disable_x5_layer_type) == 1;
    }

    /**
     * 判断vivo设备（5.0/5.1）是否禁用该layer type
     */
    public static boolean isVivoLayerDisabled(int layerType) {
        int value = getIntConfig(FAConstantKey.fx_disable_vivo_layer);
        // A value of 0 turns the rule off. Otherwise, on vivo with API 21 or 22, value 1 allows
        // only layer type 1 and value 2 allows only layer type 2. Any other nonzero value disables
        // every type. Example: value 1 and layerType 2 returns true.
        if (value == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        if (!"VIVO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        if (value == 1 && layerType == 1) {
            return false;
        }
        if (value == 2 && layerType == 2) {
            return false;
        }
        return true;
    }

}
