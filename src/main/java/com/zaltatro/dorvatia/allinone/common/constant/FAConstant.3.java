package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppContextProvider;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Feature switches and config values read from the remote config, along with the
// cached sampling decisions they rely on.
public class FAConstant {

    private static Set<String> h5DnsHosts;

    /**
     * Sampling results are cached per process; null means the sample has not been rolled yet.
     */
    private static Boolean playerSampleHit;
    private static Boolean mvPlayerSampleHit;
    private static Boolean enterRoomReportHit;

    private static Boolean h5OptimizeHit;
    private static volatile Boolean httpDnsHit;
    private static Boolean h5DnsHit;
    private static Boolean cronetHit;

    private static Boolean svgaGroupGiftHit;

    private static final Object lock = new Object();

    // Random value in [0, 100), compared against a sampling percentage
    private static int rollPercent() {
        // nextInt(100) yields 0..99, so "random < percent" hits for exactly percent of the 100
        // values; for example, percent 30 hits on 0..29.
        return new Random().nextInt(100);
    }

    /**
     * 是否命中H5优化采样
     */
    public static boolean isH5OptimizeHit() {
        // The sample is decided once per process. The first call reads the percentage and rolls;
        // later calls return the stored result even if the config changes. A percentage of 0 or
        // below never hits, and 100 or above always hits.
        if (h5OptimizeHit == null) {
            int percent = getIntConfig(FAConstantKey.fx_open_h5_optimize_percent);
            int random = rollPercent();
            if (random < percent) {
                h5OptimizeHit = true;
            } else {
                h5OptimizeHit = false;
            }
        }
        return h5OptimizeHit;
    }

    public static String[] getPreloadH5Urls() {
        String urls = getStringConfig(FAConstantKey.fx_preload_h5_urls);
        // Returns null, not an empty array, when unset, so callers must null-check. Items are
        // split on commas without trimming, so any spaces stay part of each URL.
        if (TextUtils.isEmpty(urls)) {
            return null;
        }
        return urls.split(",");
    }

    public static String getTencentFaceUrl() {
        return getStringConfig(FAConstantKey.fx_tencent_face_url);
    }

    /**
     * 是否打开httpDns
     */
    public static boolean isHttpDnsEnabled() {
        // The on/off switch is read on every call and never cached, so setting it to anything but
        // 1 disables httpDns at once. The sample below is rolled only once the switch is 1, and
        // that result is then kept for the life of the process.
        int httpDnsTest = getIntConfig(FAConstantKey.fx_http_dns_switch);
        if (httpDnsTest != 1) {
            return false;
        }
        // Double-checked locking: the outer null test skips the lock once the sample is decided,
        // and the inner test stops a thread that waited on the lock from rolling a second time.
        // httpDnsHit is volatile, so a thread that sees it non-null also sees the stored value.
        if (httpDnsHit == null) {
            synchronized (lock) {
                if (httpDnsHit == null) {
                    int percent = getIntConfig(FAConstantKey.fx_http_dns_sample);
                    int random = rollPercent();
                    if (random < percent) {
                        httpDnsHit = true;
                    } else {
                        httpDnsHit = false;
                    }
                }
            }
        }
        return httpDnsHit;
    }

    public static boolean isH5DnsHit() {
        if (h5DnsHit == null) {
            int h5DnsRatio = getIntConfig(FAConstantKey.fx_http_h5dns_sample);
            int random = rollPercent();
            if (random < h5DnsRatio) {
                h5DnsHit = true;
            } else {
                h5DnsHit = false;
            }
        }
        return h5DnsHit;
    }

    public static boolean isCronetHit() {
        if (cronetHit == null) {
            int h5DnsRatio = getIntConfig(FAConstantKey.fx_http_cronet_sample);
            int random = rollPercent();
            if (random < h5DnsRatio) {
                cronetHit = true;
            } else {
                cronetHit = false;
            }
        }
        return cronetHit;
    }

    public static boolean isSvgaGroupGiftHit() {
        if (svgaGroupGiftHit == null) {
            int percent = getIntConfig(FAConstantKey.fx_use_svga_group_gift_percent);
            int random = rollPercent();
            if (random < percent) {
                svgaGroupGiftHit = true;
            } else {
                svgaGroupGiftHit = false;
            }
        }
        return svgaGroupGiftHit;
    }

    /**
     * svga群体礼物限制的内存
     */
    public static int getSvgaGroupGiftLimitMemory() {
        return getIntConfig(FAConstantKey.fx_svga_group_gift_limit_memory);
    }

    /**
     * 获取http超时时间
     */
    public static int getHttpTimeout() {
        return getIntConfig(FAConstantKey.fx_http_timeout);
    }

