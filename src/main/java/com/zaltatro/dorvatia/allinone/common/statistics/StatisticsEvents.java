package com.zaltatro.dorvatia.allinone.common.statistics;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StatisticsEvents
{
    public static String homePageEnter = "fx3_home_page_enter";

    public static String homePageTabbarHome = "fx3_home_page_tabbar_home";

    public static String homePageTabbarMobile = "fx3_home_page_tabbar_mobile";

    public static String homePageTabbarFindpage = "fx3_home_page_tabbar_findpage";

    public static String homePageTabbarShortvideo = "fx3_home_page_tabbar_shortvideo ";

    public static String homePageTabbarMine = "fx3_home_page_tabbar_mine";

    public static String homePageSuperbuttonClick = "fx3_home_page_tabbar_superbutton_click";

    public static String homePageSuperbuttonClose = "fx3_home_page_tabbar_superbutton_close";

    public static String homePageSuperbuttonMobile = "fx3_home_page_tabbar_superbutton_mobile";

    public static String homePageSuperbuttonAiyan = "fx3_home_page_tabbar_superbutton_aiyan";

    public static String homePageNavigationSearch = "fx3_home_page_navigation_search";

    public static String homePageNavigationHistroy = "fx3_home_page_navigation_histroy";

    public static String homePageNavigationHistroyEnterRoom = "fx3_home_page_navigation_histroy_enter_room";

    public static String clickHomeTopbarFollow = "fx3_click_home_topbar_follow";

    public static String homeFollowLive = "fx3_home_follow_live";

    public static String homePageBanner = "fx3_home_page_banner";

    public static String homePageBannerExposure = "fx3_home_page_banner_exposure";

    public static String homePageBannerIndexPrefix = "fx3_home_page_banner_index_";

    public static String homePageBannerPrefix = "fx3_home_page_banner_";

    public static String topHomePageBanner = "fx3_top_home_page_banner";

    public static String topHomePageBannerIndexPrefix = "fx3_top_home_page_banner_index_";

    public static String topHomePageBannerPrefix = "fx3_top_home_page_banner_";

    public static String homePageFunctionPrefix = "fx3_home_page_function_";

    public static String homePageFollow = "fx3_home_page_follow";

    public static String homePageCity = "fx3_home_page_city";

    public static String homePageSinger = "fx3_home_page_singer";

    public static String mvClickLocal = "fx3_mine_mv_click_local";

        public static String clickHomeMoreSinger = "fx3_click_home_more_singer";

        public static String clickHomeMoreGoddess = "fx3_click_home_more_goddess";

        public static String clickHomeMoreMengod = "fx3_click_home_more_mengod";

        public static String clickHomeMoreNova = "fx3_click_home_more_nova";

        public static String clickHomeMoreGoodvoice = "fx3_click_home_more_goodvoice";

        public static String clickHomeMoreMood = "fx3_click_home_more_mood";

        public static String clickHomeMoreSkill = "fx3_click_home_more_skill";

        public static String clickHomeMoreSuperStar = "fx3_click_home_more_super_star";

        public static String clickHomeMoreBigStar = "fx3_click_home_more_big_star";

        public static String clickHomeMoreRedStar = "fx3_click_home_more_red_star";

        public static String clickHomeMoreNewStar = "fx3_click_home_more_new_star";

        public static String clickHomeMoreKstar = "fx3_click_home_more_kstar";

        //情感主播
        public static String clickHomeMoreEmotion = "fx3_click_home_more_emotion";

        public static String clickHomeMoreMc = "fx3_click_home_more_mc";

        //少女偶像
        public static String clickHomeMoreYoungIdol = "fx3_click_home_more_youngIdol";

        public static String clickHomeMoreHumor = "fx3_click_home_more_humor";

        public static String clickHomeMoreNj = "fx3_click_home_more_nj";

        public static String clickHomeMoreTina = "fx3_click_home_more_tina";

        public static String clickHomeMoreMusical = "fx3_click_home_more_musical";

        public static String hmpgRefreshBannerClick="fx_hmpg_refresh_banner_click";

        public static String hmpgRefreshPullClick="fx_hmpg_refresh_pull_click";

        public static String hmpgRefreshBottom="fx_hmpg_refresh_bottom";

        public static String recommendTabClick="fx_recommend_tab_click";

        public static String homePageButtonClick="fx_home_page_button_click";

        public static String hmpgRmRecommendShow="fx_hmpg_rm_recommend_show";

        public static String hmpgRmRecommendClick="fx_hmpg_rm_recommend_click";

        public static String homeGoddess = "fx3_home_page_goddess";

        public static String homeMengod = "fx3_home_page_mengod";

        public static String homeNova = "fx3_home_page_nova";

        //关注-直播进房
        public static String homePageFollowLive = "fx3_home_page_follow_live";

        //同城-直播进房
        public static String homeCityLive = "fx3_home_page_city_live";

        //歌手-直播进房
        public static String homeSingerLive = "fx3_home_page_singer_live";

        //女神-直播进房
        public static String homeGoddessLive = "fx3_home_page_goddess_live";

        //梦女神-直播进房
        public static String homeMengodLive = "fx3_home_page_mengod_live";

        //星秀-直播进房
        public static String homeNovaLive = "fx3_home_page_nova_live";

        //热门-直播进房
        public static String homeHotLive = "fx3_home_page_hot_live";

        public static String homeInvisibleRecommendationLive = "fx3_home_page_invisible_recommendation_live";

        //首页自动播放点击直播条
        public static String homeAutoPlayLive = "fx3_home_page_auto_play_live";

        //手机页自动播放点击直播条
        public static String mobileAutoPlayLive = "fx3_mobile_auto_play_live";

        //列表自动播放直播曝光
        public static String listAutoPlayLiveExposure = "fx3_list_auto_play_live_exposure";

        // 短视频曝光成功
        public static String listShortvideoExpo = "fx_listpg_rm_shortvideo_expo";
        // 短视频曝光失败
        public static String listShortvideoNotExpo = "fx_listpg_rm_shortvideo_not_expo";
        // 给播放器设置urlSource
        public static String listShortvideoSetPlayerSource = "fx_listpg_rm_shortvideo_set_player_source";
        // 播放器调用stop
        public static String listShortvideoPlayStop = "fx_listpg_rm_shortvideo_play_stop";
        // 播放器调用离开事件
        public static String listShortvideoLeave = "fx_listpg_rm_shortvideo_leave";
        // 播放器出错原因曝光
        public static String listShortvideoReasonExpo = "fx_listpg_rm_shortvideo_reason_expo";
        // 播放器报错原因
        public static String listShortvideoPlayErrorReason = "fx_listpg_rm_shortvideo_play_error_reason";
        // 播放器视频开始渲染一帧画面
        public static String listShortvideoPlayFirstRender = "fx_listpg_rm_shortvideo_play_first_render";
        // 短视频未曝光原因：网络
        public static String listShortvideoNotExpoNetwork = "fx_listpg_rm_shortvideo_not_expo_network";
        // 播放器出错原因曝光：网络
        public static String listShortvideoReasonExpoNetwork = "fx_listpg_rm_shortvideo_reason_expo_network";

        //更多页面”我的“按钮点击
        public static String clickHomeMoreMeneIcon = "fx3_click_home_more_mene_icon";

        //更多页面”同城“按钮点击
        public static String clickHomeMoreCitywide = "fx3_click_home_more_citywide";

        //在线MV入口-点击添加
        public static String mvOnlineClickAdd = "fx3_mine_mv_online_click_add";

    // 趴友相关埋点

        // 角标点击
        public static String partyRelationshipBuildCornerBtnClick = "fx_party_relationship_build_corner_btn_click";
        // 空状态点击建立按钮
        public static String partyRelationshipBuildEmptyBtnClick= "fx_party_relationship_build_empty_btn_click";
        // 礼物面板中点击“建立”按钮
        public static String partyRoomGiftpanelRelationshipBtnClick= "fx_party_room_giftpanel_relationship_btn_click";
        // 小窗显示
        public static String partyMiniwinShow = "fx_party_miniwin_show";
        // 小窗消失
        public static String partyMiniwinDisappear = "fx_party_miniwin_disappear";
        // 邀请弹窗
        public static String partyRoomRelationshipInviteWinShow = "fx_party_room_relationship_invite_win_show";
        // 邀请结果
        public static String partyRoomRelationshipResult = "fx_party_room_relationship_result";

    // 霓虹灯
        //设置霓虹灯选项按钮点击
        public static String partyRoomSetLightBtnClick = "fx_party_room_set_light_btn_click";

    // 派对相关

        //mypage中已加入派对的入口点击
        public static String partyMypagePartyJoinClick = "fx_party_mypage_party_join_click";

        //ImInvitedCard中“加入”按钮点击
        public static String partyImInvitedCardJoinClick = "fx_party_im_invited_card_join_click";

        //房间中分享面板的分享成功埋点
        public static String partyRoomToolShareSuccess = "fx_party_room_tool_share_success";

        //房间中分享面板的分享方式点击
        public static String partyRoomToolShareTypeClick = "fx_party_room_tool_share_type_click";

        public static String partyRoomMoreEntryClick = "fx_party_room_more_entry_click";

        public static String partyRoomMoreRoomClick = "fx_party_room_more_room_click";

        public static String partyUsercardRelationshipShow = "fx_party_usercard_relationship_show";

        public static String partyHomepageRmClick = "fx_party_homepage_rm_click";

        public static String partyHomepageExitClick = "fx_party_homepage_exit_click";

        public static String partyHomepageMyClick = "fx_party_homepage_my_click";

        public static String partyHomepageMyroomClick = "fx_party_homepage_myroom_click";

        public static String partyHomepageMyhostClick = "fx_party_homepage_myhost_click";

    //我的页面
    public static String mineAlbumClick = "fx3_mine_album_click";

    public static String mineSettingHideOpen = "fx3_mine_setting_hide_open";

    public static String mineSettingHideClose = "fx3_mine_setting_hide_close";

    public static String mineManageClick = "fx3_mine_manage_click";

    public static String mineMvClick = "fx3_mine_mv_click";

    public static String mineSystemMessageClick = "fx3_mine_system_message_click";

    public static String mineSettingClick = "fx3_mine_setting_click";

    public static String mineStoreEnter = "fx3_mine_store_enter";

    public static String mineSongClick = "fx3_mine_song_click";

    public static String mineEventClick = "fx3_mine_event_click";

    public static String profileMomentVirtualEntranceShow = "fx_profile_moment_virtual_entrance_show";

    public static String profileMomentVirtualEntranceClick = "fx_profile_moment_virtual_entrance_click";

    //设置-推送设置
    public static String mineSettingPushSettingClick = "fx3_mine_setting_push_setting_click";

    public static String mineSettingPushSettingOpenMessage = "fx3_mine_setting_push_setting_open_message";

    public static String mineSettingPushSettingCloseMessage = "fx3_mine_setting_push_setting_close_message";

    //推送-关闭
    public static String pushChildSwitchClose="fx_push_child_switch_close";

    //推送-开启
    public static String pushChildSwitchOpened="fx_push_child_switch_opened";

    public static String mineSettingPushSettingOpenVoice = "fx3_mine_setting_push_setting_open_voice";

    public static String mineSettingPushSettingOpenVibration = "fx3_mine_setting_push_setting_open_vibration";

    public static String mineSettingCloseAnyTime = "fx3_mine_setting_close_any_time";

    public static String mineSettingCloseTimerClick = "fx3_mine_setting_close_timer_click";

    //设置--允许后台播放
    public static String settingBackstagePlayAllowClick = "fx_seting_backstage_play_allow_click";

    //设置--粉丝列表允许
    public static String settingMyFanlistAdmitClick = "fx_seting_my_fanlist_admit_click";




    //开黑派对相关
    public static String partyRoomGiftpanelGiftBtnClick = "fx_party_room_giftpanel_gift_btn_click";

    public static String partyHomepageRankingEntryClick = "fx_party_homepage_ranking_entry_click";

    public static String partyRoomTitleClick = "fx_party_room_title_click";

    public static String partyRoomCardFollowClick = "fx_party_room_card_follow_click";

    //麦上用户资料点击
    public static String partyRoomMicUserProfileClick = "fx_party_room_mic_user_profile_click";

    //主播页的房间点击
    public static String partyHostpageRoomClick = "fx_party_hostpage_room_click";

    //房间--工具区关系模块点击次数
    public static String partyRoomToolRelationshipClick = "fx_party_room_tool_relationship_click";

    //趴友--关系对象、麦上用户点击次数
    public static String partyRelationshipObjectPhotoClick = "fx_party_relationship_object_photo_click";

    public static String partyRoomListEntranceClick = "fx_party_room_list_entrance_click";

    public static String partyRoomGiftContinuousClick = "fx_party_room_gift_continuous_click";

    public static String partyRoomCrownHeadlineClick="fx_party_room_crown_headline_click";

    public static String partyHostFuncPlaySongClick = "fx_party_host_func_play_song_click";

    //我的作品-点击完成拍摄
    public static String mvOnlineFinishRecord = "fx3_mine_mv_online_finish_record";

    //点击打开视频按钮的成功量
    public static String partyMicOpenVideoSuccess = "fx_party_mic_open_video_success";

    //上麦后展示视频的成功量
    public static String partyMicShowVideoSuccess = "fx_party_mic_show_video_success";

    public static String partyRoomSkinSaveSuccess = "fx_party_room_skin_save_success";

    //派对房用户卡片主播动态tab
    public static String partyRoomUsercardDynamicTabClick = "fx_party_room_usercard_dynamic_tab_click";

    // 点击图片数
    public static String partyRoomUsercardPictureClick = "fx_party_room_usercard_picture_click";

    //派对房顶部分享按钮点击
    public static String partyRoomTopShareBtnClick = "fx_party_room_top_share_btn_click";


    //“推荐”的房间进房

    public static String hmpgRmRecommendEnterRoom = "fx_hmpg_rm_recommend_enter_room";

    //“推荐”的房间退出

    public static String hmpgRmRecommendQuit = "fx_hmpg_rm_recommend_quit";

    public static String moduleClickPrefix = "fx3_module_click_";

    //入口曝光

    public static String moduleExpoPrefix = "fx3_module_expo_";

        //入口曝光
        public static String taskpkInitiateEntranceShow = "fx_taskpk_initiate_entrance_show";
        //入口点击
        public static String taskpkInitiateEntranceClick = "fx_taskpk_initiate_entrance_click";
        //发起按钮点击
        public static String taskpkInitiateCompeteClick = "fx_taskpk_initiate_compete_click";
        //主播PK中悬浮按钮曝光
        public static String taskpkPendantEntranceShow = "fx_taskpk_pendant_entrance_show";

    //限时观看
        //顶部半屏提醒卡片曝光
        public static String kgliveLimitedBannerTipsShow = "fx_kglive_limited_banner_tips_show";

        //顶部半屏提醒卡片点击
        public static String kgliveLimitedBannerTipsClick = "fx_kglive_limited_banner_tips_click";

        //引导购票入口曝光
        public static String kgliveLimitedCoverShow = "fx_kglive_limited_cover_show";

        //引导购票入口点击
        public static String kgliveLimitedCoverClick = "fx_kglive_limited_cover_click";

        //免费看其他的曝光
        public static String kgliveLimitedWatchOtherShow = "fx_kglive_limited_watch_other_show";

        //免费看其他点击
        public static String kgliveLimitedWatchOtherClick = "fx_kglive_limited_watch_other_click";

        //付费弹窗打开曝光
        public static String kgliveTicketPayConfirmShow = "fx_kglive_ticket_pay_confirm_show";

        //支付成功半屏卡片曝光
        public static String kglivePaySuccessWatchDur = "fx_kglive_pay_success_watch_dur";

        //新用户限时观看
        public static String kgliveTicketForNewUserShow = "fx_kglive_ticket_for_new_user_show";

    /** 底部tab点击：与 homePageTabbar* 为同一事件 */
    public static String tabHomeClick = homePageTabbarHome;
    public static String tabMobileClick = homePageTabbarMobile;
    public static String tabShortVideoClick = homePageTabbarShortvideo;
    public static String tabMeClick = homePageTabbarMine;

    public static final String FX_MAIN_PAGE_SHOW = "fx_main_page_show";
    public static final String HOME_PLAY_CLICK = "fx_home_play_click";
    public static final String HOME_PLAY_START = "fx_home_play_start";
    public static final String SHOW_AUTH_TIP = "fx_show_auth_tip";
    public static final String START_LIVE_CHECK = "fx_start_live_check";
    public static final String SEARCH_BOX_CLICK = "fx_search_box_click";
    public static final String FOLLOW_POPUP_ITEM_CLICK = "fx_follow_popup_item_click";
    public static final String FX_SETTING_BACKGROUND_LIVE = "fx_setting_background_live";
    public static final String FX_SETTING_MESSAGE_CLICK = "fx_setting_message_click";
    public static final String LIST_VIDEO_EXIT = "fx_list_video_exit";
    public static final String PARTY_ROOM_SEND_CLICK = "fx_party_room_send_click";
    public static final String EVENT_PARTY_INVITE_ENTER = "fx_party_invite_enter";
    /** The profile page's live-room entry was tapped (tag: the room id). */
    public static final String EVENT_PROFILE_ENTER_ROOM = "fx_profile_enter_room_click";

    /**
     * 页面开始（非独立Activity的页面，如tab）
     */
    public static void onPageStart(String page) {
        ActivityTracker.onPageStart(page);
    }

    /**
     * 页面结束（与onPageStart成对）
     */
    public static void onPageEnd(Context context, String page) {
        ActivityTracker.onPageEnd(page);
    }

    /**
     * 通用参数：当前用户与房间
     */
    public static Map<String, String> getCommonParams() {
        return getUserIdParams();
    }

    /**
     * 基础参数：当前用户与房间，同 getCommonParams
     */
    public static Map<String, String> getBaseParams() {
        return getUserIdParams();
    }

    /**
     * 房间参数：当前房间的用户与房间号，同 getLiveRoomParams
     */
    public static Map<String, String> getRoomParams() {
        return getLiveRoomParams();
    }

    /**
     * 默认参数：当前房间号
     */
    public static String getDefaultParams() {
        return getRoomParam();
    }

    /**
     * 当前房间号
     */
    public static String getRoomParam() {
        return String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
    }

    /**
     * 主播与房间参数
     */
    public static Map<String, String> buildExtra(long starUserId, long roomId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("aid", String.valueOf(starUserId));
        map.put("rid", String.valueOf(roomId));
        return map;
    }

    /**
     * 主播酷狗id与房间参数
     */
    public static Map<String, String> buildRoomParams(long kugouId, int roomId) {
        return buildExtra(kugouId, roomId);
    }

    public static Map<String, String> buildKugouIdRoomIdParam(long kugouId, int roomId) {
        return buildRoomParams(kugouId, roomId);
    }

    private static int sRoomType ;

    private static long sRoomId;

    private static long sSessionTime;


    public static void setSessionInfo(int type,long roomId,long sessionTime){
        sRoomType = type;

        sRoomId = roomId;

        sSessionTime = sessionTime;

    }

    private static long sKugouId;

    private static long sStarUserId;

    // ---- local ids: party room and mine page events whose ids appear nowhere in the code; no code compares
    // them, and they are not the statistics server's ids (each is its own name in lower case) ----
    public static final String PARTY_PLAY_SONG_CLICK = "party_play_song_click";
    public static final String PARTY_OPEN_VIDEO = "party_open_video";
    public static final String PARTY_CLOSE_VIDEO = "party_close_video";
    public static final String PARTY_LIGHT_CLICK = "party_light_click";
    /** The manager entry of the mine page. */
    public static final String mineManagerClick = "mine_manager_click";
    // ---- end of local ids ----

    /**
     * 进房信息更新时记下当前房间和主播
     */
    public static void setRoomInfo(int roomId, long kugouId, long starUserId){
        sRoomId = roomId;

        sKugouId = kugouId;

        sStarUserId = starUserId;
    }


    public static Map<String,String> buildUserParams(long fxId,long kuGouId){

        Map<String,String> params = new HashMap<String, String>();

        params.put("",String.valueOf(fxId));

        params.put("",String.valueOf(kuGouId));

        return params;
    }

    /**
     * 统计事件
     * @param context
     * @param eventId
     */
    public static void onEvent(Context context, String eventId) {

        if (null != context){
            ActivityTracker.onEvent(context,eventId);

            BiStatistics.onEvent(context, eventId);
        }

    }
    /**
     * 统计事件
     * @param context
     * @param eventId
     * @param tag
     */
    public static void onEvent(Context context, String eventId, String tag) {

        if (null != context){
            ActivityTracker.onEvent(context,eventId,tag);
            BiStatistics.onEvent(context, eventId, tag);
        }

    }


    /**
     * 统计事件，数值作为 tag 上报
     */
    public static void onEvent(Context context, String eventId, int value) {
        onEvent(context, eventId, String.valueOf(value));
    }

    public static void onEvent(Context context, String name, String module, String func){
        if (null != context){
            BiStatistics.onEvent(context, name, module, func);
        }
    }

    public static void onEvent(Context context, String name, String module, String func, String tag){
        if (null != context){
            BiStatistics.onEvent(context, name, module, func, tag);
        }
    }

    public static void reportSimpleEvent(String name, String module, String func, String tag){
		if (FAConstant.biEventAsyncEnable()) {
                BiStatistics.reportSimpleEvent(name, module, func, tag);
        }else {
            BiStatistics.onEvent(name, module, func, tag);
		}
    }

    public static void onEvent(Context context, String name, String module, Map<String, String> data){
        if (null != context){
            BiStatistics.reportEvent(context, name, module, data);
        }
    }

    public static void onEvent(Context context, String name, String module, String func, Map<String, String> data){
        if (null != context){
            BiStatistics.onEvent(context, name, module, func, data);
        }
    }

    public static void onEvent(Context context, String name, String module, String func, String sex, Map<String, String> data){
        if (null != context){
            BiStatistics.onEvent(context, name, module, func, sex, data);
        }
    }


    /** Four string params: p1..p3 as the other forms send them, p4 among the params. */
    public static void onEvent(Context context, String name, String p1, String p2, String p3, String p4){
        if (null != context){
            Map<String, String> data = new HashMap<>();
            if (!TextUtils.isEmpty(p4)) {
                data.put("p4", p4);
            }
            BiStatistics.onEvent(context, name, p1, p2, p3, data);
        }
    }

    public static void onEvent(Context context,String eventId,Map<String,String> map ){

        if (null != context){
            ActivityTracker.onEvent(context,eventId,map);
            BiStatistics.onEvent(context,eventId,null,null,map);
        }


    }

    /**
     *  统计直播间的通用方法
     *  @param context
     *  @param eventId
     */
    public static void onLiveRoomEvent(Context context,String eventId){

        onEvent(context,eventId,getLiveRoomParams());

    }


    public static void onLiveRoomEvent(Context context,String eventId,String tag){
        onLiveRoomEvent(context,eventId,tag,"");
    }

    /**
     *  统计直播间的通用方法
     *  @param context
     *  @param eventId
     *  @param  tag
     *  @param map
     */
    public static void onLiveRoomEvent(Context context,String eventId,String tag,String map){


        Map<String,String> tempMap = getLiveRoomParams();

        tempMap.put("",StringUtils2.toSafeString(tag));
        tempMap.put("",StringUtils2.toSafeString(map));

        onEvent(context,eventId,tempMap);

    }


    /**
     *  统计直播间的通用方法
     *  @param context
     *  @param eventId
     *  @param  tag
     *  @param map
     */
    public static void onLiveRoomEvent(Context context,String eventId,String tag,String map,String map1){


        Map<String,String> tempMap = getLiveRoomParams();

        tempMap.put("",StringUtils2.toSafeString(tag));
        tempMap.put("",StringUtils2.toSafeString(map));
        tempMap.put("",StringUtils2.toSafeString(map1));

        onEvent(context,eventId,tempMap);

    }


    /**
     * 酷狗直播事件
     * @param context
     * @param eventId
     * @param params
     */
    public static void onKugouLiveEvent(Context context,String eventId,Map<String,String> params ){

        if (null != context){
            BiStatistics.onEvent(context, eventId, null, null, params);
        }

    }


    public static void reportAppEvent(String eventId){
        ActivityTracker.recordEvent(eventId);
    }

    public static void reportAppEvent(Context cx, String eventId){
        if (null != cx){
            ActivityTracker.recordAppEvent(eventId);
        }
    }

    /**
     *  程序关闭
     */
    public static void reportAppExit(Context context){

        AppLog.verbose("Statistics", "-->onTrimMemory:程序结束");

        if(null != context){
            onEvent(context,"app_exit");
        }

    }

    /**
     * 用户登录注册成功
     *@param context
     * @param type 注册类型
     */
    public static void reportRegisterSuccess(Context context , int type){

        if (null != context){
            ActivityTracker.onEvent(context,"register_success",String.valueOf(type));
        }


    }


    /**
     * 返回一个埋点用的参数映射
     * @return
     */
    public static Map<String,String> getSessionParams(){


        HashMap<String,String> map = new HashMap<String, String>();

        map.put("",String.valueOf(sSessionTime));

        map.put("",String.valueOf(sRoomType));

        return map;

    }


    public static Map<String,String> getLiveRoomParams()
    {

        HashMap<String,String> map = new HashMap<String, String>();

        map.put("", String.valueOf(LiveRoomInOneStaticCache.getUserId()));

        map.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));

        return map;
    }

    public static Map<String,String> getAnchorRoomParams(){

        HashMap<String,String> map = new HashMap<String, String>();

        map.put("", String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));

        map.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));

        return map;


    }

    public static Map<String,String> getUserIdParams(){

        HashMap<String,String> map = new HashMap<String, String>();

        map.put("fanxid",String.valueOf(GlobalUser.getDorvatiaId()));

        map.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));

        map.put("kugouid", String.valueOf(GlobalUser.getKugouId()));

        return map;
    }

    /**
     * 关注点击事件的统计方法
     * @param context
     * @param eventCode
     * @param starId        表示直播界面主播id
     * @param starDorvatiaId 表示直播详情接口获取的主播id
     * @param roomId
     * @param followNum
     */
    public static void onFollowEvent(Context context, String eventCode, long starId, long starDorvatiaId, int roomId, int followNum) {

        Map<String,String> map = new HashMap<String, String>();

        //主播id
        map.put("", starId <= 0 ? "" : String.valueOf(starId));
        map.put("starDorvatiaId", starDorvatiaId <= 0 ? "" : String.valueOf(starDorvatiaId));
        //房间id
        map.put("roomid", roomId <= 0 ? "" : String.valueOf(roomId));
        //粉丝数
        map.put("followNum", followNum < 0 ? "" : String.valueOf(followNum));

        BiStatistics.onEvent(context, eventCode, "", "", map);
    }

    /**
     * 直播间标记，是为 "1"，否为 "0"
     *
     * @return
     */
    public static String getLiveFlag() {

        return LiveRoomInOneStaticCache.isLiveFlag() ? "1" : "0";

    }

}
