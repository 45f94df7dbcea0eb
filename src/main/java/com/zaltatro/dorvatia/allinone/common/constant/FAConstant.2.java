package com.zaltatro.dorvatia.allinone.common.constant;

import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.net.service.core.config.callback.ConfigCallback;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局静态配置参数 这个配置和SharePreference分开。
 * SharePreference里存储的配置是动态的，可以根据逻辑做一些处理 ，而且部分数据在进程间实时更新
 * 
 * 这里存储的都是全局想要使用的静态常量 而且都是一次性初始化。
 */
public class FAConstant {
	private static Boolean roomGiftSwitchCache;
	private static Boolean roomChatSwitchCache;
	private static Boolean roomPkSwitchCache;
	private static String[] hostWhitelist;
	private static boolean hostWhitelistLoaded;
	private static Boolean playerSwitchCache;
	private static Boolean decoderSwitchCache;
	private static float[] beautyLevels;
	private static Boolean beautySwitchCache;
	private static List<String> blockedModels;
	private static List<String> blockedBrands;
	private static volatile boolean callbackMapLoaded;
	private static Boolean socketSwitchCache;
	private static Boolean socketRetrySwitchCache;
	private static volatile boolean preConnectLoaded;
	private static volatile String preConnectConfig;
	private static volatile boolean preConnectEnabled;
	private static volatile boolean retryConfigLoaded;
	private static volatile boolean httpDnsLoaded;
	private static Boolean searchSwitchCache;
	private static Boolean followSwitchCache;
	private static Boolean rankSwitchCache;
	private static Boolean shareSwitchCache;
	private static Boolean videoSwitchCache;
	private static Boolean imageSwitchCache;
	private static Boolean micSwitchCache;
	private static Boolean audioSwitchCache;
	private static Boolean recordSwitchCache;
	private static boolean recordConfigLoaded;
	private static List<String> recordModelList;
	private static boolean heartbeatEnabled;
	private static long heartbeatInterval;
	private static volatile boolean heartbeatLoaded;
	private static boolean connectionPoolEnabled;
	private static volatile boolean connectionPoolLoaded;
	private static volatile boolean httpsRetryEnabled;
	private static volatile boolean httpsRetryLoaded;
	private static volatile Boolean requestConfigEnabled;
	private static String[] requestConfigHosts;
	private static Long requestConfigTimeout;
	private static volatile Boolean gatewayConfigEnabled;
	private static boolean liveMonitorEnabled;
	private static Integer liveMonitorInterval;
	private static Boolean pushSwitchCache;
	private static List<String> pushChannelList;
	private static Boolean noticeSwitchCache;
	private static boolean lowMemoryMode;
	private static Boolean animationSwitchCache;
	private static Boolean effectSwitchCache;
	private static Boolean pagSwitchCache;
	private static Boolean svgaSwitchCache;
	private static Boolean webpSwitchCache;
	private static volatile boolean configItemsLoaded;
	private static boolean preloadEnabled;
	private static boolean preloadConfigLoaded;
	private static int preloadCount;
	private static boolean prefetchEnabled;
	private static boolean prefetchConfigLoaded;
	private static int prefetchCount;
	private static Map<String, ConfigItem> configItemMap;
	private static String[] configItemKeys;
	private static Boolean reportSwitchCache;
	private static volatile Boolean apmSwitchCache;
	private static Boolean slideSwitchCache;
	private static Integer slideLimitCache;
	private static HashMap<Integer, Integer> levelMapping;
	private static Boolean levelSwitchCache;
	private static boolean playerConfigLoaded;
	private static int playerBufferMin;
	private static int playerBufferMax;
	private static int playerStartBuffer;
	private static int playerRetryCount;
	private static int playerRetryInterval;
	private static int playerTimeout;
	private static boolean playerConfigValid;
	private static Boolean adSwitchCache;
	private static Boolean fansSwitchCache;
	private static Boolean guardSwitchCache;
	private static Boolean vipSwitchCache;
	private static Boolean nobleSwitchCache;
	private static Boolean medalSwitchCache;
	private static boolean medalConfigLoaded;
	public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();
	/**
	 * 配置文件的版本号
	 */
	public static final int configVersion = AppConfig.getConnectTimeout();// 配置文件的版本号
	/**
	 * 视频缓存的目录
	 */
	public static final String VIDEO_DIR = CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/im/.video/";
	/**
	 * 是否支持礼物按需加载
	 */
	private static boolean giftOnDemand = false;
	/**
	 * 礼物图片下载是否受流量控制
	 */
	private static boolean giftDownloadBelowLimit = false;
	/**
	 * 如果用户关闭了无流量播放，是否开启buffer缓冲
	 */
	private static boolean bufferWhenAutoPlayOff = true;
	/**
	 * 礼物图片下载并发数
	 */
	private static int giftDownloadConcurrency = 1;
	/**
	 * 礼物下载是否使用p2p
	 */
	private static int giftDownloadUseP2p = 1;
	/**
	 * P2P 链接多少秒开始 开始使用网络
	 */
	private static int p2pFallbackSeconds = 30;