    /**
     * 获取httpDns需要接管的域名
     */
    public static String[] getHttpDnsHosts() {
        String httpDnsHostsStr = getStringConfig(FAConstantKey.fx_use_http_dns_hosts);
        // Returns null when unset, unlike getHttpDnsPaths, which returns an empty array.
        if (TextUtils.isEmpty(httpDnsHostsStr)) {
            return null;
        }
        return httpDnsHostsStr.split(",");
    }

    public static Set<String> getH5DnsHosts() {
        // The host set is built on the first call and then reused, so later config changes are not
        // picked up. A null config yields an empty set rather than null, so callers can test
        // membership directly.
        if (h5DnsHosts == null) {
            String h5DnsHostsStr = getStringConfig(FAConstantKey.fx_use_http_h5dns_hosts);
            if (h5DnsHostsStr != null) {
                h5DnsHosts = new HashSet<>(Arrays.asList(h5DnsHostsStr.split(",")));
            } else {
                h5DnsHosts = new HashSet<>();
            }
        }
        return h5DnsHosts;
    }

    private static String[] dnsPaths;

    public static String[] getHttpDnsPaths() {
        // Any failure while reading or splitting is swallowed and an empty array is cached
        // instead, so this never returns null. It does not retry after the first call. An empty
        // config ends in the same cached empty array.
        if (dnsPaths == null) {
            try {
                String httpDnsPathsStr = getStringConfig(FAConstantKey.fx_use_http_dns_paths);
                if (!TextUtils.isEmpty(httpDnsPathsStr)) {
                    dnsPaths = httpDnsPathsStr.split(",");
                }
            } catch (Throwable e) {
            }
            if (dnsPaths == null) {
                dnsPaths = new String[0];
            }
        }
        return dnsPaths;
    }

    /**
     * 是否命中播放器采样
     */
    public static boolean isPlayerSampleHit() {
        if (playerSampleHit == null) {
            int percent = getIntConfig(FAConstantKey.player_sample);
            int random = rollPercent();
            if (random < percent) {
                playerSampleHit = true;
            } else {
                playerSampleHit = false;
            }
        }
        return playerSampleHit;
    }

    /**
     * 是否命中MV播放器采样
     */
    public static boolean isMvPlayerSampleHit() {
        if (mvPlayerSampleHit == null) {
            int percent = getIntConfig(FAConstantKey.mv_player_sample);
            int random = rollPercent();
            if (random < percent) {
                mvPlayerSampleHit = true;
            } else {
                mvPlayerSampleHit = false;
            }
        }
        return mvPlayerSampleHit;
    }

    public static String getPullStreamConfig() {
        return getStringConfig(FAConstantKey.fx_pull_stream_config);
    }

    /**
     * 是否使用fxrtc
     */
    public static boolean isUseFxrtc() {
        // Only the value 1 enables fxrtc; an unset config counts as off like any other value.
        int use = getIntConfig(FAConstantKey.fx_use_fxrtc);
        return use == 1;
    }

    public static int getMobileLivePushType() {
        return getIntConfig(FAConstantKey.mobile_live_push_type);
    }

    public static int getMobileLivePushAlgorithmMode() {
        return getIntConfig(FAConstantKey.mobile_live_push_algorithmMode);
    }

    public static boolean isMobileLiveUseSei() {
        int useSei = getIntConfig(FAConstantKey.mobile_live_use_SEI);
        return useSei == 1;
    }

    public static boolean isMicEnableSmallStream() {
        int enable = getIntConfig(FAConstantKey.fx_mic_enable_small_stream);
        return enable == 1;
    }

    public static boolean isMicOpenNetworkJitter() {
        int open = getIntConfig(FAConstantKey.fx_mic_is_open_network_jitter);
        return open == 1;
    }

    /**
     * 降噪配置
     */
    public static int getMobileLiveDenoiserSwitch() {
        return getIntConfig(FAConstantKey.mobile_live_denoiser_switch);
    }

    /**
     * 耳返配置
     */
    public static int getMobileLivePkEarback() {
        return getIntConfig(FAConstantKey.mobile_live_pk_earback);
    }

    /**
     * 是否打开停留时长上报
     */
    public static boolean isEnterRoomDurationReportHit() {
        if (enterRoomReportHit == null) {
            int percent = getIntConfig(FAConstantKey.fx_enter_room_duration_report_percent);
            int random = rollPercent();
            if (random < percent) {
                enterRoomReportHit = true;
            } else {
                enterRoomReportHit = false;
            }
        }
        return enterRoomReportHit;
    }

    /**
     * 官方精选
     */
    public static int getOfficialChoicePosition() {
        return getIntConfig(FAConstantKey.official_choice_position);
    }

    public static int getOfficialChoiceLiveCount() {
        return getIntConfig(FAConstantKey.official_choice_live_count);
    }

