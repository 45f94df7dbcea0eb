/*
 * Collects the parameters for opening a live room into one Bundle through chained setters, each of
 * which writes one or more keys and returns the same router, then starts the room screen from
 * enter. The constructor seeds defaults first, namely list mode on, PC room type, category 0 with
 * an empty source and referrer 0, so later setters simply overwrite them. enter reads the
 * collected bundle, adjusts the room list entity, and takes a room id from the list's current item
 * when none was set. It then notifies the stream facade over IPC or directly, caches the entity
 * under "MOBILE_LIVE_ROOM", starts the activity through FARouterManager, records or clears the
 * last room and hands bundle and entity to the presenter. enterRandom takes the same path after
 * switching list mode off and adding the random-live flags; a list entity must be set before
 * either entry runs.
 */
package com.zaltatro.dorvatia.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.FirstFrameTracker;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LastRoomHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.ApplyRoomEntity;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.ShowGiftStoreEntity;
import com.zaltatro.dorvatia.event.KickPersonEvent;
import com.zaltatro.dorvatia.liveroom.helper.SplashLiveApmUtil;
import com.zaltatro.dorvatia.liveroom.helper.SplashLiveTracker;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;

import java.io.Serializable;
import java.util.ArrayList;

public class FALiveRoomRouter {

    /**
     * Holds every entry parameter; this same object goes to the started activity, to getIntent and
     * to the presenter, so keys written by any setter travel with all of them.
     */
    private Bundle bundle = new Bundle();
    /**
     * Room list whose current item supplies the default room id and official-channel flag; enter
     * may reorder it and clearCache may swap it for the cached list.
     */
    private ILiveRoomListEntity entity;
    /**
     * Static, so the timestamp written by the latest enter call on any router instance overwrites
     * the previous one.
     */
    public static long time;
    /**
     * When true, enter leaves the list order alone instead of moving the header to the footer.
     */
    private boolean isKuqunSlideToFx;
    /**
     * Receives bundle and entity after the activity start; afterEnter skips it when null.
     */
    private IPresenter mPresenter = new FALiveRoomRouterPresenter();

    /**
     * Returns a fresh router with the defaults already written, so a chain can start from it.
     */
    public static FALiveRoomRouter obtain() {
        return new FALiveRoomRouter();
    }

    public FALiveRoomRouter() {

        createDefaultData();
    }

    /**
     * Writes the baseline values through the public setters; because it runs in the constructor,
     * any value a caller sets afterwards replaces these.
     */
    private void createDefaultData() {
        // List mode is the default; only enterRandom turns it off.
        bundle.putBoolean("KEY_IS_LIST", true);
        isFromKugouVip(false);
        setCategorySource(0, "");
        setLiveRoomType(LiveRoomType.PC);
        setRefer(0);
        isKuqunSlideToFx = false ;
    }

    public FALiveRoomRouter setKuqunSlideToFx(boolean isKuqunSlideToFx){
        this.isKuqunSlideToFx = isKuqunSlideToFx;
        return this;
    }

    /**
     * 设置是否禁止动画
     *
     * @param isForb
     * @return
     */
    public FALiveRoomRouter setForbAnim(boolean isForb) {
        bundle.putBoolean("KEY_IS_FORBID_ANIM", isForb);
        return this;
    }

    /**
     * 设置是否滑动切换直播间
     *
     * @param isAllowSrcollSwitch
     * @return
     */
    public FALiveRoomRouter setIsAllowSrcollSwitch(boolean isAllowSrcollSwitch) {
        bundle.putBoolean("IsAllowSrcollSwitch", isAllowSrcollSwitch);
        return this;
    }

    public FALiveRoomRouter setRoomId(String roomId) {
        bundle.putString("KEY_ROOMID", roomId);
        return this;
    }

    /**
     * 设置列表常量 不转FOOTER
     *
     * @param value
     * @return
     */
    public FALiveRoomRouter setIsConstantRoomList(boolean value) {
        bundle.putBoolean("IS_ROOM_LIST_CONSTANT", value);
        return this;
    }

    /**
     * 设置列表为历史列表
     *
     * @param value
     * @return
     */
    public FALiveRoomRouter setIsRoomListHistory(boolean value) {
        bundle.putBoolean("IS_ROOM_LIST_HISTORY", value);
        return this;
    }

    public FALiveRoomRouter setKugouId(long kugouId) {
        bundle.putLong("KEY_KUGOUID", kugouId);
        return this;
    }

    public FALiveRoomRouter setLastRoomKugouId(long kugouId) {
        bundle.putLong("KEY_LAST_ROOM_KUGOUID", kugouId);
        return this;
    }

    public FALiveRoomRouter setPlayGiftId(int giftId) {
        bundle.putInt("KEY_PLAY_GIFT_ID", giftId);
        return this;
    }


    public FALiveRoomRouter setLastRoomId(long kugouId) {
        bundle.putLong("KEY_LAST_ROOM_ROOMID", kugouId);
        return this;
    }