	/**
	 * 是否需要采集当前直播经纬度
	 */
	private static boolean collectLiveLocation = false;

	/**
	 * 是否开启CDN的加密地址
	 */
	private static boolean cdnEncryptedUrlEnabled = false;
	/**
	 * 断线重连3G,4G下重连时长
	 */
	private static int lineReconnectTimeout = 8000;
	/**
	 * 断线重连间隔
	 */
	private static int lineReconnectInterval = 1000;
	/**
	 * 首页弹窗tabid
	 */
	private static int[] homePopupTabIds = null;
	/**
	 * 首页tab位置
	 */
	private static int homeTabPosition = 4;
	/**
	 * 首页弹窗延迟事件
	 */
	private static int homePopupDelay = 60;

	private static final Object initLock = new Object();
	private static volatile boolean smartDispatchingLoaded = false;

	private static final Object smartDispatchingLock = new Object();


	private static final Map<String, List<ConfigCallback>> configCallbackMap = new HashMap<String, List<ConfigCallback>>();// 订阅配置更新id
	private static final Map<String, List<String>> preConnectMap = new HashMap<>();
	private static final Object preConnectLock = new Object();

	private static final Object connectionPoolLock = new Object();

	private static final Object httpsProtocolRetryLock = new Object();


	private static final Object liveRoomHeartbeatLock = new Object();


	private static final Object requestConfigLock=new Object();


	private static final Object gatewayLock = new Object();

	private static volatile boolean unifiedGatewayEnabled = false;

	private static final Map<String, List<String>> maxRetryConfigMap = new HashMap<String, List<String>>();// 配置最多重试次数
	private static final Map<String, String> retryAfterAllFailedMap = new HashMap<String, String>();// 配置所有请求失败之后是否重试
	private static final Map<String, List<String>> reconnectDisabledApiMap = new HashMap<String, List<String>>();// 配置重连时禁用的接口
	private static final Map<String, Set<String>> reconnectDisabledApiSetMap = new HashMap<String, Set<String>>();// 配置重连时禁用的接口

	private static final Object retryConfigLock = new Object();

	private static final Map<String, String[]> httpDnsConfig = new HashMap<String, String[]>();
	private static final Object httpDnsLock = new Object();


	private static volatile boolean apiSetLoaded = false;

	private static final Map<String, Set<String>> apiSetMap = new HashMap<String, Set<String>>();
	private static final Object apiSetLock = new Object();

	private static Boolean dynamicEnabledCache = null;

	private static Boolean dynamicEntryCache = null;

	private static int dynamicPlayTypeCache = -1;

	private static int dynamicMergeCache = -1;

	private static int dynamicRedPointCache = -1;

	private static Boolean dynamicGuideCache = null;

	private static Boolean dynamicAutoPlayCache = null;

	private static Integer dynamicPageSizeCache = null;

	private static Integer dynamicPreloadCountCache = null;

	private static Boolean lowEndDeviceCache = null;

	private static Integer androidApiLevelCache = null;

	private static Integer deviceLevel = null;

	private static String abReportInfoCache = "";

	private static float deviceScoreCache = -1.0F;

	private static boolean reportConfigLoaded = false;

	private static boolean reportEnabled = false;

	private static boolean pushConfigLoaded = false;

	private static int pushIntervalCache = -1;

	private static final Map<String, String> configOverrideMap = new HashMap<>();

	private static final Object configItemLock = new Object();

	/**
	 * 获取推流前进入直播间时拉流多久（配置单位：s，返回单位：ms）
	 * 
	 * @return
	 */
	public static int getLivePullTimeMillis() {
		// The setting is stored in seconds and returned in milliseconds, so 5 becomes 5000.
		return getIntConfig(FAConstantKey.fx_live_pull_time) * 1000;
	}

	public static boolean isReportStuckOnRoomExit() {
		// As with the other is* switches here, only the exact value 1 turns this on; 0 or any
		// other number reads as off.
		return getIntConfig(FAConstantKey.report_stuck_on_room_exit_switch) == 1;
	}