    /**
     * 是否支持引导关注
     */
    public static boolean isGuidanceEnabled() {
        return getIntConfig(FAConstantKey.fx_mobile_chat_guidance_enable) == 1;
    }

    /**
     * 是否支持2023礼物样式
     */
    public static boolean isGift2023StyleEnabled() {
        return getIntConfig(FAConstantKey.fa_gift_list_2023_style_enable) == 1;
    }

    /**
     * 礼物提示气泡展示时长
     */
    public static long getGiftPopTipShowTimeMs() {
        // The 1000L literal makes the multiplication long; for example, config 3 gives 3000 ms.
        return getIntConfig(FAConstantKey.fx_gift_list_popTip_showTime) * 1000L;
    }

    /**
     * PK竞猜开关
     */
    public static boolean isPkGuessSwitchOn() {
        return getIntConfig(FAConstantKey.fx_mobile_pk_guess_switch) == 1;
    }

    /**
     * 礼物提示背景动画
     */
    public static boolean isGiftNoticeBgAnimEnabled() {
        return getIntConfig(FAConstantKey.fa_gift_notice_bg_anim_enable) == 1;
    }

    /**
     * 是否支持底部礼物公告
     */
    public static boolean isBottomGiftNoticeEnabled() {
        return getIntConfig(FAConstantKey.fx_bottom_giftNotice_enable) == 1;
    }

    /**
     * 是否支持购买财富等级
     */
    public static boolean isBuyRichLevelSwitchOn() {
        return getIntConfig(FAConstantKey.buy_rich_Level_switch_android) == 1;
    }

    /**
     * 礼物首充入口开关
     */
    public static boolean isGiftFirstRechargeEntranceOn() {
        return getIntConfig(FAConstantKey.gift_first_recharge_entrance_switch) == 1;
    }

    public static boolean isPurchaseTipsOn() {
        return getIntConfig(FAConstantKey.fx_pur_ch_tips_s) == 1;
    }

    /**
     * 礼物首充快速入口打开
     */
    public static boolean isGiftFirstRechargeFastOn() {
        return getIntConfig(FAConstantKey.gift_first_recharge_fast_s) == 1;
    }

    /**
     * 检查long link中socket可用性间隔
     */
    public static long getSocketCheckIntervalMs() {
        // The config is in seconds; for example, 20 gives 20000 ms. Zero or a negative value falls
        // back to 15000 ms.
        long interval = getIntConfig(FAConstantKey.fx_multiconnect_socket_check_interval) * 1000;
        return interval > 0 ? interval : 15 * 1000;
    }

    /**
     * 微信充值记忆
     */
    public static boolean isWechatRechargeMemoryOn() {
        return getIntConfig(FAConstantKey.fx_wechat_recharge_memory) == 1;
    }

    /**
     * 礼物首充小礼物开关
     */
    public static boolean isGiftFirstRechargeSmallGiftOn() {
        return getIntConfig(FAConstantKey.gift_first_recharge_small_gift_s) == 1;
    }