    public FALiveRoomRouter setLastRoomType(LiveRoomType roomType) {
        bundle.putSerializable("KEY_LAST_ROOM_TYPE", roomType);
        return this;
    }


    public FALiveRoomRouter setLastRoomNickName(String nickName) {
        bundle.putString("KEY_LAST_ROOM_NIKENAME", nickName);
        return this;
    }

    /**
     * A null avatar is stored as an empty string, so the key always holds a non-null value for the
     * last-room record built in enter.
     */
    public FALiveRoomRouter setLastRoomAvatar(String avatar) {
        if (avatar == null)
            avatar = "";
        bundle.putString("KEY_LAST_ROOM_AVATAR", avatar);
        return this;
    }

    public FALiveRoomRouter setLiveRoomListEntity(ILiveRoomListEntity entity) {
        this.entity = entity;
        return this;
    }

    /**
     * A non-zero mode also marks the switch as seamless; zero writes the mode but leaves any
     * seamless flag set earlier untouched, e.g. setIsSeamLessSwitch(3) then setLiveStreamEntity(0)
     * keeps key_is_seamless_switch true while key_live_stream_entity becomes 0.
     */
    public FALiveRoomRouter setLiveStreamEntity(int mPlayMod) {
        if (mPlayMod != 0) {
            bundle.putBoolean("key_is_seamless_switch", true);
        }

        bundle.putInt("key_live_stream_entity", mPlayMod);
        return this;
    }

    /**
     * Always sets the seamless flag, and writes the mode to key_play_mode, which is a different
     * key from the one setLiveStreamEntity uses.
     */
    public FALiveRoomRouter setIsSeamLessSwitch(int playMode) {
        bundle.putBoolean("key_is_seamless_switch", true);
        setPlayMode(playMode); //seamless switch also set play mode
        return this;
    }

    public FALiveRoomRouter setPlayMode(int playMode) {
        bundle.putInt("key_play_mode", playMode);
        return this;
    }

    public FALiveRoomRouter setSessionId(String sessionId) {
        bundle.putString("KEY_SESSIONID", sessionId);
        return this;
    }

    /**
     * 强制请求直播流
     *
     * @param value true,强制请求 false默认请求
     * @return
     */
    public FALiveRoomRouter setForceRequestStream(boolean value) {
        bundle.putBoolean("KEY_IS_FORCE_REQUEST_STREAM", value);
        return this;
    }

    /**
     * @param isSwitchEvent true是切换直播间 false非切换
     * @param isSwitchNext  是否切换到下一个
     * @return
     */
    public FALiveRoomRouter isSwitchEvent(boolean isSwitchEvent, boolean isSwitchNext) {
        bundle.putBoolean("KEY_IS_SWTICH_EVENT", isSwitchEvent);
        bundle.putBoolean("KEY_IS_SWITCH_TO_NEXT", isSwitchNext);
        return this;
    }

    /**
     * Clears the stored last room right away, at configuration time, not when enter runs.
     */
    public FALiveRoomRouter slideUpDownSwitchEvent(boolean isSwitchEvnet, int sourceType) {
        bundle.putBoolean("KEY_SLIDE_UP_DOWN_SWITCH_EVENT", isSwitchEvnet);
        bundle.putInt("KEY_SWITCH_EVENT_SOURCE_TYPE", sourceType);
        // Later, enter may save a new last room again if KEY_LAST_ROOM_ROOMID is positive.
        LastRoomHelper.clearLastRoom();
        return this;
    }

    /**
     * 设置闪屏id
     */
    public FALiveRoomRouter setSplashId(long id) {
        bundle.putLong("KEY_SPLASH_ID", id);
        return this;
    }

    /**
     * 推荐位id
     *
     * @param recommendId
     * @return
     */
    public FALiveRoomRouter setOfficialRecommendId(int recommendId) {
        bundle.putInt("KEY_OFFICIAL_RECOMMEND_ID", recommendId);
        return this;
    }

    public FALiveRoomRouter setRoomRightTopType(int type) {
        bundle.putInt("KEY_ROOM_RIGHT_TOP_TYPE", type);
        return this;
    }

    public FALiveRoomRouter setIsHomeRightTopFollowToRoom(boolean isHomeRightTopFollowToRoom) {
        bundle.putBoolean("KEY_IS_HOME_RIGHT_TOP_FOLLOW_TO_ROOM", isHomeRightTopFollowToRoom);
        return this;
    }

    /**
     * 标志是否是酷狗会员跳进来
     *
     * @param value
     * @return
     */
    public FALiveRoomRouter isFromKugouVip(boolean value) {
        bundle.putBoolean("KEY_IS_FROM_KUGOU_VIP", value);
        return this;
    }

    public FALiveRoomRouter isFromCardGame(boolean value) {
        bundle.putBoolean("KEY_IS_FROM_CARD_GAME", value);
        return this;
    }

    public FALiveRoomRouter isFromBossRedPacket(boolean value) {
        bundle.putBoolean("KEY_IS_FROM_BOSS_TEAM", value);
        return this;
    }

