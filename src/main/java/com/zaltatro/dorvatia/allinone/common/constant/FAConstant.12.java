package com.zaltatro.dorvatia.allinone.common.constant;
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 从共享配置中心读取的常量
 */
public class FAConstant {
    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<String, Integer>();

    /**
     * Built once, when the class is initialized, from the H5 host returned at that moment. If the
     * host value changes later, this string keeps the address it was built with.
     */
    public static final String czListUrl = com.zaltatro.dorvatia.allinone.common.config2.AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    /**
     * 红包时间限制 fa_red_package_time_limit
     */
    public static int redPackageTimeLimit() {
        // The int read is returned unchanged. Unlike popRewardH5DialogBarrierTime, there is no
        // lower bound, so zero or a negative value reaches the caller as is.
        return getIntConfig(FAConstantKey.fa_red_package_time_limit);
    }

    /**
     * 红包展示次数限制 fa_red_package_show_times_limit
     */
    public static int redPackageShowTimesLimit() {
        return getIntConfig(FAConstantKey.fa_red_package_show_times_limit);
    }

    /**
     * 粉丝团引导气泡停留时间 fx_fansclub_popview_stay_time
     */
    public static int fansclubPopviewStayTime() {
        return getIntConfig(FAConstantKey.fx_fansclub_popview_stay_time);
    }

    /**
     * 粉丝团引导气泡忽略时间 fx_fansclub_popview_ignore_time
     */
    public static int fansclubPopviewIgnoreTime() {
        return getIntConfig(FAConstantKey.fx_fansclub_popview_ignore_time);
    }

    /**
     * 粉丝团显示当天通话次数 fa_fansclub_today_call_times_show
     */
    public static boolean fansclubTodayCallTimesShow() {
        // Only the exact value 1 turns a switch on; 0, 2 and -1 all read as off. Every boolean
        // switch in this class that compares with 1 follows the same rule.
        return getIntConfig(FAConstantKey.fa_fansclub_today_call_times_show) == 1;
    }

