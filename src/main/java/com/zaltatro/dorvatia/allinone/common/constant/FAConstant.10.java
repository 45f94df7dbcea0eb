package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static accessors over config keys. Unless a method says otherwise, a boolean switch is on only
 * when its value is exactly 1; 0, 2, negatives and anything else all count as off.
 */
public class FAConstant {
	public static final ConcurrentHashMap<String, Integer> KEY_INT_MAP = new ConcurrentHashMap<>();
	/**
	 * These three fields are computed once, when the class is first initialised. The platform,
	 * base URL and cache dir are frozen at that point, and AppRuntime.getContext() must already be
	 * usable before anything in this class is first touched.
	 */
	public static final int PLATFORM = AppConfig.getPlatform();
	public static final String IM_THUMB_DIR = CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/im/.thumb/";
	public static final String RECHARGE_LIST_URL = AppConfig.getWebBaseUrl() + "/cterm/cz_list/m/views/index.html";

	//列表流畅播配置
	public static boolean isListPlayOptimizeEnabled(){
		// On only when the config value is exactly 1.
		return getIntConfig(FAConstantKey.fx_home_list_play_optimize_enable) == 1;
	}

	//列表view复用后继续播放时机模式
	public static int getVideoCoverQueuePlayMode(){
		// Returns the raw mode value; callers decide what each number means.
		return getIntConfig(FAConstantKey.fx_home_abtest_video_cover_queue_play_enable);
	}

	public static long getListPlayStaticTime(){
		return getLongConfig(FAConstantKey.fx_home_list_play_static_time);
	}

	public static int getListVideoPreLoadingRule(){
		return getIntConfig(FAConstantKey.fx_home_list_video_pre_loading_rule);
	}
	public static boolean isVideoTabPlayBackEnabled() {
		return getIntConfig(FAConstantKey.fx_video_tab_support_play_back_enable) == 1;
	}
	public static boolean isPushJumpVideoTabEnabled() {
		return getIntConfig(FAConstantKey.fx_push_jump_video_tab_enable) == 1;
	}

	/**
	 * 获取是否预加载视频流
	 * @return 0 不预加载
	 */
	public static int getLiveStreamPreLoadEnable(){
		return getIntConfig(FAConstantKey.fx_home_list_pre_load_live_stream_info_enable);
	}

	/**
	 * 首页预加载视频流播放地址的范围设置
	 */
	public static int getLiveStreamPreLoadRange(){
		return getIntConfig(FAConstantKey.fx_home_list_pre_load_live_stream_info_range);
	}