    /**
     * 是否弹出新年弹窗
     *
     * @param isNFTNewYearPop
     * @return
     */
    public FALiveRoomRouter isNewYearPop(boolean isNFTNewYearPop) {
        bundle.putBoolean("key_nft_is_new_year_pop", isNFTNewYearPop);
        return this;
    }

    /**
     * 进入直播间 打开新年礼物弹窗
     *
     * @param isNFTNewYearGift
     * @return
     */
    public FALiveRoomRouter isNewYearGiftPop(boolean isNFTNewYearGift) {
        bundle.putBoolean("key_nft_is_new_year_gift_pop", isNFTNewYearGift);
        return this;
    }

    /**
     * @param productID 设置NFT productID
     * @return
     */
    public FALiveRoomRouter setNftNewYearProductId(String productID) {
        bundle.putString("key_nft_new_year_product_id", productID);
        return this;
    }

    /**
     * 标志从什么地方过来
     *
     * @param source 来源
     * @return
     */
    public FALiveRoomRouter setKeySource(String source) {
        bundle.putString("KEY_SOURCE'", source);
        return this;
    }

    /**
     * 标志从什么地方过来
     *
     * @param source 来源
     * @return
     */
    public FALiveRoomRouter setFAKeySource(Source source) {
        // Expects a non-null source whenever strict mode is off, since its getSource result is
        // copied as the entry id; enter later reads KEY_SOURCE_KEY back for the APM source info.
        bundle.putSerializable("KEY_SOURCE_KEY", source);
        if (!IpcAvailability.isStrictMode()) {
            bundle.putString("KEY_SOURCE_ENTRY_ID", source.getSource());
        }
        return this;
    }

    /**
     * 是否不显示退出视频轻窗
     *
     * @param value
     * @return
     */
    public FALiveRoomRouter setIsNotShowFloatWindowExitRoomForce(boolean value) {
        bundle.putBoolean("KEY_IS_NOT_SHOW_FLOAT_WINDOW_EXIT_ROOM", value);
        return this;
    }

    /**
     * 是否不显示退出视频轻窗
     *
     * @param value
     * @return
     */
    @Deprecated
    public FALiveRoomRouter setIsNotShowFloatWindowExitRoom(boolean value) {
        // Writes the flag only while float-everywhere is disabled and is otherwise a no-op;
        // setIsNotShowFloatWindowExitRoomForce writes the same key unconditionally.
        if (!FAConstant.isFloatEverywhereEnabled()) {
            bundle.putBoolean("KEY_IS_NOT_SHOW_FLOAT_WINDOW_EXIT_ROOM", value);
        }
        return this;
    }

    /**
     * 打开资料卡就立刻展示星资料
     *
     * @return
     */
    public FALiveRoomRouter setOpenStarInfo() {
        bundle.putBoolean("KEY_SHOULD_OPEN_STAR_INFO", true);
        return this;
    }

    /**
     * 定位动态id
     */
    public FALiveRoomRouter setLocateDynamicItemId(String value) {
        // Null or empty ids are skipped, so any id stored earlier stays in place.
        if (!TextUtils.isEmpty(value))
            bundle.putString("KEY_LOC_DYNAMIC_ID", value);
        return this;
    }

    /**
     * 设置分类ID和来源
     *
     * @param categoryID     分类ID
     * @param categorySource 来源
     * @return
     */
    public FALiveRoomRouter setCategorySource(int categoryID, String categorySource) {
        bundle.putInt("KEY_CATEGORY_ID", categoryID);
        bundle.putString("KEY_CATEGORY_SOURCE", categorySource);
        return this;
    }

    /**
     * 设置外部进入直播间
     */
    public FALiveRoomRouter setRefer(int refer) {
        bundle.putInt("KEY_FROM_OUT_REFERER", refer);
        return this;
    }

    /**
     * 针对从1v1弹窗等组件进入的标记
     *
     * @return
     */
    public FALiveRoomRouter setIsPrivate1v1User(boolean isPrivate1v1User) {
        bundle.putBoolean("key_is_private1v1_user", isPrivate1v1User);
        return this;
    }

    public FALiveRoomRouter setReferWithoutSource(int refer) {
        return this;
    }

    public FALiveRoomRouter setFARefer(int refer) {
        return this;
    }

    /**
     * @param isMobileLive 是否是手机直播
     * @return
     */
    public FALiveRoomRouter setLiveRoomType(boolean isMobileLive) {
        // Maps the flag onto the enum overload: true becomes MOBILE, false becomes PC.
        LiveRoomType type = isMobileLive ? LiveRoomType.MOBILE : LiveRoomType.PC;
        return setLiveRoomType(type);
    }

    /**
     * @param liveRoomType 设置房间类型
     * @return
     */
    public FALiveRoomRouter setLiveRoomType(LiveRoomType liveRoomType) {
        bundle.putSerializable("KEY_LIVE_ROOM_TYPE", liveRoomType);
        return this;
    }