    /**
     * 粉丝团红包开启引导 fa_fansclub_red_open_intro_show
     */
    public static boolean fansclubRedOpenIntroShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_red_open_intro_show) == 1;
    }

    /**
     * 发言区域显示入场提示 fa_fansclub_enter_room_chat_notice_show
     */
    public static boolean fansclubEnterRoomChatNoticeShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_enter_room_chat_notice_show) == 1;
    }

    /**
     * 发言区域显示通话粉丝勋章 fa_fansclub_chat_area_caller_medal_show
     */
    public static boolean fansclubChatAreaCallerMedalShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_chat_area_caller_medal_show) == 1;
    }

    /**
     * 房间外通话通知 fa_fansclub_out_room_call_notice_show
     */
    public static boolean fansclubOutRoomCallNoticeShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_out_room_call_notice_show) == 1;
    }

    /**
     * 我的关注Tab召回主播开关
     */
    public static boolean anchorRecallFollowTabShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_follow_tab_show) == 1;
    }

    /**
     * 关注列表召回主播开关
     */
    public static boolean anchorRecallFollowListShow() {
        // In express edition 2 this switch is always off, and the config key is not read at all,
        // so no config value can turn it on there.
        if(ExpressEdition.isExpressEdition2()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_anchor_recall_follow_list_show) == 1;
    }

    /**
     * 召回正在直播中的主播
     */
    public static boolean anchorRecallLiveShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_live_show) == 1;
    }

    /**
     * 搜索主播召回至搜索列表
     */
    public static boolean anchorRecallSearchShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_search_show) == 1;

    }

    /**
     * 首页弹窗召回主播开关
     */
    public static boolean anchorRecallHomeAlertShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_home_alert_show) == 1;
    }

    /**
     * 我的页显示召回主播入口
     */
    public static boolean anchorRecallMyTabShow() {
        // As in anchorRecallFollowListShow, express edition 2 forces false before the config key
        // is read.
        if(ExpressEdition.isExpressEdition2()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_anchor_recall_my_tab_show) == 1;
    }

    /**
     * 首页召回主播弹窗次数
     */
    public static int anchorRecallHomeAlertTimes() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_home_alert_times);
    }

    /**
     * 守护召回主播首页弹窗开关
     * 参数值为1时开启
     */
    public static boolean goldUserRecallHomeAlertShow() {
        return getIntConfig(FAConstantKey.fx_gold_user_recall_home_alert_show) == 1;
    }

    /**
     * 守护召回主播消息列表开关
     * 参数值为1时开启
     */
    public static boolean goldUserRecallMessageListShow() {
        return getIntConfig(FAConstantKey.fx_gold_user_recall_message_list_show) == 1;
    }

    /**
     * 守护召回主播，h5跳转主页是否弹窗开关
     * 参数值为1时开启
     */
    public static boolean goldUserRecallH5JumpHomeAlertShow() {
        return getIntConfig(FAConstantKey.fx_gold_user_recall_H5_jump_home_alert_show) == 1;
    }

    /**
     * 守护召回主播首页弹窗次数
     */
    public static int goldUserRecallHomeAlertTimes() {
        // Returned unchanged, with no clamping; zero or a negative count reaches the caller as is.
        return getIntConfig(FAConstantKey.fx_gold_user_recall_home_alert_times);
    }

    /**
     * 守护召回主播首页弹窗天数
     */
    public static int goldUserRecallHomeAlertDays() {
        // Returned unchanged, with no clamping; zero or a negative day count reaches the caller as
        // is.
        return getIntConfig(FAConstantKey.fx_gold_user_recall_home_alert_days);
    }

    /**
     * 主播订阅首页弹窗次数
     */
    public static int starSubscribeHomeAlertTimes() {
        return getIntConfig(FAConstantKey.fx_star_subscribe_home_alert_times);
    }

    /**
     * 关注tab，主界面优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeMain() {
        // Express edition 2 forces this off before the config key is read.
        if(ExpressEdition.isExpressEdition2()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_main_key) == 1;
    }

    /**
     * 关注tab，打赏优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeReward() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_reward_key) == 1;
    }

    /**
     * 关注tab，进厅优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeEnterRoom() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_enterroom_key) == 1;
    }

    /**
     * 关注tab，亲密度优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeIntimacy() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_intimacy_key) == 1;
    }

    /**
     * 关注tab，推荐位优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeRecommend() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_recommend_key) == 1;
    }

    /**
     * 关注tab，标签修正
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeTagFix() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_tag_fix_key) == 1;
    }

    /**
     * 关注tab，订阅优化-顶部订阅
     * 参数值为1时开启
     */
    public static boolean followListSubscribeMain() {
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_main_key) == 1;
    }

    /**
     * 关注tab，订阅优化-订阅按钮
     * 参数值为1时开启
     */
    public static boolean followListSubscribeEntrance() {
        // Express edition 2 forces this off before the config key is read. The other subscribe
        // switches, apart from followListSubscribeRecall, have no such override.
        if(ExpressEdition.isExpressEdition2()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_entrance_key) == 1;
    }

    /**
     * 关注tab，订阅优化-召回流程
     * 参数值为1时开启
     */
    public static boolean followListSubscribeRecall() {
        // Express edition 2 forces this off before the config key is read.
        if(ExpressEdition.isExpressEdition2()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_recall_key) == 1;
    }

    /**
     * 关注tab，订阅优化-首页弹窗
     * 参数值为1时开启
     */
    public static boolean followListSubscribeHomeAlert() {
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_home_alert_key) == 1;
    }

    /**
     * 关注tab，订阅挂件回访列表
     * 参数值为1时开启
     */
    public static boolean followListCallbackStarWidget() {
        return getIntConfig(FAConstantKey.fx_follow_list_callback_star_widget_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-顶部订阅位
     * 参数值为1时开启
     */
    public static boolean subscribe2Main() {
        return getIntConfig(FAConstantKey.fx_subscribe2_main_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-房间内
     * 参数值为1时开启
     */
    public static boolean subscribe2LiveRoom() {
        return getIntConfig(FAConstantKey.fx_subscribe2_live_room_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-未开播房间
     * 参数值为1时开启
     */
    public static boolean subscribe2OfflineRoom() {
        return getIntConfig(FAConstantKey.fx_subscribe2_offline_room_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-动态页入口
     * 参数值为1时开启
     */
    public static boolean subscribe2DynamicPage() {
        return getIntConfig(FAConstantKey.fx_subscribe2_dynamic_page_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-关注列表入口
     * 参数值为1时开启
     */
    public static boolean subscribe2FollowList() {
        return getIntConfig(FAConstantKey.fx_subscribe2_follow_list_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-短视频入口
     * 参数值为1时开启
     */
    public static boolean subscribe2ShortVideo() {
        return getIntConfig(FAConstantKey.fx_subscribe2_short_video_key) == 1;
    }

    public static boolean amusementCityFunctionEnable() {
        return getIntConfig(FAConstantKey.fx_amusement_city_function_enable) == 1;
    }

    public static boolean homeNearTabRankNewEnable() {
        return getIntConfig(FAConstantKey.fx_home_near_tab_rank_new_enable) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-添加日程
     * 参数值为1时开启
     */
    public static boolean subscribe2AddSchedule() {
        return getIntConfig(FAConstantKey.fx_subscribe2_add_schedule_key) == 1;
    }

    public static boolean accompanyRecordInteract() {
        return getIntConfig(FAConstantKey.fa_accompany_record_interact_key) == 1;
    }

    public static boolean accompanyRecordInteractPush() {
        return getIntConfig(FAConstantKey.fa_accompany_record_interact_push_key) == 1;
    }

    public static int accompanyRecordFollowCoverPriority() {
        // Returned unchanged, as an int rather than a switch, so callers get the raw configured
        // priority.
        return getIntConfig(FAConstantKey.fa_accompany_record_follow_cover_priority_key);
    }

    public static int bookLiveRoomFirstTime() {
        // Returned unchanged, with no unit conversion, unlike mobileLiveAutoPlaySongModeDelayTime,
        // which multiplies by 1000.
        return getIntConfig(FAConstantKey.fx_book_live_room_first_time_key);
    }

    public static int bookLiveRoomSecondTime() {
        // Returned unchanged, with no unit conversion applied.
        return getIntConfig(FAConstantKey.fx_book_live_room_second_time_key);
    }

    public static boolean searchFoldAdapt() {
        return getIntConfig(FAConstantKey.fx_search_fold_adapte_key) == 1;
    }

    public static boolean followTabPreloadEnable() {
        // followTabRequestAheadEnable reads this first, so turning this off also turns
        // request-ahead off.
        return getIntConfig(FAConstantKey.fx_follow_tab_preload_enable) == 1;
    }

    /**
     * 仅在关注tab预加载开启时生效
     */
    public static boolean followTabRequestAheadEnable() {
        // && short-circuits. When preload is off, the request-ahead key is never read and the
        // result is false whatever that key holds.
        return followTabPreloadEnable() && getIntConfig(FAConstantKey.fx_follow_tab_request_ahead_enable) == 1;
    }

    public static int followTabCacheValidTime() {
        return getIntConfig(FAConstantKey.fx_follow_tab_cache_valid_time);
    }

    public static int followTabPollMinTime() {
        return getIntConfig(FAConstantKey.fx_follow_tab_poll_min_time);
    }

    /**
     * 是否申请麦克风权限
     */
    public static boolean partyApplyMicAuthEnable() {
        return getIntConfig(FAConstantKey.fa_party_apply_mic_auth_enable) == 1;
    }


    /**
     * 游戏协议默认勾选
     */
    public static boolean gameProtocolDefaultSelected() {
        return getIntConfig(FAConstantKey.fa_game_protocol_default_selected) == 1;
    }

    /**
     * 首页红包Tab显示图标
     */
    public static boolean homeRedPacketTabShowIcon() {
        return getIntConfig(FAConstantKey.fx_home_red_packet_tab_show_icon) == 1;
    }


    /**
     * 周周星游戏全局开关
     */
    public static boolean weekGameEnable() {
        return getIntConfig(FAConstantKey.fx_week_game_enable) == 1;
    }

    /**
     * 周周星游戏挂件开关
     */
    public static boolean weekGameWidgetEnable() {
        return getIntConfig(FAConstantKey.fx_week_game_widget_enable) == 1;
    }


    /**
     * fx_pop_reward_enable
     *
     * @return 悬赏任务的总开关
     */
    public static boolean popRewardEnable() {
        return getIntConfig(FAConstantKey.fx_pop_reward_enable) == 1;
    }

    /**
     * fx_pop_reward_exclusive_enable
     *
     * @return 悬赏任务独占式的开关
     */
    public static boolean popRewardExclusiveEnable() {
        return getIntConfig(FAConstantKey.fx_pop_reward_exclusive_enable) == 1;
    }


    /**
     * fx_pop_main_home_dialog_gloable_enable
     *
     * @return 首页运营弹窗全局开关
     */
    public static boolean popMainHomeDialogGlobalEnable() {
        return getIntConfig(FAConstantKey.fx_pop_main_home_dialog_gloable_enable) == 1;
    }

    /**
     * fx_game_getframecount_in_other_thread_enable
     *
     * @return 小游戏在其他线程获取帧数的开关
     */
    public static boolean gameGetFrameCountInOtherThreadEnable() {
        return getIntConfig(FAConstantKey.fx_game_getframecount_in_other_thread_enable) == 1;
    }


    /**
     * fx_pop_reward_dialog_show_count
     */
    public static int popRewardDialogShowCount() {
        return getIntConfig(FAConstantKey.fx_pop_reward_dialog_show_count);
    }

    /**
     * fx_pop_reward_h5_dialog_barrier_time
     *
     * @return H5显示与之前弹窗的显示间隔，最小1000
     */
    public static long popRewardH5DialogBarrierTime() {
        // Configured values of 1000 or less, including zero and negatives, become 1000. For
        // example, 0 gives 1000, 500 gives 1000, 1000 gives 1000 and 1500 gives 1500. Only values
        // above 1000 pass through unchanged.
        long time = getLongConfig(FAConstantKey.fx_pop_reward_h5_dialog_barrier_time);
        return time <= 1000 ? 1000 : time;
    }


    /**
     * fx_pop_reward_shouldBlockExclusive_enable
     *
     * @return 接口层吃掉独占式的开关
     */
    public static boolean popRewardShouldBlockExclusiveEnable(){
        return getIntConfig(FAConstantKey.fx_pop_reward_shouldBlockExclusive_enable) == 1;
    }


    /**
     * fx_pop_reward_suport_h5_dialog_enable
     *
     * @return 是否支持H5的运营类弹窗
     */
    public static boolean popRewardSupportH5DialogEnable(){
        return getIntConfig(FAConstantKey.fx_pop_reward_suport_h5_dialog_enable) == 1;
    }


    /**
     * fx_pop_reward_dialog_request_after_login
     *
     * @return 登录后是否请求运营类弹窗
     */
    public static boolean popRewardDialogRequestAfterLogin(){
        return getIntConfig(FAConstantKey.fx_pop_reward_dialog_request_after_login) == 1;
    }


    /**
     *  周周星详情页的url
     */

    public static String weekGameUrl() {
        return getStringConfig(FAConstantKey.fx_week_game_url);
    }

    /**
     *  周周星分享标题
     */
    public static String weekGameShareTitle() {
        return getStringConfig(FAConstantKey.fx_week_game_share_title);
    }

    /**
     *   周周星分享描述
     */
    public static String weekGameShareDes() {
        return getStringConfig(FAConstantKey.fx_week_game_share_des);
    }

    /**
     * 分享的bottom的背景图片地址
     */

    public static String weekGameShareBottomBg() {
        return getStringConfig(FAConstantKey.fx_week_game_share_bottom_bg);
    }

    /**
     *  周周星分享content的背景图片地址
     */
    public static String weekGameShareContentBg() {
        return getStringConfig(FAConstantKey.fx_week_game_share_content_bg);
    }

    /**
     *  周周星分享朋友圈的背景图片地址
     */
    public static String weekGameSharePengyouquan() {
        return getStringConfig(FAConstantKey.fx_week_game_share_pengyouquan);
    }

    /**
     *  周周星分享微信的图片背景
     */
    public static String weekGameShareWeixin() {
        return getStringConfig(FAConstantKey.fx_week_game_share_weixin);
    }

    public static String weekGameTicketBg() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_bg);
    }

    public static String weekGameTicketBiaoqian() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_biaoqian);
    }

    public static String weekGameTicketBt() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_bt);
    }

    public static String weekGameTicketGuang() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_guang);
    }

    /**
     * 战国V1开关
     */
    public static boolean zhanGuoGroupV1Enable() {
        return getIntConfig(FAConstantKey.fx_zhan_guo_group_v1_enable) == 1;
    }

    public static boolean zhanGuoGroupRightBottomWidgetHide(){
        // True only when the value is exactly 1, so any other value leaves the widget shown.
        return getIntConfig(FAConstantKey.fx_zhan_guo_group_right_bottom_widget_hide) == 1;
    }

    public static boolean miniProgramShowExitContent() {
        return getIntConfig(FAConstantKey.fx_mini_program_show_exit_content) == 1;
    }

    public static int liveScrollMinFilingDistance() {
        // Returned unchanged, with no lower bound.
        return getIntConfig(FAConstantKey.fx_live_scroll_min_filing_distance);
    }


    /**
     * 是否异步发送BI事件
     */
    public static boolean biEventAsyncEnable(){
        return getIntConfig(FAConstantKey.fx_bi_event_async_enable) == 1;
    }

    /**
     * 动态内容固定显示
     */
    public static boolean dynamicsContentShowFixed(){
        return getIntConfig(FAConstantKey.fx_dynamics_content_show_fixed)==1;
    }

    // AB测试
    private static Boolean abTestRealTimeTitleNewStyle;
    /**
     * 首页实时标题新样式开关，首次读取后缓存
     */
    public static boolean abTestHomeRealTimeTitleNewStyleEnable(){
        // A nullable Boolean is used so that null means "not read yet". Once set, the value stays
        // fixed for the life of the process, and later changes to the config key have no effect
        // here.
        if(abTestRealTimeTitleNewStyle == null) {
            // The comparison with 1 runs once. A value of 0, 2 or -1 on the first call caches
            // false for good.
            abTestRealTimeTitleNewStyle = getIntConfig(FAConstantKey.fx_abtest_home_real_time_title_new_style_enable) == 1;
        }
        return abTestRealTimeTitleNewStyle;
    }

    public static int kgLiveAdImagePlayTime() {
        return getIntConfig(FAConstantKey.fa_kg_live_ad_image_play_time);
    }

    public static boolean freeFlowAuthorizeEnable(){
        return getIntConfig(FAConstantKey.fx_free_flow_authorize_enable) == 1;
    }

    public static int freeFlowAuthorizeDialogLimit() {
        return getIntConfig(FAConstantKey.fx_free_flow_authorize_dialog_limit);
    }

    public static String freeFlowAuthorizeDialogBg() {
        return getStringConfig(FAConstantKey.fx_free_flow_authorize_dialog_bg);
    }

    public static boolean castleStatisticSoldierTimeEnable() {
        return getIntConfig(FAConstantKey.fx_castle_statistic_soldier_time_enable) == 1;
    }

    public static boolean roomCastlePkPrizeEnable() {
        return getIntConfig(FAConstantKey.fx_room_castle_pk_prize_enable) == 1;
    }

    public static int roomCastlePkRestoreVideoDefaultDelayTime() {
        // Returned as an int, with no unit conversion and no lower bound.
        return getIntConfig(FAConstantKey.fx_room_castle_pk_restore_video_default_delay_time);
    }

    public static String roomCastlePkGiftBubbleJumpUrl() {
        return getStringConfig(FAConstantKey.fx_room_castle_pk_gift_bubble_jump_url);
    }

    public static String roomCastlePkStarLevelJumpUrl() {
        return getStringConfig(FAConstantKey.fx_room_castle_pk_star_level_jump_url);
    }

    public static String multiconnectCertificationUrl() {
        return getStringConfig(FAConstantKey.fx_multiconnect_certification_url);
    }

    /**
     * 直播间自动播放歌曲模式开关
     */
    public static boolean liveRoomAutoPlaySongModeEnable() {
        return getIntConfig(FAConstantKey.fx_live_room_auto_play_song_mode_enable) == 1;
    }

    /**
     * 移动端直播中，自动播放歌曲模式倒计时<br/>
     * 返回毫秒数，即最终值已经乘过1000；<br/>
     */
    public static long mobileLiveAutoPlaySongModeDelayTime() {
        // The 1000L literal makes this a long multiplication, so the product cannot overflow int.
        // For example, 5 gives 5000 ms, and 3000000 gives 3000000000 ms, which is above
        // Integer.MAX_VALUE and would wrap negative in int arithmetic.
        return getIntConfig(FAConstantKey.fx_mobile_live_auto_play_song_mode_delay_time) * 1000L;
    }

    /**
     * 获取直播房间播放的无版权歌曲URL<br/>
     */
    public static String liveRoomPlayNoCopyrightSongUrl() {
        return getStringConfig(FAConstantKey.fx_live_room_play_no_copyright_song_url);
    }

    public static String liveRoomPlayNoCopyrightSongPeople() {
        return getStringConfig(FAConstantKey.fx_live_room_play_no_copyright_song_people);
    }

    public static String liveRoomPlayNoCopyrightSongFire() {
        return getStringConfig(FAConstantKey.fx_live_room_play_no_copyright_song_fire);
    }

    public static String roomInteractiveGameGiftQueueHtml() {
        return getStringConfig(FAConstantKey.fx_room_interactive_game_gift_queue_html);
    }

    public static boolean mipushKeepAliveEnable() {
        return getIntConfig(FAConstantKey.fx_mipush_keep_alive_enable) == 1;
    }

    /**
     * Filled at most once, inside beautyFilterUrlMap, while holding this map's own monitor. Its
     * contents after that are whatever the single load left, either the full set or empty.
     */
    private static final Map<String, String> filterZipUrls = new HashMap<>();
    /**
     * Becomes true after the first load attempt, whether it succeeded or failed, and is never
     * reset.
     */
    private static volatile boolean filterUrlsLoaded = false;

    /**
     * 美颜滤镜包地址映射：内置默认项，再追加配置中以";"分隔、","分隔键值的项；解析出错时清空
     */
    public static Map<String, String> beautyFilterUrlMap() {
        // Double-checked load. The unlocked check skips the lock on every call after the first
        // load. Because the flag is volatile and is written only after the map is filled, a thread
        // that reads true also sees every entry put before that write.
        if (!filterUrlsLoaded) {
            synchronized (filterZipUrls) {
                // Checked again inside the lock so that a thread that was waiting here does not
                // add all the entries a second time once the first thread releases the lock.
                if (!filterUrlsLoaded) {
                    try {
                        // Read before the built-in pairs go in, but used only after them. A config
                        // pair whose key matches a built-in key therefore replaces the built-in
                        // value. A null string here fails at the split below and lands in the
                        // catch.
                        String beautyBlock = getStringConfig(FAConstantKey.fx_beauty_block);

                        // Built-in pairs, each mapping one filter package address to another.
                        // These go in first, so any pair from the config string with the same key
                        // overrides the value set here.
                        filterZipUrls.put( "https://filter-cdn.example/0b0f13f2dff8acc58a4bb206154d5df4.zip",
                                "https://file-cdn.example/10d7374e367305fe5694aecfc41d6424.zip");

                        filterZipUrls.put("https://filter-cdn.example/07c38e7c334d69858cb7e4bffd52a915.zip",
                                "https://file-cdn.example/4fb322a1163fab548938e9c192be0458.zip");

                        filterZipUrls.put("https://filter-cdn.example/dd2bbb95ea3669fef1611bd56a646e37.zip",
                                "https://file-cdn.example/c25eee9150b97ee53545185c8289569b.zip");

                        filterZipUrls.put("https://filter-cdn.example/1c7f7e7f352d59751bf1c6688e472d25.zip",
                                "https://file-cdn.example/c2405b132a90d02558aff5a3dbc93319.zip");

                        filterZipUrls.put("https://filter-cdn.example/3b35ba40b143658d00c5f67eb8eaba9d.zip",
                                "https://file-cdn.example/f3f7c3682ab17d621b5b9a061dfd83de.zip");

                        filterZipUrls.put("https://filter-cdn.example/a62ff14e075d9cf8371fe01f514ca139.zip",
                                "https://file-cdn.example/7f69330e0ac62da811f0f021512c466b.zip");

                        filterZipUrls.put("https://filter-cdn.example/883336774ec76db79b4d6f5ff449c567.zip",
                                "https://file-cdn.example/e433b7ca9a7dad4c195b1342053aa3e8.zip");

                        filterZipUrls.put("https://filter-cdn.example/249cf8a109b5ad782a2cb4a532441026.zip",
                                "https://file-cdn.example/6eaf546076f1e3d551ed1cc8f5828800.zip");

                        filterZipUrls.put("https://filter-cdn.example/f113760dba0d3147cfadc8e206fb0080.zip",
                                "https://file-cdn.example/94074e9b9386e6cc03888949bf019a32.zip");

                        filterZipUrls.put("https://filter-cdn.example/43abcbcbcb8d031b2a67e717b8ce419e.zip",
                                "https://file-cdn.example/62b3ae53d1f557ae4306e4c9f95ca977.zip");

                        filterZipUrls.put("https://filter-cdn.example/cf7394e451f78e7e7744c21d5f44f3df.zip",
                                "https://file-cdn.example/39c655ffcfecb64d56a7c59a86008fd7.zip");

                        filterZipUrls.put("https://filter-cdn.example/e8b09d0a2b066f062c5e8c73e60099fb.zip",
                                "https://file-cdn.example/df67d042d485e94f82ee87fa159af26b.zip");

                        filterZipUrls.put("https://filter-cdn.example/19b6649fb7e22c03c03ba9c4298138f8.zip",
                                "https://file-cdn.example/ce2d4b7a206f171bea31e610e9c3cadf.zip");

                        filterZipUrls.put("https://filter-cdn.example/9d77db86ee8a2bf887996aedfc8e429c.zip",
                                "https://file-cdn.example/fb86aa6839be7ace167f5932d35f75a3.zip");

                        filterZipUrls.put("https://filter-cdn.example/350b3506cdec3e926a2e62522254a667.zip",
                                "https://file-cdn.example/40d11dafb7ceaa76e902f93e68877199.zip");

                        filterZipUrls.put("https://filter-cdn.example/26e24e0c6885dbe60e4fc66bbbd04d47.zip",
                                "https://file-cdn.example/344e4fbb0d93ac0b1d199077f47a84fe.zip");

                        filterZipUrls.put("https://filter-cdn.example/64e9d5378aedabc20ed94c5a18f5efae.zip",
                                "https://file-cdn.example/fb3fddb132ce664a4b1ead5776527d0c.zip");

                        filterZipUrls.put("https://filter-cdn.example/9a01ce6c9cd19bd026668532edc76d62.zip",
                                "https://file-cdn.example/3bda5149e1c7210ab700bb5a27f479bb.zip");
                        filterZipUrls.put( "https://filter-cdn.example/a3413b864418aa7312ebc33840e87f17.zip",
                                "https://file-cdn.example/226b8bc1c92068c6a617641d559ead18.zip");
                        filterZipUrls.put("https://filter-cdn.example/37e3120953705c861e9925d532041929.zip",
                                "https://file-cdn.example/96b5800f802c1d61890c5fca900aeb56.zip");
                        filterZipUrls.put("https://filter-cdn.example/fd3b4a68dd734d6089252d25a4c83931.zip",
                                "https://file-cdn.example/2d89a55c5039ec838ec215b55d250fbf.zip");
                        filterZipUrls.put("https://filter-cdn.example/87fc452b3369aa8e060e9b02b7aafe83.zip",
                                "https://file-cdn.example/205b94a7ab1a0e99ddafa6a73da289f0.zip");
                        filterZipUrls.put("https://filter-cdn.example/735e173344e69155e773953243b7f7d9.zip",
                                "https://file-cdn.example/8694ee31bdb18097af71a0135d19c41a.zip");
                        filterZipUrls.put("https://filter-cdn.example/d5d4256f87abd5470146df8211792661.zip",
                                "https://file-cdn.example/ad4e761b6aebe3e4a38f430b7dcb179e.zip");
                        filterZipUrls.put("https://filter-cdn.example/0c0cfae29cb653138a0031b786aa46de.zip",
                                "https://file-cdn.example/2fc5ae92ba5272858b5349fe82425530.zip");
                        filterZipUrls.put("https://filter-cdn.example/bbd7f7ec9accd391358dcc05c90ee609.zip",
                                "https://file-cdn.example/dc77a35661fe49db32b41afb75010d3a.zip");

                        filterZipUrls.put("https://filter-cdn.example/0c07496b4fd3bf85a5b6a639fba3afeb.zip",
                                "https://file-cdn.example/cf3d737c20f9ba289bd512b466a2d974.zip");

                        filterZipUrls.put("https://filter-cdn.example/ab8e8560e409b1eff6c14a326c3b9509.zip",
                                "https://file-cdn.example/1d1f8d0c30a9678ce6f14b3b4f87c119.zip");

                        filterZipUrls.put("https://filter-cdn.example/872eb908686c38c280ea90533aa8224f.zip",
                                "https://file-cdn.example/5ead37fafa726f7516d62bfe54c67973.zip");

                        filterZipUrls.put("https://filter-cdn.example/8ba58d0a5b6a203bf77ec94d4253a066.zip",
                                "https://file-cdn.example/358b58f165f8cb163e3f883d393cb8f1.zip");

                        filterZipUrls.put("https://filter-cdn.example/9e424612f38644705995a1e5a196836f.zip",
                                "https://file-cdn.example/02834d05aee48a931b5c885bebdc18a8.zip");

                        filterZipUrls.put("https://filter-cdn.example/bfad7d010995cd70056f171ebfb0974c.zip",
                                "https://file-cdn.example/be03d9be9db487dc1012feb2d8e22b04.zip");

                        // String.split drops trailing empty strings. For example, "a,b;c,d" gives
                        // two items, "a,b;" gives one, and ";" alone gives an empty array. With an
                        // empty array the length check and the loop add nothing. An empty string
                        // gives one empty item, which the two-part check below skips.
                        String[] split = beautyBlock.split(";");
                        if (split.length > 0) {
                            for (String ziped : split) {
                                // An item is kept only if it splits into exactly two parts. "k,v"
                                // is added, while "k" and "k,v,x" are skipped without notice.
                                // Trailing commas vanish first, so "k,v," still counts as two, but
                                // "k,," gives one part and is skipped. ",v" gives an empty key.
                                // Parts are not trimmed, so " k,v" keys on " k".
                                String[] keaValue = ziped.split(",");
                                // When a key appears in more than one item, the last item wins,
                                // because each put replaces the earlier value.
                                if (keaValue.length == 2) {
                                    // Values from the config string replace built-in values with
                                    // the same key, since these puts run after the built-in ones.
                                    filterZipUrls.put(keaValue[0], keaValue[1]);
                                }
                            }
                        }

                    } catch (Throwable throwable) {
                        // Any failure while building empties the whole map, built-in pairs
                        // included, so callers see either the full set or nothing, never a partial
                        // load.
                        filterZipUrls.clear();
                    }
                    // Set after the try/catch whether or not loading succeeded. A failed load is
                    // never retried, and every later call returns the same empty map for the life
                    // of the process.
                    filterUrlsLoaded = true;
                }
            }
        }

        // Returns the internal map instance itself, not a copy, so every caller shares the same
        // object.
        return filterZipUrls;
    }

    public static String roomInteractiveGameSupportedRuleTypes() {
        return getStringConfig(FAConstantKey.fx_room_interactive_game_supported_rule_types);
    }

    public static long roomInteractiveGamePhotoSnapshotDelayTime() {
        // Returned as read, with no lower bound. This differs from popRewardH5DialogBarrierTime,
        // which clamps to 1000.
        return getLongConfig(FAConstantKey.fx_room_interactive_game_photo_snapshot_delay_time);
    }

    public static boolean roomInteractiveGameLuckyEggsEnable() {
        return getIntConfig(FAConstantKey.fx_room_interactive_game_lucky_eggs_enable) == 1;
    }

    public static boolean liveRoomPlayNoCopyrightSongVideo() {
        return getIntConfig(FAConstantKey.fx_live_room_play_no_copyright_song_video) == 1;
    }
}