	/**
	 * 列表开启自动刷新后，是否需要优化
	 */
	public static boolean isListAutoRefreshOptimizeEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_auto_refresh_optimize_enable) == 1;
	}

	//首页直播标题UI优化模式
	public static int getLiveTitleUiOptimizeMode() {
		// Raw mode value, with no default applied here.
		return getIntConfig(FAConstantKey.fx_home_live_title_ui_optimize_mode);
	}
	/**
	 * 分区缓存的总开关 1：开启
	 */
	public static boolean isCategoryCacheEnabled() {
		return getIntConfig(FAConstantKey.fx_category_cache_enable) == 1;
	}
	/**
	 * 使用缓存的分区，逗号分割
	 */
	public static String getCategoryCacheList(){
		// Raw comma-separated text; splitting and empty handling are left to the caller.
		return getStringConfig(FAConstantKey.fx_category_cache_list);
	}
	/**
	 * 开启推荐分区后，分区缓存时长，未配置时默认60秒
	 */
	public static int getCategoryCacheRecommendDuration() {
		int duration = getIntConfig(FAConstantKey.fx_category_cache_recommend_duration);
		// Zero and negative values both fall back to 60, so 0 and -5 give 60 while 30 stays 30.
		return duration <= 0 ? 60 : duration;
	}

	/**
	 * 首页列表beta调试作用开关
	 * @return 0:关闭，1:开启
	 */
	public static boolean isListBetaDebugEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_beta_debug_enable) == 1;
	}

	/**
	 * 房间热度开关
	 * @return 0:关闭，1:开启
	 */
	public static boolean isRoomHotEnabled() {
		return getIntConfig(FAConstantKey.fx_abtest_room_hot_enable) == 1;
	}

	/**
	 * IM推送消息的场景拦截是否关闭
	 */
	public static boolean isImPushInterceptDisabled() {
		return getIntConfig(FAConstantKey.fx_IM_push_intercept_disable) == 1;
	}
	
	/**
	 * 首页头条V2的开关
	 */
	public static boolean isHeadLineV2Enabled(){
		return getIntConfig(FAConstantKey.fx_home_head_line_v2_enable) == 1;
	}

	public static boolean isKugroup2DynamicResSwitchEnabled() {
		return getIntConfig(FAConstantKey.fx_kugroup2_dynamic_res_switch) == 1;
	}
	/**
	 * 首页新的UI开关
	 */
	public static boolean isHomeNewUiEnabled(){
		return getIntConfig(FAConstantKey.fx_home_new_ui_enable) == 1;
	}
	//Cover 渐隐动画开关
	public static boolean isListCoverCrossFadeEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_cover_cross_fade_enable) == 1;
	}
	/**
	 * 歌手tab是否固定banner
	 */
	public static boolean isSingerTabFixBannerEnabled(){
		return getIntConfig(FAConstantKey.fx_home_singer_tab_fix_banner_enable) == 1;
	}
	// 列表封面等比开关
	public static boolean isListCoverEqualRateEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_cover_equal_rate_enable) == 1;
	}

	public static boolean isRecommendAnswerFeedbackEnabled() {
		return getIntConfig(FAConstantKey.fx_home_recommend_answer_feedback_enable) == 1;
	}

	/**
	 * 首页曝光新策略开关
	 */
	public static boolean isRealExposureStrateEnabled(){
		return getIntConfig(FAConstantKey.fa_home_real_exposure_strate_enable) == 1;
	}

	/**
	 * 获取最近多少次日志发送请求做曝光分析
	 */
	public static int getSendExposureHistoryNum() {
		// Raw value, with no lower bound or default applied here.
		return getIntConfig(FAConstantKey.fa_home_send_exposure_history_num);
	}

	/**
	 * 单个封面露出到多少范围内算一次曝光
	 */
	public static double getCellExposureRangeValue() {
		return getDoubleConfig(FAConstantKey.fa_home_cell_exposure_range_value);
	}
	/**
	 * 首页实时曝光下拉过滤主播
	 */
	public static boolean isRealExposurePulldownFilterAnchorEnabled(){
		return getIntConfig(FAConstantKey.fa_home_real_exposure_pulldown_filter_anchor_enable) == 1;
	}
	
	/**
	 * 推荐列表是否使用总表开关
	 */
	public static boolean isRecommendListUseGlobalTableEnabled(){
		return getIntConfig(FAConstantKey.fa_home_recommend_list_use_global_table_enable) == 1;
	}
	/**
	 * 推荐页查找某一个业务指定的位置index，到第几个最大index不再查找
	 */
	public static int getRecommendFindFixedBusinessItemMaxIndex() {
		// Raw value. A value of zero or below is passed through unchanged.
		return getIntConfig(FAConstantKey.fx_home_recommend_find_fixed_business_item_max_index);
	}

	/**
	 * 首页推荐等业务模型，超过这个时间自动超时
	 */
	public static long  getRecommendBusinessModelTimeout(){
		return getLongConfig(FAConstantKey.fx_home_recommend_business_model_timeout);
	}
	/**
	 * 首页列表流畅播联通代理开关
	 * @return 0:关闭，1:开启
	 */
	public static boolean isListPlayUnicomProxyEnabled(){
		return getIntConfig(FAConstantKey.fx_home_list_play_unicom_proxy_enable) == 1;
	}

	public static boolean isSearchLiveTabFollowTagEnabled() {
		return getIntConfig(FAConstantKey.fx_search_live_tab_follow_tag_enable) == 1;
	}

	/**
	 * 搜索列表视频流开关
	 */
	public static boolean isSearchLiveVideoCoverEnabled(){
		return getIntConfig(FAConstantKey.fx_search_live_video_cover_enable) == 1;
	}

    /**
	 * 搜索列表能否支持视频流
	 */
	public static boolean isSearchLiveVideoSdkSupported(){
		int sdk = getIntConfig(FAConstantKey.fx_search_live_video_sdk_version);
        // The config holds a minimum API level, and the device qualifies when its SDK_INT is at or
        // above it. For example, 21 passes on API 28 and fails on API 19. A value of 0 or below
        // lets every device through.
        return Build.VERSION.SDK_INT >= sdk;
	}
	
	/**
	 * 是否开启他源开关
	 */
	private static boolean otherSourceEnabledLoaded;
	private static boolean otherSourceEnabled;
	/**
	 * The loaded flag is set before the config is read. The first call fixes the result for the
	 * rest of the process, and later config updates are not seen.
	 */
	public static boolean isOpenOtherSourceEnabled(){
		if(!otherSourceEnabledLoaded){
			otherSourceEnabledLoaded = true;
			otherSourceEnabled = getIntConfig(FAConstantKey.fx_list_play_open_other_source_enable) == 1;
		}
		return otherSourceEnabled;
	}
	/**
	 * 视频封面播放顺序:0:按原来的顺序播放1:按列表展示的顺序播放
	 */
	public static int getVideoCoverFrontendPlaySortMode(){
		// Despite the key's name, this returns the raw mode value rather than a 1-means-on
		// boolean.
		return getIntConfig(FAConstantKey.fx_home_video_cover_frontend_play_sort_enable);
	}
	public static boolean isVideoCoverBackendPlaySortEnabled() {
		return getIntConfig(FAConstantKey.fx_home_video_cover_backend_play_sort_enable) == 1;
	}
	public static boolean isCoverPlayRuleEnabled() {
		return getIntConfig(FAConstantKey.fa_home_cover_play_rule_enable) == 1;
	}
	
	/**
	 * 火拼开关
	 */
	public static boolean isCrossPkEnabled2() {
		return getIntConfig(FAConstantKey.fx_home_cross_pk_enable) == 1;
	}
	
	/**
	 * 火拼弹幕开关
	 */
	public static boolean isCrossPkBarrageEnabled() {
		return getIntConfig(FAConstantKey.fx_home_cross_pk_barrage_enable) == 1;
	}
	
	//列表流畅播低性能机型是否播放
	public static boolean isListPlayLowVideoEnabled(){
		return getIntConfig(FAConstantKey.fx_home_list_play_low_video_enable) == 1;
	}

	//流畅播新策略失败率和采样播放率
	public static double getListPlayPolicyFailRate() {
		return getDoubleConfig(FAConstantKey.fx_home_list_play_policy_fail_rate);
	}
	public static int getListPlayPolicySampPlay() {
		return getIntConfig(FAConstantKey.fx_home_list_play_policy_sampplay);
	}
	public static long getListPlayPolicyFirstFrameTime() {
		return getLongConfig(FAConstantKey.fx_home_list_play_policy_first_frametime);
	}
	public static long getListPlayPolicyPlayTimeout() {
		return getLongConfig(FAConstantKey.fx_home_list_play_policy_play_timeout);
	}
	
	/**
	 * 日志采样上报id配置获取
	 */
	public static boolean isLogSentryPick(long userId) {
		if (userId <= 0) {
			return false;
		}
		String picks = getStringConfig(FAConstantKey.fx_log_sentry_picks);
		if (TextUtils.isEmpty(picks)) {
			return false;
		}
		String[] split = picks.split(",");
		for (String item : split) {
			if(String.valueOf(userId).equals(item)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSvgaFrameAnimationEnabled(){
		return getIntConfig(FAConstantKey.fx_svga_frame_animation_enable)==1;
	}
	

	
	private static Integer memoryThresholdLevel;
	//按"内存GB:等级#内存GB:等级"配置，取第一个小于设备内存的等级
	public static int getMemoryThresholdLevel(){
		if(memoryThresholdLevel==null){
			// Set to -1 before parsing so an empty, malformed or unmatched config still leaves a
			// non-null value. The method then never parses again and keeps returning -1.
			memoryThresholdLevel = -1;
			try{
				String memoryThreshold = getStringConfig(FAConstantKey.fx_mm_max_memory_threshold);
				if(!TextUtils.isEmpty(memoryThreshold)){
					String[] sArr = memoryThreshold.split("#");
					if(sArr!=null && sArr.length>0){
						 // Divides by 1024 three times in float, so 6442450944 becomes 6.0. Config
						 // GB values go through Integer.valueOf, so an entry like "5.5:2" throws,
						 // is skipped, and is never compared.
						 float memory = WatchdogMemoryMonitor.getTotalMemory() * 1.0f / 1024 / 1024 / 1024;
						 for(String item:sArr){
							 if(!TextUtils.isEmpty(item)){
								 String[] sItemArr = item.split(":");
								 // Entries that do not split into exactly two parts on ":" are
								 // ignored, as are entries whose number fails to parse.
								 if(sItemArr!=null && sItemArr.length == 2){
									 try{//可能存在格式错误的异常抛出
										 Integer m = Integer.valueOf(sItemArr[0]);
										 Integer l = Integer.valueOf(sItemArr[1]);
										 if(memory > m){
											 memoryThresholdLevel = l;
											 return memoryThresholdLevel;
										 }
									 }catch (Exception e){}
								 }
							 }
						 }
					}
				}
			}catch(Exception e){}
		}
		return memoryThresholdLevel;
	}
	
	/**
	 * 房间页面横竖屏测试模式
	 */
	public static int getLiveRoomHorizontalTest() {
		return getIntConfig(FAConstantKey.fx_live_room_horizontal_test);
	}
	
	public static int getMemoryCheckPeriod(){
		return getIntConfig(FAConstantKey.fx_mm_memory_check_period);
	}
	public static boolean isMemoryUseEnabled(){
		return getIntConfig(FAConstantKey.fx_mm_memory_use) == 1;
	}
	
	/**
	 * 主播脑机小程序
	 */
	public static boolean isAnchorBrainMiniProgramEnabled() {
		return getIntConfig(FAConstantKey.fx_anchor_live_brainminiprograme_enable) == 1;
	}
	public static String getAnchorBrainMiniProgramDefaultAppId() {
		return getStringConfig(FAConstantKey.fx_anchor_live_brainminiprograme_defaultAppId);
	}
	public static String getLiveVideoCoverTips() {
		return getStringConfig(FAConstantKey.fx_live_video_cover_tips);
	}
	public static long getUnnecessaryPermissionCheckSpace() {
		return getLongConfig(FAConstantKey.fx_unnecessary_permission_check_space);
	}

	/**
	 * 新的找回密码开关
	 */
	public static boolean isNewResetPasswordEnabled() {
		return getIntConfig(FAConstantKey.fx_new_reset_password) == 1;
	}

	//列表滚动体验采集，配置值大于0时按抽样判断
	public static boolean isUeCollectScrollEnabled() {
		int num = getIntConfig(FAConstantKey.fx_ue_collect_scrolled_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}

	//首页滑动卡顿时间采集，配置值大于0时按抽样判断
	public static boolean isHomeScrollJankTimeEnabled() {
		int num = getIntConfig(FAConstantKey.fx_home_scroll_jank_time_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}

	/**
	 * 动态滚动卡顿信息采集开关
	 */
	public static boolean isDynamicScrollJankEnabled() {
		int num = getIntConfig(FAConstantKey.fx_dynamic_scroll_jank_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}
	
	//聊天滚动速度
	public static int getChatScrollSpeedValue(){
		return getIntConfig(FAConstantKey.fx_chat_scroll_speed_value);
	}

	/**
	 * 首页ViewPager懒加载开关
	 */
	public static boolean isHomeVpLazyLoadEnabled() {
		return getIntConfig(FAConstantKey.fx_home_vp_lazy_load) == 1;
	}
	/**
	 * 首页ViewPager预加载开关
	 */
	public static boolean isHomeVpPreLoadEnabled() {
		return getIntConfig(FAConstantKey.fx_home_vp_pre_load) == 1;
	}

	/**
	 * 房间页Fragment延迟配置
	 */
	public static String getRoomFragmentDelay() {
		// Raw string, parsed by the caller.
		return getStringConfig(FAConstantKey.fx_room_fragment_delay);
	}

	/**
	 * 移动Live时长上报时间格式切换
	 */
	public static boolean isMobileLiveHourTypeEnabled() {
		return getIntConfig(FAConstantKey.fx_mobile_live_hour_type_enable) == 1;
	}

	public static boolean isSingCoinEnabled() {
		return getIntConfig(FAConstantKey.fx_singcoin_enable) == 1;
	}

	public static boolean isSingCodeEnabled() {
		return getIntConfig(FAConstantKey.fx_singcode_enable) == 1;
	}

	/**
	 * 新星豆开关
	 */
	public static boolean isStarBeanNewEnabled() {
		return getIntConfig(FAConstantKey.fx_star_bean_new_enable) == 1;
	}

	/**
	 * 首页滚动标题开关
	 * 0：关闭，1：开启
	 */
	public static boolean isHomeScrollTitleEnabled() {
		return getIntConfig(FAConstantKey.fx_home_scroll_title_enable) == 1;
	}

	public static boolean isUeApmTimeHomeProtocolEnabled() {
		return getIntConfig(FAConstantKey.fx_ue_apm_time_home_protocol_enable) == 1;
	}

	/**
	 * 竖屏头条金额展示，未配置时默认3万
	 */
	public static String getLiveVerticalHeadLineCoin() {
		// An empty or missing config shows "3万". Any non-empty text is returned unchanged and is
		// not validated.
		String coinCount = getStringConfig(FAConstantKey.fx_live_vertical_head_line_coin);
		if (TextUtils.isEmpty(coinCount)) {
			coinCount = "3万";
		}
		return coinCount;
	}

	/**
	 * 首页直播脑机V2开关
	 */
	public static boolean isHomeLiveBrainsEnabledV2() {
		return getIntConfig(FAConstantKey.fx_home_live_brains_enable_v2) == 1;
	}

	/**
	 * 脑机强制展示
	 */
	public static boolean isHomeLiveBrainsForceDisplay() {
		return getIntConfig(FAConstantKey.fx_home_live_brains_force_display) == 1;
	}

	/**
	 * 所有直播间展示游戏视频消息
	 */
	public static boolean isGameVideoMsgShowAllRoom() {
		return getIntConfig(FAConstantKey.fx_game_video_msg_show_all_room) == 1;
	}

	public static boolean isPartyRoomAllMicGiftOpen() {
		return getIntConfig(FAConstantKey.fx_party_room_all_mic_gift_open) == 1;
	}

	public static boolean isPartyRoomExposeEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_expose_enable) == 1;
	}

	public static boolean isOfflineSpaceEnabled() {
		return getIntConfig(FAConstantKey.fx_offline_space_enable) == 1;
	}

	public static boolean isOfflineSpaceMoreRoom() {
		return getIntConfig(FAConstantKey.fx_offline_space_more_room) == 1;
	}

	public static boolean isPartyRoomMoreRoom() {
		return getIntConfig(FAConstantKey.fx_party_room_more_room) == 1;
	}

	public static boolean isPartyRoomFansEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_fans_enable) == 1;
	}

	public static boolean isGameVideoJumpOtherRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_game_video_jump_other_room_enable) == 1;
	}

	/**
	 * 直播间多机位支持
	 */
	public static boolean isKgLiveMultiCameraEnabled() {
		return getIntConfig(FAConstantKey.fx_kglive_multi_camera_enable) == 1;
	}

	/**
	 * 游戏主播直播间小窗开关
	 */
	public static boolean isGameVideoFloatingWindowEnabled() {
		// Dorvatia mode always returns false without reading the config.
		if (CoreProvider.isDorvatiaMode()) {
			return false;
		}
		return getIntConfig(FAConstantKey.fx_game_video_floating_window_enable) == 1;
	}

	/**
	 * 获取主播最近发言消息对应气泡显示的时长
	 */
	public static int getGameVideoQuickSpeechShowTime() {
		return getIntConfig(FAConstantKey.fx_game_video_quickspeech_showtime);
	}
	/**
	 * 派对房相关关系是否打开
	 */
	public static boolean isPartyRoomRelationOpen() {
		return getIntConfig(FAConstantKey.fx_party_room_relation_open) == 1;
	}

	/**
	 * 语音通话准备阶段等待时长
	 */
	public static int getVoiceCallWaitTimePrepare() {
		return getIntConfig(FAConstantKey.fx_voice_call_wait_time_prepare);
	}

	/**
	 * 语音通话等待提示时长
	 */
	public static int getVoiceCallWaitTimeAlert() {
		return getIntConfig(FAConstantKey.fx_voice_call_wait_time_alert);
	}

	public static int getPrivateRoomCallWaitTimeAlert() {
		return getIntConfig(FAConstantKey.fx_private_room_call_wait_time_alert);
	}

	public static boolean isMobileLiveChangeKumaoIdentify() {
		return getIntConfig(FAConstantKey.fx_mobilelive_change_kumao_identify) == 1;
	}

	//是否允许上传日志
	public static boolean isDebugLogUploadPick(long userId) {
		if (userId <= 0) {
			return false;
		}
		String picks = getStringConfig(FAConstantKey.fx_debug_log_upload_picks);
		if (TextUtils.isEmpty(picks)) {
			return false;
		}
		String[] split = picks.split(",");
		for (String item : split) {
			if(String.valueOf(userId).equals(item)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDynamicPublishSysPhoto() {
		return getIntConfig(FAConstantKey.fx_dynamic_publish_sys_photo) == 1;
	}

	//发动态是否命中配置
	public static boolean isDynamicPublishPick(long userId) {
		if (isDynamicPublishSysPhoto()){
			return true;
		}
		if (userId <= 0) {
			return false;
		}
		String picks = getStringConfig(FAConstantKey.fx_dynamic_publish_picks);
		if (TextUtils.isEmpty(picks)) {
			return false;
		}
		String[] split = picks.split(",");
		for (String item : split) {
			if(String.valueOf(userId).equals(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 直播间标题消息
	 */
	public static boolean isLiveTitleNoticeEnabled() {
		// Only a value of exactly 1 enables the notice. getLiveTitleNoticeEnable returns the raw
		// value for callers that need other modes.
		return getLiveTitleNoticeEnable() == 1;
	}

	/**
	 * 标题消息配置值
	 */
	public static int getLiveTitleNoticeEnable() {
		// Returns the raw config value, not a boolean, so callers can tell modes beyond on and off
		// apart.
		return getIntConfig(FAConstantKey.fx_abtest_live_title_notice_enable);

	}
	public static long getLiveTitleNoticeTime() {
		long time = getLongConfig(FAConstantKey.fx_abtest_live_title_notice_time);
		// Non-positive values fall back to 6000, so 0 gives 6000 and 3000 stays 3000.
		return time > 0 ? time :6000l;
	}

	/**
	 * 直播标题时光机礼物开关，0关闭，1开启
	 */
	public static boolean isLiveTitleTimemachineGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_abtest_live_title_timemachine_gift_enable) == 1;
	}

	/**
	 * 小程序内链连麦推流配置
	 */
	public static int getMiniProgramInnerLinkMicChannelInfo() {
		return getIntConfig(FAConstantKey.fx_miniprograme_innerlinkmic_channelInfo);
	}
	private static Boolean searchGeneralEnabled;
	/**
	 * Null means not yet read. The first value read is kept for the life of the process, so a
	 * later config change needs a restart to take effect.
	 */
	public static boolean isSearchGeneralEnabled() {
		if(searchGeneralEnabled==null){
			 searchGeneralEnabled = getIntConfig(FAConstantKey.fx_search_general_s) == 1;
		}
		return searchGeneralEnabled;
	}

	/**
	 * 主播流量数据卡片
	 */
	public static boolean isShowAnchorTrafficCard(){
		return getIntConfig(FAConstantKey.fx_user_show_anchor_traffic_card) == 1;
	}

	public static boolean isPartyRoomCertificationEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_certification_enable) == 1;
	}

	//重放时标题时光机开关
	public static boolean isRetryTitleTimemachineEnabled() {
		return getIntConfig(FAConstantKey.fx_abtest_live_retry_title_timemachine_enable) == 1;
	}

	public static boolean isMiniProgramOnlineDebugDisabled() {
		return getIntConfig(FAConstantKey.fa_mini_program_online_debug_disable) == 1;
	}

	/**
	 * 直播间底部滚动开关
	 */
	public static boolean isLiveRoomBottomScrollEnabled() {
		return getIntConfig(FAConstantKey.fa_live_room_bottom_scroll_enable) == 1;
	}

	public static String getLiveRoomSlidingTags() {
		return getStringConfig(FAConstantKey.fa_live_room_sliding_tags);
	}

	public static boolean isLiveRoomSlidingVideoEnabled() {
		return getIntConfig(FAConstantKey.fa_live_room_sliding_video)==1;
	}
	/**
	 * 是否忽略小程序的黑名单校验
	 */
	public static boolean isMiniProgramIgnoreBlock() {
		return getIntConfig(FAConstantKey.fa_mini_program_ignore_block) == 1;
	}

	/**
	 * 精彩时刻滚动开关
	 */
	public static boolean isHighLightScrollEnabled() {
		return getIntConfig(FAConstantKey.fx_high_light_srcoll_enable) == 1;
	}

	/**
	 * 主播端漂流瓶开关
	 */
	public static boolean isAnchorLiveFloatBottleEnabled() {
		return getIntConfig(FAConstantKey.fx_anchor_live_floatbottle_enable) == 1;
	}

	/*
	* 动态子评论作者tag展示配置
	* */
	public static String getUserDynamicSubCommentAuthorTag() {
		return getStringConfig(FAConstantKey.fx_user_dynamic_subComment_author_tag);
	}

	//派对房我的赚币入口名称开关（android）
	public static boolean isPartyRoomMineEarnEntranceNameEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_mine_earn_entrance_name_android) == 1;
	}

	//派对房 区分主持人嘉宾过滤
	public static boolean isPartyRoomCrownHostGuestFilterEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_crown_host_guest_filter_enable) == 1;
	}

	//派对房 显示我的麦位
	public static boolean isPartyRoomMineMicShowEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_mine_mic_show_enable) == 1;
	}

	/**
	 * Raw string, returned unparsed.
	 */
	public static String getRouterInterceptor() {
		return getStringConfig(FAConstantKey.fx_router_interceptor);
	}

	/**
	 * 现金币兑换礼物开关
	 */
	public static boolean isCashExchangeGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_cash_exchange_gift_enable) == 1;
	}

	/**
	 * 游戏视频是否下载带水印视频
	 */
	public static boolean isGameVideoDownloadWithWatermark() {
		return getIntConfig(FAConstantKey.fx_game_video_download_with_watermark) == 1;
	}

	//短视频bi上报，配置值大于0时按抽样判断
	public static boolean isHomeShortVideoBiReportEnabled() {
		int num = getIntConfig(FAConstantKey.fx_home_short_video_bi_report_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}

	/**
	 * 首页短视频本地缓存播放开关
	 */
	public static boolean isHomeShortVideoPlayLocalCacheEnabled() {
		return getIntConfig(FAConstantKey.fx_home_short_video_play_local_cache_enable) == 1;
	}

	/**
	 * 首页视频流播放状态bi上报开关
	 */
	public static boolean isHomeVideoCoverNetworkStatueReportEnabled() {
		return getIntConfig(FAConstantKey.fx_home_video_cover_network_statue_report_enable) == 1;
	}

	/**
	 * 延迟从后台给的值毫秒后在开始添加上报
	 */
	public static long getHomeVideoCoverBiReportDelay() {
		return getLongConfig(FAConstantKey.fx_home_video_cover_bi_report_delay);
	}

	public static int getHomeNetmonitorDelay() {
		return getIntConfig(FAConstantKey.fx_home_netmonitor_delay);
	}

	public static long getHomeNetmonitorDataDelay() {
		return getLongConfig(FAConstantKey.fx_home_netmonitor_data_delay);
	}

	public static boolean isStarSetDetailActEnterCheckClick() {
		return getIntConfig(FAConstantKey.fa_star_set_detail_act_enter_check_click) == 1;
	}

	//h5跳转同一直播间开关
	public static boolean isH5JumpSameLiveRoom(){
		return getIntConfig(FAConstantKey.fx_h5_jump_same_liveRoom_s) == 1;
	}

	//底部tab提示显示下一条的延迟
	public static int getBottomTabTipsShowNextDelay(){
		return getIntConfig(FAConstantKey.fx_bottom_tab_tips_show_next_delay);
	}

	//小程序邀请提示关闭次数
	public static int getMpInviteTipCloseCount() {
		return getIntConfig(FAConstantKey.fx_mp_invite_tip_close_count);
	}

	//玩法菜单v2Api处理，1使用v2Api
	public static boolean isJoyMenuV2ApiEnabled() {
		return getIntConfig(FAConstantKey.fx_joy_menu_v2Api_enable) == 1;
	}

	//直播端动捕控制开关
	public static boolean isStarSelfPortraitEnabled(){
		return getIntConfig(FAConstantKey.fx_star_self_portrait_enable) == 1;
	}

	//主播端动捕配置开关
	public static boolean isAnchorLiveAnchorPortraitEnabled(){
		return getIntConfig(FAConstantKey.fx_anchor_live_anchorportrait_enable) == 1;
	}

	//观众端动捕打开
	public static boolean isViewerSelfPortraitEnabled(){
		return getIntConfig(FAConstantKey.fx_viewer_self_portrait_enable) == 1;
	}

	//观众端是否支持合唱
	public static boolean isViewerChorusEnabled(){
		return getIntConfig(FAConstantKey.fx_viewer_chorus_enable) == 1;
	}

	//观众端是否支持合唱主播音量动画
	public static boolean isViewerChorusStarVolAnimEnabled(){
		return getIntConfig(FAConstantKey.fx_viewer_chorus_star_vol_anim_enable) == 1;
	}

	//是否支持连麦合唱
	public static boolean isChorusLinkMicEnabled(){
		return getIntConfig(FAConstantKey.fx_chorus_linkMic_s) == 1;
	}

	//直播歌单推荐开关
	public static boolean isLiveSonglistRecommendEnabled(){
		return getIntConfig(FAConstantKey.fx_live_songlist_recommend_enable) == 1;
	}

	//krc id 对齐开关
	public static boolean isKrcIdAlign(){
		return getIntConfig(FAConstantKey.fx_krcid_align) == 1;
	}

	public static int getViewerLiveChorusEarBack(){
		return getIntConfig(FAConstantKey.fx_viewer_live_chorus_earback);
	}

	public static boolean isAnchorLiveLotteryEnabled(){
		return getIntConfig(FAConstantKey.fx_anchor_live_lottery_enable) == 1;
	}

	//聊天越界拖动效果开关
	public static boolean isChatOverScrollEnabled(){
		return getIntConfig(FAConstantKey.fx_chat_over_scroll_enable) == 1;
	}
	//小程序内邀请好友链接
	public static String getMiniProgramShareInvitationUrl(){
		return getStringConfig(FAConstantKey.fx_miniprogram_share_invitation_url);
	}

	//小时榜时间配置
	public static long getRankHourTime(){
		long rankHourTimeAll = getLongConfig(FAConstantKey.fx_rank_hour_time_value);
		// Only negative values fall back to 60. Zero is returned as is, unlike the duration check
		// in getCategoryCacheRecommendDuration.
		return rankHourTimeAll < 0 ? 60 :rankHourTimeAll;
	}
	//小时榜5分钟时间配置
	public static long getRankHourTimeFive(){
		long rankHourTimeFive = getLongConfig(FAConstantKey.fx_rank_hour_time_five_value);
		// Only negative values fall back to 5. Zero is returned unchanged.
		return rankHourTimeFive < 0 ? 5 :rankHourTimeFive;
	}

	/**
	 * 游戏精彩瞬间封面预览开关
	 */
	public static boolean isGameHighlightVideoCoverPreviewEnabled() {
		// Returns false outside the Kugou app. The config is only read when isKugouApp() is true,
		// because && short-circuits.
		return CoreProvider.isKugouApp() && getIntConfig(FAConstantKey.fx_game_highlight_video_cover_preview) == 1;
	}

	/**
	 * 真唱时间匹配兼容开关
	 */
	public static boolean isRealSingTimeMatchCompat() {
		return getIntConfig(FAConstantKey.fx_real_sing_timematch_compat) == 1;
	}

	/**
	 * 游戏精彩时刻视频是否循环播放
	 */
	public static boolean isGameVideoHighlightPlayLoopEnabled() {
		return getIntConfig(FAConstantKey.fx_game_video_highlight_play_loop) == 1;
	}

	public static boolean isHomeVerticalScreenStyleEnabled() {
		return getIntConfig(FAConstantKey.fx_home_vertical_screen_style) == 1;
	}

	public static long getHomeVerticalBigCardLivePlayTimeout() {
		// Returned as read, with no default for zero or negative values.
		long timeout = getLongConfig(FAConstantKey.fx_home_vertical_bigcard_live_play_timeout);
		return timeout;
	}

	/**
	 * 标签选择限制个数
	 */
	public static int getChooseLabelLimit() {
		return getIntConfig(FAConstantKey.fx_choose_label_limit);
	}

	public static int getImCardLabelsMaxShowTimes(){
		return getIntConfig(FAConstantKey.fx_im_card_labels_max_show_times);
	}

	public static boolean isImCardLabelsEnabled(){
		return getIntConfig(FAConstantKey.fx_im_card_labels_enable) == 1;
	}

	/**
	 * 选择主播提示开关
	 */
	public static boolean isChooseStarTipsEnabled(){
		return getIntConfig(FAConstantKey.fx_choose_star_tips_enable) == 1;
	}

	//视频直播间视图尺寸优化开关
	public static boolean isVideoViewSizeOptEnabled(){
		return getIntConfig(FAConstantKey.fx_video_view_size_opt_enable) == 1;
	}
	//主播公屏开关
	public static boolean isStarPublicScreenEnabled(){
		return getIntConfig(FAConstantKey.fx_star_public_screen_enable) == 1;
	}
	//KuCy滑动到公屏开关
	public static boolean isStarKucySlideToPublicScreenEnabled(){
		return getIntConfig(FAConstantKey.fx_star_kucy_slide_to_public_screen_enable) == 1;
	}
	//送礼消息开关
	public static boolean isStarGiftMsgEnabled(){
		return getIntConfig(FAConstantKey.fx_star_gift_msg_enable) == 1;
	}
	public static boolean isLiveRoomPublicChatEnabled(){
		return getIntConfig(FAConstantKey.fx_live_room_public_chat_enable) == 1;
	}
	//清屏动画开关
	public static boolean isStarClearAnimationEnabled(){
		return getIntConfig(FAConstantKey.fx_star_clear_animation_s) == 1;
	}
	//礼物声音开关
	public static boolean isStarGiftSoundEnabled(){
		return getIntConfig(FAConstantKey.fx_star_gift_sound_enable) == 1;
	}
	/**
	 * Returns null when the config is empty. Non-numeric fields become 0 instead of being dropped,
	 * so the array keeps one slot per field: "12,a,34" gives [12,0,34]. Fields are not trimmed, so
	 * "12, 34" yields [12,0]. String.split drops trailing empties, so "12,34," gives [12,34],
	 * while ",12" gives [0,12].
	 */
	public static int[] getLotteryGiftBanList(){
		String banListStr = getStringConfig(FAConstantKey.fx_lottery_gift_banlist);
		if(TextUtils.isEmpty(banListStr)){
			return null;
		}
		String[] strs = banListStr.split(",");
		if(strs==null){
			return null;
		}
		int[] ids = new int[strs.length];
		for(int i=0;i<strs.length;i++){
			try{
				ids[i] = Integer.parseInt(strs[i]);
			}catch(NumberFormatException e){
				ids[i] = 0;
			}
		}
		return ids;
	}

	/**
	 * 竖屏直播间排行榜开关 0：关闭，1：开启
	 */
	public static boolean isLiveVerticalRankEnabled(){
		return getIntConfig(FAConstantKey.fx_live_vertical_rank_enable) == 1;
	}

	//派对房点歌开关，isHostChar为false时还需全麦点歌开关
	public static boolean isPartyRoomPlaySongEnabled(boolean isHostChar){
		boolean allMic = getIntConfig(FAConstantKey.fx_party_room_play_song_enable) == 1;
		if(isHostChar){
			return allMic;
		}
		return allMic && getIntConfig(FAConstantKey.fx_party_room_all_mic_play_song_enable) == 1;
	}

	public static boolean isPartyRoomOpenVideoEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_open_video_enable) == 1;
	}

	//派对房的VOIP开关 0：关闭，1：开启
	public static boolean isPartyRoomVoipEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_voip_enable) == 1;
	}

	//派对房的贡献tab开关 0：关闭，1：开启
	public static boolean isPartyRoomContributionTabEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_contribution_tab_enable) == 1;
	}
	//房间分享小程序开关
	public static boolean isRoomSharedProgramEnabled(){
		return getIntConfig(FAConstantKey.fx_room_share_program_enable) == 1;
	}

}