	/**
	 * 多人PK送礼开关
	 * 
	 * @return
	 */
	public static boolean isRoomMultipkSendGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_live_room_multipk_sendgift_enable) == 1;
	}

	/** 新卡顿率统计开关 */
	public static boolean isNewStuckRateSwitchOn() {
		return getIntConfig(FAConstantKey.new_stuck_rate_switch) == 1;
	}

	/** 快速连击命中率 */
	public static int getQuickContinueHitRate() {
		return getIntConfig(FAConstantKey.quickContinueHitRate);
	}

	/** 快速连击起始值 */
	public static int getQuickContinueHitStart() {
		return getIntConfig(FAConstantKey.quickContinueHitStart);
	}

	/**
	 * 屏蔽小礼物特效
	 * 
	 * @return
	 */
	public static boolean isCancelSmallGiftEffect() {
		return getIntConfig(FAConstantKey.cancel_small_gift_effect) == 1;
	}

	/**
	 * 新人看播送礼引导开关
	 * 
	 * @return
	 */
	public static boolean isNewUserWatchGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_new_user_watch_gift_enable) == 1;
	}

	/**
	 * 商品卡和直播卖货同步功能开关
	 * 
	 * @return
	 */
	public static boolean isSalesLiveBcEnabled() {
		return getIntConfig(FAConstantKey.fx_sales_live_bc_enable) == 1;
	}

	/**
	 * 是否显示横向的小时榜
	 * 
	 * @return
	 */
	public static boolean isShowHourRankGiftLayout() {
		return getIntConfig(FAConstantKey.show_hour_rank_gift_layout) == 1;
	}

	/**
	 * fx_contribu_rank_bottom_hide此key主要为了控制财富榜和礼物榜等榜单是否隐藏底部的 收入=金额这个提示和背包按钮
	 * 
	 * @return true隐藏 false不隐藏
	 */
	public static boolean isContribuRankBottomHidden() {
		return getIntConfig(FAConstantKey.fx_contribu_rank_bottom_hide) == 1;
	}

	/**
	 * 1为展示；其他不显示
	 * 
	 * @return
	 */
	public static boolean isShowRichRankGiftLayout() {
		return getIntConfig(FAConstantKey.show_rich_rank_gift_layout) == 1;
	}

	/**
	 * 首冲礼包pag动画显示时间
	 * @return
	 */
	public static int getFirstChargePagShowTime() {
		return getIntConfig(FAConstantKey.fa_first_charge_pag_show_time);
	}

	/**
	 * 是否上报所有卡顿
	 * 
	 * @return
	 */
	public static boolean isReportAllLag() {
		return getIntConfig(FAConstantKey.report_all_lag) == 1;
	}

	/**
	 * 新结构卡顿上报第二个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportSecondValue() {
		// The setting is one comma-separated list of five thresholds, which the five
		// getStruckReport*Value methods read by position. This one takes the second entry:
		// "200,400,5,2,20" gives 400. A missing entry, or one that parses to zero or less, falls
		// back to 300.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		// String.split never returns null, so only the length check matters. An empty setting
		// splits into one empty entry, so the length test fails here and the default is returned.
		if (array != null && array.length > 1) {
			int value = NumberFormatUtils.parseInt(array[1]);
			if (value > 0) {
				return value;
			}
		}
		return 300;
	}

	/**
	 * 新结构卡顿上报第一个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportFirstValue() {
		// Reads the first position of the same list: "200,400" returns 200. It falls back to 150
		// when that entry is absent or not positive.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 0) {
			int value = NumberFormatUtils.parseInt(array[0]);
			if (value > 0) {
				return value;
			}
		}
		return 150;
	}

	/**
	 * 新结构卡顿上报第三个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportThirdValue() {
		// Reads the third position and falls back to 3. With "200,400" there are only two entries,
		// so this returns 3 without parsing anything.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 2) {
			int value = NumberFormatUtils.parseInt(array[2]);
			if (value > 0) {
				return value;
			}
		}
		return 3;
	}

	/**
	 * 新结构卡顿上报第四个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportFourthValue() {
		// Reads the fourth position and falls back to 1 when that entry is absent or not positive.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 3) {
			int value = NumberFormatUtils.parseInt(array[3]);
			if (value > 0) {
				return value;
			}
		}
		return 1;
	}

	/**
	 * 新结构卡顿上报第五个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportFifthValue() {
		// Reads the fifth position and falls back to 10. No reader looks past the fifth entry, so
		// any further entries have no effect.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 4) {
			int value = NumberFormatUtils.parseInt(array[4]);
			if (value > 0) {
				return value;
			}
		}
		return 10;
	}

	/**
	 * 卡顿ping网配置
	 * 
	 * @return
	 */
	public static long getStuckPingNetValue() {
		return getLongConfig(FAConstantKey.fx_live_stuck_ping_net_value);
	}

	/**
	 * 是否开启双直播
	 * 
	 * @return
	 */
	public static int getDoubleLiveEnableFlag() {
		// With a configured value of 3, rich levels up to and including 3 get 1 and level 4 gets
		// 0. The result is an int flag, not a boolean.
		int configStr = getIntConfig(FAConstantKey.doubleLive_enable_richLevel);
		// 用户财富等级不高于配置值时返回1，否则返回0
		if (GlobalUser.getRichLevel() <= configStr) {
			return 1;
		}
		return 0;
	}

	/**
	 * 直播间面萌特效信号源动画度数开关
	 * 
	 * @return
	 */
	public static boolean isFaceMoeSourceDegreeOn() {
		return getIntConfig(FAConstantKey.fx_face_moe_source_degree) == 1;
	}

	/**
	 * 直播间面萌特效动画开关
	 * 
	 * @return
	 */
	public static boolean isFaceMoeAnimationOpen() {
		return getIntConfig(FAConstantKey.fx_is_open_face_moe_animation) == 1;
	}

	public static long getSocketWaitTimeByNoNetwork() {
		return getLongConfig(FAConstantKey.socket_wait_time_by_no_network);
	}

	public static long getSocketWaitTimeByRetry() {
		return getLongConfig(FAConstantKey.socket_wait_time_by_retry);
	}

	public static long getSocketWaitOffsetTimeByUpdate() {
		return getLongConfig(FAConstantKey.socket_wait_offset_time_by_update);
	}

	public static long getSocketWaitMaxTimeByUpdate() {
		return getLongConfig(FAConstantKey.socket_wait_max_time_by_update);
	}

	public static long getSocketConnectAllowShowTimeout() {
		return getLongConfig(FAConstantKey.socket_connect_allowShow_timeout_duration);
	}

	public static long getSocketConnectLoginTimeout() {
		return getLongConfig(FAConstantKey.socket_connect_login_timeout_duration);
	}

	public static long getSocketReturnMsgTimeout() {
		return getLongConfig(FAConstantKey.socket_return_msg_timeout_duration);
	}

	public static long getSocketReturnMsgTimeout2() {
		return getLongConfig(FAConstantKey.socket_return_msg_timeout_duration_2);
	}

	public static boolean isReportSocketChatReturn2Apm() {
		return getIntConfig(FAConstantKey.is_report_socket_chat_return_2_apm) == 1;
	}

	public static int getSocketAddressRetryMaxCount() {
		return getIntConfig(FAConstantKey.socket_address_retry_max_count);
	}

	public static long getSocket622ErrorRetryMaxDuration() {
		return getLongConfig(FAConstantKey.socket_622_error_retry_max_duration);
	}

	public static boolean isShowChatShareRemind() {
		return getIntConfig(FAConstantKey.show_chat_share_remind_switch) == 1;
	}

	public static boolean isShowChatSendGiftRemind() {
		return getIntConfig(FAConstantKey.show_chat_sendGift_remind_switch) == 1;
	}

	public static boolean isViewerBuyAudienceOn() {
		return getIntConfig(FAConstantKey.viewer_buy_audience_switch) == 1;
	}

	/**
	 * 直播间侧边栏是否懒加载
	 * 
	 * @return
	 */

	public static boolean isSideViewLazyloadEnabled() {
		return getIntConfig(FAConstantKey.fx_live_room_sideView_lazyload_enable) == 1;
	}

	public static boolean isAutoLoginAfterLogoutEnabled() {
		return getIntConfig(FAConstantKey.fx_auto_login_after_logout_enable) == 1;
	}

	public static boolean isSingPkEnabled() {
		return getIntConfig(FAConstantKey.fx_singpk_enable) == 1;
	}

	public static double getSingPkSmallScreen() {
		return getDoubleConfig(FAConstantKey.fx_singpk_small_screen);
	}

	public static boolean isAutoLoginUnableUser(long userId) {
		// A zero or negative id never matches, and the list is not read at all.
		if (userId <= 0) {
			return false;
		}

		String unableUsers = getStringConfig(FAConstantKey.fx_auto_login_unable_users);
		// A null or empty list means no user is matched.
		if (TextUtils.isEmpty(unableUsers)) {
			return false;
		}

		// Entries are compared as exact strings with no trimming. "100,200" matches user 200, but
		// "100, 200" does not, because the second entry is " 200" with a leading space.
		String[] users = unableUsers.split(",");
		for (String user : users) {
			if (String.valueOf(userId).equals(user)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPlayWarnEnabled() {
		return getIntConfig(FAConstantKey.fx_play_warn_enable) == 1;
	}

	public static boolean isPkSpecialExtraGiftEnabled() {
		return getIntConfig(FAConstantKey.fa_pk_speial_extra_gift_enable) == 1;
	}

	public static int getGdtRewardAdVideoTime() {
		return getIntConfig(FAConstantKey.fx_gdt_reward_ad_video_time);
	}

	public static int getRewardAdVideoLimitMem() {
		return getIntConfig(FAConstantKey.fx_reward_ad_video_limit_mem);
	}

	/**
	 * 是否展示直播tab底部的icon
	 * 
	 * @return
	 */
	public static boolean isLiveTabbarIconShown() {
		return getIntConfig(FAConstantKey.fx_live_tabbar_icon_s) == 1;
	}

	/**
	 * 直播tabbar气泡显示时长
	 * 
	 * @return
	 */
	public static long getLiveTabbarBubbleDuration() {
		return getLongConfig(FAConstantKey.fx_live_tabbar_bubble_dur);
	}

	/**
	 * 直播tabbar图标显示时长
	 * 
	 * @return
	 */
	public static long getLiveTabbarIconDuration() {
		return getLongConfig(FAConstantKey.fx_live_tabbar_icon_dur);
	}

	/**
	 * 任务中心开关的缓存，宿主版本下任务中心入口全部隐藏
	 */
	private static Boolean taskCenterEnabledCache;

	/**
	 * 任务中心
	 */
	public static boolean isTaskCenterEnabled() {
		// The partner-host check runs before the cache. In that host this returns false without
		// reading or caching the setting.
		if (AppRuntime.isHostedInPartnerApp()) {
			return false;
		}

		// The setting is read on the first call outside the partner host and kept for the rest of
		// the process. Later config updates do not change the result.
		if (taskCenterEnabledCache == null) {
			taskCenterEnabledCache = (getIntConfig(FAConstantKey.fx_task_center_enable) == 1);
		}

		// The cache is non-null at this point, so comparing the Boolean with true unboxes without
		// a null pointer.
		return (taskCenterEnabledCache == true);
	}

	public static boolean isStarOpenLivePushSettingEnabled() {
		return getIntConfig(FAConstantKey.fx_star_open_live_push_setting_enable) == 1;
	}

	/**
	 * 任务中心提现
	 * 
	 * @return
	 */
	public static boolean isTaskCenterCashOutEnabled() {
		return getIntConfig(FAConstantKey.fx_task_center_cash_out_enable) == 1;
	}

	/**
	 * 任务中心赚钱提现
	 * 
	 * @return
	 */
	public static boolean isTaskCenterMoneyCashOutEnabled() {
		return getIntConfig(FAConstantKey.fx_task_center_money_cash_out_enable) == 1;
	}

	/**
	 * 任务中心抽奖礼物出现概率
	 * 
	 * @return
	 */
	public static String getTaskCenterLuckProb() {
		return getStringConfig(FAConstantKey.fx_task_center_luck_prob);
	}

	public static String getTaskCenterLuckGiftBg3() {
		return getStringConfig(FAConstantKey.fx_task_center_luck_gift_bg3);
	}

	public static String getLuckyGiftBg() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_bg);
	}

	public static String getLuckyGiftBt() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_bt);
	}

	public static String getLuckyGiftTitleBg() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_title_bg);
	}

	public static String getLuckyGiftSuccessBg() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_success_bg);
	}

	public static String getLuckyGiftSuccessBt() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_success_bt);
	}

	public static String getViolationNoticeUnbanUrl() {
		return getStringConfig(FAConstantKey.fx_violation_notice_unban_url);
	}

	/**
	 * 任务商城大图bg
	 * 
	 * @return
	 */
	public static String getTaskMallBigBg() {
		return getStringConfig(FAConstantKey.fx_task_mall_big_bg);
	}

	/**
	 * 任务中心说明页面
	 * 
	 * @return
	 */
	public static String getTaskCenterRule() {
		return getStringConfig(FAConstantKey.fx_task_center_rule);
	}

	/**
	 * 看视频单次奖励金币配置
	 * 
	 * @return
	 */
	public static int getTaskCenterSignVideoGold() {
		return getIntConfig(FAConstantKey.fx_task_center_sign_video_gold);
	}

	public static boolean isTaskCenterGuideEnabled() {
		return getIntConfig(FAConstantKey.fx_task_center_guide_enable) == 1;
	}

	public static boolean isSlideTaskCenterEnabled() {
		return getIntConfig(FAConstantKey.fa_slide_task_center_enable) == 1;
	}

	public static boolean isNewTaskCenterEnabled() {
		return getIntConfig(FAConstantKey.fa_new_task_center_enable) == 1;
	}

	public static int getNewTaskCenterPkTipsTime() {
		return getIntConfig(FAConstantKey.fa_new_task_center_pk_tips_time);
	}

	public static boolean isNewTaskCenterTodayGoldShown() {
		return getIntConfig(FAConstantKey.fa_new_task_center_today_gold_show) == 1;
	}

	public static boolean isYushengFaliveSlideMainEnabled() {
		return getIntConfig(FAConstantKey.fa_yusheng_falive_slide_main_enable) == 1;
	}

	public static boolean isHomelistYushengFaliveSlideSyncEnabled() {
		return getIntConfig(FAConstantKey.fa_homelist_yusheng_falive_slide_sync_enable) == 1;
	}

	public static boolean isImCompressVideoEnabled() {
		return getIntConfig(FAConstantKey.fx_im_compress_video_enable) == 1;
	}

	public static boolean isImCompressImageEnabled() {
		return getIntConfig(FAConstantKey.fx_im_compress_image_enable) == 1;
	}

	public static String getImCompressSpecialModelRotation() {
		return getStringConfig(FAConstantKey.fx_im_compress_special_model_rotation);
	}

	public static String getImCompressSpecialModelSkip() {
		return getStringConfig(FAConstantKey.fx_im_compress_special_model_skip);
	}

	public static boolean isH5GetClipboardTextEnabled() {
		return getIntConfig(FAConstantKey.fa_h5_get_clipboard_text_enable) == 1;
	}

	/**
	 * 历史聊天消息地址
	 * 
	 * @return
	 */
	public static final String getRoomHistoryMsgUrl() {
		return getStringConfig(FAConstantKey.room_history_msg_url);
	}

	/**
	 * 获取深度链接自定义地址
	 * 
	 * @return
	 */
	public static String getDeepLinkEnterRoomH5Url() {
		return getStringConfig(FAConstantKey.fx_deepLink_enterroom_h5_url);
	}

	/**
	 * DIY礼物动态配置——礼物baseurl
	 * 
	 * @return
	 */
	public static String getDiyGiftHost() {
		return getStringConfig(FAConstantKey.fx_diy_gift_host);
	}

	/**
	 * 指定房间配置主播爆率，格式为 roomId,1/0，多个房间以#分隔
	 * (1表示该房间必触发彩蛋，0表示该房间必不触发彩蛋)
	 * 
	 * @return
	 */
	public static String getRedLoadingSpecialRate() {
		return getStringConfig(FAConstantKey.fx_red_loading_special_rate);
	}

	/**
	 * redloading配置--彩蛋redloading变色时间占总动画时长的比例
	 * 
	 * @return
	 */
	public static String getRedLoadingSpecialChangeColorTime() {
		return getStringConfig(FAConstantKey.red_loading_special_change_color_time);
	}

	/**
	 * 送礼时是否展示头条
	 * 
	 * @return
	 */
	public static boolean isHeadlineSendGiftShown() {
		return getIntConfig(FAConstantKey.show_headline_send_gift) == 1;
	}

	public static boolean isHourRankSendGiftShown() {
		return getIntConfig(FAConstantKey.show_hour_rank_send_gift) == 1;
	}

	public static boolean isFirstConsumeReminderShown() {
		return getIntConfig(FAConstantKey.show_first_consume_reminder) == 1;
	}

	/**
	 * 1在周榜banner上方进行展示；其他不展示
	 * 
	 * @return
	 */
	public static boolean isWeekRankSendGiftShown() {
		return getIntConfig(FAConstantKey.show_week_rank_send_gift) == 1;
	}

	/**
	 * 1在周榜banner上方进行展示；其他不展示
	 * 
	 * @return
	 */
	public static boolean isWeekSpokesRankSendGiftShown() {
		return getIntConfig(FAConstantKey.show_week_spokes_rank_send_gift) == 1;
	}

	/**
	 * 新周榜开关
	 * 
	 * @return
	 */
	public static boolean isNewWeekRankEnabled() {
		return getIntConfig(FAConstantKey.fx_new_week_rank_enable) == 1;
	}

	/**
	 * 周贡献榜开关
	 * 
	 * @return
	 */
	public static boolean isWeekSpokesRankEnabled() {
		return getIntConfig(FAConstantKey.fx_week_spokes_rank_enable) == 1;
	}

	/**
	 * 直播录屏开关
	 * 
	 * @return
	 */
	public static boolean isScreenRecordEnabled() {
		return getIntConfig(FAConstantKey.screen_record_s) == 1;
	}

	public static int getScreenRecordDuration() {
		return getIntConfig(FAConstantKey.screen_record_duration);
	}

	public static boolean isScreenRecordBakEnabled() {
		return getIntConfig(FAConstantKey.screen_record_bak_enable) == 1;
	}

	/**
	 * 是否开启新版多人连麦
	 * 
	 * @return
	 */
	public static boolean isMiclinkNewVersionOn() {
		return getIntConfig(FAConstantKey.miclink_new_version_switch) == 1;
	}

	public static boolean isSalesFloatOpen() {
		return getIntConfig(FAConstantKey.fx_sales_float_open) == 1;
	}

	public static boolean isRadioRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_radio_room_enable) == 1;
	}

	public static boolean isMusicRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_music_room_enable) == 1;
	}

	public static String getSalesYzPayResult() {
		return getStringConfig(FAConstantKey.sales_yz_pay_result);
	}

	public static boolean isMusicSearchV3On() {
		return getIntConfig(FAConstantKey.music_search_v3) == 1;
	}

	public static boolean isSearchTopicTabEnabled() {
		return getIntConfig(FAConstantKey.fx_search_show_topic_tab_enable) == 1;
	}

	/**
	 * 搜索无结果时推荐区域的标题
	 * 
	 * @return
	 */
	public static String getSearchEmptyRecommendTitle() {
		return getStringConfig(FAConstantKey.fa_search_empty_recommend_title);
	}

	/**
	 * 搜索中间页的数据维度数值，少于数值则触发展开逻辑
	 * 
	 * @return
	 */
	public static int getSearchTabDataMinSize() {
		return getIntConfig(FAConstantKey.fx_search_tab_data_min_size);
	}

	public static int getSearchKeyboardDelayTime() {
		return getIntConfig(FAConstantKey.fx_search_keyboard_delay_time);
	}

	public static boolean isSearchRankEnabled() {
		return getIntConfig(FAConstantKey.fx_search_rank_enable) == 1;
	}

	public static boolean isSearchVerticalLayoutEnabled() {
		// Both host checks run before the setting is read, so in those hosts the layout is off
		// whatever the config says.
		if (AppRuntime.isHostedInPartnerApp() || AppRuntime.isHostedInLiteApp()) {
			return false;
		}
		return getIntConfig(FAConstantKey.fx_search_vertical_layout_enable) == 1;
	}

	public static boolean isSearchVideoLayoutEnabled() {
		return getIntConfig(FAConstantKey.fx_search_video_layout_enable) == 1;
	}

	public static boolean isSearchTopicLayoutEnabled() {
		return getIntConfig(FAConstantKey.fx_search_topic_layout_enable) == 1;
	}

	public static boolean isSearchKumaoLayoutEnabled() {
		return getIntConfig(FAConstantKey.fx_search_kumao_layout_enable) == 1;
	}

	/**
	 * 个人中心高光视频最多可选数量
	 */
	public static int getUserHighLightVideoMaxChooseCount() {
		return getIntConfig(FAConstantKey.fx_user_hight_light_video_max_choose_count);
	}

	/**
	 * 高光视频指导文案
	 * 
	 * @return
	 */
	public static String getUserHighLightVideoGuide() {
		return getStringConfig(FAConstantKey.fx_user_hight_light_video_guide);
	}

	/**
	 * 高光视频是否使用textview来装饰文本
	 */
	public static boolean isUserHighLightDecorateWithTextView() {
		return getIntConfig(FAConstantKey.fx_user_hight_light_decorateWithTextView) == 1;
	}

	/**
	 * 搜索功能列表
	 * 
	 * @return
	 */
	public static boolean isSearchFunctionListEnabled() {
		return getIntConfig(FAConstantKey.fx_search_function_list_enable) == 1;
	}

	public static boolean isSearchMatchEnableRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_search_match_enable_room_enable) == 1;
	}

	public static int getSearchHistoryLineNumber() {
		int value = getIntConfig(FAConstantKey.fx_search_history_line_number);
		// The result is held to at least one line, so a zero or negative setting still shows a
		// single history row.
		if (value <= 0) {
			value = 1;
		}
		return value;
	}

	public static int getSearchHotSearchLineNumber() {
		return getIntConfig(FAConstantKey.fx_search_hot_search_line_number);
	}

	public static boolean isSearchLiveroomShowFollowEnabled() {
		return getIntConfig(FAConstantKey.fx_search_liveroom_show_follow_enable) == 1;
	}

	/**
	 * 搜索页面结果页顶部快捷方式项控制
	 * 
	 * @return
	 */
	public static String getSearchRankListClassifyOrder() {
		return getStringConfig(FAConstantKey.fx_search_rank_list_classify_order);
	}

	/**
	 * 垂直分类白名单设置
	 * 
	 * @return
	 */
	public static String getSearchVerticalClassifyOrder() {
		return getStringConfig(FAConstantKey.fx_search_vertical_classify_order);
	}

	/**
	 * 歌曲详情角标开关
	 * 
	 * @return
	 */
	public static boolean isSongDetailMarkShown() {
		return getIntConfig(FAConstantKey.song_detail_mark_show_switch) == 1;
	}

	/**
	 * 歌曲详情播歌开关
	 * 
	 * @return
	 */
	public static boolean isSongDetailPlaySongOn() {
		return getIntConfig(FAConstantKey.song_detail_play_song_switch) == 1;
	}

	/**
	 * 直播间内展示守护入口图片
	 * 
	 * @return
	 */
	public static String getGuardEntranceImgUrl() {
		return getStringConfig(FAConstantKey.guard_entrance_img_url);
	}

	/**
	 * 直播间主播任务开关
	 */
	public static boolean isStarTaskEnabled() {
		return getIntConfig(FAConstantKey.fx_star_task_s) == 1;
	}

	/**
	 * 直播间答题投票弹窗开关
	 */
	public static boolean isRoomQuestionVoteEnabled() {
		return getIntConfig(FAConstantKey.fx_room_question_vote) == 1;
	}

	/**
	 * 直播间专家打分弹窗开关
	 */
	public static boolean isArliveFrontExpertScoreEnabled() {
		return getIntConfig(FAConstantKey.fx_arlive_front_expert_score) == 1;
	}

	/**
	 * 直播间专家打分弹窗倒计时时长，未配置或不大于0时取15秒
	 */
	public static int getArliveFrontExpertScoreCountDown() {
		return getIntConfig(FAConstantKey.fx_arlive_front_expert_score_count_down) > 0
				? getIntConfig(FAConstantKey.fx_arlive_front_expert_score_count_down) : 15;
	}

	/**
	 * 创作工具下载页地址
	 * 
	 * @return
	 */
	public static String getKucyDownloadUrl() {
		return getStringConfig(FAConstantKey.fx_kucy_download_url);
	}

	/**
	 * 众筹房间id
	 */
	public static String getArliveCrowdfundingRoomId() {
		return getStringConfig(FAConstantKey.fx_arlive_crowdfunding_roomId);
	}

	/** 众筹礼物活动标签 */
	public static String getArliveCrowdfundingActivityTag() {
		return getStringConfig(FAConstantKey.fx_arlive_crowdfunding_activity_tag);
	}

	/** 导流进房 EntryId 统一开关 */
	public static boolean isDiversionKgEntryIdUnifyEnabled() {
		return getIntConfig(FAConstantKey.fx_diversion_from_kg_entryId_unify_enable) == 1;
	}

	/** 导流跳转页面开关 */
	public static boolean isDiversionKgJumpPageEnabled() {
		return getIntConfig(FAConstantKey.fx_diversion_from_kg_jump_page_enable) == 1;
	}

	/** 礼物流点击开关 */
	public static boolean isGiftStreamClickEnabled() {
		return getIntConfig(FAConstantKey.fx_gift_stream_click_enable) == 1;
	}

	/** 送礼界面是否展示主播资料卡 */
	public static boolean isSendGiftStreamerPersonalCardShown() {
		return getIntConfig(FAConstantKey.fx_sendgift_streamer_personalcard_show) == 1;
	}

	/** 众筹动画 id **/
	public static int getArliveCrowdfundingAnimationId() {
		return getIntConfig(FAConstantKey.fx_arlive_crowdfunding_animation_id);
	}

	/** 星际狼烟开关 **/
	public static boolean isArliveStarclanEnabled() {
		return getIntConfig(FAConstantKey.fx_arlive_starclan_enable) == 1;
	}

	/**
	 * 非付费头条开关
	 */
	public static boolean isNonmoneyHeadlineEnabled() {
		return getIntConfig(FAConstantKey.fx_nonmoney_headline_enable) == 1;
	}

	/**
	 * 掉落礼物头条开关
	 */
	public static boolean isDroppedGiftHeadlineEnabled() {
		// This switch goes through getStuckFlag instead of comparing getIntConfig with 1, so it
		// follows that method's rule and not the == 1 rule used by the other switches.
		return getStuckFlag(FAConstantKey.fx_dropped_gift_headline_enable);
	}

	/**
	 * 掉落礼物开关
	 */
	public static boolean isDroppedGiftEnabled() {
		// Like the headline switch above, this goes through getStuckFlag and not the == 1
		// comparison.
		return getStuckFlag(FAConstantKey.fx_dropped_gift_enable);
	}

	/**
	 * 拉活任务领券H5地址
	 *
	 * @return
	 */
	public static String getPullAliveTaskCouponH5Url() {
		return getStringConfig(FAConstantKey.fx_pull_alive_task_coupon_h5_url);
	}

	/**
	 * 曝光主播列表最大数量
	 * 
	 * @return
	 */
	public static int getAllExpoStarListMaxCount() {
		return getIntConfig(FAConstantKey.fx_all_expo_star_list_max_count);
	}

	/**
	 * 是否开启陪你开工
	 * 
	 * @return
	 */
	public static boolean isInviteLotteryEnabled() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_enable_state) == 1;
	}

	/**
	 * 陪你开工h5地址
	 * 
	 * @return
	 */
	public static String getInviteLotteryH5Url() {
		return getStringConfig(FAConstantKey.fx_invite_lottery_h5_url);
	}

	/**
	 * 报名机会获取延迟时间
	 * 
	 * @return
	 */
	public static int getInviteLotterySignUpDelay() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_sign_up_delay);
	}

	/**
	 * 占卜收益获取延迟时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryEstimateProfitDelay() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_estimate_profit_delay);
	}

	/**
	 * 邀约作品获取轮询时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryInvitePollInterval() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_invite_poll_interval);
	}

	/**
	 * 报名机会 获取最大关闭时间
	 * 
	 * @return
	 */
	public static int getInviteLotterySignUpMaxCloseTime() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_sign_up_max_close_time);
	}

	/**
	 * 占卜收益获 最大关闭时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryEstimateProfitMaxCloseTime() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_estimate_profit_max_close_time);
	}

	/**
	 * 邀约 最大关闭时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryInviteMaxCloseTime() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_invite_max_close_time);
	}

	/**
	 * 推荐列表是否使用global_table配置接口
	 * 
	 * @return
	 */
	public static boolean isLiveRecommendListUseGlobalTable() {
		return getIntConfig(FAConstantKey.fa_live_recommend_list_use_global_table_enable) == 1;
	}

	/**
	 * 新人模块开关
	 * 
	 * @return
	 */
	public static boolean isNewUserBlockEnabled() {
		return getIntConfig(FAConstantKey.fx_new_user_block_enable) == 1;
	}

}