    /**
     * 是否支持直播间充值活动入口
     */
    public static boolean isLiveRoomRechargeActivityEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_recharge_activity_enable) == 1;
    }

    /**
     * 充值活动入口H5链接地址
     */
    public static String getLiveRoomRechargeActivityH5Link() {
        return getStringConfig(FAConstantKey.fx_live_room_recharge_activity_h5_link);
    }

    /**
     * 是否支持礼物列表首充入口
     */
    public static boolean isGiftListFirstRechargeEntranceOk() {
        return getIntConfig(FAConstantKey.gift_list_first_recharge_entrance_ok) == 1;
    }

    /**
     * 寻宝2.0开关
     */
    public static int getXunbaoV2Switch() {
        return getIntConfig(FAConstantKey.fx_xunbao_v2_switch);
    }

    public static long getNoticeFollowTime() {
        return getLongConfig(FAConstantKey.notice_follow_time);
    }

    /**
     * 关注引导语
     */
    public static String getFollowGuideText() {
        return getStringConfig(FAConstantKey.fx_follow_guide_text);
    }

    /**
     * 亲密度关注引导语
     */
    public static String getFollowIntimacyGuideText() {
        return getStringConfig(FAConstantKey.fx_follow_intimacy_guide_text);
    }

    /**
     * 众筹礼物id
     */
    public static int getCrowdfundingGiftId() {
        return getIntConfig(FAConstantKey.fx_mobile_crowdfunding_gift_id);
    }

    /**
     * 爱你礼物id
     */
    public static int getLoveYouGiftId() {
        return getIntConfig(FAConstantKey.fx_love_you_gift_id);
    }

    /**
     * 点亮礼物id
     */
    public static int getLightPlateGiftId() {
        return getIntConfig(FAConstantKey.fx_light_plate_gift_id);
    }

    /**
     * 是否展示pk礼物
     */
    public static boolean isPkGiftShown() {
        return getIntConfig(FAConstantKey.fx_show_pk_gift) == 1;
    }

    public static boolean isMultiMicPkGiftShown() {
        return getIntConfig(FAConstantKey.fx_show_multi_mic_pk_gift) == 1;
    }

    public static boolean isGuestPkGiftShown() {
        return getIntConfig(FAConstantKey.fx_show_guest_pk_gift) == 1;
    }


    /**
     * 直播间小时榜入口是否打开
     */
    public static boolean isHourlyRankAreaOn() {
        return getIntConfig(FAConstantKey.hourly_rank_area_state) == 1;
    }

    /**
     * 小时榜跳舞版本
     */
    public static boolean isHourlyRankDanceOn() {
        return getIntConfig(FAConstantKey.fx_hourly_rank_dance_state) == 1;
    }

    /**
     * 热舞领取热门流量标签的奖励H5
     */
    public static String getStarDanceTagTrafficRewardUrl() {
        return getStringConfig(FAConstantKey.fx_star_dance_tag_traffic_reward_url);
    }

    /**
     * 公会pk chat文字
     */
    public static String getClanPkChatText() {
        return getStringConfig(FAConstantKey.clanPKChatText);
    }

    /**
     * 公会pk开关
     */
    public static boolean isClanPkOpen() {
        return getIntConfig(FAConstantKey.clan_pk_is_open) == 1;
    }

    /**
     * 公会pk logo地址
     */
    public static String getClanPkLogoUrl() {
        return getStringConfig(FAConstantKey.clanPKLogoUrl);
    }

    @Deprecated
    public static boolean isFlowRedPackageShown() {
        // Shown only when the switch is 1, the room is neither a special live room nor in special
        // live mode, and either this is the host app or limited mode is off.
        return getIntConfig(FAConstantKey.fx_flow_red_package) == 1
                && !(LiveRoomInOneStaticCache.isSpecialLiveRoom())
                && !(LiveRoomInOneStaticCache.isSpecialLiveMode())
                && (CoreProvider.isHostApp() || !AppFacade.isLimitedMode());
    }

    /**
     * 是否支持红包
     */
    public static boolean isAnyRedPacketEntranceShown() {
        // Short-circuits, so the coin entrance is checked only when the VIP entrance is hidden.
        return isRedPacketVipEntranceShown() || isRedPacketCoinEntranceShown();
    }

    /**
     * 是否支持金币红包
     */
    public static boolean isRedPacketCoinEntranceShown() {
        // Same gate as the VIP entrance: switch is 1, no special room or mode, and host app or
        // limited mode off.
        return getIntConfig(FAConstantKey.fx_redpacket_coin_entrance_show) == 1
                && !(LiveRoomInOneStaticCache.isSpecialLiveRoom())
                && !(LiveRoomInOneStaticCache.isSpecialLiveMode())
                && (CoreProvider.isHostApp() || !AppFacade.isLimitedMode());
    }

    /**
     * bossAll开关
     */
    public static boolean isBossAllSwitchEnabled() {
        return getIntConfig(FAConstantKey.fx_boss_all_switch_enable) == 1;
    }

    public static boolean isSvDynamicsTabUploadOn() {
        return getIntConfig(FAConstantKey.sv_dynamics_tab_upload) == 1;
    }

    public static boolean isLiveRoomStorageExpireBubbleShown() {
        return getIntConfig(FAConstantKey.fx_live_room_storage_expire_bubble_show) == 1;
    }

    /**
     * 作品上传缓存时间
     */
    public static int getSvUploadCacheTime() {
        return getIntConfig(FAConstantKey.sv_upload_cache_time);
    }

    /**
     * 是否支持VIP专属红包
     */
    public static boolean isRedPacketVipEntranceShown() {
        // Uses the same room, mode and limited-mode conditions as the coin entrance; only the
        // config key differs.
        return getIntConfig(FAConstantKey.fx_redpacket_vip_entrance_show) == 1
                && !(LiveRoomInOneStaticCache.isSpecialLiveRoom())
                && !(LiveRoomInOneStaticCache.isSpecialLiveMode())
                && (CoreProvider.isHostApp() || !AppFacade.isLimitedMode());
    }

    public static boolean isRedPacketVipNeedBindPhone() {
        return getIntConfig(FAConstantKey.fx_redpacket_vip_need_bindphone) == 1;
    }

    /**
     * 直播间流红包加载超时时间
     */
    public static int getRoomStreamRedLoadTimeout() {
        return getIntConfig(FAConstantKey.fx_room_stream_red_load_timeout);
    }

    public static boolean isRankDetailMusicEnabled() {
        return getIntConfig(FAConstantKey.fx_rank_detail_music_enable) == 1;
    }

    public static boolean isAlbumRankOn() {
        return getIntConfig(FAConstantKey.fx_album_rank_s) == 1;
    }

    public static boolean isRankDetailShortVideoEnabled() {
        return getIntConfig(FAConstantKey.fx_rank_detail_short_video_enable) == 1;
    }

    public static boolean isSuperVideoEntranceShown() {
        return getIntConfig(FAConstantKey.fx_super_video_entrance_show) == 1;
    }

    public static boolean isLogwebFailureBatchUpEnabled() {
        return getIntConfig(FAConstantKey.logweb_failure_batch_up_enable) == 1;
    }

    public static boolean isArHotRankShown() {
        return getIntConfig(FAConstantKey.fx_ar_hot_rank_show) == 1;
    }

    public static boolean isArLiveBtnShown() {
        return getIntConfig(FAConstantKey.fx_ar_live_btn_show) == 1;
    }

    public static boolean isArLiveTagsLimitEnabled() {
        return getIntConfig(FAConstantKey.fx_ar_live_tags_limit_enable) == 1;
    }

    public static boolean isTowerDefencePushEnabled() {
        return getIntConfig(FAConstantKey.fx_tower_defence_push_enabel) == 1;
    }

    public static boolean isStarAiCardEnabled() {
        return getIntConfig(FAConstantKey.fx_star_ai_card_enable) == 1;
    }

    public static boolean isStarAiCardTopPushEnabled() {
        return getIntConfig(FAConstantKey.fx_star_ai_card_top_push_enable) == 1;
    }

    public static boolean isDrawCardGameEnabled() {
        return getIntConfig(FAConstantKey.fx_draw_card_game_enable) == 1;
    }

    public static boolean isGiftNamingJumpOn() {
        return getIntConfig(FAConstantKey.fx_gift_naming_jump) == 1;
    }


    public static boolean isArLiveHeadlineShown() {
        return getIntConfig(FAConstantKey.fx_ar_live_headline_show) == 1;
    }

    public static boolean isAuthGuideDialogShown() {
        return getIntConfig(FAConstantKey.fx_auth_guide_dialog_show) == 1;
    }

    public static int getAuthGuideDialogTimesLimit() {
        return getIntConfig(FAConstantKey.fx_auth_guide_dialog_times_limit);
    }

    public static boolean isFreshmanLabelEnabled() {
        return getIntConfig(FAConstantKey.fa_freshman_label_enable) == 1;
    }

    public static boolean isRecInsertDiversionEnabled() {
        return getIntConfig(FAConstantKey.fx_rec_insert_diversion_enabled) == 1;
    }

    public static int getRecInsertDiversionTriggerTime() {
        return getIntConfig(FAConstantKey.fx_rec_insert_diversion_trigger_time);
    }

    public static boolean isRecInsertDiversionAtFirstIndex() {
        return getIntConfig(FAConstantKey.fx_rec_insert_diversion_at_first_index) == 1;
    }

    public static boolean isLiveModeThree() {
        return getFourTabTest() == 3;
    }

    public static boolean isLiveModeOneOrFive() {
        return getFourTabTest() == 1 || getFourTabTest() == 5;
    }

    /**
     * 动态发表时是否强制绑定手机号
     */
    public static boolean isDynamicsBindPhoneEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_bind_phone_enable) == 1;
    }

    /**
     * 是否弹窗引导关注官方服务号
     */
    public static boolean isFollowOfficialAccountPopupEnabled() {
        return getIntConfig(FAConstantKey.fx_guide_follow_official_account_popup_enable) == 1;
    }

    /**
     * 关注官方服务号CELL是否开放
     */
    public static boolean isFollowOfficialAccountCellEnabled() {
        return getIntConfig(FAConstantKey.fx_guide_follow_official_account_cell_enable) == 1;
    }

    public static String getTopicSortByTime() {
        return getStringConfig(FAConstantKey.fx_topic_sort_by_time);
    }


    public static boolean isDynamicListSilentControlEnabled() {
        // -1 marks "not read yet", and the first value read is kept for the process. sDefaultIndex
        // is public, so setting it back to -1 forces a fresh config read on the next call.
        if (sDefaultIndex == -1) {
            sDefaultIndex = getIntConfig(FAConstantKey.fx_dynamic_list_silent_control_enable);
        }
        return sDefaultIndex == 1;
    }

    /**
     * 是否支持动态列表静音功能
     */
    public static int sDefaultIndex = -1;

    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();

    /**
     * These constants are computed when the class is first initialized, so AppConfig and the
     * context from AppContextProvider must be ready before any member of FAConstant is touched.
     */
    public static final int PLATFORM_ID = AppConfig.getPlatformId();

    public static final String IM_THUMB_DIR = CacheDirUtils.getCacheDirPath(AppContextProvider.getAppContext(), true) + "/im/.thumb/";

    public static final String CZ_LIST_URL = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    public static boolean isUseMp4Gift() {
        return (getIntConfig(FAConstantKey.fx_use_mp4_gift) == 1);
    }

    /**
     * 是否使用faelv礼物
     */
    public static boolean isUseFaelvGift() {
        return (getIntConfig(FAConstantKey.fx_use_faelv_gift) == 1);
    }

    /**
     * 座驾是否使用svga格式
     */
    public static boolean isUseMountSvga() {
        return (getIntConfig(FAConstantKey.fx_use_mount_svga) == 1);
    }

    /**
     * 座驾默认是否使用svga格式
     */
    public static boolean isUseMountSvgaDefault() {
        return (getIntConfig(FAConstantKey.fx_use_mount_svga_default) == 1);
    }

    /**
     * 座驾是否使用新下载播放
     */
    public static boolean isUseMountNew() {
        return (getIntConfig(FAConstantKey.fx_use_mount_new) == 1);
    }

    /**
     * 是否开启举报助手入口
     */
    public static boolean isReportAssistantEntranceOn() {
        return (getIntConfig(FAConstantKey.fx_report_assistant_entrance) == 1);
    }

    /**
     * 争霸赛引导关注时长
     */
    public static long getOcGuideFollowDuration() {
        // The config is in seconds and the result in milliseconds; for example, 10 gives 10000.
        return getIntConfig(FAConstantKey.fx_oc_guide_follow_duration) * 1000;
    }

    /**
     * pk加成开关
     */
    public static boolean isLivePkAdditionOn() {
        return (getIntConfig(FAConstantKey.fx_live_pk_addition) == 1);
    }

    public static int getGiftComboThreshold() {
        // Returns the level-1 threshold, so this, getGiftComboThresholdFallback and
        // getGiftComboThresholdLevel1 always agree.
        return getGiftComboThresholdLevel1();
    }

    public static String[] getBizIdHosts() {
        String hosts = getStringConfig(FAConstantKey.bizIdHost);
        // The list is split on "#", not on commas. An unset value gives an empty array rather than
        // null.
        if (!TextUtils.isEmpty(hosts)) {
            return hosts.split("#");
        }
        return new String[0];
    }

    public static int getSvgaQxbSwitch() {
        return getIntConfig(FAConstantKey.svga_qxb_switch);
    }

    public static boolean isBigAnimationSwitchOn() {
        return getIntConfig(FAConstantKey.big_animation_switch) == 1;
    }

    /**
     * 换主播倒计时时间
     */
    public static int getOcliveChangeStarCountdownTime() {
        return getIntConfig(FAConstantKey.fx_oclive_change_star_countdown_time);
    }

    /**
     * 争霸赛是否打开分享开关
     */
    public static boolean isOcliveShareBtnOpen() {
        return (getIntConfig(FAConstantKey.fx_oclive_open_share_btn) == 1);
    }

    /**
     * 争霸赛点歌开关
     */
    public static boolean isOcliveSongBtnOpen() {
        return (getIntConfig(FAConstantKey.fx_oclive_open_song_btn) == 1);
    }

    public static int getKugouLiveSid() {
        return getIntConfig(FAConstantKey.kugou_live_sid);
    }

    public static boolean isFullshowGiftOpen() {
        return (getIntConfig(FAConstantKey.fx_fullshow_gift_open) == 1);
    }

    /**
     * 搜索框默认显示搜索词文本刷新时间间隔
     */
    public static int getRefreshDefaultSearchTextInterval() {
        return getIntConfig(FAConstantKey.fx_refresh_default_search_text_interval);
    }

    /**
     * 获取点歌提示引导次数
     */
    public static int getTitleSongGuideShowTimes() {
        return getIntConfig(FAConstantKey.fx_title_song_guide_showtimes);
    }

    public static boolean isProbabilityGiftEnabled() {
        // Requires both the switch and the level check, so logged-out users always get false.
        return (getIntConfig(FAConstantKey.fx_probility_gift_enable) == 1 && isProbabilityGiftLevelReached());
    }

    public static boolean isLiveGiftRewardEnabled() {
        return (getIntConfig(FAConstantKey.fx_live_gift_reward_enable) == 1);
    }


    public static boolean isProbabilityGiftHangActEnabled() {
        // Shares the level gate with isProbabilityGiftEnabled; only the switch key differs.
        return getIntConfig(FAConstantKey.fx_probility_gift_hangact_enable) == 1 && isProbabilityGiftLevelReached();
    }

    /**
     * 当前用户是否达到概率礼物的等级要求
     */
    public static boolean isProbabilityGiftLevelReached() {
        // Logged-out users never qualify. A configured level of 0 or below means there is no level
        // requirement, so any logged-in user passes. Otherwise the user's level must be at least
        // the configured one; for example, config 5 accepts a level-5 user.
        if (!GlobalUser.isLoggedIn()) return false;
        int level = getIntConfig(FAConstantKey.fx_probility_gift_level);
        if (level > 0) {
            return GlobalUser.getUserLevel() >= level;
        } else {
            return true;
        }
    }

    public static int getRoomSendGiftMoneyNum() {
        return getIntConfig(FAConstantKey.room_send_gift_money_num);
    }

    public static int getGiftComboThresholdFallback() {
        // Same value as getGiftComboThreshold; changing fx_gift_combo_threshold_level_1 moves
        // both.
        return getGiftComboThresholdLevel1();


    }


    public static boolean isLightBurstSwitchOn() {
        return (getIntConfig(FAConstantKey.light_burst_switch) == 1);
    }

    public static int getDoufenContinueSendGiftS() {
        return (getIntConfig(FAConstantKey.fx_doufen_continue_send_gift_s_android));
    }

    public static String getDoufenBlackList() {
        return (getStringConfig(FAConstantKey.fx_doufen_android_black_list));
    }

    /**
     * 代表歌曲设置
     */
    public static boolean isRepreSongSettingEnabled() {
        return (getIntConfig(FAConstantKey.fx_repre_song_setting_enable) == 1);
    }

    /**
     * 是否支持歌曲举报
     */
    public static boolean isStarSongReportEnabled() {
        return (getIntConfig(FAConstantKey.fx_star_song_report_enable) == 1);
    }

    /**
     * 歌曲举报H5链接
     */
    public static String getStarSongReportH5() {
        return (getStringConfig(FAConstantKey.fx_star_song_report_h5));
    }

    public static String getNoSignTips() {
        return (getStringConfig(FAConstantKey.fx_no_sign_tips));
    }

    public static boolean isRoomCollectSongV2On() {
        return getIntConfig(FAConstantKey.fx_room_collect_song_v2) == 1;
    }

    public static boolean isJoyMenuFirstOpenTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_joy_menu_first_open_tips_enable) == 1;
    }

    /**
     * 是否支持歌曲点赞
     */
    public static boolean isRoomSongLikeOn() {
        return getIntConfig(FAConstantKey.fx_room_songLike_s) == 1;
    }

    public static boolean isDragonGameEnabled() {
        // Depends on isLibgdxAnimEnabled as well as the switch, so turning off libgdx animation
        // also hides the dragon game.
        return getIntConfig(FAConstantKey.fx_dragon_game_enable) == 1 && isLibgdxAnimEnabled();
    }

    public static boolean isRechargeAuthGetGiftOn() {
        return getIntConfig(FAConstantKey.fx_recharge_auth_get_gift) == 1;
    }

    public static boolean isRechargeAuthRequestOn() {
        return getIntConfig(FAConstantKey.fx_recharge_auth_request) == 1;
    }

    public static int getAbtestRechargeCloseMode() {
        return getIntConfig(FAConstantKey.fx_abtest_recharge_close_mode);
    }

    public static int getAbtestRechargeLiveRoomCloseMode() {
        return getIntConfig(FAConstantKey.fx_abtest_recharge_liveroom_close_mode);
    }

    /**
     * 是否支持软硬件条件
     * 查看SDK版本
     */
    public static boolean isDragonGameAvailable() {
        // Needs the remote switch, the libgdx animation check inside isDragonGameEnabled, and
        // SDK_INT at or above the configured minimum. A minimum of 0 passes on every device.
        return isDragonGameEnabled() && isSdkVersionAtLeastDragonMin();
    }

    public static boolean isDragonFillWingEnabled() {
        return getIntConfig(FAConstantKey.fx_dragon_fill_wing_enable) == 1;
    }

    public static boolean isSdkVersionAtLeastDragonMin() {
        // Compares the device API level with a remote minimum; for example, a minimum of 26
        // excludes a device on API 24.
        return Build.VERSION.SDK_INT >= getIntConfig(FAConstantKey.fx_dragon_game_min_version);
    }


    public static boolean isTankPkEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_tankpk_entrance_enable) == 1;
    }

    public static boolean isGameMeleePkEnabled() {
        return getIntConfig(FAConstantKey.fx_game_meleepk_enable) == 1;
    }

    public static boolean isMusicPkUserOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_user_s) == 1);
    }

    /**
     * 歌唱PK结算是否显示倒计时
     */
    public static boolean isMusicPkResultCountdownOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_result_countdown) == 1);
    }

    public static double getMusicPkBapingMistake() {
        return (getDoubleConfig(FAConstantKey.fx_music_pk_baping_mistake));
    }

    public static boolean isMusicPkLowDelayOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_low_delay) == 1);
    }

    public static boolean isMusicPkLowStreamDelayOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_low_stream_delay) == 1);
    }

    public static int getMusicPkLowStreamDelayTime() {
        // The result never drops below 1000 ms, and while the low-stream-delay switch is off it
        // never drops below 2000 ms. For example, config 0 becomes 1000, then 2000 if the switch
        // is off. Config 1500 stays 1500 with the switch on and becomes 2000 with it off. Config
        // 3000 is returned unchanged either way.
        int delayTime = getIntConfig(FAConstantKey.fx_music_pk_low_stream_delay_time);
        if (delayTime <= 0) {
            delayTime = 1000;
        }
        if (!isMusicPkLowStreamDelayOn() && delayTime <= 2000) {
            delayTime = 2000;
        }
        return delayTime;
    }

    public static boolean isMusicPkAiSoundOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_ai_sound_s) == 1);
    }

    public static boolean isKillDragonLogEnabled() {
        return (getIntConfig(FAConstantKey.fx_killdrgon_log_enable) == 1);
    }

    /**
     * 是否支持软硬件条件
     * 查看SDK版本
     */
    public static boolean isTankPkAvailable() {
        return isTankPkEntranceEnabled() && !isSdkVersionAtLeastTankPkMin();
    }

    private static boolean isSdkVersionAtLeastTankPkMin() {
        return Build.VERSION.SDK_INT >= getIntConfig(FAConstantKey.fx_tankpk_min_version);
    }

    public static boolean isSdkVersionAtLeast(FAConstantKey key) {
        // Generic form of the per-feature SDK checks: true when the device API level is at or
        // above the integer stored under the key.
        return Build.VERSION.SDK_INT >= getIntConfig(key);
    }

    /**
     * Only the exact value 1 counts as on; 0, 2 and -1 are all off. This matches the "== 1"
     * convention used by the switch getters above.
     */
    public static boolean isSwitchOn(FAConstantKey key) {
        return (getIntConfig(key) == 1);
    }

    public static boolean isGameLiveChangeHomeTabOn() {
        return getIntConfig(FAConstantKey.fx_game_live_change_home_tab) == 1;
    }

    public static boolean isPartyListRankEntranceOn() {
        return getIntConfig(FAConstantKey.fx_party_list_rank_entrance) == 1;
    }

    public static boolean isPartyRoomGuestEnabled() {
        // Also false in rooms that LiveRoomInOneStaticCache reports as guest-disabled, whatever
        // the switch says.
        return getIntConfig(FAConstantKey.fx_party_room_guest_enable) == 1 && !LiveRoomInOneStaticCache.isGuestDisabledRoom();
    }

    /**
     * 是否支持多人自动静音
     */
    public static boolean isMultiplayerAutoMuteOn() {
        return getIntConfig(FAConstantKey.fx_multiplayer_automute) == 1;
    }

    /**
     * 获取apm上报采样配置
     */
    public static String getApmSample() {
        return getStringConfig(FAConstantKey.fx_apm_sample);
    }

    /**
     * 开播相机测光配置
     */
    public static String getOpenLiveCameraMetering() {
        return getStringConfig(FAConstantKey.fx_open_live_camera_metering);
    }

    public static final int getGiftComboThresholdLevel1() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_1);
    }

    public static final int getGiftComboThresholdLevel2() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_2);
    }

    public static final int getGiftComboThresholdLevel3() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_3);
    }

    public static final int getGiftComboThresholdLevel4() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_4);
    }

    public static final int getGiftComboThresholdLevel5() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_5);
    }

    public static final long getGiftComboLiveRoomDuration() {
        return getLongConfig(FAConstantKey.fx_gift_combo_liveroom_duration_time);
    }

    public static final long getContinueGiftHitAnimationDuration() {
        return getLongConfig(FAConstantKey.fx_continueGiftHit_animation_duration);
    }

    public static boolean isKeyValueValid(String configKey) {
        return RemoteConfigStore.isValid(configKey);
    }

    /**
     * 观众侧连续送相关的配置
     */
    public static int getDoufenContinueSendStayTime() {
        int stayTime = getIntConfig(FAConstantKey.fx_doufen_continue_send_stay_time);
        // The result is floored at 1000; config 800 returns 1000, while 1500 is returned
        // unchanged.
        return stayTime >= 1000 ? stayTime : 1000;
    }

    public static int getDoufenContinueSendCountDownTime() {
        int time = getIntConfig(FAConstantKey.fx_doufen_continue_send_count_down_time);
        // The result is floored at 1000, so a zero or unset config still yields a one-second
        // countdown.
        return time >= 1000 ? time : 1000;
    }

    public static int getDoufenContinueSendGiftInterval() {
        int interval = getIntConfig(FAConstantKey.fx_doufen_continue_send_gift_interval);
        // The result is floored at 500; config 200 returns 500.
        return interval >= 500 ? interval : 500;
    }


}
