package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.net.service.smart.dispatch.entity.SmartDispatchHost;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FAConstant {
    // =========================================================================
    // 全局单例缓存
    // =========================================================================
    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();
    
    /**
     * This is read once when the class is loaded; later config changes do not update it.
     */
    public static final int configVersion = AppConfig.getConnectTimeout();

    /**
     * This is evaluated when the class is first loaded, so AppRuntime must already hold a context
     * before any FAConstant member is touched.
     */
    public static final String thumbDir = CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/im/.thumb/";

    // =========================================================================
    // 业务静态配置 URL
    // =========================================================================
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    public static boolean defaultEnabled = true;

    private static Boolean useH265Flag;

    /**
     * 该url是否在ack仅坏地址列表中
     */
    public static boolean isAckOnlyBadUrl(String url) {
        try {
            String badUrls = getStringConfig(FAConstantKey.fx_ack_only_bad_urls);
            // Entries are compared whole and without trimming, so the list must be written with no
            // spaces after the commas. The config is read again on every call.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(badUrls) && Arrays.asList(badUrls.split(",")).contains(url)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * H265黑名单
     */
    public static String getH265BlackList() {
        return getStringConfig(FAConstantKey.fx_use_h265_black_list);
    }
    
    /**
     * 是否使用H265解码
     */
    public static boolean isUseH265() {
        // The roll happens once per process. After that the cached flag is returned even if the
        // config changes, so a changed rollout only takes effect after a restart.
        if (useH265Flag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_use_h265_new);
            if (rollPercent() < rollRange) {
                useH265Flag = true;
            } else {
                useH265Flag = false;
            }
        }
        
        return useH265Flag;
    }
    
    /**
     * 头条双重检测状态
     */
    public static boolean isHeadlineDoubleHit() {
        return getIntConfig(FAConstantKey.fx_headline_doublehit_state) == 1;
    }
    
    /**
     * 头条过滤开关
     */
    public static boolean isTouTiaoFilterPuYu() {
        return getIntConfig(FAConstantKey.fx_tou_tiao_filter_pu_yu_enable) == 1;
    }
    
    /**
     * 直播间实时点歌标记
     */
    public static int getLiveRoomRealSongMark() {
        return getIntConfig(FAConstantKey.fx_liveroom_realsong_mark);
    }
    
    /**
     * 直播间展示其他的最短时间，单位毫秒
     */
    public static long getLiveRoomShowOtherLeastTime() {
        // The config is in seconds, so 5 becomes 5000 ms.
        return getIntConfig(FAConstantKey.fx_liveroom_show_other_least_time) * 1000;
    }
    
    /**
     * 新人小星星安全课程地址
     */
    public static String getNewStarSafeCourseUrl() {
        return getStringConfig(FAConstantKey.fx_new_star_safe_course_url);
    }

    /**
     * 新人引导进房开关
     */
    public static boolean isNewUserGuideEnterRoom() {
        return getIntConfig(FAConstantKey.fx_new_user_guide_enter_room) == 1;
    }
    
    /**
     * 新人小星星课程是否开启
     */
    public static int getNewStarSafeCourse() {
        return getIntConfig(FAConstantKey.fx_new_star_safe_course);
    }

    /**
     * 歌单功能开关
     */
    public static boolean isSongSheetSwitch() {
        return getIntConfig(FAConstantKey.fx_songsheet_switch) == 1;
    }
    
    /**
     * 是否提高ack应用优先级
     */
    public static boolean isIncreaseAckApplyPriority() {
        return getIntConfig(FAConstantKey.fx_increase_ack_apply_priority) == 1;
    }

    /**
     * ack应用上报apm开关
     */
    public static boolean isAckApplyReportApm() {
        return getIntConfig(FAConstantKey.fx_ack_apply_report_apm) == 1;
    }
    
    /**
     * 登录注册h5验证开关
     */
    public static boolean isLoginRegH5VerifyState() {
        return getIntConfig(FAConstantKey.fx_login_reg_h5_verify_state) == 1;
    }

    /**
     * 一键登录授权超时时间
     */
    public static int getQuickLoginAuthorizationTimeout() {
        return getIntConfig(FAConstantKey.fx_quicklogin_authorization_timeout);
    }

    private static String[] sHostList;
    private static boolean notUseVasSonicLoaded;
    private static final Object notUseVasSonicLock = new Object();
    
    /**
     * sonic域名列表
     */
    public static String[] getSonicDomains() {
        String urls = getStringConfig(FAConstantKey.fx_sonic_domain);
        // Unlike the vas sonic list, this is read on every call and returns null, not an empty
        // array, when unset.
        if (TextUtils.isEmpty(urls)) {
            return null;
        }
        String[] urlArray = urls.split(",");
        return urlArray;
    }
    
    /**
     * 不使用vas sonic的url列表
     */
    public static String[] getUrlsNotUseVasSonic() {
        // Loaded once. When the config is empty this returns null from then on, not an empty
        // array.
        if (!notUseVasSonicLoaded) {
            synchronized (notUseVasSonicLock) {
                if (!notUseVasSonicLoaded) {
                    String urls = getStringConfig(FAConstantKey.fx_url_not_use_vas_sonic);
                    if (!TextUtils.isEmpty(urls)) {
                        sHostList = urls.split(",");
                    }
                    notUseVasSonicLoaded = true;
                }
            }
        }
        return sHostList;
    }
    
    /**
     * 动画下载阻塞超时时间
     */
    public static int getBlockingAnimationDownloadTimeout() {
        return getIntConfig(FAConstantKey.fx_blocking_animation_download_timeout);
    }
    
    /**
     * 动画下载阻塞业务总开关
     */
    public static boolean isBlockingAnimationDownloadEnabled() {
        return getIntConfig(FAConstantKey.fx_blocking_animation_download_enable) == 1;
    }

    /**
     * 图片下载超时配置
     */
    public static int getPictureTimeout() {
        return getIntConfig(FAConstantKey.fx_picture_timeout);
    }

    /**
     * 首页游戏状态开关
     */
    public static boolean isHomePageMpGameStatusEnabled() {
        return getIntConfig(FAConstantKey.fx_home_page_mp_game_status_enable) == 1;
    }

    /**
     * AI点歌录音上传提示背景
     */
    public static String getAiSongVoiceUploadTipsBg() {
        return getStringConfig(FAConstantKey.fx_aiSong_voice_upload_tipsBg);
    }

    /**
     * AI点歌开播提示h5
     */
    public static String getAiSongVoiceOpenLiveTipH5() {
        return getStringConfig(FAConstantKey.fx_aiSong_voice_openLive_tipH5);
    }

    /**
     * 直播间快捷礼物引导登录动画开关
     */
    public static boolean isLiveRoomFastGiftGuideLoginAnim() {
        return getIntConfig(FAConstantKey.fx_live_room_fast_gift_guide_login_anim) == 1;
    }

    /**
     * 首冲pag引导
     */
    public static boolean isFirstChargePagEnabled() {
        return getIntConfig(FAConstantKey.fa_first_charge_pag_enable) == 1;
    }

    private static Boolean useGiftDownloadAckFlag;
    private static Boolean useDownloadSdkForCdnFlag;
    private static float[] httpDnsIpWeights;
    
    /**
     * 是否使用礼物下载ack通道
     */
    public static boolean isUseGiftDownloadAck() {
        // This uses the same one-time roll against the configured range as the H265 flag.
        if (useGiftDownloadAckFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_use_gift_download_ack);
            if (rollPercent() < rollRange) {
                useGiftDownloadAckFlag = true;
            } else {
                useGiftDownloadAckFlag = false;
            }
        }

        return useGiftDownloadAckFlag;
    }

    /**
     * 是否使用cdn获取下载地址和下载sdk做直播动态资源下载
     */
    public static boolean isUseDownloadSdkForCdn() {
        if (useDownloadSdkForCdnFlag == null) {
            // A failing config read counts as a range of 0, which is still compared with
            // rollPercent() like any other range.
            int rollRange = 0;
            try {
                rollRange = getIntConfig(FAConstantKey.fx_use_download_sdk_for_cdn_downloading);
            } catch (Throwable e) {
                rollRange = 0;
            }
            useDownloadSdkForCdnFlag = rollPercent() < rollRange;
        }

        return useDownloadSdkForCdnFlag;
    }
    
    public static float[] getHttpDnsIpWeights() {
        if (httpDnsIpWeights == null) {
            float[] floatArray = null;
            try {
                String value = getStringConfig(FAConstantKey.fx_http_dns_ip_weight);
                if (!TextUtils.isEmpty(value)) {
                    String[] split = value.split("#");
                    // At least six '#' fields are needed and only the first six are used. For
                    // example "1#2#3#4#5#6#7" gives weights 1 to 6 and ignores the 7.
                    if (split.length >= 6) {
                        float[] newFloatArray = new float[6];
                        for (int i = 0; i < newFloatArray.length; i++) {
                            newFloatArray[i] = Float.valueOf(split[i]);
                        }
                        floatArray = newFloatArray;
                    }
                }
            } catch (Throwable e) {
                // A bad number, too few fields, or a missing config all fall back to six weights
                // of 0.5. That default is cached like a parsed value and is not read again.
                floatArray = null;
            }
            if (floatArray == null) {
                floatArray = new float[]{0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
            }
            httpDnsIpWeights = floatArray;
        }

        return httpDnsIpWeights;
    }

    private static Boolean deviceFingerprintFlag;
    
    /**
     * dfid集成开关
     */
    public static boolean isDeviceFingerprintEnabled() {
        if (deviceFingerprintFlag == null) {
            String value = "0";
            try {
                value = getStringConfig(FAConstantKey.device_fingerprint_switch);
            } catch (Throwable e) {
                value = "0";
            }
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            // Only the exact value "1" enables it. Missing, empty or failing config counts as "0",
            // and the result is fixed for the process.
            deviceFingerprintFlag = "1".equals(value);
        }
        return deviceFingerprintFlag;
    }

    /**
     * dfid黑名单url开关
     */
    public static boolean isDfidBlackUrlEnabled() {
        return getIntConfig(FAConstantKey.fx_dfid_black_url_enable) == 1;
    }

    /**
     * 传dfid的黑名单url列表
     */
    public static String getDfidBlackUrlList() {
        return getStringConfig(FAConstantKey.fx_dfid_black_url_list);
    }

    /**
     * 智能调度host列表
     */
    public static List<String> getSmartDispatchingHosts() {
        loadSmartDispatching();
        return sWhiteList;
    }

    /**
     * 智能调度path列表
     */
    public static List<String> getSmartDispatchingPaths() {
        loadSmartDispatching();
        return sBlackList;
    }

    private static final Object smartDispatchingLock = new Object();
    private static volatile boolean smartDispatchingLoaded = false;
    private static List<String> sWhiteList;
    private static List<String> sBlackList;

    private static void loadSmartDispatching() {
        if (!smartDispatchingLoaded) {
            synchronized (smartDispatchingLock) {
                if (!smartDispatchingLoaded) {
                    try {
                        String value = getStringConfig(FAConstantKey.fx_smart_dispatching_hosts_and_paths);
                        if (!TextUtils.isEmpty(value)) {
                            // Format is "host,host#path,path": the part before '#' fills
                            // sWhiteList and the part after fills sBlackList. A value with no '#'
                            // leaves sBlackList empty.
                            String[] split = value.split("#");
                            if (split != null) {
                                if (split.length >= 1) {
                                    if (split[0] != null) {
                                        // Arrays.asList gives a fixed-size list, so callers of the
                                        // getters cannot add to or remove from it.
                                        sWhiteList = Arrays.asList(split[0].split(","));
                                    }
                                }

                                if (split.length >= 2) {
                                    if (split[1] != null) {
                                        sBlackList = Arrays.asList(split[1].split(","));
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }

                    // Both lists are non-null after loading, even when the config is missing or
                    // parsing throws. A throw after the first list is set keeps that list and
                    // leaves only the second one empty.
                    if (sWhiteList == null) {
                        sWhiteList = new ArrayList<String>(0);
                    }
                    if (sBlackList == null) {
                        sBlackList = new ArrayList<String>(0);
                    }

                    // This is set last so that the unsynchronized check above only ever sees both
                    // lists ready.
                    smartDispatchingLoaded = true;
                }
            }
        }
    }

    private static final Map<String, List<SmartDispatchHost>> dispatchDomainMap = new HashMap<String, List<SmartDispatchHost>>();
    private static volatile boolean domainsLoaded;
    
    /**
     * 智能分配域名
     */
    public static Map<String, List<SmartDispatchHost>> getSmartDispatchingDomains() {
        // The volatile flag is written last, after the map is filled, so a reader that sees it
        // true also sees the finished map.
        if (!domainsLoaded) {
            synchronized (dispatchDomainMap) {
                if (!domainsLoaded) {
                    try {
                        String value = getStringConfig(FAConstantKey.fx_smart_dispatching_domains_config_new);
                        if (!TextUtils.isEmpty(value)) {
                            // Each '#' entry has the form
                            // "domain;host,level,random,rwrr;host,level,random,rwrr". The first
                            // ';' field is the domain and each later field is one host. For
                            // example "a.com;h1,5,1,0.3" yields host h1 with level 3, random true
                            // and rwrr 0.3.
                            String split[] = value.split("#");
                            if (split != null && split.length > 0) {
                                for (String d : split) {
                                    if (!TextUtils.isEmpty(d)) {
                                        String dd[] = d.split(";");
                                        if (dd != null && dd.length > 0) {
                                            String domain = null;
                                            List<SmartDispatchHost> list = null;
                                            for (int i = 0, len = dd.length; i < len; i++) {
                                                if (i == 0) {
                                                    domain = dd[0];
                                                    continue;
                                                }
                                                if (TextUtils.isEmpty(domain)) {
                                                    break;
                                                }
                                                String ddd = dd[i];
                                                if (!TextUtils.isEmpty(ddd)) {
                                                    String dddd[] = ddd.split(",");
                                                    String host = null;
                                                    int level = 0;
                                                    boolean random = false;
                                                    double rwrr = 0;

                                                    if (dddd.length > 0) {
                                                        host = dddd[0];
                                                    }
                                                    if (dddd.length > 1) {
                                                        level = Integer.valueOf(dddd[1]);
                                                        // Level is capped at 3 but has no lower bound, so a
                                                        // negative value passes through unchanged.
                                                        if (level > 3) {
                                                            level = 3;
                                                        }
                                                    }
                                                    if (dddd.length > 2) {
                                                        // Only the exact text "1" turns random on; anything
                                                        // else, including "true", leaves it false.
                                                        random = "1".equals(dddd[2]);
                                                    }
                                                    if (dddd.length > 3) {
                                                        rwrr = Double.valueOf(dddd[3]);
                                                    }

                                                    if (!TextUtils.isEmpty(host)) {
                                                        SmartDispatchHost callbackUrl = new SmartDispatchHost(host, level, rwrr, random);
                                                        if (list == null) {
                                                            list = new ArrayList<SmartDispatchHost>();
                                                        }
                                                        list.add(callbackUrl);
                                                    }
                                                }
                                            }

                                            // A domain whose host fields are all empty is never
                                            // put in the map, so callers see no entry rather than
                                            // an empty list.
                                            if (!TextUtils.isEmpty(domain) && list != null && !list.isEmpty()) {
                                                dispatchDomainMap.put(domain, list);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // One malformed number anywhere drops the whole map, not just the entry it
                        // came from. The loaded flag is still set below, so the map stays empty
                        // until the process restarts.
                        dispatchDomainMap.clear();
                    }

                    domainsLoaded = true;
                }
            }
        }
        // This is the shared internal map, not a copy. Callers that change it change what every
        // later caller sees.
        return dispatchDomainMap;
    }
    
    /**
     * 明星卡牌游戏入口
     */
    public static boolean isStarCardGameEntrance(int position) {
        // Position 0 is the float ball, 1 is info detail and 2 is the info pop; any other position
        // is off.
        switch (position) {
            case 0:
                return getIntConfig(FAConstantKey.star_card_game_entrance_floatball) == 1;
            case 1:
                return getIntConfig(FAConstantKey.star_card_game_entrance_info_detail) == 1;
            case 2:
                return getIntConfig(FAConstantKey.star_card_game_entrance_info_pop) == 1;
            default:
                return false;
        }
    }
    
    /**
     * 明星卡牌游戏推送
     */
    public static boolean isStarCardGamePush(int position) {
        // Position 0 is vote, 1 is box, 2 is rare and 3 is battle; any other position is off.
        switch (position) {
            case 0:
                return getIntConfig(FAConstantKey.star_card_game_push_vote) == 1;
            case 1:
                return getIntConfig(FAConstantKey.star_card_game_push_box) == 1;
            case 2:
                return getIntConfig(FAConstantKey.star_card_game_push_rare) == 1;
            case 3:
                return getIntConfig(FAConstantKey.star_card_game_push_battle) == 1;
            default:
                return false;
        }
    }

    public static String getPermanentSocketServerHostList() {
        return getStringConfig(FAConstantKey.Permanent_socket_server_host_list_key);
    }

    /**
     * 自研httpdns流程
     */
    public static String getNewHttpDnsConfig() {
        // An empty config falls back to the bundled default resource, so this never returns empty
        // unless that resource is empty too.
        String newConfig = getStringConfig(FAConstantKey.fx_new_http_dns_config);
        if (TextUtils.isEmpty(newConfig)) {
            newConfig = AppRuntime.getContext().getString(ResourceIds.StringIds.default_http_dns_config);
        }
        return newConfig;
    }

    /**
     * 自研智能接入层
     */
    public static String getDomainIpServiceConfig() {
        // Returns "0" unless both the smart scheduler switch is 1 and the unified gateway is on.
        // An empty config then falls back to the bundled default string.
        if (getIntConfig(FAConstantKey.fx_smart_scheduler_switch) == 1 && isUnifiedGatewayEnabled()) {
            String config = getStringConfig(FAConstantKey.fx_domain_ip_service_new_config);
            if (TextUtils.isEmpty(config)) {
                config = AppRuntime.getContext().getString(ResourceIds.StringIds.default_domain_ip_service_config);
            }
            return config;
        } else {
            return "0";
        }

    }

    /**
     * 智能码率配置
     */
    public static String getSmartRateConfig() {
        String newConfig = getStringConfig(FAConstantKey.fx_smart_rate_config_New);
        if (TextUtils.isEmpty(newConfig)) {
            newConfig = AppRuntime.getContext().getString(ResourceIds.StringIds.default_smart_rate_config);
        }
        return newConfig;
    }

    public static String getSmartProtocolConfig() {
        return getStringConfig(FAConstantKey.fx_smart_protocal_config_new);
    }

    /**
     * webrtc配置
     */
    public static String getWebrtcConfig() {
        return getStringConfig(FAConstantKey.fx_webrtc_config);
    }

    /**
     * 网络调度探测
     */
    public static String getNetDispatchDetect() {
        // Returns "0" under the same two conditions as the domain IP service config, but there is
        // no bundled default here.
        if (getIntConfig(FAConstantKey.fx_smart_scheduler_switch) == 1 && isUnifiedGatewayEnabled()) {
            return getStringConfig(FAConstantKey.fx_net_dispatch_detect);
        } else {
            return "0";
        }
    }

    /**
     * 域名智能调度接口新协议
     */
    public static String getNetRequestSmartConfig() {
        if (getIntConfig(FAConstantKey.fx_smart_scheduler_switch) == 1 && isUnifiedGatewayEnabled()) {
            return getStringConfig(FAConstantKey.fx_net_request_smart_config_new);
        } else {
            return "0";
        }
    }

    private static Boolean reportCdnScoreFlag;
    
    /**
     * cdn评分上报开关
     */
    public static boolean isReportCdnScore() {
        // Rolled once per process, the same way as the other percentage flags.
        if (reportCdnScoreFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_net_report_cdn_score);
            if (rollPercent() < rollRange) {
                reportCdnScoreFlag = true;
            } else {
                reportCdnScoreFlag = false;
            }
        }

        return reportCdnScoreFlag;
    }

    /**
     * 注销h5页面
     */
    public static String getDeleteAccountH5Url() {
        return getStringConfig(FAConstantKey.fx_delete_account_h5_url);
    }

    /**
     * 直播间数据延迟加载时间
     */
    public static int getLiveRoomDelayTime() {
        return getIntConfig(FAConstantKey.fa_LiveRoomDelayTime);
    }

    /**
     * 直播间fragment延迟加载首帧时间
     */
    public static int getFragmentDelayFirstFrame() {
        return getIntConfig(FAConstantKey.fa_fragment_delay_first_frame);
    }
    
    private static Boolean useFlutterFlag;

    /**
     * 是否使用flutter
     */
    public static boolean isUseFlutter() {
        // Inside the Kugou app the result is rolled once and cached. Elsewhere the switch is read
        // on every call and nothing is cached.
        if (CoreProvider.isKugouApp()) {
            if (useFlutterFlag == null) {
                int rollRange = getIntConfig(FAConstantKey.fx_use_flutter_config);
                if (rollPercent() < rollRange) {
                    useFlutterFlag = true;

                    //执行第二个判断，以当前系统版本号和配置版本号区间做比较
                    String versionRange = getStringConfig(FAConstantKey.fx_min_max_version_flutter);
                    if (!TextUtils.isEmpty(versionRange)) {
                        String[] split = versionRange.split(",");
                        // The SDK range is "a,b" in either order and both ends are inclusive. For
                        // example "30,21" allows API 21 to 30. A range without exactly two fields
                        // is ignored and the roll result stands.
                        if (split != null && split.length == 2) {
                            try {
                                int begin = Integer.parseInt(split[0]);
                                int end = Integer.parseInt(split[1]);
                                int min = Math.min(begin, end);
                                int max = Math.max(begin, end);
                                if (Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max) {
                                    useFlutterFlag = true;
                                } else {
                                    useFlutterFlag = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    useFlutterFlag = false;
                }
            }

        } else {
            return getIntConfig(FAConstantKey.fx_isOpenFlutter) == 1;
        }

        return useFlutterFlag;
    }

    public static String getStarCardGameH5Url() {
        return getStringConfig(FAConstantKey.fa_star_card_game_h5_kg);
    }

    /**
     * 酷狗首页入口开关
     */
    public static boolean isKugouIndexEntranceEnabled() {
        return getIntConfig(FAConstantKey.fa_kugou_index_entrance_switch) == 1;
    }

    /**
     * 粉丝折扣展示延迟，单位毫秒
     */
    public static int getShowBeanFanDiscountDelay() {
        // The config is in seconds, so 3 becomes 3000 ms.
        return getIntConfig(FAConstantKey.show_bean_fan_discount_delay) * 1000;
    }

    public static boolean isDebugLog() {
        return getIntConfig(FAConstantKey.fx_debug_log) == 1;
    }
    
    /**
     * 活动页加歌词
     */
    public static boolean isActivityLyricShow() {
        return getIntConfig(FAConstantKey.fx_activity_lyric_show) == 1;
    }

    /**
     * 心跳上报最短时间
     */
    public static long getReportHeartLeastTime() {
        return FAConstant.getLongConfig(FAConstantKey.fx_report_heart_least_time);
    }

    /**
     * 支付宝首充动作开关
     */
    public static boolean isAlipayFirstRechargeAction() {
        return getIntConfig(FAConstantKey.fx_alipay_first_recharge_action) == 1;
    }

    /**
     * 第三方摄像头开关
     */
    public static boolean isThirdCameraEnabled() {
        return getIntConfig(FAConstantKey.third_camera_enable) == 1;
    }
    
    /**
     * 登录引导奖励新样式
     */
    public static boolean isGuideLoginRewardNew() {
        return getIntConfig(FAConstantKey.guideLoginRewardNew) == 1;
    }
    
    /**
     * 预连接开关
     */
    public static boolean isPrelinkEnabled() {
        return getIntConfig(FAConstantKey.fx_prelink_switch) == 1;
    }

    private static final Map<String, List<String>> preConnectMap = new HashMap<String, List<String>>();
    private static volatile boolean preConnectLoaded;
    private static volatile boolean preConnectEnabled;
    private static volatile String preConnectExtra;
    private static final Object preConnectLock = new Object();

    /**
     * 是否预连接
     */
    public static boolean isPreConnectEnabled() {
        loadPreConnect();
        return preConnectEnabled;
    }

    /**
     * 预连接配置
     */
    public static Map<String, List<String>> getPreConnectConfigs() {
        loadPreConnect();
        synchronized (preConnectMap) {
            // This returns a shallow copy of the map; the port lists inside it are still the
            // shared ones.
            return new HashMap<String, List<String>>(preConnectMap);
        }
    }
    
    /**
     * 预连接参数
     */
    public static String getPreConnectExtra() {
        loadPreConnect();
        return preConnectExtra;
    }
    
    private static void loadPreConnect() {
        if (!preConnectLoaded) {
            synchronized (preConnectLock) {
                if (!preConnectLoaded) {
                    try {
                        String value;
                        /**
                         * 网关依赖接入层
                         */
                        if (isUnifiedGatewayEnabled()) {
                            // The config key depends on whether the unified gateway is on. Both
                            // keys share the format "roll#host,port,port;host,port#extra".
                            value = getStringConfig(FAConstantKey.fx_unified_gateway_pre_connect_config_new);
                        } else {
                            value = getStringConfig(FAConstantKey.fx_original_pre_connect_config);
                        }
                        if (!TextUtils.isEmpty(value)) {
                            String split[] = value.split("#");
                            // Pre-connect is on only when this switch is 1 and rollPercent() falls
                            // below the roll in the first field. A non-numeric roll throws, and
                            // the catch below resets everything.
                            if (getIntConfig(FAConstantKey.fx_pre_connect_switch) == 1) {
                                if (split.length > 0 && split[0] != null) {
                                    int roll = Integer.valueOf(split[0]);
                                    preConnectEnabled = rollPercent() < roll;
                                }
                            } else {
                                preConnectEnabled = false;
                            }

                            if (preConnectEnabled) {
                                if (split.length > 1 && split[1] != null) {
                                    String dd[] = split[1].split(";");
                                    for (int j = 0, lend = dd.length; j < lend; j++) {
                                        String d = dd[j];
                                        if (!TextUtils.isEmpty(d)) {
                                            String ddd[] = d.split(",");
                                            // A host with no port after it is skipped. Empty port
                                            // fields are dropped, so "h,,443" stores only 443.
                                            if (ddd.length > 1 && !TextUtils.isEmpty(ddd[0])) {
                                                String host = ddd[0];
                                                List<String> portList = new ArrayList<String>(ddd.length - 1);
                                                // The list is put into the map before it is filled.
                                                // This works because the map holds the same list
                                                // object that is filled below.
                                                preConnectMap.put(host, portList);
                                                for (int k = 1, klen = ddd.length; k < klen; k++) {
                                                    if (!TextUtils.isEmpty(ddd[k])) {
                                                        portList.add(ddd[k]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Extra parameters are kept only when at least one host was
                                // parsed.
                                if (!preConnectMap.isEmpty() && split.length > 2 && split[2] != null) {
                                    preConnectExtra = split[2];
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // On any parse failure all three outputs return to their off state
                        // together, so callers never get a partial config.
                        preConnectEnabled = false;
                        preConnectMap.clear();
                        preConnectExtra = null;
                    }

                    preConnectLoaded = true;
                }
            }
        }
    }
    
    private static boolean connectionPoolEnabled;
    private static List<String> connectionPoolHosts;
    private static int connectionPoolMaxSize;
    private static boolean connectionPoolPingEnabled;
    private static long connectionPoolPingIntervalMs;
    
    /**
     * 连接池开关
     */
    public static boolean isConnectionPoolEnabled() {
        loadConnectionPoolConfig();
        return connectionPoolEnabled;
    }

    /**
     * host白名单
     */
    public static List<String> getConnectionPoolHosts() {
        loadConnectionPoolConfig();
        return connectionPoolHosts;
    }

    /**
     * 缓存个数
     */
    public static int getConnectionPoolMaxSize() {
        loadConnectionPoolConfig();
        return connectionPoolMaxSize;
    }

    /**
     * 心跳开关
     */
    public static boolean isConnectionPoolPingEnabled() {
        loadConnectionPoolConfig();
        return connectionPoolPingEnabled;
    }
    
    /**
     * 心跳间隔
     */
    public static long getConnectionPoolPingIntervalMs() {
        loadConnectionPoolConfig();
        return connectionPoolPingIntervalMs;
    }

    private static Boolean useOpenGlDecodeFlag;

    /**
     * 解码opengl
     */
    public static boolean isUseOpenGlDecode() {
        if (useOpenGlDecodeFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_decode_use_opengl_new);
            if (rollPercent() < rollRange) {
                useOpenGlDecodeFlag = true;

                //再判断厂商对应的系统版本是否满足
                if (!isOpenGlVersionAllowed()) {
                    useOpenGlDecodeFlag = false;
                }
            } else {
                useOpenGlDecodeFlag = false;
            }

            //黑名单判断
            if (isOpenGlBlacklisted()) {
                useOpenGlDecodeFlag = false;
            }
        }

        return useOpenGlDecodeFlag;
    }

    private static Boolean openGlBlacklistedFlag;

    private static boolean isOpenGlBlacklisted() {
        if (openGlBlacklistedFlag == null) {
            String blackList = getStringConfig(FAConstantKey.fx_decode_use_opengl_blacklist);
            if (TextUtils.isEmpty(blackList)) {
                return openGlBlacklistedFlag = false;
            }
            openGlBlacklistedFlag = false;
            String[] split = blackList.split(",");
            for (String d : split) {
                // Both sides are trimmed and compared case-insensitively. Entries must name the
                // whole model, because partial matches do not count.
                if (!TextUtils.isEmpty(d) && d.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                    openGlBlacklistedFlag = true;
                    break;
                }
            }
        }

        return openGlBlacklistedFlag;
    }

    private static Boolean openGlVersionAllowedFlag;

    /**
     * opengl解码的系统版本控制，按厂商区分
     */
    public static boolean isOpenGlVersionAllowed() {
        if (openGlVersionAllowedFlag == null) {
            try {
                String versionRange = getStringConfig(FAConstantKey.fx_decode_use_opengl_ver_ctrl_new);
                if (!TextUtils.isEmpty(versionRange)) {
                    String[] split = versionRange.split("#");
                    openGlVersionAllowedFlag = false;
                    // Seven '#' fields are required, read in this order: huawei/honor, oppo, vivo,
                    // xiaomi, oneplus, meizu, then all other makers. With fewer fields the answer
                    // is cached as false.
                    if (split.length < 7) return openGlVersionAllowedFlag;

                    int sdkVersion = Build.VERSION.SDK_INT;
                    boolean currentVersionAllowed = false;
                    // Makers are matched case-insensitively against Build.MANUFACTURER. A device
                    // passes when its SDK_INT is at least the minimum for its maker. For example,
                    // field 0 = "26" allows Huawei devices on API 26 and above.
                    if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[0])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[1])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[2])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[3])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("oneplus".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[4])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[5])) {
                            currentVersionAllowed = true;
                        }
                    } else {
                        if (sdkVersion >= Integer.parseInt(split[6])) {
                            currentVersionAllowed = true;
                        }
                    }

                    openGlVersionAllowedFlag = currentVersionAllowed;
                }
            } catch (Throwable e) {
                // A non-numeric field makes the answer false for the rest of the process.
                openGlVersionAllowedFlag = false;
            }
        }

        return openGlVersionAllowedFlag;
    }
    
    private static Boolean useRenderCutFlag;

    /**
     * 渲染裁剪开关
     */
    public static boolean isUseRenderCut() {
        if (useRenderCutFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_use_render_cut);
            if (rollPercent() < rollRange) {
                useRenderCutFlag = true;
            } else {
                useRenderCutFlag = false;
            }
        }

        return useRenderCutFlag;
    }

    public static String getLiveXp2pConfig() {
        return getStringConfig(FAConstantKey.fx_live_xp2p_config);
    }
}