    /**
     * 进房后拉起H5
     *
     * @param salesUrl 需要拉起的H5的url
     * @return
     */
    public FALiveRoomRouter setSalesUrlWithPosition(String salesUrl) {
        bundle.putSerializable("KEY_AUTO_OPEN_H5_AFTER_ENTER_URL", salesUrl);
        return this;
    }

    /**
     * @param isFullH5Type
     * @return 进房后拉起 H5的页面类型是否是全屏H5
     */
    public FALiveRoomRouter setSalesUrlH5Type(boolean isFullH5Type) {
        bundle.putSerializable("KEY_AUTO_OPEN_H5_AFTER_ENTER_FULL", isFullH5Type);
        return this;
    }

    /**
     * @param url
     * @return 进房间之后需要跳转的H5页面url
     */
    public FALiveRoomRouter setOpenH5TargetUrl(String url) {
        bundle.putSerializable("KEY_ENTER_ROOM_OPEN_H5_TARGET_URL", url);
        return this;
    }

    /**
     * @param isFullType false 半屏 true 全屏
     * @return 进直播间后跳转H5页面的屏幕样式
     */
    public FALiveRoomRouter setOpenH5ScreenType(boolean isFullType) {
        bundle.putSerializable("KEY_ENTER_ROOM_OPEN_H5_SCREEN_TYPE", isFullType);
        return this;
    }

    /**
     * @param value true 显示
     * @return 显示进房流量tips
     */
    public FALiveRoomRouter isShowEnterFlowConsume(boolean value) {
        bundle.putBoolean("KEY_SHOW_ENTER_FLOW_CONSUME", value);
        return this;
    }

    /**
     * @param posterUrl 直播间的封面图
     * @return
     */
    public FALiveRoomRouter setPosterUrl(String posterUrl) {
        bundle.putString("KEY_POSTER_URL", posterUrl);
        return this;
    }

    /**
     * 点击消息进直播间的消息id和跳转类型
     *
     * @param messageId
     * @param type
     * @return
     */
    public FALiveRoomRouter setNotificationIdAndType(String messageId, String type) {
        bundle.putString("KEY_FROM_NOTIFICATION_ID", messageId);
        bundle.putString("KEY_FROM_NOTIFICATION_TYPE", type);
        // A source is derived from the message only when a message id is present and no source was
        // stored yet; calling setFAKeySource first keeps the caller's source, calling it
        // afterwards replaces this one.
        if (!TextUtils.isEmpty(messageId) && bundle.getSerializable("KEY_SOURCE_KEY") == null) {
            Source source = Source.MESSAGE_PUSH;
            // The message id is written into the MESSAGE_PUSH object itself, so it is visible
            // wherever that same object is read.
            source.setP1(messageId);
            setFAKeySource(source);
        }

        return this;
    }

    /**
     * @param staticValue 传递一些要用于统计,例如当前统计的是热搜
     * @return
     */
    public FALiveRoomRouter setExtraStringForStatistic(String staticValue) {
        bundle.putString("key_extra_statistic_for_hot_search", staticValue);
        return this;
    }

    /**
     * @param room_kind 直播间房间类型
     * @return
     */
    public FALiveRoomRouter setRoomKind(String room_kind) {
        bundle.putString("KEY_ROOM_KIND", room_kind);
        return this;
    }

    /**
     * @param liveroomHomeType
     * @return 直播随机进页时，进入的页面类型
     */
    public FALiveRoomRouter setActionOpenRandomLiveHomeType(String liveroomHomeType) {
        bundle.putString("KEY_ACTION_OPEN_RANDOM_LIVEROOM_HOME_TYPE", liveroomHomeType);
        return this;
    }

    public FALiveRoomRouter setOffiveRecommendEnterForm(int enterFrom) {
        bundle.putInt("KEY_OFFLIVE_RECOMMEND_ENTERROOM_FROM", enterFrom);
        return this;
    }


    /**
     * 进直播间的推荐来源
     *
     * @param recSource
     * @return
     */
    public FALiveRoomRouter setEnterRoomRecSource(int recSource) {
        bundle.putInt("KEY_ENTER_ROOM_REC_SOURCE", recSource);
        return this;
    }

    /**
     * 是否是官方频道房间
     */
    public FALiveRoomRouter setIsOfficialChannelRoom(boolean isOffical) {
        bundle.putBoolean("KEY_IS_OFFICIAL_CHANNEL", isOffical);
        return this;
    }

    public FALiveRoomRouter setCurrentPlayRoomId(long roomId) {
        bundle.putLong("KEY_CURRNET_PLAY_ROOM_ID", roomId);
        return this;
    }

    /**
     * 设置离线MV模式
     *
     * @param voiceRoomMode 模式
     * @param urlList       url列表
     * @param curIndex      当前索引
     * @return
     */
    public FALiveRoomRouter setOfflineMvMode(ArrayList<String> urlList, int voiceRoomMode, int curIndex) {
        // Mode, list and index are written together; the list is stored as given, and a null list
        // is stored under its key as null.
        bundle.putInt("KEY_OFFLINE_MV_MODE", voiceRoomMode);
        bundle.putStringArrayList("KEY_OFFLINE_MV_URL_LIST", urlList);
        bundle.putInt("KEY_OFFLINE_MV_CURRENT_INDEX", curIndex);
        return this;
    }

