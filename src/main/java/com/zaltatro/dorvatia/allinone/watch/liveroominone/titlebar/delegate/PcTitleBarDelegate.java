/*
 * Runs a live room's title bar. It fills the star's avatar, name, counts, follow state and singer
 * styling from LiveRoomInOneStaticCache, then keeps them current through network callbacks,
 * event-bus handlers and socket fan-count messages. releaseResources picks a room mode (kg live,
 * singer, official channel or plain) and starts the matching requests. Their callbacks write
 * results back into the static cache and into fields here. mIsOffLine, set by MuteEvent, decides
 * which count and singer label later refreshes show. bindView must run first, because most methods
 * use the views it looks up. destroy and onDestroy2 undo the styling and recycle the recall card
 * so the delegate can serve another room.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoWithRepreSongEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserEmptyEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LiveInfoApi;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SceneController;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.TitleHolder;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomRecommendEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.PlaylistManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FansInfoUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.IntimacyGrayEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LoadingStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomIntimacyEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarHotNumEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SignalEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseTitleBarDelegate;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.api.SpecialFollowApi;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.callbackstar.viewholder.CallbackStarViewHolder;
import com.zaltatro.dorvatia.callbackstar.viewholder.CallbackStarViewHolder3;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.follow.helper.FollowListHelper;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most views used here (avatarImage, headlineText, countView, audienceEntryView and others) and
 * the handler are fields of BaseTitleBarDelegate. This class adds only the singer, header-extra,
 * top-entry and recall-card views it looks up itself, plus the per-room state below.
 */
public class PcTitleBarDelegate extends BaseTitleBarDelegate {
    /**
     * Recall card view. It stays null until ensureCallbackStarView inflates its stub on the first
     * recall result. After that it is reused and only hidden, never set back to null by this
     * class.
     */
    protected View callbackStarView;
    /**
     * Binds the first recall entry into callbackStarView. It is created lazily when a recall reply
     * arrives. destroy and onDestroy2 recycle it and set it to null, so the next reply builds a
     * fresh one.
     */
    private CallbackStarViewHolder callbackStarHelper;
    /**
     * Time of the newest fan-count socket message applied so far. handleFansCountMessage drops
     * messages whose time is not greater than this.
     */
    private long fansUpdateTime = 0L;
    /**
     * Singer data for the current star. It is taken from the cache in singer mode and replaced
     * whenever a singer-info fetch merges new fields. Singer titles and the non-kg intro text are
     * built from it.
     */
    private SingerInfoEntity singerInfo = null;
    /**
     * True while a muted MuteEvent is in effect. It flips only on a change, so the hide or show
     * block in the MuteEvent handler runs once per transition. It is also passed to every count
     * update.
     */
    private boolean mIsOffLine;
    /**
     * True from the time queryLikeStarCount starts expanding the intro until it is closed again.
     * destroy uses it to choose between a full recoverTitleLayout and only re-anchoring the first
     * tab.
     */
    private boolean singerTitleShown;
    /** The singer tag and the singer title beside the star's name (singer rooms). */
    private View singerTagView;
    /**
     * Shows the singer title in place of the contribution text when updateSingerLayout picks
     * showSingerName.
     */
    private android.widget.TextView singerNameText;
    /** The extra row under the header, hidden until the room has extra info to show. */
    private View headerExtraView;
    /** The top entry of the title bar, hidden in red packet rooms. */
    private View topEntryView;

    public PcTitleBarDelegate(Activity activity, LiveRoomHost liveRoomHost, PlaylistManager playlistManager) {
        super(activity, liveRoomHost, playlistManager);
    }

    /**
     * Binds the base views first so the inherited fields are set, then looks up this class's own
     * views. An id missing from the inflated layout leaves its field null.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.singerTagView = view.findViewById(R.id.singer_tag);
        this.singerNameText = (android.widget.TextView) view.findViewById(R.id.singer_name);
        this.headerExtraView = view.findViewById(R.id.header_extra);
        this.topEntryView = view.findViewById(R.id.top_entry);
    }

    /**
     * Hides the extra header row on every refresh. It returns early when that row was never found.
     */
    @Override
    public void refreshData() {
        if(this.headerExtraView == null){
            return;
        }
        this.headerExtraView.setVisibility(View.GONE);
    }

    @Override
    protected void releaseResources() {
        // A placeholder room shows only the default avatar, with pat disabled. It returns before
        // markInitialized and every data request below.
        if (LiveRoomInOneStaticCache.isPlaceholderRoom()) {
            this.avatarImage.setImageResource(R.drawable.avatar_placeholder);
            this.avatarImage.setPatEnabled(false);
            return;
        }
        // When the enter info has no normal room info, these defaults stay as they are. The
        // headline is then empty and the requests below use room and star ids of 0.
        LiveRoomInOneEnterRoomInfo enterInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
        String nickName = "";
        long kugouId = 0;
        long userId = 0;
        String userLogo = "";
        long roomId = 0;
        if (enterInfo.getNormalRoomInfo() != null) {
            LiveRoomInOneEnterRoomInfo.NormalRoomInfo roomInfo = enterInfo.getNormalRoomInfo();
            nickName = roomInfo.nickName;
            kugouId = roomInfo.kugouId;
            userId = roomInfo.userId;
            userLogo = roomInfo.userLogo;
            roomId = roomInfo.roomId;
        }
        // Mode dispatch. Kg live plus singer gets singer styling and the kg info request; plain kg
        // live gets only the request; an official channel gets its own layout; singer mode gets
        // only styling. Any other room sends message 49 through the delegate's message path.
        if (LiveRoomInOneStaticCache.isKgLiveMode() && LiveRoomInOneStaticCache.isSingerMode()) {
            this.singerInfo = LiveRoomInOneStaticCache.getSingerInfo();
            applySingerTheme();
            requestKgLiveInfo(LiveRoomInOneStaticCache.getRoomId());
        } else if (LiveRoomInOneStaticCache.isKgLiveMode()) {
            requestKgLiveInfo(LiveRoomInOneStaticCache.getRoomId());
        } else if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            showOfficialChannelLayout();
        } else if (LiveRoomInOneStaticCache.isSingerMode()) {
            this.singerInfo = LiveRoomInOneStaticCache.getSingerInfo();
            applySingerTheme();
        } else {
            sendMessage(createMessage(49));
        }

        // The plain enter-room avatar is loaded only outside kg live, singer and official channel
        // rooms. Those paths set or hide the avatar themselves: in the kg reply, in
        // showStarTaskHeadline(1), or in showOfficialChannelLayout.
        if (!(LiveRoomInOneStaticCache.isKgLiveMode() || LiveRoomInOneStaticCache.isSingerMode() || LiveRoomInOneStaticCache.isOfficialChannelRoom())) {
            // 头像
            ImageLoader.with(getHostActivity()).load(ImageUrlHelper.resizeUrl(userLogo, "100x100")).placeholder(R.drawable.avatar_placeholder).circleCrop().into(avatarImage);
        }
        headlineText.setText(nickName);
        markInitialized();

