/*
 * Builds and drives the room's slide-out action panel. On each refresh it reads the current user's
 * role and the room state from the group singletons, picks one of four item lists and hands it,
 * after the base actions, to the SlideBarListener view. Item clicks arrive as SlideBarItemEvent on
 * the main thread once initData has registered this object. They are dispatched by item type to
 * navigation, dialogs, player commands or further bus posts, and most of them close the panel.
 * Alongside this it loads online friends, a dress entry, paged recommendations and freshman-mode
 * URLs through async callbacks. The friend, dress and recommendation requests each use a loading
 * flag so that only one request of that kind is in flight. groupRole and roleFlags are refreshed
 * in refreshItems just before a list is built, and releasePanel unregisters the presenter and
 * drops its helpers.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.common.config.KuQunConfig;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.adapter.LinkAdapter;
import com.zaltatro.android.kuqun.kuqunchat.dialog.GroupBattleSettingDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunMemberListView;
import com.zaltatro.android.kuqun.kuqunchat.dialog.SwitchModeDialogUtil;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.event.BoolTimeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.FreshmanApi;
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.H5UrlEntity;
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.NewRoomEntity;
import com.zaltatro.android.kuqun.kuqunchat.freshman.b.FreshmanSigner;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.GroupHostPresenter;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.KuqunSetGroupHostFragment;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessSongButtonHelper;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunEventStats;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.YSCaptainTaskHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.LinkAnchorType;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingLiveConfigManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSinglePlaceholder;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.model.EmptyBean;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkPlaceholderEvent;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.samecity.SameCityManager;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunFriendOnLineEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunMydressEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideRecMoreEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarItemEvent;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.pushmusic.PushMusicHelper;
import com.zaltatro.android.kuqun.kuqunchat.roompool.VoiceNullHelper;
import com.zaltatro.android.kuqun.kuqunchat.zego.ZegoDownloadUtilForKuqun;
import com.zaltatro.android.kuqun.main.background.KuqunBackgroundSettingFragment;
import com.zaltatro.android.kuqun.main.topic.TopicUtils;
import com.zaltatro.android.kuqun.main.ugc.api.UgcApi;
import com.zaltatro.android.kuqun.main.web.EntranceSwitchManager;
import com.zaltatro.android.kuqun.main.web.WebLauncher;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.android.zego.ZegoPluginUtil;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.miniprogram.MiniProgramManager;
import com.zaltatro.yusheng.pr.model.PrCountEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The presenter serves as the SlideBarView the panel calls into, and as the HostStateCallback
 * handed to GroupHostPresenter.updateHostState in toggleLink, so host changes come back through
 * onResult.
 */
public class KuqunSlideBarPresenter implements GroupHostPresenter.HostStateCallback, SlideBarContract.SlideBarView {
    /**
     * Notified after the mic is toggled by a type 8 click so the list redraws the new mic state.
     */
    protected LinkAdapter adapter;
    /**
     * Application context from the chat fragment, passed to every KuqunNoticeBuilder this class
     * creates.
     */
    protected Context context;
    private KuQunChatFragment chatFragment;
    private GroupHostPresenter groupHostHelper;
    /**
     * Role code copied from KuQunRoles in refreshItems. It stays 0 until a refresh finds role
     * info, and buildItemList uses it to choose the list.
     */
    private int groupRole;
    /**
     * Receives the generic item clicks and opens the play, activity, game, sound and more panels.
     * Several click cases close the panel only when it reports success.
     */
    private KuqunMemberListView dialogHelper;
    /**
     * Target of every loaded result. Almost every use is null-checked, and results are dropped
     * while it is null.
     */
    private SlideBarContract.SlideBarListener view;
    /**
     * True while a friend-list request is in flight; a second fetchOnlineFriends call is ignored
     * until a callback clears it.
     */
    private boolean isFriendLoading;
    /**
     * Same single-request guard for the dress entry request in fetchMydress.
     */
    private boolean isMydressLoading;
    private PushMusicHelper pushMusicHelper;
    /**
     * The last push-music item built by addPushMusicItem, kept so that updatePlayButton can change
     * its text and icon in place instead of rebuilding every item.
     */
    private KuqunNoticeBuilder hostMenuItem;
    private YSCaptainTaskHelper captainTaskHelper;
    private final int flagNone = 0;
    private final int flagMember = 1;
    private final int flagAdmin = 2;
    private final int flagOwner = 4;
    /**
     * Bit set from computeRoleFlags. It is computed in the constructor and again on each
     * refreshItems, so it reflects the singletons at the last refresh.
     */
    private int roleFlags = 0;
    /**
     * One-based page number of the next recommendation request. It is reset to 1 by
     * refreshRecommend(true) and advanced only after a page reports more to come.
     */
    private int pageIndex = 1;
    /**
     * Becomes false after the last page or after a failed request, and then blocks
     * loadRecommendPage until refreshRecommend(true) resets it.
     */
    private boolean hasMoreItems = true;
    /**
     * True while a recommendation page request is in flight, so that scroll events do not stack
     * duplicate requests for the same page.
     */
    private boolean isLoadingRecommend = false;

    /**
     * Role flags are computed here from the current singletons, but groupRole keeps its default of
     * 0 until refreshItems runs, and so does the choice of list.
     */
    public KuqunSlideBarPresenter(KuQunChatFragment chatFragment, SlideBarContract.SlideBarListener view, KuqunMemberListView dialogHelper) {
        this.chatFragment = chatFragment;
        this.context = chatFragment.getAppContext();
        this.view = view;
        this.roleFlags = this.computeRoleFlags();
        this.dialogHelper = dialogHelper;
    }

    /**
     * Called back by GroupHostPresenter after updateHostState. When newState is false nothing
     * changes. When it is true, the host, admin and owner states are read before setHostId2 runs,
     * so the change flags describe the state as it was before the update. needRefresh true stores
     * the current user id as host; false stores 0. The flags from KuQunMessageHelper are then
     * posted on the default bus inside a HostRoleFlags event.
     */
    @Override
    public void onResult(boolean newState, boolean needRefresh) {
        if (newState) {
            boolean oldHost = GroupStatusManager.getInstance().isHostRoom();
            boolean oldAdmin = KuQunGroupMembersManager.getInstance().isAdminRole();
            boolean oldOwner = KuQunGroupMembersManager.getInstance().isHost();
            long id = needRefresh ? UserInfoHelper.getUserId() : 0L;
            GroupStatusManager.getInstance().setHostId2(id);
            int state = KuQunMessageHelper.computeChangeFlags(oldHost, oldAdmin, oldOwner);
            EventBus.getDefault().post(new HostRoleFlags(3, state));
        }

    }