    public FALiveRoomRouter setAiVideoParam(String aiParam) {
        bundle.putString("KEY_AI_PARAM", aiParam);
        return this;
    }

    /**
     * Dispatches on the runtime type, and the order matters because String, Boolean, Integer and
     * Long are all Serializable: 5L goes through putLong, while 2.5 falls through to
     * putSerializable. A null value or a non-Serializable object writes nothing, and any exception
     * is printed while the router is still returned.
     */
    public FALiveRoomRouter setParam(String key, Object value) {
        try {
            if (bundle != null && !TextUtils.isEmpty(key)) {
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置回放参数
     *
     * @param fxId
     * @param songName
     * @param playUUId
     * @param songHash
     * @param bid
     * @param isOfficialChannelRoom
     * @return
     */
    public FALiveRoomRouter setIsPlayBack(long fxId, String songName, String playUUId, String songHash, int bid, boolean isOfficialChannelRoom) {
        // Delegates with playback forced on and index and seek position set to 0, passing the
        // official-channel flag through.
        setIsPlayBack(true, fxId, songName, playUUId, songHash, bid, 0, 0, isOfficialChannelRoom);
        return this;
    }

    /**
     * 设置酷狗来源和来源用户id
     *
     * @param kugouId
     * @param sourceFrom
     * @return
     */
    public FALiveRoomRouter setKugouGuide(long kugouId, String sourceFrom) {
        bundle.putString("sourceFrom", sourceFrom);
        bundle.putLong("fromKugouId", kugouId);
        return this;
    }

    /**
     * @param fxId
     * @param songName
     * @param playUUId
     * @param songHash
     * @param bid
     * @param index
     * @param playSeeker 播放时间点
     * @return
     */
    public FALiveRoomRouter setIsPlayBack(long fxId, String songName, String playUUId, String songHash, int bid, int index, long playSeeker) {
        // Delegates with playback forced on; the chain below ends with the official-channel flag
        // set to false.
        setIsPlayBack(true, fxId, songName, playUUId, songHash, bid, index, playSeeker);
        return this;
    }

    /**
     * @param isPlayback
     * @param fxId
     * @param songName
     * @param playUUId
     * @param songHash
     * @param bid
     * @param index
     * @param playSeeker 播放时间点
     * @return
     */
    public FALiveRoomRouter setIsPlayBack(boolean isPlayback, long fxId, String songName, String playUUId, String songHash, int bid, int index, long playSeeker) {
        // Fills the official-channel flag with false, which overwrites any value set earlier by
        // setIsOfficialChannelRoom.
        return setIsPlayBack(isPlayback, fxId, songName, playUUId, songHash, bid, index, playSeeker, false);
    }

    /**
     * Every parameter is written unconditionally, so a null song name or hash replaces earlier
     * values with null.
     */
    public FALiveRoomRouter setIsPlayBack(boolean isPlayback, long fxId, String songName, String playUUId, String songHash, int bid, int index, long playSeeker,
                                          boolean isOfficalRoom) {
        bundle.putBoolean("KEY_IS_PLAYBACK", isPlayback);
        bundle.putLong("KEY_FXID", fxId);
        bundle.putString("KEY_SONG_NAME", songName);
        bundle.putString("KEY_PLAY_UUID", playUUId);
        bundle.putString("KEY_SONG_HASH", songHash);
        bundle.putInt("KEY_PLAY_INDEX", index);
        bundle.putLong("KEY_PLAY_SEEK", playSeeker);
        bundle.putInt("KEY_BID", bid);
        // Shares its key with setIsOfficialChannelRoom, so whichever call runs last wins; enter
        // copies this value onto the list's current item.
        bundle.putBoolean("KEY_IS_OFFICIAL_CHANNEL", isOfficalRoom);
        return this;
    }

    /**
     * @param roomPlayBackInfo
     * @return 如果需要直接播放视频，请设置如下参数
     */
    public FALiveRoomRouter setRoomPlayBackInfo(RoomPlayBackInfo roomPlayBackInfo) {
        // A null info is ignored, keeping any info set earlier.
        if (roomPlayBackInfo != null) {
            bundle.putParcelable("key_room_play_back_info", roomPlayBackInfo);
        }
        return this;
    }


    /**
     * Copies playback extras from an intent, using false or 0 when an extra is absent; the
     * official-channel flag ends up false through the 8-argument overload. A null intent changes
     * nothing.
     */
    public FALiveRoomRouter setIsPlayBack(Intent intentData) {
        if (intentData != null) {
            setIsPlayBack(
                    intentData.getBooleanExtra("KEY_IS_PLAYBACK", false),
                    intentData.getLongExtra("KEY_FXID", 0L),
                    intentData.getStringExtra("KEY_SONG_NAME"),
                    intentData.getStringExtra("KEY_PLAY_UUID"),
                    intentData.getStringExtra("KEY_SONG_HASH"),
                    intentData.getIntExtra("KEY_BID", 0),
                    intentData.getIntExtra("KEY_PLAY_INDEX", 0),
                    intentData.getLongExtra("KEY_PLAY_SEEK", 0L));
        }
        return this;
    }

    /**
     * @param isHasPkIcon
     * @return 是否有PK图标
     */
    public FALiveRoomRouter setHasPKIcon(boolean isHasPkIcon) {
        bundle.putBoolean("key_has_pk_icon", isHasPkIcon);
        return this;
    }

    public FALiveRoomRouter setSoundEffect(String soundEffect) {
        bundle.putString("key_sound_effect", soundEffect);
        return this;
    }


    /**
     * @param fansTeamPackageEntity 粉丝团
     * @return 跳转粉丝团的打包信息
     */
    public FALiveRoomRouter setFansTeamPacket(FansTeamPackageEntity fansTeamPackageEntity) {
        bundle.putParcelable("key_fans_team_packet", fansTeamPackageEntity);
        return this;
    }


    public FALiveRoomRouter setPassRightEntity(KickPersonEvent packageEntity) {
        bundle.putParcelable("key_pass_right_enter", packageEntity);
        return this;
    }

    /**
     * @param action   粉丝团动作
     * @param nickname 附加信息
     * @return
     */
    public FALiveRoomRouter setFansTeamAction(int action, String nickname) {
        bundle.putInt("key_fans_team_action", action);
        bundle.putString("key_fans_team_extra", nickname);
        return this;
    }

    /**
     * Writes only the action, leaving any key_fans_team_extra stored by the two-argument overload
     * as it was.
     */
    public FALiveRoomRouter setFansTeamAction(int action) {
        bundle.putInt("key_fans_team_action", action);
        return this;
    }


    /**
     * setGiftId 标记进房间是定位到某个礼物
     *
     * @return
     */
    public FALiveRoomRouter setGiftId(int giftId) {
        bundle.putInt("key_gift_id", giftId);
        return this;
    }

    public FALiveRoomRouter setSelfGiftId(int giftId) {
        bundle.putInt("key_self_gift_id", giftId);
        return this;
    }

    public FALiveRoomRouter setIsTitleTimeMachine(boolean isTimeMachine) {
        bundle.putBoolean("key_is_title_time_machine", isTimeMachine);
        return this;
    }


    /**
     * 是否是时光机
     *
     * @param isTimeMach
     * @return
     */
    public FALiveRoomRouter setIsTimeMach(boolean isTimeMach) {
        bundle.putBoolean("key_is_time_mach", isTimeMach);
        return this;
    }

    /**
     * @param timeMachType 类型
     * @return
     */
    public FALiveRoomRouter setIsTimeMachType(int timeMachType) {
        bundle.putInt("key_is_time_mach_type", timeMachType);
        return this;
    }

    /**
     * @param timeMachineVideoId 视频id
     * @return
     */
    public FALiveRoomRouter setTimeMachineVideoId(String timeMachineVideoId) {
        bundle.putString("key_time_machine_video_id", timeMachineVideoId);
        return this;
    }

    public FALiveRoomRouter setFromGameFloatingArea(boolean isFromGameFArea) {
        bundle.putBoolean("KEY_IS_FROM_GAME_FLOATING_AREA", isFromGameFArea);
        return this;
    }

    public FALiveRoomRouter setIsShowIMCenter(boolean value) {
        bundle.putBoolean("KEY_IS_SHOW_IM_CENTER", value);
        return this;
    }

    public FALiveRoomRouter setIsShowGiftPanel(ShowGiftStoreEntity value) {
        bundle.putSerializable("KEY_IS_SHOW_GIFT_PANEL", value);
        return this;
    }

    /**
     * 设置是否是party直播间
     *
     * @param isPartyRoom
     * @return
     */
    public FALiveRoomRouter setIsPartyRoom(boolean isPartyRoom) {
        bundle.putBoolean("key_is_party_room", isPartyRoom);
        return this;
    }

    /**
     * 设置上个房间是否是party直播间
     *
     * @param value
     * @return
     */
    public FALiveRoomRouter setLastRoomIsPartyRoom(boolean value) {
        bundle.putBoolean("key_last_room_is_party_room", value);
        return this;
    }

    public FALiveRoomRouter setPartyGuideEntity(ApplyRoomEntity applyRoomEntity) {
        bundle.putParcelable("key_party_room_guide_entity", applyRoomEntity);
        return this;
    }

    /**
     * 设置bottle id
     *
     * @param userId
     * @return
     */
    public FALiveRoomRouter setBottleId(String userId) {
        bundle.putString("key_bottle_id", userId);
        return this;
    }


    /**
     * 显示星座标记类型
     *
     * @param type
     * @return
     */
    public FALiveRoomRouter setStarSignType(int type) {
        bundle.putInt("key_info_star_sign_type", type);
        return this;
    }

    /**
     * Turns off the list mode set by the defaults and flags a random entry before taking the
     * normal enter path.
     */
    public void enterRandom(Context context) {
        bundle.putBoolean("KEY_IS_LIST", false);
        bundle.putBoolean("KEY_IS_RANDOM_LIVE", Boolean.valueOf(true));
        // The room type of the current item is added only when both the entity and its current
        // item exist.
        if (entity != null) {
            MobileLiveRoomListItemEntity mCurItem = entity.getCurrent();
            if (mCurItem != null) bundle.putString("KEY_IS_RANDOM_LIVE_TYPE", mCurItem.getIndexRoomType());
        }
        enter(context);
    }

    /**
     * Launches the room. Order matters: the room id must be settled before the stream facade is
     * notified, and the entity must be cached before the activity starts.
     */
    public void enter(Context context) {
        time = System.currentTimeMillis();
        // Null when no Source was set through setFAKeySource or setNotificationIdAndType.
        Source keySouce = (Source) bundle.getSerializable("KEY_SOURCE_KEY");
        SplashLiveApmUtil.INSTANCE.setSourceInfo(keySouce);

        WatchdogReporter.getInstance().report(2001);
        WatchdogReporter.getInstance().report(2002);
        WatchdogReporter.getInstance().report(2008);
        WatchdogReporter.getInstance().report(2009);
        // The header moves to the footer only when bottom slide is disabled, the isKuqunSlideToFx
        // flag is false and the list was not marked constant; any one of these keeps the original
        // order.
        if (!FAConstant.isLiveBottomSlideEnabled() && !isKuqunSlideToFx &&!bundle.getBoolean("IS_ROOM_LIST_CONSTANT", false))
            entity.moveHeaderToFooter();
        MobileLiveRoomListItemEntity currItem = entity.getCurrent();
        //使用进房前传的isOfficialChannelRoom字段设置是否为官方频道直播间
        if (currItem != null) {
            // Uses the flag passed before entry, false when never set, and overrides whatever the
            // item held.
            currItem.setOfficialChannelRoom(bundle.getBoolean("KEY_IS_OFFICIAL_CHANNEL", false));
            //如果没有房间号则使用当前条目的房间号
            if (!bundle.containsKey("KEY_ROOMID")) {
                setRoomId(String.valueOf(currItem.getRoomId()));
                FirstFrameTracker.getInstance().begin(currItem.getRoomId());
            }
        }
        // Playback entries skip the facade notification, and an absent key counts as not playback;
        // orientation is always passed as 2 here.
        if (!bundle.containsKey("KEY_IS_PLAYBACK") || !bundle.getBoolean("KEY_IS_PLAYBACK")) {
            postToMain4FAStreamFacade(bundle.getString("KEY_ROOMID"), bundle.getBoolean("KEY_IS_SWTICH_EVENT"), 2);
        }
        // Must run before the put below, because it compares against the entity cached by the
        // previous entry.
        clearCache();
        // Outside the foreground process the entity also travels inside the bundle; the class
        // loader is set so the receiver can rebuild the ILiveRoomListEntity implementation.
        if (!AppFacade.isForeProcess()) {
            // 跨进程缓存数据放入
            bundle.putParcelable("MOBILE_LIVE_ROOM", entity);
            bundle.setClassLoader(ILiveRoomListEntity.class.getClassLoader());
        }

        // The entity is cached in this process in every case, replacing the one clearCache
        // compared against.
        DataCacheManager.INSTANCE.put("MOBILE_LIVE_ROOM", entity);

        // The context is unwrapped so wrapper contexts can still be recognised as an Activity for
        // display adjustment and the in-one screen check.
        Context unwrapContext = ViewPreInflater.INSTANCE.unwrapContext(context);
        if (unwrapContext instanceof Activity) {
            DisplayUtils.adjustDisplay((Activity) unwrapContext);
        }
        // Entering from the live room screen itself marks the list as history.
        if (unwrapContext instanceof FALiveRoomInOneActivity) {
            bundle.putBoolean("IS_ROOM_LIST_HISTORY", Boolean.valueOf(true));
        }
        SplashLiveTracker.mark(SplashLiveTracker.OP.LIVE_ROOM_ACTIVITY_START);
        FARouterManager.getInstance().startActivity(unwrapContext, 811642947, bundle);
        // A positive last-room id saves that room together with the new room id; otherwise the
        // stored last room is cleared, unless KEY_ENTER_ROOM_FROM_BACK_LAST_ROOM is true, and
        // setParam is the only way this class can write that key.
        if (bundle.getLong("KEY_LAST_ROOM_ROOMID") > 0) {
            LastRoomHelper.saveLastRoom(
                    new LastRoomHelper.LastRoomInfo(bundle.getLong("KEY_LAST_ROOM_ROOMID"), bundle.getLong("KEY_LAST_ROOM_KUGOUID"),
                            bundle.getString("KEY_LAST_ROOM_NIKENAME", ""), bundle.getString("KEY_LAST_ROOM_AVATAR", "")),
                    bundle.getString("KEY_ROOMID"));
        } else if (!bundle.getBoolean("KEY_ENTER_ROOM_FROM_BACK_LAST_ROOM")) {
            LastRoomHelper.clearLastRoom();
        }
        // The presenter runs last, after the activity start and the last-room bookkeeping.
        afterEnter(unwrapContext);
    }

    /**
     * With IPC available the call goes as a request to the "web" handler addressed to this app's
     * package; otherwise the static handler below runs directly in this process.
     */
    public void postToMain4FAStreamFacade(String roomId, boolean isSwitchEvent, int orientation) {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "onFAStreamFacadeEnterRoomFromOrigin").putString("roomId", roomId)
                    .putBoolean("isSwitchEvent", isSwitchEvent).putInt("orientation", orientation).send(AppContextHolder.getContext().getPackageName());
        } else {
            onFAStreamFacadeEnterRoomFromOrigin(roomId, isSwitchEvent, orientation);
        }
    }

    /**
     * Static so the IPC side can call it without a router instance; it forwards the same three
     * values to the stream facade.
     */
    public static void onFAStreamFacadeEnterRoomFromOrigin(String roomId, boolean isSwitchEvent, int orientation) {
        AppLifeCycleAgent.getInstance().getStreamFacade().enterRoomFromOrigin(roomId, isSwitchEvent, orientation);
    }

    /**
     * Replaces this.entity with the cached list only when both have a current item, this list
     * holds exactly one item and both current room ids match. For example, cached current room 100
     * and this list a single item with room 100 means the cached list is used; a two-item list or
     * room 101 keeps this.entity.
     */
    private void clearCache() {
        ILiveRoomListEntity entity = (ILiveRoomListEntity) DataCacheManager.INSTANCE.get("MOBILE_LIVE_ROOM");
        if (entity != null && entity.getCurrent() != null) {
            long roomId = entity.getCurrent().getRoomId();
            if (this.entity != null && this.entity.getCurrent() != null && this.entity.getCount() == 1 && this.entity.getCurrent().getRoomId() == roomId)
                this.entity = entity;
        }
    }

    private void afterEnter(Context context) {
        if (mPresenter != null) {
            mPresenter.afterEnter(context, bundle, entity);
        }
    }


    /**
     * Copies whatever the bundle holds at call time; the list entity is included only if enter
     * already placed it there in a background process.
     */
    public Intent getIntent() {
        return new Intent().putExtras(bundle);
    }

    public FALiveRoomRouter setClassifyCid(int cid) {
        if (bundle != null) {
            bundle.putInt("KEY_CLASSIFY_CID", cid);
        }
        return this;
    }

    /**
     * @param isSingerTimeMach 是否是歌手时光机
     * @return
     */
    public FALiveRoomRouter setIsSingerTimeMach(boolean isSingerTimeMach) {
        if (bundle != null) {
            bundle.putBoolean("key_is_singer_time_mach", isSingerTimeMach);
        }
        return this;
    }

    /**
     * @param bussinessType 标记从哪里进入，统计使用
     * @return
     */
    public FALiveRoomRouter setBizType(String bussinessType) {
        // Null or empty types are skipped, keeping any earlier value.
        if (bundle != null && !TextUtils.isEmpty(bussinessType)) {
            bundle.putString("key_play_interact_biz_type", bussinessType);
        }

        return this;
    }

    /**
     * @param ext_info 扩展信息
     * @return
     */
    public FALiveRoomRouter setExtInfo(String ext_info) {
        // Null or empty info is skipped, keeping any earlier value.
        if (bundle != null && !TextUtils.isEmpty(ext_info)) {
            bundle.putString("KEY_PLAY_INTERACT_EXT_INFO", ext_info);
        }

        return this;
    }

    /**
     * @param isShowJadeH5Page
     * @return 是不是跳转到 宝石大神的 H5页面
     */
    public FALiveRoomRouter setIsShowJadeMasterH5(boolean isShowJadeH5Page) {
        if (bundle != null) {
            bundle.putBoolean("key_jade_master_show_h5_page", isShowJadeH5Page);
        }
        return this;
    }

    /**
     * @param isShowSuperJade 是否显示超级宝石
     * @return
     */
    public FALiveRoomRouter setIsShowSuperJade(boolean isShowSuperJade) {
        if (bundle != null) {
            bundle.putBoolean("KEY_JADE_IS_SHOW_SUPER", isShowSuperJade);
        }
        return this;
    }

    /**
     * 互动礼物
     */
    public FALiveRoomRouter setIsShowInteractGiftH5(boolean isShowInteractGiftH5) {
        if (bundle != null) {
            bundle.putBoolean("KEY_INTERACT_GIFT_SHOW_H5_PAGE", isShowInteractGiftH5);
        }
        return this;
    }


    public FALiveRoomRouter setInteractGiftH5Url(String h5url) {
        if (bundle != null) {
            // Null or empty URLs are skipped, so an earlier URL stays in the bundle.
            if (h5url != null && h5url.length() > 0) {
                bundle.putString("KEY_INTERACT_GIFT_H5_PAGE_URL", h5url);
            }
        }
        return this;
    }
}