        loadHourRanking(roomId,  false,  true,  false);
        loadWeekStarTitle();
        refreshStarTask();
        onStarRoomChanged(kugouId, userId);
        loadNotMoneyHeadline();
        // Official channel rooms skip the star extra-info request. Their current star is read from
        // OfficialChannelHelper by the follow and recommend paths instead.
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            requestStarExtraInfo(kugouId, roomId);
        }
        // The room id is narrowed to int here. In an official channel room with a current star,
        // onModeChanged replaces it with that star's room.
        onModeChanged((int) roomId);
        loadHotCount(roomId);
        requestStarTaskInfo();
        // Pat is turned back on at the end, because the placeholder branch disables it and this
        // delegate can be reused across rooms.
        this.avatarImage.setPatEnabled(true);
    }

    /**
     * On a user refresh, fades in the cached nick name over 500 ms. Alpha is set to 0 first so the
     * fade starts from invisible. Official channel, kg live and multi-clan PK rooms are skipped.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UserRefreshEvent e) {
        if (e == null) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom() && !LiveRoomInOneStaticCache.isKgLiveMode() && !(LiveRoomInOneStaticCache.isMultiClanPkOn())) {
            this.headlineText.setText(LiveRoomInOneStaticCache.getNickName());
            this.headlineText.setAlpha(0.0f);
            this.headlineText.animate().alpha(1.0f).setDuration(500).start();
        }
    }

    /**
     * Reloads the circular avatar from the enter-room logo, for the same kinds of room as the
     * refresh handler above. It reads getNormalRoomInfo() directly, so that info must be present.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UserEmptyEvent e) {
        if (e == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() || LiveRoomInOneStaticCache.isKgLiveMode() || LiveRoomInOneStaticCache.isMultiClanPkOn()) {
            return;
        }
        ImageLoader.with(getHostActivity()).load(ImageUrlHelper.resizeUrl(LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().userLogo, "100x100")).placeholder(R.drawable.avatar_placeholder).circleCrop().into(this.avatarImage);
    }

    /**
     * 请求主播当前贡献（热度）信息
     */
    protected void requestStarTaskInfo() {
        // Shows a hot value of 0 first, so nothing from an earlier room remains while the request
        // runs. The reply then stores the star totals and redraws the counts.
        onRoomIdChanged(0);
        HttpClientFactory.create().url("https://rank.example/rank-service/rank/getStarCurrentContributeInfo")
                .param("starKugouId", LiveRoomInOneStaticCache.getKugouId())
                .configKey(new FxConfigKey("api.fx.rank_service.rank_get_star_current_contribute_info"))
                .get(new ObjectCallback<StarHotNumEntity>() {

                    @Override
                    public void onSuccess(StarHotNumEntity entity) {
                        handleHotNum(entity);
                    }

                    public void handleHotNum(StarHotNumEntity info) {
                        // Replies are dropped once the host activity is unavailable. The other
                        // callbacks below repeat this check before they touch views.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (info != null) {
                            AppLog.debug("hot_num", "requestStarHotNum: onSuccess:=" + info.isCurStarTotalGary + "," + info.starTotalNum);
                            // Caches the total and a gray flag that is true only when
                            // isCurStarTotalGary is 1. Enhanced layouts then show the cached hot
                            // power; other layouts fall back to the fan and intimacy display of
                            // onPanelHide.
                            LiveRoomInOneStaticCache.setTotalStarNum(info.starTotalNum);
                            LiveRoomInOneStaticCache.setStarTotalGray(info.isCurStarTotalGary == 1);
                            if (LiveRoomInOneStaticCache.isEnhancedLayout()) {
                                onRoomIdChanged(LiveRoomInOneStaticCache.getHotPowerNum());
                            } else {
                                onPanelHide();
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        AppLog.debug("hot_num", "requestStarHotNum: onFail:=" + errorCode + "," + errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    /**
     * Switches to the official channel look: the avatar, singer tag and star info are hidden. It
     * then fetches singer info for the cached user and star and loads the channel rank list.
     */
    public void showOfficialChannelLayout() {
        // INVISIBLE: the entry keeps its space while the avatar and tag are removed.
        this.audienceEntryView.setVisibility(View.INVISIBLE);
        this.singerTagView.setVisibility(View.GONE);
        this.avatarImage.setVisibility(View.GONE);
        this.titleBar.hideStarInfo();
        showSingerLayout();
        loadOcRankList(true);
    }

    @Override
    public void refreshViewState() {

        super.refreshViewState();

        // The singer tag shows only in singer rooms outside official channels. With simplify on,
        // it is set INVISIBLE right after, so it keeps its space but stays hidden.
        if ((this.singerTagView != null) && (LiveRoomInOneStaticCache.isSingerMode()) && (!LiveRoomInOneStaticCache.isOfficialChannelRoom())) {
            this.singerTagView.setVisibility(View.VISIBLE);
            if (ViewerBadgeHelper.isSimplifyEnabled()) {
                this.singerTagView.setVisibility(View.INVISIBLE);
            }
        }

        // Reports event 2001 to the watchdog with the room payload built below. That payload is
        // null when the room id is not positive or the enter source is unknown.
        WatchdogReporter.getInstance().report(2001 , 1 , showWeekStarTips());
    }

    /**
     * Builds the watchdog payload. rid is the room id as text, and ext is "1" only for entry from
     * Source.KAN_SWITCH_SCREEN. For example, room 88 entered from that source gives {rid=88,
     * ext=1}.
     */
    private Map<String, Object> showWeekStarTips() {
        int roomId = LiveRoomInOneStaticCache.getRoomId();
        Source source = LiveRoomInOneStaticCache.getEnterSource();
        Map<String, Object> map = null;
        if ((roomId <= 0) || (source == null)) {
           return map;
        }
        map = new HashMap<>();
        map.put("rid" , String.valueOf(roomId));
        map.put("ext" ,  (source == Source.KAN_SWITCH_SCREEN) ? "1" : "0");
        return map;
    }

    /**
     * When the official channel changes, reruns the follow and recommend requests against the
     * channel room and refetches singer info. It is ignored outside official channel rooms or when
     * no channel room is set.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(OfficialChannelEvent event) {
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (OfficialChannelHelper.getChannelRoom() != null) {
                onModeChanged((int) OfficialChannelHelper.getChannelRoom().getRoomId());
                showHeadlineImmediately();
            }
        }
    }

    /**
     * Only non-enhanced layouts redraw the fan and intimacy counts here. Enhanced layouts show the
     * hot value on that slot instead.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(IntimacyGrayEvent event) {
        AppLog.debug("hot_num", "PcTitleBarDelegate: onEventMainThread: IntimacyGrayEvent");

        if (event == null) {
            return;
        }
        if (!(LiveRoomInOneStaticCache.isEnhancedLayout())) {
            onPanelHide();
        }
    }

    /**
     * Enhanced layouts switch to the intimacy view only when the event asks for it. Other layouts
     * write the event's intimacy straight into the count display.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RoomIntimacyEvent event) {
        AppLog.debug("hot_num", "PcTitleBarDelegate: onEventMainThread: RoomIntimacyEvent");

        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isEnhancedLayout()) {
            if (event.switchToIntimacy) {
                switch2ShowIntimacy();
            }
        } else {
            updateIntimacyOrFansCount(event.intimacy);
        }
    }

    /**
     * Shows the fans entrance only when the event carries fans info. It then refreshes the follow
     * text and clears the new-fans tip.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FansInfoUpdateEvent event) {

        AppLog.debug("new_fans", "PcTitleBarDelegate: onEventMainThread: FansInfoUpdateEvent");
        if (event == null) {
            return;
        }

        updateFansEntrance(event.getFansInfo() != null);
        refreshFollowText();
        if (this.fansEntranceLayout != null) {
            this.fansEntranceLayout.showNewFansTip(false);
        }
    }

    /**
     * Muted means offline. The first muted event hides the count, rank container, list, floating
     * panel and main header; the first unmuted event shows them again. Repeated events with the
     * same state skip that block but still redraw the counts below.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MuteEvent event) {
        if (event == null) {
            return;
        }
        if (event.muted) {
            AppLog.debug("dev", "PcTitleBarDelegate: onEventMainThread: 离线模式");
            if (!this.mIsOffLine) {
                this.mIsOffLine = true;
                // The views change only when offline rank display is off and the room is not an
                // official channel, radio station or multi-clan PK room. mIsOffLine flips in every
                // case.
                if (!FAConstant.isRankEntranceOfflineShowEnabled() && !LiveRoomInOneStaticCache.isOfficialChannelRoom() && (LiveRoomInOneStaticCache.getRadioStationInfo() == null) && !LiveRoomInOneStaticCache.isMultiClanPkOn()) {
                    AppLog.debug("dev", "PcTitleBarDelegate: onEventMainThread: 离线模式 1");

                    if (this.countText != null) {
                        this.countText.setVisibility(View.GONE);
                    }
                    if (this.containerLayout != null) {
                        this.containerLayout.setVisibility(View.GONE);
                        // The unmuted branch mirrors this one step by step, including
                        // removeAnimatedView and recoverTitleBarTopMargin. Keep the two branches
                        // in sync.
                        addAnimatedView(this.containerLayout);
                    }
                    if (this.recyclerView != null) {
                        this.recyclerView.setVisibility(View.GONE);
                    }
                    if (this.floatingPanel != null) {
                        this.floatingPanel.setVisibility(View.GONE);
                    }
                    if (this.mainHeaderView != null) {
                        this.mainHeaderView.setVisibility(View.GONE);
                    }
                    // After the views are hidden, the bar gets its offline top margin and a
                    // recall-card fetch starts.
                    addTitleBarTopMargin();
                    updateToggleIcons();
                }
            }
        } else {
            AppLog.debug("dev", "PcTitleBarDelegate: onEventMainThread: 在线模式");
            if (this.mIsOffLine) {
                this.mIsOffLine = false;
                if (!FAConstant.isRankEntranceOfflineShowEnabled() && !LiveRoomInOneStaticCache.isOfficialChannelRoom() && (LiveRoomInOneStaticCache.getRadioStationInfo() == null) && !LiveRoomInOneStaticCache.isMultiClanPkOn()) {
                    AppLog.debug("dev", "PcTitleBarDelegate: onEventMainThread: 在线模式 1");
                    if (!LiveRoomInOneStaticCache.isMultiClanPkOn() && this.countText != null) {
                        this.countText.setVisibility(View.VISIBLE);
                    }
                    if (this.containerLayout != null) {
                        this.containerLayout.setVisibility(View.VISIBLE);
                        removeAnimatedView(this.containerLayout);
                    }
                    if (this.recyclerView != null) {
                        this.recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (this.floatingPanel != null) {
                        this.floatingPanel.setVisibility(View.VISIBLE);
                    }
                    if (this.mainHeaderView != null) {
                        this.mainHeaderView.setVisibility(View.VISIBLE);
                    }
                    recoverTitleBarTopMargin();
                    // Coming back online hides the recall card again and marks its holder
                    // selected.
                    applyHotValueStyle();
                }
            }
        }
        AppLog.debug("hot_num", "PcTitleBarDelegate: onEventMainThread: mIsOffLine=" + this.mIsOffLine);

        // Counts are redrawn on every event. Enhanced layouts show the hot value only while
        // online; other layouts always use the fan and intimacy display.
        if (LiveRoomInOneStaticCache.isEnhancedLayout()) {
            if (this.mIsOffLine) {
                onPanelHide();
            } else {
                onRoomIdChanged(LiveRoomInOneStaticCache.getHotPowerNum());
            }
        } else {
            onPanelHide();
        }

        // Radio station rooms always end with the rank views visible, whatever the mute state,
        // because the hide block above skips them.
        if (LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
            if (!LiveRoomInOneStaticCache.isMultiClanPkOn() && this.countText != null) {
                this.countText.setVisibility(View.VISIBLE);
            }
            if (this.containerLayout != null) {
                this.containerLayout.setVisibility(View.VISIBLE);
                removeAnimatedView(this.containerLayout);
            }
            if (this.recyclerView != null) {
                this.recyclerView.setVisibility(View.VISIBLE);
            }
            if (this.floatingPanel != null) {
                this.floatingPanel.setVisibility(View.VISIBLE);
            }
            if (this.mainHeaderView != null) {
                this.mainHeaderView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches recall stars for the current room (4 is passed as given) and shows the first one in
     * the recall card. It returns early in special or player mode, in multi-clan PK, or when
     * either recall switch is off. Failed and network-error replies leave the card as it was.
     */
    private void updateToggleIcons() {
        if (LiveRoomStateHelper.isRoomSpecialMode() || LiveRoomStateHelper.isPlayerModeOn() || LiveRoomInOneStaticCache.isMultiClanPkOn() || !FAConstant.anchorRecallLiveShow() || !FollowListHelper.isRecallEnabled()) {
            return;
        }
        CallbackStarApi.INSTANCE.fetchHighStarRecall(LiveRoomStateHelper.getRoomId(), 4, new ObjectCallback<CallbackStarListEntity>() {
            @Override
            public void onSuccess(CallbackStarListEntity result) {
                handleCallbackStars(result);
            }

            // A null reply or an empty list leaves the card unchanged. Only a non-empty list makes
            // it visible.
            public void handleCallbackStars(CallbackStarListEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity == null) {
                    return;
                }
                List<CallbackStarListEntity.CallbackStarSingleEntity> list = entity.getList();
                // Only the first recall entry is shown. The holder is created once and reused
                // until destroy or onDestroy2 recycles it.
                if ((list != null) && (list.size() > 0) && ensureCallbackStarView()) {
                    PcTitleBarDelegate.this.callbackStarView.setVisibility(View.VISIBLE);
                    if (callbackStarHelper == null) {
                        callbackStarHelper = new CallbackStarViewHolder3(callbackStarView);
                    }
                    callbackStarHelper.bind(list.get(0));
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }


    /**
     * Hides the recall card and marks its holder selected, if either exists.
     */
    private void applyHotValueStyle() {
        if (this.callbackStarView != null) {
            this.callbackStarView.setVisibility(View.GONE);
        }
        if (this.callbackStarHelper != null) {
            this.callbackStarHelper.setSelected(true);
        }
    }

    /**
     * Returns whether the recall card is available and creates it on first use. Inflating a
     * ViewStub replaces the stub in the tree, so the result is kept in callbackStarView rather
     * than looked up again. An id that is not a stub is used as it is. The card starts hidden, and
     * before binding the call returns false.
     */
    private boolean ensureCallbackStarView() {
        if (this.callbackStarView != null) {
            return true;
        }
        if (view == null) {
            return false;
        }
        View stub = view.findViewById(R.id.callback_star_stub);
        if (stub instanceof ViewStub) {
            this.callbackStarView = ((ViewStub) stub).inflate();
        } else {
            this.callbackStarView = view.findViewById(R.id.callback_star_stub);
        }
        if (this.callbackStarView != null) {
            this.callbackStarView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Any non-null signal event refetches singer info through showSingerLayout.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SignalEvent event) {
        if (event == null) {
            return;
        }
        showSingerLayout();
    }

    /**
     * Redraws the counts with the intimacy value held in the cache.
     */
    @Override
    protected void onPanelHide() {
        updateIntimacyOrFansCount(LiveRoomInOneStaticCache.getIntimacyCount());
    }

    /**
     * Refreshes the singer label, then puts the enter-room fan count into the hot-number slot and
     * the given intimacy into the intimacy slot, both with the current offline flag.
     */
    private void updateIntimacyOrFansCount(long intimacy) {
        AppLog.debug("hot_num", "PcTitleBarDelegate: updateIntimacyOrFansCount: ");

        updateSingerLayout();
        if (LiveRoomInOneStaticCache.getEnterRoomInfo() != null) {
            LiveRoomInOneEnterRoomInfo.NormalRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo();
            if (roomInfo != null) {
                updateHotNum(roomInfo.fansCount, this.mIsOffLine);
            }
        }
        updateIntimacyCount(intimacy, this.mIsOffLine);
    }

    /**
     * 更新热度值，粉丝数取自房间信息
     */
    @Override
    protected void onRoomIdChanged(long hotPowerNum) {
        AppLog.debug("hot_num", "PcTitleBarDelegate: updateHotPowerNumOrFansCount: hotNum=" + hotPowerNum);

        // Unlike updateIntimacyOrFansCount, the fan count goes to formatHotNum and the hot-number
        // slot gets the value passed in. requestStarTaskInfo calls this with 0 first and with the
        // cached hot power after its reply.
        updateSingerLayout();
        if (LiveRoomInOneStaticCache.getEnterRoomInfo() != null) {
            LiveRoomInOneEnterRoomInfo.NormalRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo();
            if (roomInfo != null) {
                formatHotNum(roomInfo.fansCount);
            }
        }
        updateHotNum(hotPowerNum, this.mIsOffLine);
    }

    /**
     * Fetches singer info for the cached user and star and merges it into the cached
     * SingerInfoEntity. The result is stored here and on the enter-room record, then message 5010
     * is sent. Failures and network errors send 5010 as well, so listeners hear back either way.
     */
    private void showHeadlineImmediately() {
        new SceneController(this.activity).fetchSingerInfo(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId(), new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                handleSingerInfo((SingerInfoWithRepreSongEntity) result);
            }

            public void handleSingerInfo(SingerInfoWithRepreSongEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Only a cached singer with a non-zero singerId is updated. In any other case the
                // reply is dropped and no message is sent.
                if ((LiveRoomInOneStaticCache.getSingerInfo() == null) || (entity == null) || (LiveRoomInOneStaticCache.getSingerInfo().singerId == 0)) {
                    return;
                }
                SingerInfoEntity info = LiveRoomInOneStaticCache.getSingerInfo();
                if (info == null) {
                    info = new SingerInfoEntity();
                }
                // Empty auth text or intro keeps the cached value. repreSong, the avatar and
                // singerExt are always overwritten, and the avatar becomes an empty string when no
                // author image came back.
                if (!TextUtils.isEmpty(entity.authInfo)) {
                    info.verifyMsg = entity.authInfo;
                }
                if (!TextUtils.isEmpty(entity.intro)) {
                    info.intro = entity.intro;
                }
                info.repreSong = entity.repreSong;
                info.sizable_avatar = (entity.authorImage != null) ? entity.authorImage.sizable_avatar : "";
                info.singerExt = entity.singerExt;
                // In official channel rooms, a fan count of 0 is taken from the channel's current
                // star.
                if ((LiveRoomInOneStaticCache.isOfficialChannelRoom()) && (OfficialChannelHelper.getCurrentStar() != null) && (info.fansCount == 0)) {
                    info.fansCount = OfficialChannelHelper.getCurrentStar().fansCount;
                }
                PcTitleBarDelegate.this.singerInfo = info;
                // Writing to the enter-room record lets later cache readers see the merged info.
                // It requires that record and its normalRoomInfo to exist.
                LiveRoomInOneStaticCache.getEnterRoomInfo().normalRoomInfo.singerInfo = info;
                PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(5010));
                if (PcTitleBarDelegate.this.titleBar != null) {
                    PcTitleBarDelegate.this.titleBar.setSingerMode(LiveRoomInOneStaticCache.isSingerMode());
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(5010));
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(5010));
            }
        });
    }

    /**
     * Logged-out users get a not-following state at once, with no requests. Logged-in users get
     * the follow and recommend requests. These target the channel's current star and room when an
     * official channel has one, and otherwise the cached star and the given room.
     */
    @Override
    public void onModeChanged(int roomId) {
        if (!GlobalUser.isLogin()) {
            LiveRoomInOneStaticCache.setFollowing(false);
            LiveRoomInOneStaticCache.setLoginFollowState(false);
            updateFollowState(false, false);
            return;
        }
        long kugouId = LiveRoomInOneStaticCache.getKugouId();
        if ((LiveRoomInOneStaticCache.isOfficialChannelRoom()) && (!OfficialChannelHelper.isCurrentStarEmpty())) {
            roomId = (int) OfficialChannelHelper.getCurrentStar().getRoomId();
            kugouId = OfficialChannelHelper.getCurrentStar().getKugouId();
        }
        requestFollowState(kugouId);
        requestRecommend(roomId);
    }

    /**
     * Only one recommend request runs at a time. A call made while one is loading is dropped, not
     * queued. Every reply path clears the loading flag.
     */
    private void requestRecommend(final int roomId) {
        if (isLoadingRecommend()) {
            return;
        }
        setRecommendLoading(true);
        LiveRoomInOneStaticCache.markRecommendLoading();
        new TitleHolder(getHostActivity()).fetchRecommend(roomId, 0, new ObjectCallback() {
            @Override
            public void onNetworkError() {
                PcTitleBarDelegate.this.setRecommendLoading(false);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                PcTitleBarDelegate.this.setRecommendLoading(false);
            }

            @Override
            public void onSuccess(BaseEntity result) {
                handleRecommend((LiveRoomRecommendEntity) result);
            }

            public void handleRecommend(LiveRoomRecommendEntity info) {
                // The room is read again when the reply arrives. For example, a request for room
                // 100 whose reply comes after the viewer moved to room 200 is dropped, though the
                // loading flag is still cleared.
                int roomId2 = LiveRoomInOneStaticCache.getRoomId();
                if ((LiveRoomInOneStaticCache.isOfficialChannelRoom()) && (!OfficialChannelHelper.isCurrentStarEmpty())) {
                    roomId2 = (int) OfficialChannelHelper.getCurrentStar().getRoomId();
                }
                PcTitleBarDelegate.this.setRecommendLoading(false);
                // 房间已切换则丢弃结果
                if (roomId != roomId2) {
                    return;
                }
                if (info != null) {
                    LiveRoomInOneStaticCache.setRoomRecommendEntity(info);
                }
            }
        });
    }

    /**
     * Guarded by a busy flag like the recommend request. A call made while a follow request is in
     * flight is ignored.
     */
    private void requestFollowState(final long starKugouId) {
        if (isFollowBusy()) {
            return;
        }
        setFollowBusy(true);
        new SpecialFollowApi().getFollowState(starKugouId, new ResponseCallback<FollowEntity>() {
            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                PcTitleBarDelegate.this.setFollowBusy(false);
                PcTitleBarDelegate.this.updateFollowState(false, false);
                FxEventBus.getInstance().post(new LoadingStateEvent(false));
            }

            @Override
            public void onNetworkError() {
                PcTitleBarDelegate.this.setFollowBusy(false);
                PcTitleBarDelegate.this.updateFollowState(false, false);
                FxEventBus.getInstance().post(new LoadingStateEvent(false));
            }

            @Override
            public void onSuccess(FollowEntity response) {
                handleFollow(response);
            }

            public void handleFollow(FollowEntity info) {
                // As with recommend, the star is checked when the reply arrives. On a mismatch the
                // busy flag is cleared, but the follow state is left as it was.
                long kugouId2 = LiveRoomInOneStaticCache.getKugouId();
                if ((LiveRoomInOneStaticCache.isOfficialChannelRoom()) && (!OfficialChannelHelper.isCurrentStarEmpty())) {
                    kugouId2 = OfficialChannelHelper.getCurrentStar().getKugouId();
                }
                PcTitleBarDelegate.this.setFollowBusy(false);
                // 主播已切换则丢弃结果
                if (starKugouId != kugouId2) {
                    return;
                }
                if (info != null) {
                    // On a match, the entity goes into the cache and the button shows following
                    // only when isFollow is 1. Follow-changed and loading events are posted,
                    // message 3900 is sent, and a button-show statistic is logged with the user id
                    // and star id joined by '#'.
                    LiveRoomInOneStaticCache.applyFollowEntity(info);
                    PcTitleBarDelegate.this.updateFollowState(info.isFollow == 1, false);
                    FxEventBus.getInstance().post(new FollowStateChangedEvent());
                    FxEventBus.getInstance().post(new LoadingStateEvent(true));
                    PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(3900));
                    FAStatisticsKey key = FAStatisticsKey.fx3_liveroom_classic_follow_btn_show;
                    StatisticsEvents.onEvent(PcTitleBarDelegate.this.getHostActivity(), key.getKey(), LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId());
                } else {
                    PcTitleBarDelegate.this.updateFollowState(false, false);
                }
            }
        });
    }

    /**
     * Hides the portrait click area unless the star panel is hidden.
     */
    @Override
    protected void onStarRoomChanged(long kugouId, long userId) {
        AppLog.debug("hot_num", "PcTitleBarDelegate: getStarInfo: ");

        if ((!LiveRoomInOneStaticCache.isStarPanelHidden())) {
            this.portraitClickView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns at once when the star panel is hidden. Otherwise it sends message 5002, and only for
     * PC room types.
     */
    @Override
    protected void hideHeadline() {
        if ((LiveRoomInOneStaticCache.isStarPanelHidden())) {
            return;
        }
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC) {
            sendMessage(createMessage(5002));
        }
    }

    /**
     * Socket: 粉丝数变化
     */
    @Override
    protected void handleFansCountMessage(String content) {
        // Expects JSON with roomid and a content object holding fansCount, time and starKugouId.
        // Messages for another room, or that arrive while the star panel is hidden, are ignored.
        // Any parse error is caught and printed.
        try {
            JSONObject json = new JSONObject(content);
            int roomid = json.getInt("roomid");
            if (LiveRoomInOneStaticCache.getRoomId() != roomid) {
                return;
            }
            JSONObject obJson = json.optJSONObject("content");
            int cureentFansCount = obJson.getInt("fansCount");
            long time = obJson.optLong("time");
            long starkugouId = obJson.optLong("starKugouId");
            if ((LiveRoomInOneStaticCache.isStarPanelHidden())) {
                return;
            }
            LiveRoomInOneEnterRoomInfo.NormalRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo();
            // The first socket message seeds the baseline from the enter-room times. onDestroy2
            // resets this field to 0 so the next room seeds again.
            if (this.fansUpdateTime == 0) {
                // This seeds the baseline on the first message after a reset.
                this.fansUpdateTime = LiveRoomInOneStaticCache.getEnterRoomInfo().times;
            }
            AppLog.debug("BaseTitleBarDelegate", "fansUpdateTime=" + this.fansUpdateTime + ", roomInfo.kugouId=" + roomInfo.kugouId + ", socket-time=" + time + ", socket-starKugouId=" + starkugouId);
            // A count is applied only when it is newer and belongs to the room's star. For
            // example, with fansUpdateTime 1000, a message at time 1200 updates the count and
            // moves the baseline to 1200, and a later message at 1100 is ignored.
            if ((this.fansUpdateTime < time) && (roomInfo.kugouId == starkugouId)) {
                roomInfo.fansCount = cureentFansCount;
                this.fansUpdateTime = time;
                updateHotNum(roomInfo.fansCount, this.mIsOffLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests kg live info for the room. resetHeadlineLayout runs at once, before any reply
     * arrives. Failures and network errors change nothing.
     */
    private void requestKgLiveInfo(int roomId) {
        LiveInfoApi api = new LiveInfoApi(getHostActivity());
        api.fetchKgLiveInfo(roomId, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                handleKgLiveInfo((KgLiveInfoEntity) result);
            }

            public void handleKgLiveInfo(KgLiveInfoEntity info) {
                if (isActivityUnavailable()) {
                    return;
                }
                // The reply is dropped if the activity is gone, the room has become a placeholder,
                // or nothing came back.
                if (LiveRoomInOneStaticCache.isPlaceholderRoom()) {
                    return;
                }
                if (info == null) {
                    return;
                }
                // Caches the info and sends message 20314. A LiveInfoEvent is posted only when des
                // is not empty.
                LiveRoomInOneStaticCache.setKgLiveInfo(info);
                PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(20314));

                if (!TextUtils.isEmpty(info.des)) {
                    FxEventBus.getInstance().post(new LiveInfoEvent(info));
                }
                // Outside singer mode, the intro is shown and the avatar is set. A room logo, when
                // present, is loaded at 100x100 with the live-logo placeholder and no crop;
                // otherwise the enter-room user logo is cropped to a circle.
                if (!LiveRoomInOneStaticCache.isSingerMode()) {
                    PcTitleBarDelegate.this.queryLikeStarCount();
                    if (TextUtils.isEmpty(info.logo)) {
                        ImageLoader.with(getHostActivity()).load(ImageUrlHelper.resizeUrl(LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().userLogo, "100x100")).circleCrop().placeholder(R.drawable.avatar_placeholder).into(avatarImage);

                    } else {
                        String url = ImageUrlHelper.resizeUrl(info.logo, "100x100");
                        ImageLoader.with(getHostActivity()).load(url).placeholder(R.drawable.live_logo_placeholder).into(PcTitleBarDelegate.this.avatarImage);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }

        });
        resetHeadlineLayout();
    }

    /**
     * Lets the headline size itself to its text. recoverTitleLayout may have fixed it at 60dp.
     */
    private void resetHeadlineLayout() {
        if ((this.headlineText != null) && (this.headlineText.getLayoutParams() != null)) {
            this.headlineText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Restyles the bar for singer rooms. It sets the 32dp avatar and the singer label, writes the
     * singer title into the contribution text, recolors the counts and shrinks them to 8dp, and
     * gives the entry and button rounded backgrounds. It ends by fetching singer info.
     */
    private void applySingerTheme() {
        showStarTaskHeadline(1);
        updateSingerLayout();
        String signerTitle = getHostContext().getString(R.string.singer_title);

        if (this.singerInfo != null) {
            SingerExtEntity ext = this.singerInfo.singerExt;

            // The level title is used only for a singer whose level passes isLevelValid. The level
            // is clamped to 0..10, so 12 shows as 10 and -1 as 0.
            if ((ext != null) && ext.isSinger()
                    && SingerAuthHelper.isLevelValid(ext.getLevel())) {
                int starLevel = ext.getLevel();
                if (starLevel < 0) {
                    starLevel = 0;
                } else if (starLevel > 10) {
                    starLevel = 10;
                }
                signerTitle = getHostContext().getString(R.string.singer_title_with_level, new Object[]{starLevel});
            }
        }
        contributionText.setText(signerTitle);

        this.singerTagView.setVisibility(View.VISIBLE);


        // Colors are raw ARGB ints. destroy puts back the 10dp text sizes, the animation target
        // color and the default divider.
        this.headlineText.setTextColor(-7801);
        this.contributionText.setTextColor(-1140858489);
        this.contributionContainer.setBackgroundColor(1291508349);

        this.hotNumView.setTextColor(-1140858489);
        this.hourlyTextView.setTextColor(-1140858489);
        this.fansCountTextView.setTextColor(-1140858489);

        this.contributionText.setTextColor(-1140858489);
        this.contributionContainer.setBackgroundColor(-1140858489);

        this.hotNumView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        this.hourlyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        this.fansCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);

        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(DisplayUtils.dip2px(getHostActivity(), 20));
        bgShape.setColor(getHostActivity().getResources().getColor(R.color.singer_entry_bg));

        getHostContext().getResources().getDrawable(R.drawable.singer_divider);
        this.divider.setBackgroundResource(R.drawable.singer_divider);

        // Both background setters are kept because setBackground does not exist before JELLY_BEAN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.animationLayout.setBackground(bgShape);
        } else {
            this.animationLayout.setBackgroundDrawable(bgShape);
        }
        this.animTargetText.setTextColor(-14409971);
        // 升级按钮
        this.animationLayout.setNormalColors(Color.parseColor("#FFFFAA"), Color.parseColor("#FFFFCC"));
        this.animationLayout.setPressedColors(Color.parseColor("#FFE187"), Color.parseColor("#FFDD66"));
        this.animationLayout.applyColors();
        GradientDrawable btnGradient = new GradientDrawable();
        // The gradient colors and orientation are set only from JELLY_BEAN on, where those
        // GradientDrawable setters exist. Older versions get only the rounded shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnGradient.setColors(new int[]{-12897249, -15528192});
            btnGradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }
        btnGradient.setCornerRadius(DisplayUtils.dip2px(getHostActivity(), 17));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.audienceEntryView.setBackground(btnGradient);
        } else {
            this.audienceEntryView.setBackgroundDrawable(btnGradient);
        }

        // updateSlideStates can override the colors set above in special rooms, so it must run
        // after them.
        updateSlideStates();
        ((ViewGroup.MarginLayoutParams) this.firstTabView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getHostActivity(), 6.0F);
        showSingerLayout();
    }

    /**
     * Applies day or night theme colors to the headline, counts and entry background. This happens
     * only in special rooms where simplify or zoom is enabled. With simplify on, the singer tag is
     * also made invisible.
     */
    private void updateSlideStates() {
        if ((!isSpecialRoom()) || (!ViewerBadgeHelper.isSimplifyEnabled() && !ViewerFeatureSwitch.isZoomAllowed())) {
            return;
        }
        if (ViewerBadgeHelper.isSimplifyEnabled()) {
            this.singerTagView.setVisibility(View.INVISIBLE);
        }
        int textColor = ContextCompat.getColor(getHostContext(), R.color.title_text);
        if (NightModeManager.getInstance().isNightMode()) {
            textColor = ContextCompat.getColor(getHostContext(), R.color.title_text_alt);
        }
        this.headlineText.setTextColor(textColor);

        textColor = ContextCompat.getColor(getHostContext(), R.color.sub_text);
        if (NightModeManager.getInstance().isNightMode()) {
            textColor = ContextCompat.getColor(getHostContext(), R.color.sub_text_alt);
        }

        this.contributionText.setTextColor(textColor);
        this.hotNumView.setTextColor(textColor);
        this.hourlyTextView.setTextColor(textColor);
        this.fansCountTextView.setTextColor(textColor);
        this.contributionContainer.setBackgroundColor(textColor);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(DisplayUtils.dip2px(getHostActivity(), 17));

        int color = ContextCompat.getColor(getHostContext(), R.color.entry_bg);
        if (NightModeManager.getInstance().isNightMode()) {
            color = ContextCompat.getColor(getHostContext(), R.color.entry_bg_alt);
        }
        bgShape.setColor(color);
        this.audienceEntryView.setBackground(bgShape);
    }

    /**
     * Chooses between the singer title and the contribution text in special rooms. Online,
     * enhanced layouts always show the title, and other layouts do so only when isSingerNameFirst.
     * Offline, both follow isSingerNameRevealed. Non-special rooms are left as they are.
     */
    private void updateSingerLayout() {
        final boolean isSingerRoom = isSpecialRoom();

        AppLog.debug("hot_num", "PcTitleBarDelegate: updateSingerLayout: isSingerRoom=" + isSingerRoom);

        if (isSingerRoom) {
            if (LiveRoomInOneStaticCache.isEnhancedLayout()) {
                if (!this.mIsOffLine) {
                    showSingerName();
                } else if (LiveRoomInOneStaticCache.isSingerNameRevealed()) {
                    showSingerName();
                } else {
                    hideSingerName();
                }
            } else if (!this.mIsOffLine) {
                if (LiveRoomInOneStaticCache.isSingerNameFirst()) {
                    showSingerName();
                } else {
                    hideSingerName();
                }
            } else if (LiveRoomInOneStaticCache.isSingerNameRevealed()) {
                showSingerName();
            } else {
                hideSingerName();
            }
        }
    }

    /**
     * Uses the same title and level rules as applySingerTheme, but writes the result to
     * singerNameText and hides the contribution row.
     */
    private void showSingerName() {
        this.contributionContainer.setVisibility(View.GONE);
        this.contributionText.setVisibility(View.GONE);

        String signerTitle = getHostContext().getString(R.string.singer_title);

        if (this.singerInfo != null) {
            SingerExtEntity ext = this.singerInfo.singerExt;

            if ((ext != null) && ext.isSinger()
                    && SingerAuthHelper.isLevelValid(ext.getLevel())) {
                int starLevel = ext.getLevel();
                if (starLevel < 0) {
                    starLevel = 0;
                } else if (starLevel > 10) {
                    starLevel = 10;
                }
                signerTitle = getHostContext().getString(R.string.singer_title_with_level, new Object[]{starLevel});
            }
        }
        this.singerNameText.setText(signerTitle);
        this.singerNameText.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showSingerName: the contribution row shows again and the singer name is hidden.
     */
    private void hideSingerName() {
        this.contributionContainer.setVisibility(View.VISIBLE);
        this.contributionText.setVisibility(View.VISIBLE);
        this.singerNameText.setVisibility(View.GONE);
    }

    /**
     * Performs the same merge as showHeadlineImmediately, except that singerExt is left alone and
     * singerName comes from the author image, empty when there is none. Successful merges and
     * failures send message 49; dropped replies send nothing.
     */
    private void showSingerLayout() {
        new SceneController(this.activity).fetchSingerInfo(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId(), new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                handleSingerInfo((SingerInfoWithRepreSongEntity) result);
            }

            public void handleSingerInfo(SingerInfoWithRepreSongEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if ((LiveRoomInOneStaticCache.getSingerInfo() != null) && (entity != null) && (LiveRoomInOneStaticCache.getSingerInfo().singerId != 0)) {
                    SingerInfoEntity info = LiveRoomInOneStaticCache.getSingerInfo();
                    if (info == null) {
                        info = new SingerInfoEntity();
                    }
                    if (!TextUtils.isEmpty(entity.authInfo)) {
                        info.verifyMsg = entity.authInfo;
                    }
                    if (!TextUtils.isEmpty(entity.intro)) {
                        info.intro = entity.intro;
                    }
                    info.repreSong = entity.repreSong;
                    info.sizable_avatar = (entity.authorImage != null) ? entity.authorImage.sizable_avatar : "";
                    if ((LiveRoomInOneStaticCache.isOfficialChannelRoom()) && (OfficialChannelHelper.getCurrentStar() != null) && (info.fansCount == 0)) {
                        info.fansCount = OfficialChannelHelper.getCurrentStar().fansCount;
                    }

                    info.singerName = entity.authorImage != null ? entity.authorImage.author_name : "";
                    PcTitleBarDelegate.this.singerInfo = info;
                    LiveRoomInOneStaticCache.getEnterRoomInfo().normalRoomInfo.singerInfo = info;
                    PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(49));
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(49));
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                PcTitleBarDelegate.this.sendMessage(Delegate.createMessage(49));
            }
        });
    }

    /**
     * Expands countView into an intro. The text is the kg live title in kg rooms and the singer
     * intro elsewhere, cut to 60 GBK bytes by StringUtils2 (its last flag passed as given). It
     * returns early without the view or without the needed source data.
     */
    private void queryLikeStarCount() {
        final boolean hasKgLive = LiveRoomInOneStaticCache.isKgLiveMode();

        KgLiveInfoEntity kgLiveInfo = LiveRoomInOneStaticCache.getKgLiveInfo();

        if ((this.countView == null) || (hasKgLive && (kgLiveInfo == null)) || ((!hasKgLive) && (this.singerInfo == null))) {
            return;
        }

        // The flag is set before any return. An empty title leaves it true, kg rooms clear it at
        // the end, and other rooms keep it until onAfterInit collapses the intro.
        this.singerTitleShown = true;

        String title = "";
        try {
            String text = hasKgLive ? kgLiveInfo.title : this.singerInfo.intro;

            title = StringUtils2.cutByByteLength(text, "GBK", 60, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (hasKgLive) {
            // Kg rooms color the intro text by night mode; other rooms always use title_text_alt.
            this.countView.setTextColor(this.activity.getResources().getColor(NightModeManager.getInstance().isNightMode() ? R.color.title_text_alt : R.color.intro_text));
        } else {
            this.countView.setTextColor(this.activity.getResources().getColor(R.color.title_text_alt));
        }

        // Kg rooms pick the 53x44dp avatar when a logo exists and the 32dp square otherwise. This
        // happens before the empty-title return.
        if (hasKgLive && !TextUtils.isEmpty(kgLiveInfo.logo)) {
            showStarTaskHeadline(2);
        } else if (hasKgLive) {
            showStarTaskHeadline(0);
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.firstTabView.getLayoutParams();
        // This replaces the audienceEntryView anchor that
        // recoverTitleLayout and destroy put back.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, -1);
        this.firstTabView.setLayoutParams(layoutParams);

        // While the intro is open, the entry gets a 10dp right margin and is enabled.
        // recoverTitleLayout sets the margin back to 0 and disables the entry.
        layoutParams = (RelativeLayout.LayoutParams) this.audienceEntryView.getLayoutParams();

        layoutParams.rightMargin = DisplayUtils.dip2px(getHostActivity(), 10.0F);
        this.audienceEntryView.setLayoutParams(layoutParams);

        this.audienceEntryView.setEnabled(true);
        // The entry's current width and the screen width less 20dp give the animation range. For
        // example, if dip2px(20) is 60px on a 1080px screen, the range is from the old width to
        // 1020px.
        int oldAudienceEntryWidth = this.audienceEntryView.getWidth();
        int newAudienceEntryWidth = DisplayUtils.getScreenWidth(getHostActivity()) - DisplayUtils.dip2px(getHostActivity(), 20.0F);

        if (!hasKgLive) {
            // Non-kg rooms also apply the intro color scheme, with the entry background following
            // night mode.
            int bckgroundColor = NightModeManager.getInstance().isNightMode() ? R.color.entry_bg_alt : R.color.entry_bg;
            applyColorScheme(R.color.intro_bg, R.color.title_text_alt, R.color.title_text_alt, bckgroundColor, 0);
        }

        this.headlineText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams barLayoutParams = (LinearLayout.LayoutParams) this.footerView.getLayoutParams();
        // Weight 1 with width 0 lets the footer take the rest of the row. recoverTitleLayout puts
        // back weight 0 and wrap content.
        barLayoutParams.weight = 1.0F;
        barLayoutParams.width = 0;

        this.footerView.setLayoutParams(barLayoutParams);

        this.countView.setText(title);
        // Non-kg rooms animate the intro open and post handler message 6 after 5 seconds, clearing
        // any pending one first. Kg rooms set the text without animating and clear the flag at
        // once.
        if (!hasKgLive) {
            showStarTaskHeadline(1);
            animateIntro(true, oldAudienceEntryWidth, newAudienceEntryWidth);
            if (this.handler != null) {
                this.handler.removeMessages(6);
                this.handler.sendEmptyMessageDelayed(6, 5000L);
            }
        } else {
            this.singerTitleShown = false;
        }
    }

    /**
     * Sets the avatar geometry by type. Types 0 and 1 use a 32dp square with 10dp margins; type 1
     * also reloads the circular enter-room logo and adds 4dp of left padding to the entry. Type 2
     * uses 53x44dp with 5dp margins, and other values do nothing.
     */
    private void showStarTaskHeadline(int type) {
        if (type == 0) {
            setAvatarSize(DisplayUtils.dip2px(getHostActivity(), 32.0F), DisplayUtils.dip2px(getHostActivity(), 32.0F), DisplayUtils.dip2px(getHostActivity(), 10.0F), DisplayUtils.dip2px(getHostActivity(), 10.0F));
        } else if (type == 1) {
            setAvatarSize(DisplayUtils.dip2px(getHostActivity(), 32.0F), DisplayUtils.dip2px(getHostActivity(), 32.0F), DisplayUtils.dip2px(getHostActivity(), 10.0F), DisplayUtils.dip2px(getHostActivity(), 10.0F));

            ImageLoader.with(getHostActivity()).load(ImageUrlHelper.resizeUrl(getNormalLogo(), "100x100")).circleCrop().placeholder(R.drawable.avatar_placeholder).into(this.avatarImage);
            // The 4dp is added after setAvatarSize has reset the left padding, so repeated calls
            // do not pile up.
            this.audienceEntryView.setPadding(this.audienceEntryView.getPaddingLeft() + DisplayUtils.dip2px(getHostActivity(), 4.0F), this.audienceEntryView.getPaddingTop(), this.audienceEntryView.getPaddingRight(), this.audienceEntryView.getPaddingBottom());
        } else if (type == 2) {
            setAvatarSize(DisplayUtils.dip2px(this.activity, 53.0F), DisplayUtils.dip2px(this.activity, 44.0F), DisplayUtils.dip2px(this.activity, 5.0F), DisplayUtils.dip2px(this.activity, 5.0F));
        }
    }

    /**
     * Returns an empty string when the enter info or its normal room info is missing.
     */
    private String getNormalLogo() {
        LiveRoomInOneEnterRoomInfo enterRoom = LiveRoomInOneStaticCache.getEnterRoomInfo();
        if ((enterRoom == null) || (enterRoom.getNormalRoomInfo() == null)) {
            return "";
        }
        return enterRoom.getNormalRoomInfo().userLogo;
    }

    /**
     * Resizes the avatar and sets the entry's left padding to avatar width plus left margin minus
     * 5dp, so the entry's content starts past the avatar. For example, 32 + 10 - 5 gives 37dp. It
     * does nothing until both views are bound.
     */
    private void setAvatarSize(int avatarWidth, int avatarHeight, int marginLeft, int marginTop) {
        if ((this.avatarImage == null) || (this.audienceEntryView == null)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.avatarImage.getLayoutParams();
        layoutParams.width = avatarWidth;
        layoutParams.height = avatarHeight;
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        this.avatarImage.setLayoutParams(layoutParams);
        this.audienceEntryView.setPadding(avatarWidth + marginLeft - DisplayUtils.dip2px(this.activity, 5.0F), this.audienceEntryView.getPaddingTop(), this.audienceEntryView.getPaddingRight(), this.audienceEntryView.getPaddingBottom());
    }

    /**
     * Collapses the intro. It cancels pending message 6 and animates countView's width from (its
     * width minus the start width) down to 0. The start width is 60dp less the headline width,
     * floored at 0. For example, a 200px countView with a 30px start width runs from 170 to 0, and
     * recoverTitleLayout then restores the bar.
     */
    @Override
    protected void onAfterInit() {
        if (isActivityUnavailable()) {
            return;
        }
        if ((this.handler == null) || (this.audienceEntryView == null)) {
            return;
        }
        this.handler.removeMessages(6);
        int oldAudienceEntryWidth = DisplayUtils.dip2px(getHostActivity(), 60.0F) - this.headlineText.getWidth();
        if (oldAudienceEntryWidth < 0) {
            oldAudienceEntryWidth = 0;
        }
        int newAudienceEntryWidth = this.countView.getWidth();
        animateIntro(false, oldAudienceEntryWidth, newAudienceEntryWidth);
        // The flag is cleared as soon as the collapse starts, not when it ends.
        this.singerTitleShown = false;
    }

    /**
     * Undoes queryLikeStarCount's layout. The margin is zeroed, the entry disabled, the footer set
     * to wrap content and the first tab re-anchored right of the entry. The headline is fixed at
     * 60dp unless the title bar is hidden, takes the kg title when there is one, and countView is
     * hidden.
     */
    private void recoverTitleLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.audienceEntryView.getLayoutParams();
        params.rightMargin = 0;
        this.audienceEntryView.setLayoutParams(params);
        this.audienceEntryView.setEnabled(false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.footerView.getLayoutParams();
        lp.weight = 0.0F;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.footerView.setLayoutParams(lp);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.firstTabView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.audienceEntryView.getId());
        this.headlineText.getLayoutParams().width = (!LiveRoomInOneStaticCache.isTitleBarHidden()) ? DisplayUtils.dip2px(getHostActivity(), 60.0F) : -2;
        if ((LiveRoomInOneStaticCache.isKgLiveMode()) && (LiveRoomInOneStaticCache.getKgLiveInfo() != null) && (!TextUtils.isEmpty(LiveRoomInOneStaticCache.getKgLiveInfo().title))) {
            headlineText.setText(LiveRoomInOneStaticCache.getKgLiveInfo().title);
        }
        this.countView.setVisibility(View.GONE);
    }

    /**
     * Animates countView's width over 300 ms between 0 and newWidth minus oldWidth, going up when
     * visible and down otherwise. At the end, an expanded view switches to MATCH_PARENT and a
     * collapsed one is restored by recoverTitleLayout.
     */
    private void animateIntro(final boolean visible, final int oldAudienceEntryWidth, final int newAudienceEntryWidth) {
        final int widthDiff = newAudienceEntryWidth - oldAudienceEntryWidth;
        ValueAnimator animator;

        if (visible) {
            animator = ValueAnimator.ofFloat(new float[]{0.0F, widthDiff});
        } else {
            animator = ValueAnimator.ofFloat(new float[]{widthDiff, 0.0F});
        }

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // countView is shown at the start in both directions, so a collapse also begins
                // from a visible view.
                PcTitleBarDelegate.this.countView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (PcTitleBarDelegate.this.countView == null) {
                    return;
                }
                if (visible) {
                    // Once expanded, countView fills the remaining space
                    // rather than keeping the animated pixel width.
                    PcTitleBarDelegate.this.countView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    PcTitleBarDelegate.this.countView.requestLayout();
                } else {
                    PcTitleBarDelegate.this.recoverTitleLayout();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (PcTitleBarDelegate.this.countView == null) {
                    return;
                }

                float value = ((Float) animation.getAnimatedValue()).floatValue();

                // Each frame sets countView's width to the animated pixel value and asks countView
                // and the entry for a new layout.
                PcTitleBarDelegate.this.countView.getLayoutParams().width = (int) value;

                PcTitleBarDelegate.this.countView.requestLayout();
                PcTitleBarDelegate.this.audienceEntryView.requestLayout();

                if (LiveRoomInOneStaticCache.isKgLiveMode()) {
                    // 背景透明度随展开进度在 153 与 229.5 之间变化
                    float VALUE = 153.0F + 76.5F * value / widthDiff;
                    try {
                        GradientDrawable gd = (GradientDrawable) PcTitleBarDelegate.this.audienceEntryView.getBackground();

                        // Builds an #AARRGGBB color from the alpha in hex. It uses white while the
                        // title bar shows in day mode and black otherwise. Halfway through, 153 +
                        // 38.25 = 191.25 gives alpha bf. Any cast or parse failure is swallowed.
                        gd.setColor(Color.parseColor("#" + Integer.toHexString((int) VALUE) + ((!(LiveRoomInOneStaticCache.isTitleBarHidden())) && (!NightModeManager.getInstance().isNightMode()) ? "FFFFFF" : "000000")));
                    } catch (Exception e) {
                    }
                }
            }
        });
        animator.setDuration(300L).start();
    }

    /**
     * Resets the singer styling before the base teardown. It restores the title layout if the
     * intro is open and otherwise only re-anchors the first tab. It then sets the 32dp avatar,
     * hides the singer, contribution and fan-level views, and puts back 10dp counts and the
     * default divider.
     */
    @Override
    public void destroy() {
        if (this.singerTitleShown) {
            recoverTitleLayout();
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.firstTabView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, this.audienceEntryView.getId());
        }

        showStarTaskHeadline(0);

        this.contributionContainer.setVisibility(View.GONE);
        this.contributionText.setVisibility(View.GONE);
        this.singerTagView.setVisibility(View.GONE);
        this.singerNameText.setVisibility(View.GONE);
        this.fansLevelText.setVisibility(View.GONE);

        this.hotNumView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        this.hourlyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        this.fansCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        this.animTargetText.setTextColor(getHostActivity().getResources().getColor(R.color.title_text_alt));
        this.divider.setBackgroundResource(R.drawable.default_divider);

        // Clears offline mode and recycles the recall holder. The card view stays inflated but
        // hidden for reuse.
        this.mIsOffLine = false;
        if (this.callbackStarView != null) {
            this.callbackStarView.setVisibility(View.GONE);
        }
        if (this.callbackStarHelper != null) {
            this.callbackStarHelper.onRecycled();
            this.callbackStarHelper = null;
        }
        // super.destroy runs last, after this class has finished with the inherited views.
        super.destroy();
    }

    /**
     * The layout id comes from the static cache, so one delegate class can inflate different
     * layouts for different rooms.
     */
    @Override
    protected int getLayoutId() {
        return LiveRoomInOneStaticCache.getLayoutResId();
    }

    /**
     * checked is true only in portrait (1) with night mode on. Singer rooms recolor the list text
     * and toggle the highlight; other rooms apply one of two color schemes. The bottom bar then
     * follows landscape (2), slide colors are reapplied, the list is redrawn, the singer flag is
     * set and the recall card is reset.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);

        boolean checked = (orientation == 1) && (NightModeManager.getInstance().isNightMode());
        if (LiveRoomInOneStaticCache.isSingerMode()) {
            if (this.titleBarAdapter != null) {
                this.titleBarAdapter.setTextColorRes(checked ? R.color.list_text_alt : R.color.sub_text);
            }
            setHighlighted(!checked);
        } else if (checked) {
            applyColorScheme(R.color.entry_bg, R.color.title_text, R.color.sub_text_strong, R.color.entry_bg, 0);
        } else {
            applyColorScheme(R.color.entry_bg_alt, R.color.title_text_alt, R.color.sub_text_alt, R.color.entry_bg_alt, 0);
        }
        updateBottomBar(orientation == 2);

        updateSlideStates();
        if (this.titleBarAdapter != null) {
            this.titleBarAdapter.notifyDataSetChanged();
        }
        if (this.titleBar != null) {
            this.titleBar.setSingerMode(LiveRoomInOneStaticCache.isSingerMode());
        }
        if (this.callbackStarHelper != null) {
            this.callbackStarHelper.reset();
        }
    }

    /**
     * Does nothing when the title bar is hidden. Otherwise it applies the orientation styling,
     * where 2 means landscape and 1 portrait, the same values onOrientationChanged checks.
     */
    @Override
    public void onReady() {
        if ((LiveRoomInOneStaticCache.isTitleBarHidden())) {
            return;
        }

        int orientation = LiveRoomInOneStaticCache.isLandscape() ? 2 : 1;

        onOrientationChanged(orientation);

        // Red packet rooms hide the top entry and rank views, stop the guard panel, show a hot
        // number of 0 in online style and show the bottom bar. All other rooms hide the bottom
        // bar.
        if (LiveRoomInOneStaticCache.isRedPacketRoom()) {
            if (this.topEntryView != null) {
                this.topEntryView.setVisibility(View.GONE);
            }
            if (this.countText != null) {
                this.countText.setVisibility(View.GONE);
            }
            if (this.containerLayout != null) {
                this.containerLayout.setVisibility(View.GONE);
                addAnimatedView(this.containerLayout);
            }
            if (this.recyclerView != null) {
                this.recyclerView.setVisibility(View.GONE);
            }
            if (this.floatingPanel != null) {
                this.floatingPanel.setVisibility(View.GONE);
            }
            if (this.mainHeaderView != null) {
                this.mainHeaderView.setVisibility(View.GONE);
            }
            if (this.guardPanel != null) {
                this.guardPanel.setShowing(false);
            }
            updateHotNum(0L, false);
            if (this.bottomBar != null) {
                this.bottomBar.setVisibility(View.VISIBLE);
            }
        } else if (this.bottomBar != null) {
            this.bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears per-room state after the base call. The fan-count baseline goes back to 0 so the next
     * room seeds it again, and the recall card is hidden and its holder recycled.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();

        this.fansUpdateTime = 0L;
        if (this.callbackStarView != null) {
            this.callbackStarView.setVisibility(View.GONE);
        }
        if (this.callbackStarHelper != null) {
            this.callbackStarHelper.onRecycled();
            this.callbackStarHelper = null;
        }
    }
}