    /**
     * Sets up the panel in a fixed order. It builds the items first, registers for click events,
     * and starts the friend request, whose callbacks go on to start recommendations. It then
     * checks the entrance switch before loading the dress entry, preloads the new-single-live
     * config, starts the captain task check and, in freshman mode only, the two freshman requests.
     */
    @Override
    public void initData() {
        this.refreshItems();

        try {
            // A registration failure is only printed, so the rest of initData still runs.
            BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.refreshFriendList();
        // The switch check is async; dress info is requested only when it reports true.
        EntranceSwitchManager.getInstance().checkEntranceSwitch(new EntranceSwitchManager.SwitchCallback() {
            @Override
            public void onResult(boolean b) {
                if (b) {
                    KuqunSlideBarPresenter.this.fetchMydress();
                }

            }
        });
        // Preloads the config that a type 26 click checks with hasConfig. That click falls back to
        // fetchConfig(true) when no config has been loaded yet.
        NewSingLiveConfigManager.INSTANCE.fetchConfig(false);
        this.initCaptainTask();
        // Freshman requests run only in freshman mode, and both feed URLs that the type 27 item
        // depends on.
        if (KuQunConfig.isFreshmanMode()) {
            this.fetchFreshmanH5Url();
            this.fetchFreshmanData();
        }

    }


    /**
     * Two chained requests for the current team id. The second, checkUserDataHasPower, runs only
     * when getNewRoom succeeds with a true result. Its H5 URL, or an empty string for a null
     * entity, goes into the fragment's sourceTag and the panel rebuilds if showing. Failures and
     * network errors at either step leave sourceTag untouched and skip the rebuild.
     */
    private void fetchFreshmanData() {
        FreshmanApi.INSTANCE.getNewRoom(String.valueOf(GroupStatusManager.getInstance().getTeamId()), new ObjectCallback<NewRoomEntity>() {
            @Override
            public void onSuccess(NewRoomEntity entity) {
                if (entity != null && entity.getResult()) {
                    FreshmanApi.INSTANCE.checkUserDataHasPower(String.valueOf(GroupStatusManager.getInstance().getTeamId()), new ObjectCallback<H5UrlEntity>() {
                        @Override
                        public void onSuccess(H5UrlEntity entity) {
                            KuqunSlideBarPresenter.this.chatFragment.sourceTag = entity != null ? entity.getH5Url() : "";
                            KuqunSlideBarPresenter.this.refreshSlideBar();
                        }

                        @Override
                        public void onFail(Integer errorCode, String msg) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
                }

            }

            @Override
            public void onFail(Integer errorCode, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Asks checkHasPower for the current team id and stores the returned H5 URL in the fragment's
     * chatSource, using an empty string when the entity is null, then rebuilds the panel if it is
     * showing. Failures change nothing.
     */
    private void fetchFreshmanH5Url() {
        FreshmanApi.INSTANCE.checkHasPower(String.valueOf(GroupStatusManager.getInstance().getTeamId()), new ObjectCallback<H5UrlEntity>() {
            @Override
            public void onSuccess(H5UrlEntity entity) {
                KuqunSlideBarPresenter.this.chatFragment.chatSource = entity != null ? entity.getH5Url() : "";
                KuqunSlideBarPresenter.this.refreshSlideBar();
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Removes this presenter from the default EventBus, which stops onEventMainThread from
     * receiving SlideBarItemEvent.
     */
    @Override
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /** The room page paused: the captain task check stops; showing the panel starts it again. */
    @Override
    public void pausePanel() {
        // The helper is null before initData has run and after releasePanel.
        if (this.captainTaskHelper != null) {
            this.captainTaskHelper.reset();
        }
    }

    /** The room page is gone: no more item clicks, and the helpers are dropped. */
    @Override
    public void releasePanel() {
        // Unregistering comes first so that no click is handled once the captain helper has been
        // reset and dropped below.
        this.unregisterEvents();
        if (this.captainTaskHelper != null) {
            this.captainTaskHelper.reset();
            this.captainTaskHelper = null;
        }
        // With the helper cleared, updatePlayButton skips its refreshState step.
        this.pushMusicHelper = null;
    }

    /** The room's audio state changed; the voice item shows it, so a showing panel rebuilds. */
    @Override
    public void setAudioState(boolean audioState) {
        if (this.view != null && this.view.isSlideBarShowing()) {
            this.refreshItems();
        }
    }

    /** The list was scrolled: the next recommendation page loads (once the last one has come). */
    @Override
    public void onListScrollStateChanged() {
        // Passing false keeps the current page, so scrolling asks for the next page. Nothing is
        // sent while a request is in flight, after the last page, or while the room is live.
        this.refreshRecommend(false);
    }

    /**
     * Only one request runs at a time. All three outcomes clear the flag first and then deliver
     * the entity, or null on failure, but only while the view exists and the chat fragment's
     * isDialogShowing is true. Otherwise the result is dropped, and a later call may request it
     * again.
     */
    private void fetchMydress() {
        if (!this.isMydressLoading) {
            this.isMydressLoading = true;
            UgcApi.getEntranceInfo(new ObjectCallback<KuqunMydressEntity>() {
                @Override
                public void onSuccess(KuqunMydressEntity entity) {
                    KuqunSlideBarPresenter.this.isMydressLoading = false;
                    if (KuqunSlideBarPresenter.this.view != null && KuqunSlideBarPresenter.this.chatFragment != null && KuqunSlideBarPresenter.this.chatFragment.isDialogShowing()) {
                        KuqunSlideBarPresenter.this.view.onMydressLoaded(entity);
                    }

                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    KuqunSlideBarPresenter.this.isMydressLoading = false;
                    if (KuqunSlideBarPresenter.this.view != null && KuqunSlideBarPresenter.this.chatFragment != null && KuqunSlideBarPresenter.this.chatFragment.isDialogShowing()) {
                        KuqunSlideBarPresenter.this.view.onMydressLoaded((KuqunMydressEntity)null);
                    }

                }

                @Override
                public void onNetworkError() {
                    KuqunSlideBarPresenter.this.isMydressLoading = false;
                    if (KuqunSlideBarPresenter.this.view != null && KuqunSlideBarPresenter.this.chatFragment != null && KuqunSlideBarPresenter.this.chatFragment.isDialogShowing()) {
                        KuqunSlideBarPresenter.this.view.onMydressLoaded((KuqunMydressEntity)null);
                    }

                }
            });
        }
    }

    /**
     * Public entry to reload friends; it also restarts recommendations from page one once the
     * friend request ends.
     */
    public void refreshFriendList() {
        this.fetchOnlineFriends();
    }

    /**
     * Single in-flight request. Every outcome calls refreshRecommend(true), before delivering the
     * list on success and after delivering null on failure, so recommendations always restart from
     * page one after a friend load. A null entity or an empty friendVOList is delivered as null.
     */
    private void fetchOnlineFriends() {
        if (!this.isFriendLoading) {
            this.isFriendLoading = true;
            UgcApi.getFriendOnlineList(new ObjectCallback<KuqunFriendOnLineEntity>() {
                @Override
                public void onSuccess(KuqunFriendOnLineEntity entity) {
                    KuqunSlideBarPresenter.this.refreshRecommend(true);
                    KuqunSlideBarPresenter.this.isFriendLoading = false;
                    if (entity != null && ListUtils.isNotEmpty(entity.friendVOList)) {
                        if (KuqunSlideBarPresenter.this.view != null) {
                            KuqunSlideBarPresenter.this.view.onFriendListLoaded(entity.friendVOList);
                        }
                    } else if (KuqunSlideBarPresenter.this.view != null) {
                        KuqunSlideBarPresenter.this.view.onFriendListLoaded((List)null);
                    }

                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    KuqunSlideBarPresenter.this.isFriendLoading = false;
                    if (KuqunSlideBarPresenter.this.view != null) {
                        KuqunSlideBarPresenter.this.view.onFriendListLoaded((List)null);
                    }

                    KuqunSlideBarPresenter.this.refreshRecommend(true);
                }

                @Override
                public void onNetworkError() {
                    KuqunSlideBarPresenter.this.isFriendLoading = false;
                    if (KuqunSlideBarPresenter.this.view != null) {
                        KuqunSlideBarPresenter.this.view.onFriendListLoaded((List)null);
                    }

                    KuqunSlideBarPresenter.this.refreshRecommend(true);
                }
            });
        }
    }

    /**
     * Reports whether another recommendation page may be loaded: false after the last page or a
     * failure, and reset only by refreshRecommend(true).
     */
    @Override
    public boolean hasMoreItems() {
        return this.hasMoreItems;
    }

    /**
     * Recommendations load only while the room is not live and the official channel is not live
     * for the current user; officialLive is 1 when both channel checks hold. For example, in a
     * live room nothing is requested, and paging keeps its previous values even when refresh is
     * true. A refresh also clears isLoadingRecommend, so the page-one load can start even if an
     * older request has not returned yet.
     */
    public void refreshRecommend(boolean refresh) {
        int officialLive = YSChannelManager.INSTANCE.isChannelActive() && YSChannelManager.INSTANCE.isLiveForSelf() ? 1 : 0;
        if (GroupStatusManager.getInstance().isNotLive() && officialLive == 0) {
            if (refresh) {
                this.pageIndex = 1;
                this.hasMoreItems = true;
                this.isLoadingRecommend = false;
            }

            this.loadRecommendPage();
        }

    }

    /**
     * Sends at most one request, and only while more pages may exist. On success, nextPage equal
     * to 1 means more pages follow. For example, page 1 with nextPage 1 is delivered with isFirst
     * true and pageIndex becomes 2. Page 2 with nextPage 0 is delivered with isFirst false,
     * hasMoreItems turns false and pageIndex stays 2. A null entity only clears the in-flight
     * flag, so the next scroll retries the same page. Failures stop paging until a refresh.
     */
    private void loadRecommendPage() {
        if (this.hasMoreItems) {
            if (!this.isLoadingRecommend) {
                this.isLoadingRecommend = true;
                UgcApi.getHomeTab(this.pageIndex, new ObjectCallback<KuqunSlideRecMoreEntity>() {
                    @Override
                    public void onSuccess(KuqunSlideRecMoreEntity slideRecMoreEntity) {
                        KuqunSlideBarPresenter.this.isLoadingRecommend = false;
                        if (slideRecMoreEntity != null) {
                            KuqunSlideBarPresenter.this.hasMoreItems = slideRecMoreEntity.nextPage == 1;
                            if (KuqunSlideBarPresenter.this.view != null) {
                                KuqunSlideBarPresenter.this.view.onRecMoreLoaded(slideRecMoreEntity.items, KuqunSlideBarPresenter.this.pageIndex == 1);
                            }
                            // The next load asks for the page after the one just shown.
                            if (KuqunSlideBarPresenter.this.hasMoreItems) {
                                KuqunSlideBarPresenter.this.pageIndex++;
                            }

                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        KuqunSlideBarPresenter.this.isLoadingRecommend = false;
                        KuqunSlideBarPresenter.this.hasMoreItems = false;
                    }

                    @Override
                    public void onNetworkError() {
                        KuqunSlideBarPresenter.this.isLoadingRecommend = false;
                        KuqunSlideBarPresenter.this.hasMoreItems = false;
                    }
                });
            }
        }
    }

    /**
     * Pull-to-refresh from the view; items rebuild only while the panel is showing.
     */
    @Override
    public void onRefresh() {
        this.refreshSlideBar();
    }

    /**
     * Same conditional rebuild as onRefresh.
     */
    @Override
    public void onReload() {
        this.refreshSlideBar();
    }

    /**
     * Shared by the callbacks and click handlers so that a hidden panel is not rebuilt; the next
     * refreshItems call reads fresh state anyway.
     */
    protected void refreshSlideBar() {
        if (this.view != null && this.view.isSlideBarShowing()) {
            this.refreshItems();
        }

    }

    /**
     * The checks run in a fixed order. When the official channel is live for the current user, the
     * official list wins. Otherwise an owner role in groupRole gets the full list. An admin role,
     * or owner bit 4 in roleFlags (set when isHost holds), gets the member list, and everyone else
     * gets the minimal list. For example, a plain role whose roleFlags include 4 still gets the
     * member list.
     */
    protected List<KuqunNoticeBuilder> buildItemList() {
        boolean isOwner = this.hasOwnerFlag();
        return YSChannelManager.INSTANCE.isLiveForSelf() ? this.buildOfficialItemList() : (KuQunRoles.isOwnerRole(this.groupRole) ? this.buildFullItemList() : (!KuQunRoles.isAdminRole(this.groupRole) && !isOwner ? this.buildMinimalItemList() : this.buildMemberItemList()));
    }

    /**
     * Adds a type 24 item, which the click handler turns into the topic issue flow, only when
     * topics are enabled.
     */
    private void addTopicItem(List<KuqunNoticeBuilder> items) {
        if (TopicUtils.isTopicEnabled()) {
            KuqunNoticeBuilder topicBuilder = new KuqunNoticeBuilder(24, this.context);
            items.add(topicBuilder);
        }

    }

    /**
     * Called through the SlideBarView contract with the caller's list; the role list builders here
     * never add this item.
     */
    @Override
    public void addCaptainTaskItem(List<KuqunNoticeBuilder> items) {
        // Read into a local so the null check and `isTaskAvailable()` use the same instance.
        YSCaptainTaskHelper helper = this.captainTaskHelper;
        if (helper != null && helper.isTaskAvailable()) {
            // A type -4 click opens this helper's H5 URL in a half web page.
            KuqunNoticeBuilder captainTaskBuilder = new KuqunNoticeBuilder(-4, this.context);
            items.add(captainTaskBuilder);
        }

    }

    /**
     * Called through the SlideBarView contract rather than by the role builders. Each call builds
     * a new type -3 item whose text and icon follow isPushMusicPlaying, and replaces hostMenuItem
     * with it so that updatePlayButton edits the item just added.
     */
    @Override
    public void addPushMusicItem(List<KuqunNoticeBuilder> items) {
        if (this.isPushMusicEnabled()) {
            this.hostMenuItem = new KuqunNoticeBuilder(-3, this.context);
            if (GroupStatusManager.getInstance().isPushMusicPlaying()) {
                this.hostMenuItem.setText(this.chatFragment.getString(KuqunResources.StringRes.pushMusicPlaying));
                this.hostMenuItem.setIconResId(KuqunResources.DrawableRes.pushMusicPlaying);
            } else {
                this.hostMenuItem.setText(this.chatFragment.getString(KuqunResources.StringRes.pushMusicIdle));
                this.hostMenuItem.setIconResId(KuqunResources.DrawableRes.pushMusicIdle);
            }

            items.add(this.hostMenuItem);
        }

    }

    /**
     * False in radio mode, in KTV mode, or while the official channel is live for the current
     * user. Otherwise it is true for a room member or the live host.
     */
    private boolean isPushMusicEnabled() {
        return !GroupStatusManager.getInstance().isRadioMode() && !GroupStatusManager.getInstance().isKtvMode() && !YSChannelManager.INSTANCE.isLiveForSelf() && (KuQunGroupMembersManager.getInstance().isRoomMember(UserInfoHelper.getUserId()) || GroupStatusManager.getInstance().isLiveHost());
    }

    /**
     * The helper's state is refreshed first. If push music is still enabled and an item has been
     * built, only its text and icon change and the base actions reload. Otherwise the whole list
     * is rebuilt, for example after KTV mode starts, which drops the item, or before any item
     * exists, when hostMenuItem is null.
     */
    @Override
    public void updatePlayButton() {
        if (this.pushMusicHelper != null) {
            this.pushMusicHelper.refreshState(false);
        }

        KuqunNoticeBuilder item = this.hostMenuItem;
        if (this.isPushMusicEnabled() && item != null) {
            if (GroupStatusManager.getInstance().isPushMusicPlaying()) {
                item.setText(this.chatFragment.getString(KuqunResources.StringRes.pushMusicPlaying));
                item.setIconResId(KuqunResources.DrawableRes.pushMusicPlaying);
            } else {
                item.setText(this.chatFragment.getString(KuqunResources.StringRes.pushMusicIdle));
                item.setIconResId(KuqunResources.DrawableRes.pushMusicIdle);
            }

            this.view.loadBaseActions();
        } else {
            // In debug builds only, logs that the button state was inconsistent before the full
            // rebuild.
            if (KgLog.isDebug()) {
                KgLog.e("torahlogw", "播歌按钮状态不对，全量刷");
            }

            this.refreshItems();
        }

    }

    /**
     * EventBus delivers this on the main thread. A click during a server upgrade only closes the
     * panel. Otherwise the four tagged game entries report a click stat (2 when the user is on
     * mic, 1 when not) before the type switch. The unread flag is read before the switch and
     * passed only to the type 19 entry.
     */
    public void onEventMainThread(SlideBarItemEvent event) {
        if (event != null && event.item != null) {
            KuqunNoticeBuilder item = event.item;
            boolean unread = item.isUnread();
            if (item == null) {
                return;
            }

            // When blockIfUpgrading returns true the click is dropped and only the panel closes.
            if (SwitchServerUtils.blockIfUpgrading(this.context)) {
                if (this.view != null) {
                    this.view.dismissSlideBar();
                }

                return;
            }

            int confessTag = 1;
            if (KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
                confessTag = 2;
            }

            // These stats are chosen by tag and independent of the item type, so a tagged item
            // still reaches its type case below.
            if ("caige".equals(item.getTag())) {
                KuQunEventStats.reportGuessSongEntryClick(confessTag);
            } else if ("fakedetective".equals(item.getTag())) {
                KuQunEventStats.reportDetectiveEntryClick(confessTag);
            } else if ("matching_master".equals(item.getTag())) {
                KuQunEventStats.reportPetPartyEntryClick(confessTag);
            } else if ("landlords".equals(item.getTag())) {
                KuQunEventStats.reportLandlordEntryClick(confessTag);
            }

            switch (item.getType()) {
                // With the helper released, the URL passed on is empty.
                case -4:
                    this.dismissPanel();
                    String taskUrl = this.captainTaskHelper != null ? this.captainTaskHelper.getH5Url() : "";
                    KuqunNavigationUtils.openHalfWebOrUrl(this.chatFragment.getAppContext(), true, taskUrl);
                    break;
                // The helper is created on first use and kept, with this presenter passed to it.
                // The panel stays open on this click.
                case -3:
                    if (this.pushMusicHelper == null) {
                        this.pushMusicHelper = new PushMusicHelper();
                    }

                    this.pushMusicHelper.pushMusic(GroupStatusManager.getInstance().getGroupId(), this);
                    break;
                // Closes this panel before the more dialog opens.
                case -2:
                    this.dismissPanel();
                    this.dialogHelper.showMoreDialog();
                    break;
                // The feedback URL is passed under both web URL keys, the panel closes, and then
                // the Sentry upload starts.
                case -1:
                    Bundle args = new Bundle();
                    String url = KuqunUtilsCommon.getFeedbackUrl();
                    args.putString("web_url", url);
                    args.putString("ys_web_url", url);
                    KuqunNavigationUtils.openWebPage(args);
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    Sentry.instance().upload();
                    break;
                // The stored mute flag is flipped before the rebuild, so the voice item shows the
                // new state, and the same new value goes to the player. For example, with isMuted
                // false the flag becomes true and muteRoom receives true.
                case 1000:
                    boolean isMuted = GroupStatusManager.getInstance().isAudioMuted();
                    GroupStatusManager.getInstance().setAudioMuted(!isMuted);
                    this.refreshSlideBar();
                    PlayerCommander.muteRoom(!isMuted, GroupStatusManager.getInstance().getGroupId());
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                // The panel closes before the member list helper handles the item.
                case 2001:
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    this.dialogHelper.handleItemClick(item);
                    break;
                // Posts the pinned message event and closes the panel.
                case 1:
                    this.handleMusicStop(item);
                    break;
                // No action, and the panel stays open.
                case 2:
                    break;
                // Opens member settings with the current role and group info.
                case 3:
                    KuQunRoles role = KuQunGroupMembersManager.getInstance().getRoleInfo();
                    KunQunChatGroupInfo groupInfo = GroupStatusManager.getInstance().getGroupInfo();
                    KuqunNavigationUtils.openMemberSettings(this.chatFragment, groupInfo, role);
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 4:
                    this.openMemberEdit(item);
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 5:
                    this.openGroupInfo();
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 6:
                    KuqunUtils.openShareGroup(this.chatFragment, GroupStatusManager.getInstance().getGroupInfo(), KuQunGroupMembersManager.getInstance().getRoleInfo(), "");
                    KuqunUtilsCommon.onShareClicked();
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 7:
                    // The group page opens only while the chat page is on screen. The panel is
                    // closed either way.
                    if (this.chatFragment.isDialogShowing()) {
                        int groupId = GroupStatusManager.getInstance().getGroupInfo().getGroupId();
                        KuqunNavigationUtils.openGroupPage(this.chatFragment, groupId, true);
                    }

                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 8:
                    // Closing the mic is never intercepted. Opening it can be blocked by
                    // `isSingingBlocked`, and then nothing changes. The new state is pushed to the
                    // player, the adapter, the stats and the seat action, and is posted on the
                    // bus.
                    boolean micOpened = !PlayerCommander.isMicMuted();
                    // For example, with the mic unmuted micOpened is true, so the mic is muted,
                    // reportMicBehavior gets false, notifyModeChanged gets false and the
                    // BoolTimeEvent carries false. From muted, the singing check runs first and
                    // can cancel the whole change.
                    if (micOpened || !KtvRoomUtils.isSingingBlocked(this.chatFragment)) {
                        PlayerCommander.setMicMuted(micOpened);
                        this.adapter.notifyDataSetChanged();
                        VoiceNullHelper.getInstance().reportMicBehavior(!micOpened);
                        this.notifyModeChanged(!micOpened);
                        EventBus.getDefault().post(new BoolTimeEvent(!micOpened, UserInfoHelper.getUserId()));
                    }
                    break;
                // The panel closes first. Then a locked room gets a toast, and otherwise
                // showLinkSwitchDialog runs with open false; type 23 is the same path with true.
                case 9:
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    if (GroupStatusManager.getInstance().isStateLocked()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                    } else {
                        this.showLinkSwitchDialog(false);
                    }
                    break;
                case 10:
                    // Opens the set-group-host page with no arguments.
                    this.chatFragment.startFragment(KuqunSetGroupHostFragment.class, null);
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 11:
                    // The invite flow runs first and the panel closes afterwards, even when the
                    // flow only showed a toast.
                    this.handleFriendInvite();
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 12:
                    // Nothing else happens here; whoever receives PkPlaceholderEvent does the
                    // work.
                    EventBus.getDefault().post(new PkPlaceholderEvent());
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 13:
                    // Opens the sound panel before closing this one.
                    this.dialogHelper.showSoundPanel();
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 14:
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    // Checked after the panel closes. A locked room gets a toast, and otherwise a
                    // LinkAnchorType event is posted.
                    if (GroupStatusManager.getInstance().isStateLocked()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                    } else {
                        EventBus.getDefault().post(new LinkAnchorType(1));
                    }
                    break;
                case 15:
                    EventBus.getDefault().post(new EmptyBean());
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 16:
                    // A locked room gets a toast and the panel closes. Otherwise the panel closes
                    // only when openPlayEntry returns true, and stays open when it returns false;
                    // types 18 and 19 follow the same pattern.
                    if (GroupStatusManager.getInstance().isStateLocked()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                        if (this.view != null) {
                            this.view.dismissSlideBar();
                        }
                    } else if (this.dialogHelper.openPlayEntry() && this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 17:
                    // Passes the team id and, when present, the first skin URL for the chat
                    // background, so the settings page opens with the current background. An empty
                    // list or an empty first entry leaves the URL key out.
                    Bundle bundle = new Bundle();
                    bundle.putInt("param_set_bg_roomid", GroupStatusManager.getInstance().getTeamId());
                    ArrayList<String> bgList = GroupStatusManager.getInstance().getSkinUrls("kuqun_chat_url");
                    if (ListUtils.isNotEmpty(bgList) && !TextUtils.isEmpty(bgList.get(0))) {
                        bundle.putString("params_bg_url", bgList.get(0));
                    }

                    this.chatFragment.startFragment(KuqunBackgroundSettingFragment.class, bundle);
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 18:
                    if (GroupStatusManager.getInstance().isStateLocked()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                        if (this.view != null) {
                            this.view.dismissSlideBar();
                        }
                    } else if (this.dialogHelper.openActivityEntry() && this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 19:
                    if (GroupStatusManager.getInstance().isStateLocked()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                        if (this.view != null) {
                            this.view.dismissSlideBar();
                        }
                    } else if (this.dialogHelper.openGameEntry(unread) && this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 20:
                    // Posts a PrCountEntity built with 0 and closes the panel.
                    EventBus.getDefault().post(new PrCountEntity(0));
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 21:
                    // History is enabled before exitRoom is called.
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    this.chatFragment.setHistoryEnabled(true);
                    this.chatFragment.exitRoom();
                    break;
                case 22:
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    if (this.chatFragment != null) {
                        // A null RoomJumpEvent is passed on to the fragment.
                        this.chatFragment.handleRoomJump((RoomJumpEvent)null);
                    }
                    break;
                case 23:
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    if (GroupStatusManager.getInstance().isStateLocked()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                    } else {
                        this.showLinkSwitchDialog(true);
                    }
                    break;
                case 24:
                    // A locked room gets a toast and the panel closes. When topics are not open a
                    // toast is shown and the method returns with the panel still open. Otherwise
                    // the panel closes, the topic issue opens and a stats event is recorded.
                    if (GroupStatusManager.getInstance().isStateLocked()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                        this.dismissPanel();
                    } else {
                        if (!TopicUtils.isTopicOpen()) {
                            this.chatFragment.showToastText("当前玩法下无法发起话题");
                            return;
                        }

                        this.dismissPanel();
                        TopicUtils.openTopicIssue();
                        CachedStatisticsProvider.INSTANCE.onEvent(this.chatFragment.getAppContext(), "ys_topic_set_click");
                    }
                    break;
                case 25:
                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }

                    if (item != null) {
                        // The item's subtitle is used as the page URL, with an empty title.
                        KuqunNavigationUtils.openWebPageWithTitle("", item.getSubtitle());
                    }
                    break;
                case 26:
                    // With the config loaded, the placeholder event is posted. Otherwise the
                    // config is requested with true, and the panel closes either way.
                    if (NewSingLiveConfigManager.INSTANCE.hasConfig()) {
                        EventBus.getDefault().post(new NewSinglePlaceholder());
                    } else {
                        NewSingLiveConfigManager.INSTANCE.fetchConfig(true);
                    }

                    if (this.view != null) {
                        this.view.dismissSlideBar();
                    }
                    break;
                case 27:
                    // Signs the view's chat source. An empty result leaves the panel open.
                    // Otherwise the URL opens as a web dialog with display set to 1.
                    String freshmanUrl = FreshmanSigner.INSTANCE.sign(this.view.getChatSource());
                    if (!TextUtils.isEmpty(freshmanUrl)) {
                        WebDialogParams params = WebDialogParams.parseParamsByUrl(freshmanUrl, false);
                        params.display = 1;
                        EventBus.getDefault().post(new GetCommonWebUrlEvent(freshmanUrl, params));
                        if (this.view != null) {
                            this.view.dismissSlideBar();
                        }
                    }
                    break;
                default:
                    // Any type not listed above goes to the member list helper. The only exception
                    // is an item tagged sing while the room is locked, which gets a toast instead;
                    // the panel closes in both cases.
                    if (item == null || !"sing".equals(item.getTag()) || !GroupStatusManager.getInstance().isStateLocked()) {
                        this.dialogHelper.handleItemClick(item);
                        if (this.view != null) {
                            this.view.dismissSlideBar();
                        }
                    } else {
                        this.chatFragment.showToast(KuqunResources.StringRes.playLockedTip);
                        if (this.view != null) {
                            this.view.dismissSlideBar();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Sends a seat action for the current user's mic index; the action code is chosen by isOpen.
     * It is called with true right after the mic is opened.
     */
    private void notifyModeChanged(boolean isOpen) {
        ManageLiveHelper.startLinkActionForSeat(KuQunGroupMembersManager.getInstance().getMicIndex(UserInfoHelper.getUserId()), isOpen ? 18 : 17, null);
    }

    /**
     * List for the owner role. needAdd is false when the official channel is enabled in config,
     * and that drops the play, coin, free gift, member, background and host-transfer items. The
     * sound item needs sound items, a fragment and live-host status, and the member list helper is
     * told when it is added. For example, with the channel enabled in config and the mic closed,
     * the list holds only the topic item if topics are enabled, settings, the freshman guide if
     * eligible, and type 26 when single live or the channel is active.
     */
    private List<KuqunNoticeBuilder> buildFullItemList() {
        boolean needAdd = !OfficialChannelHelper.INSTANCE.isChannelEnabledInConfig();
        ArrayList<KuqunNoticeBuilder> items = new ArrayList<KuqunNoticeBuilder>();
        this.addVoiceItem(items, false);
        if (FuncResourceManager.getFileCheckTask().hasSoundItems() && this.chatFragment != null && GroupStatusManager.getInstance().isLiveHost()) {
            KuqunNoticeBuilder soundBuilder = new KuqunNoticeBuilder(13, this.context);
            items.add(soundBuilder);
            this.dialogHelper.onSoundItemAdded();
        }

        if (needAdd) {
            KuqunNoticeBuilder playBuilder = new KuqunNoticeBuilder(1, this.context);
            items.add(playBuilder);
        }

        this.addTopicItem(items);
        if (needAdd) {
            if (RechargeUtils.isEnabled()) {
                KuqunNoticeBuilder coinBuilder = new KuqunNoticeBuilder(2, this.context);
                // The coin item keeps its default text passed through getCoinValue.
                coinBuilder.setText(KuqunUtilsCommon.getCoinValue(coinBuilder.getText()));
                items.add(coinBuilder);
            }

            KuqunNoticeBuilder freeGiftBuilder = new KuqunNoticeBuilder(7, this.context);
            items.add(freeGiftBuilder);
        }

        KuqunNoticeBuilder settingBuilder = new KuqunNoticeBuilder(3, this.context);
        items.add(settingBuilder);
        // The freshman guide needs freshman mode, a live room and a non-empty chat source from the
        // view.
        if (KuQunConfig.isFreshmanMode() && !GroupStatusManager.getInstance().isNotLive() && !TextUtils.isEmpty(this.view.getChatSource())) {
            KuqunNoticeBuilder freshmanGuideBuilder = new KuqunNoticeBuilder(27, this.context);
            items.add(freshmanGuideBuilder);
        }

        if (needAdd) {
            KuqunNoticeBuilder memberBuilder = new KuqunNoticeBuilder(4, this.context);
            items.add(memberBuilder);
            KuqunNoticeBuilder bgBuilder = new KuqunNoticeBuilder(17, this.context);
            items.add(bgBuilder);
        }

        if (needAdd && GroupStatusManager.getInstance().canSetGroupHost()) {
            KuqunNoticeBuilder transferBuilder = new KuqunNoticeBuilder(10, this.context);
            items.add(transferBuilder);
        }

        if (GroupStatusManager.getInstance().isSingleLiveEnabled() || YSChannelManager.INSTANCE.isChannelActive()) {
            KuqunNoticeBuilder singBuilder = new KuqunNoticeBuilder(26, this.context);
            items.add(singBuilder);
        }

        return items;
    }

    /**
     * List for the admin role, or for an owner bit without the owner role. When the official
     * channel feature is off, it opens with the link mode, play and activity entries, each gated
     * by its own check. Settings (type 3) appear only for an admin role in groupRole, so a user
     * with just the owner bit in roleFlags does not get them. Type 4 needs the same-city manager
     * check and room membership.
     */
    private List<KuqunNoticeBuilder> buildMemberItemList() {
        boolean needAdd = !OfficialChannelHelper.INSTANCE.isChannelEnabledInConfig();
        ArrayList<KuqunNoticeBuilder> items = new ArrayList<KuqunNoticeBuilder>();
        KuqunNoticeBuilder builder;
        if (!OfficialChannelHelper.INSTANCE.isFeatureEnabled()) {
            this.addLinkModeItem(items);
            if (GroupStatusManager.getInstance().canShowPlayEntry()) {
                builder = new KuqunNoticeBuilder(16, this.context);
                items.add(builder);
            }

            if (GroupStatusManager.getInstance().canShowActivityEntry()) {
                builder = new KuqunNoticeBuilder(18, this.context);
                items.add(builder);
            }
        }

        if (GroupStatusManager.getInstance().canShowGameEntry()) {
            builder = new KuqunNoticeBuilder(19, this.context);
            items.add(builder);
        }

        if (KuQunGuessSongButtonHelper.isGuessAvailable()) {
            builder = new KuqunNoticeBuilder(12, this.context);
            items.add(builder);
        }

        if (needAdd) {
            builder = new KuqunNoticeBuilder(1, this.context);
            items.add(builder);
        }

        this.addTopicItem(items);
        if (KuQunRoles.isAdminRole(this.groupRole)) {
            builder = new KuqunNoticeBuilder(3, this.context);
            items.add(builder);
        }

        if (KuQunConfig.isFreshmanMode() && !GroupStatusManager.getInstance().isNotLive() && !TextUtils.isEmpty(this.view.getChatSource())) {
            builder = new KuqunNoticeBuilder(27, this.context);
            items.add(builder);
        }

        if (SameCityManager.canShowManagerEnter() && KuQunGroupMembersManager.getInstance().isRoomMember(UserInfoHelper.getUserId())) {
            builder = new KuqunNoticeBuilder(4, this.context);
            items.add(builder);
        }

        if (needAdd) {
            builder = new KuqunNoticeBuilder(5, this.context);
            items.add(builder);
        }

        this.addLinkItem(items);
        this.addOptionalItems(items);
        // Here type 26 depends only on the official channel being active.
        if (YSChannelManager.INSTANCE.isChannelActive()) {
            builder = new KuqunNoticeBuilder(26, this.context);
            items.add(builder);
        }

        return items;
    }

    /**
     * List for users without an admin role or owner bit: the guess entry, the same-city manager
     * entry for room members, and whatever addLinkItem adds after its own flag checks.
     */
    private List<KuqunNoticeBuilder> buildMinimalItemList() {
        ArrayList<KuqunNoticeBuilder> items = new ArrayList<KuqunNoticeBuilder>();
        KuqunNoticeBuilder builder;
        if (KuQunGuessSongButtonHelper.isGuessAvailable()) {
            builder = new KuqunNoticeBuilder(12, this.context);
            items.add(builder);
        }

        if (SameCityManager.canShowManagerEnter() && KuQunGroupMembersManager.getInstance().isRoomMember(UserInfoHelper.getUserId())) {
            builder = new KuqunNoticeBuilder(4, this.context);
            items.add(builder);
        }

        this.addLinkItem(items);
        this.addOptionalItems(items);
        return items;
    }

    /**
     * List used while the official channel is live for the current user. Unlike the full list it
     * has no coin, settings or freshman items, places the guess entry near the end, and also
     * requires single-live support for type 26. The two locals are reused for unrelated item
     * types, whatever their names say.
     */
    private List<KuqunNoticeBuilder> buildOfficialItemList() {
        boolean needAdd = !OfficialChannelHelper.INSTANCE.isChannelEnabledInConfig();
        ArrayList<KuqunNoticeBuilder> items = new ArrayList<KuqunNoticeBuilder>();
        this.addVoiceItem(items, false);
        if (FuncResourceManager.getFileCheckTask().hasSoundItems() && this.chatFragment != null && GroupStatusManager.getInstance().isLiveHost()) {
            KuqunNoticeBuilder soundBuilder = new KuqunNoticeBuilder(13, this.context);
            items.add(soundBuilder);
            this.dialogHelper.onSoundItemAdded();
        }

        KuqunNoticeBuilder singBuilder;
        KuqunNoticeBuilder settingBuilder;
        if (needAdd) {
            singBuilder = new KuqunNoticeBuilder(1, this.context);
            items.add(singBuilder);
        }

        this.addTopicItem(items);
        if (needAdd) {
            settingBuilder = new KuqunNoticeBuilder(7, this.context);
            items.add(settingBuilder);
            settingBuilder = new KuqunNoticeBuilder(4, this.context);
            items.add(settingBuilder);
            settingBuilder = new KuqunNoticeBuilder(17, this.context);
            items.add(settingBuilder);
        }

        if (needAdd && GroupStatusManager.getInstance().canSetGroupHost()) {
            settingBuilder = new KuqunNoticeBuilder(10, this.context);
            items.add(settingBuilder);
        }

        if (KuQunGuessSongButtonHelper.isGuessAvailable()) {
            singBuilder = new KuqunNoticeBuilder(12, this.context);
            items.add(singBuilder);
        }

        if (YSChannelManager.INSTANCE.isChannelActive() && KuqunUtils.isSingleLiveSupported()) {
            singBuilder = new KuqunNoticeBuilder(26, this.context);
            items.add(singBuilder);
        }

        return items;
    }

    /**
     * Base actions load first, even when role info is missing. With a null role, the room list is
     * left as it was and groupRole and roleFlags keep their old values. Otherwise both are
     * refreshed before buildItemList reads them.
     */
    private void refreshItems() {
        if (this.view != null) {
            this.view.loadBaseActions();
        }

        KuQunRoles role = KuQunGroupMembersManager.getInstance().getRoleInfo();
        if (role == null) {
            return;
        }

        this.groupRole = role.role;
        this.roleFlags = this.computeRoleFlags();
        List<KuqunNoticeBuilder> items = this.buildItemList();
        if (this.view != null) {
            this.view.loadRoomActions(items);
        }

    }

    /**
     * The mic counts as open only while the user is linking and the player is pushing; the voice
     * item appears only then.
     */
    private boolean isMicOpen() {
        return KuQunGroupMembersManager.getInstance().isLinking() && PlayerCommander.isPushing();
    }

    /**
     * Opening is refused with a toast while the room is locked, but closing always goes through.
     * GroupHostPresenter reports back to onResult.
     */
    @Override
    public void toggleLink(boolean isOpen) {
        if (isOpen && GroupStatusManager.getInstance().isStateLocked()) {
            this.chatFragment.showToast(KuqunResources.StringRes.linkLockedTip);
        } else {
            this.getGroupHostHelper().updateHostState(this.chatFragment, this, isOpen);
        }

    }

    /**
     * Only for a room admin who is on mic or holds the owner bit. The second check passes when
     * link mic is supported, or when it is not supported but pushing is external. For example,
     * unsupported link mic with no external push adds no type 9 item.
     */
    protected void addLinkModeItem(ArrayList<KuqunNoticeBuilder> items) {
        if (this.chatFragment != null && this.chatFragment.isRoomAdmin()) {
            if (!KuQunGroupMembersManager.getInstance().isSelfOnMic() && !this.hasOwnerFlag()) {
                return;
            }

            boolean hasRemoteMic = KuqunUtils.isLinkMicSupported();
            if (hasRemoteMic ? !hasRemoteMic : !PlayerCommander.isExternalPush()) {
                return;
            }

            KuqunNoticeBuilder linkModeBuilder = new KuqunNoticeBuilder(9, this.context);
            items.add(linkModeBuilder);
        }

    }

    /**
     * Added only while isMicOpen holds. With the mic unmuted the default text and icon are swapped
     * for the mic-on resources. top inserts at index 0, and every caller here passes false, which
     * appends.
     */
    private void addVoiceItem(List<KuqunNoticeBuilder> items, boolean top) {
        if (this.isMicOpen()) {
            boolean isRemove = !PlayerCommander.isMicMuted();
            KuqunNoticeBuilder voiceBuilder = new KuqunNoticeBuilder(8, this.context);
            if (isRemove) {
                voiceBuilder.setText(this.chatFragment.getResources().getString(KuqunResources.StringRes.micToggleOn));
                voiceBuilder.setIconResId(KuqunResources.DrawableRes.micToggleOn);
            }

            if (top) {
                items.add(0, voiceBuilder);
            } else {
                items.add(voiceBuilder);
            }
        }

    }

    /**
     * Nothing is added while the official channel is enabled in config. Otherwise the type 11 item
     * needs an admin or owner bit, room admin status from the fragment, and Zego enabled. Owners
     * get their own text and icon for it.
     */
    private void addLinkItem(List<KuqunNoticeBuilder> items) {
        if (OfficialChannelHelper.INSTANCE.isChannelEnabledInConfig()) {
            return;
        }

        if (this.hasAdminFlag() || this.hasOwnerFlag()) {
            if (this.chatFragment != null && this.chatFragment.isRoomAdmin() && SwitchServerUtils.isZegoEnabled()) {
                KuqunNoticeBuilder linkBuilder = new KuqunNoticeBuilder(11, this.context);
                if (this.hasOwnerFlag()) {
                    linkBuilder.setText(this.chatFragment.getResources().getString(KuqunResources.StringRes.ownerLinkEntry));
                    linkBuilder.setIconResId(KuqunResources.DrawableRes.ownerLinkEntry);
                }

                items.add(linkBuilder);
            }
        }
    }

    /**
     * The checks run in order and the first match wins: link mic disabled, switch blocked (no
     * feedback), battle, cross battle, heartbeat mode, mode switch blocked, then an active mini
     * program. Only after all of them does the current link mode decide the result, compared with
     * open.
     */
    private void showLinkSwitchDialog(final boolean open) {
        if (GroupStatusManager.getInstance().isLinkMicEnabled()) {
            if (!KuqunUtils.isSwitchBlocked()) {
                boolean battleOn = GroupBattleUtils.isBattleOn();
                String singleVoiceTip = "是否关闭当前玩法，关闭后将恢复到多人连麦，可重新开启单人语音";
                String message;
                if (battleOn) {
                    message = !open ? "是否关闭当前玩法，关闭后将恢复到多人连麦" : singleVoiceTip;
                    SwitchModeDialogUtil.INSTANCE.showSwitchDialog(this.chatFragment, message, false);
                } else if (GroupStatusManager.getInstance().isCrossBattleOn()) {
                    message = !open ? "是否关闭当前玩法，关闭后将恢复到多人连麦" : singleVoiceTip;
                    SwitchModeDialogUtil.INSTANCE.showAcrossBattleSwitchDialog(this.chatFragment, message, false);
                } else if (GroupStatusManager.getInstance().isHeartBeatMode()) {
                    if (open) {
                        message = "是否关闭当前玩法，关闭后将恢复到单人模式";
                    } else {
                        message = "是否关闭当前玩法，关闭后将恢复到单人模式，可重新开启多人连麦";
                    }

                    // The supplier defers reading the fragment's link live presenter until the
                    // dialog needs it.
                    SwitchModeDialogUtil.INSTANCE.createLinkLiveDialog(this.chatFragment, message, new Function0<LinkLivePresenter>() {
                        @Override
                        public LinkLivePresenter invoke() {
                            return KuqunSlideBarPresenter.this.chatFragment.getLinkLivePresenter();
                        }
                    });
                } else if (GroupStatusManager.getInstance().isModeSwitchBlocked()) {
                    if (GroupStatusManager.getInstance().isRadioMode()) {
                        this.chatFragment.showToast(KuqunResources.StringRes.radioSwitchBlocked);
                    } else {
                        this.chatFragment.showToast(KuqunResources.StringRes.modeSwitchBlocked);
                    }
                } else if (!MiniProgramManager.INSTANCE.isInactive()) {
                    this.chatFragment.showToast(KuqunResources.StringRes.miniProgramBusy);
                } else {
                    // With isOpen the current link mode: isOpen true and open false shows a
                    // confirm dialog, whose confirm opens the battle settings in the current mode.
                    // isOpen false and open false calls show4 with true. isOpen true and open true
                    // calls show4 with false. isOpen false and open true shows a toast and nothing
                    // else.
                    boolean isOpen = GroupStatusManager.getInstance().isLinkModeOn();
                    if (isOpen || !open) {
                        if (isOpen && !open) {
                            // Without a dialog manager this case does nothing.
                            if (this.chatFragment.getDialogManager() != null) {
                                this.chatFragment.getDialogManager().showTitledDialog(this.chatFragment.getResources().getString(KuqunResources.StringRes.closeLinkTitle), "连麦用户将自动下麦", "确定关闭", "取消", -6012065, new DialogActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        (new GroupBattleSettingDialog(KuqunSlideBarPresenter.this.chatFragment)).showWithCurrentMode((DelegateFragment) KuqunSlideBarPresenter.this.chatFragment);
                                    }

                                    @Override
                                    public void onItemClick(DialogItem dialogItem) {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        } else if (!open) {
                            (new GroupBattleSettingDialog(this.chatFragment)).show4(this.chatFragment, true);
                        } else {
                            (new GroupBattleSettingDialog(this.chatFragment)).show4(this.chatFragment, false);
                        }
                    } else {
                        this.chatFragment.showToastText("已处于当前模式");
                    }
                }
            }
        } else if (PlayerCommander.isExternalPush()) {
            this.chatFragment.showToastText("当前开播方式不支持连麦，您可以重新开播试试");
        } else {
            this.chatFragment.showToastText("您尚未启用连麦功能");
        }

    }

    /**
     * Created on first use and then reused, so every toggleLink call goes through the same
     * GroupHostPresenter.
     */
    public GroupHostPresenter getGroupHostHelper() {
        if (this.groupHostHelper == null) {
            this.groupHostHelper = new GroupHostPresenter();
        }

        return this.groupHostHelper;
    }

    /**
     * Nothing happens without network, or for a user who is neither host nor admin role. A host
     * closes the link through toggleLink(false). An admin with a pending link id above 0 gets a
     * toast. With the link SDK ready, a standalone app runs the adapter action and otherwise the
     * link opens through toggleLink(true). Without the SDK, Zego decides between the plugin
     * download check and toasts.
     */
    private void handleFriendInvite() {
        if (NetMusicNetworkChecker.isNetworkAvailable(this.chatFragment.getAppContext())) {
            if (KuQunGroupMembersManager.getInstance().isHost()) {
                this.toggleLink(false);
            } else if (KuQunGroupMembersManager.getInstance().isAdminRole()) {
                if (GroupStatusManager.getInstance().getPendingLinkId() > 0L) {
                    this.chatFragment.showToast(KuqunResources.StringRes.linkPending);
                    return;
                }

                if (KuqunUtils.isLinkSdkReady()) {
                    // In standalone mode the adapter's link mic page opens only while the chat
                    // page is on screen and has an activity.
                    if (AppRuntime.isStandaloneApp()) {
                        if (this.chatFragment.isDialogShowing() && this.chatFragment.getActivity() != null) {
                            AdapterManager.getFactory().getActionAdapter().perform(this.chatFragment.getActivity(), new AdapterMarker() {
                            });
                        }
                    } else {
                        this.toggleLink(true);
                    }
                } else if (SwitchServerUtils.isZegoEnabled()) {
                    if (!ZegoPluginUtil.isInBlackList()) {
                        this.chatFragment.showProgressDialog();
                        // A progress dialog is shown first. The result is handled only while the
                        // chat page is showing, and the dialog is dismissed and the download
                        // started or refused through postOnUi.
                        ZegoDownloadUtilForKuqun.checkCanDownloadZego(new ZegoDownloadUtilForKuqun.OnCheckResultListener() {
                            @Override
                            public void onResult(boolean ifCan, String pluginId, String zegoUrl) {
                                if (KuqunSlideBarPresenter.this.chatFragment != null && KuqunSlideBarPresenter.this.chatFragment.isDialogShowing()) {
                                    KuqunSlideBarPresenter.this.chatFragment.postOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            KuqunSlideBarPresenter.this.chatFragment.dismissProgressDialog();
                                            if (ifCan) {
                                                ZegoDownloadUtilForKuqun.startDownloadZego(KuqunSlideBarPresenter.this.chatFragment.getAppContext(), false, 1, null, null);
                                            } else {
                                                ToastUtils.show(KuqunSlideBarPresenter.this.chatFragment.getAppContext(), KuqunResources.StringRes.zegoDownloadUnavailable);
                                            }

                                        }
                                    });
                                }

                            }
                        });
                    } else {
                        ToastUtils.show(this.chatFragment.getAppContext(), KuqunResources.StringRes.zegoBlacklisted);
                    }
                } else {
                    ToastUtils.show(this.chatFragment.getAppContext(), KuqunResources.StringRes.linkUnsupported);
                }
            }

        }
    }

    // bit 1: may set the group host, bit 2: admin, bit 4: owner
    private int computeRoleFlags() {
        int flags;
        if (GroupStatusManager.getInstance().canSetGroupHost()) {
            flags = 1;
        } else {
            flags = 0;
        }

        if (KuQunGroupMembersManager.getInstance().isAdminRole()) {
            flags |= 2;
        }

        // For example, no host-setting right, isAdminRole true and isHost true give 0 | 2 | 4 = 6,
        // so hasAdminFlag and hasOwnerFlag are both true.
        return KuQunGroupMembersManager.getInstance().isHost() ? flags | 4 : flags;
    }

    private boolean hasAdminFlag() {
        return (this.roleFlags & 2) > 0;
    }

    private boolean hasOwnerFlag() {
        return (this.roleFlags & 4) > 0;
    }

    /**
     * Posts a pinned MessageEvent on the default bus, then closes the panel.
     */
    private void handleMusicStop(KuqunNoticeBuilder musicItem) {
        EventBus.getDefault().post((new MessageEvent("")).setPinned(true));
        if (this.view != null) {
            this.view.dismissSlideBar();
        }

    }

    /**
     * Opens the manager page only for a manager role or a room member, passing group id, guest
     * switch (true when guestSwitch equals 1), role and in-mode. A null role does nothing.
     */
    private void openMemberEdit(KuqunNoticeBuilder builder) {
        KuQunRoles role = KuQunGroupMembersManager.getInstance().getRoleInfo();
        KunQunChatGroupInfo groupInfo = GroupStatusManager.getInstance().getGroupInfo();
        if (role != null) {
            if (KuQunRoles.isManagerRole(role.role) || KuQunGroupMembersManager.getInstance().isRoomMember(UserInfoHelper.getUserId())) {
                Bundle bundle = new Bundle();
                bundle.putInt("grouid", groupInfo.getGroupId());
                bundle.putBoolean("guest_switch", 1 == groupInfo.guestSwitch);
                bundle.putInt("role", role.role);
                bundle.putInt("inmode", groupInfo.inMode);
                KuqunNavigationUtils.openManager(this.chatFragment, bundle);
            }

        }
    }

    /**
     * Offline it returns without any feedback; otherwise it opens the group info page for the
     * current group id.
     */
    private void openGroupInfo() {
        if (!NetMusicNetworkChecker.isNetworkAvailable(this.chatFragment.getAppContext())) {
            return;
        }

        KunQunChatGroupInfo groupInfo = GroupStatusManager.getInstance().getGroupInfo();
        KuqunNavigationUtils.openGroupInfo((BaseFragment)this.chatFragment, groupInfo.getGroupId());
    }

    /**
     * Null-safe close used by the click cases that close the panel before acting.
     */
    private void dismissPanel() {
        if (this.view != null) {
            this.view.dismissSlideBar();
        }

    }

    /**
     * The helper is created once and reused, but its check runs on every call. Its result only
     * triggers a redraw while the panel is showing.
     */
    private void initCaptainTask() {
        if (this.captainTaskHelper == null) {
            this.captainTaskHelper = new YSCaptainTaskHelper(new YSCaptainTaskHelper.TaskCallback() {
                @Override
                public void onResult(boolean show) {
                    // Only the base actions reload on this result, leaving the room items as they
                    // are.
                    if (KuqunSlideBarPresenter.this.view != null && KuqunSlideBarPresenter.this.view.isSlideBarShowing()) {
                        KuqunSlideBarPresenter.this.view.loadBaseActions();
                    }

                }
            });
        }

        this.captainTaskHelper.checkTaskPower();
    }

    private void addOptionalItems(List<KuqunNoticeBuilder> items) {
    }
}
