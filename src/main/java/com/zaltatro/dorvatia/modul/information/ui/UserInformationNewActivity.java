/*
 * Shows a user profile page. The activity reads the target user from the launching intent, builds
 * a set of view delegates registered in one DelegateManager, and asks a GuestInfoLoader to load
 * the profile. Results reach the activity as messages on UserInfoHandler, which is passed to that
 * loader; each message code is routed to a small method that hands the data to the top delegate,
 * the follow bar or the tab delegate. Follow and unfollow run through handleFollowClick,
 * followUser and doFollow, with isFollowPending and isFollowRequesting keeping them to one request
 * at a time; the outcome updates isFollowing and is posted as a FollowChangeEvent.
 * onEventMainThread methods react to floating player, follow status, label refresh and web-dialog
 * events, and the lifecycle callbacks forward to the registered delegates.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.helper.MarketGuideHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.ApmRecorder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HandlerUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DelayLoadingDialog;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.model.InformationRefreshEvent;
import com.zaltatro.dorvatia.allinone.sdk.user.callback.AccountCheckCallback;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingOtherEntity;
import com.zaltatro.dorvatia.allinone.user.opus.OpusTabStatistics;
import com.zaltatro.dorvatia.allinone.user.opus.ProfileFollowBar;
import com.zaltatro.dorvatia.allinone.user.opus.ProfileTabsDelegate;
import com.zaltatro.dorvatia.allinone.user.opus.UserInfoTopDelegate2;
import com.zaltatro.dorvatia.allinone.user.honour.GuestInfoLoader;
import com.zaltatro.dorvatia.allinone.user.widget.FxUserInfoScrollLayout;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamManager;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatController;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatControllerEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.DataEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CurrentLiveRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.LiveRoomDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.marketguide.MarketGuideDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.push.PushHelper;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowDialog;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowManager;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainframe.delegate.WebDialogDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Overrides the UserStateCallback methods further down, such as getUserProfile, isLoggedIn,
 * getLevel and refresh. The activity passes itself to the constructors of the delegates built in
 * initPresenters.
 */
@PageInfoAnnotation(id = 747648784)
public class UserInformationNewActivity extends BaseUIActivity implements UserStateCallback {
    /**
     * Shared by showBlockedDialog and showErrorDialog, so at most one of their finishing dialogs
     * is open at a time. It is set before the dialog shows and cleared only in the OK handler,
     * which also finishes the activity.
     */
    private boolean isDialogShowing;
    /**
     * Profile id read from the "kugId" extra, or -1 if that extra holds no long.
     * handleUserInfoLoaded replaces it with the loaded profile's id, but only while it is still
     * negative.
     */
    private long kugouId;
    /**
     * Whether the page shows the logged-in user's own profile. It is decided once in onCreate and
     * returned by isLoggedIn; while it is true, handleFollowClick does nothing.
     */
    private boolean isSelf = true;
    /**
     * -1 means no user id was supplied. It is filled from the loaded profile while still negative,
     * and doFollow sends this field, not its own parameter, as the target of every follow request.
     */
    private long userId = -1;
    /**
     * Loaded profile. It stays null until the first USER_INFO_LOADED message, and most click
     * actions return early while it is null.
     */
    private UserProfile userEntity;
    /**
     * Taken from the "jump_source" extra, default 0, and exposed through getLevel.
     */
    private int jumpSource = 0;
    private boolean isFromSearch;
    /**
     * From "KEY_IS_STICK_TAB". When true, onCreate scrolls the header away at once, and action
     * code 5 schedules one more scroll.
     */
    private boolean isStickTab;
    /**
     * Makes the delayed scroll scheduled by action code 5 run only once per activity.
     */
    private boolean stickScrollPending = true;
    /**
     * Follow state as last applied. doFollow derives the request type from it: false gives type 1
     * (follow) and true gives type 0 (unfollow).
     */
    private boolean isFollowing;
    /**
     * Special-follow flag. applyFollowStateFull forces it to false whenever isFollowing is false.
     */
    private boolean hasSpecialFollowed;
    /**
     * Holds every delegate registered in initPresenters, plus the GuardPopupHelper that
     * showProfileCard adds lazily. The lifecycle methods forward their calls through it.
     */
    private DelegateManager presenterGroup;
    private ShareDialogDelegate sidebarPresenter;
    /**
     * Follow bar bound to its own view. It receives scroll deltas from bindScrollListener and
     * follow state from applyFollowStateFull.
     */
    private ProfileFollowBar headerPresenter;
    /**
     * Top delegate bound to stickyBarView. Most handler messages end in one of its setters, so
     * each of those setters is guarded by a null check.
     */
    private UserInfoTopDelegate2 infoPresenter;
    /**
     * Tab delegate created during field initialisation, so it exists before onCreate runs; most
     * callers use it without a null check.
     */
    private ProfileTabsDelegate userInfoDelegate = new ProfileTabsDelegate(this, this, getSupportFragmentManager());
    /**
     * Receives the handler and one id in onCreate. The activity asks it to reload the profile,
     * labels, follow settings and room count, and to report the visit.
     */
    private GuestInfoLoader userLoader;
    /**
     * True while the intimacy lookup started by an unfollow click is in flight. Further unfollow
     * clicks are ignored until one of that lookup's callbacks clears it.
     */
    private boolean isFollowPending;
    /**
     * Loading dialog shown during the intimacy lookup. It is created last in onCreate, with a 1000
     * ms value and the loading text.
     */
    private DelayLoadingDialog loadingTimer;
    /**
     * Registered delegate whose target is set to kugouId in initPresenters, and to each loaded
     * profile's id in dispatchUserInfo.
     */
    private SpecialFollowManager specialFollowHelper;
    /**
     * Dialog built on the first openSpecialFollow call and reused afterwards. Its dismiss callback
     * re-enters handleFollowClick.
     */
    private SpecialFollowDialog specialFollowManager;
    /**
     * Guards doFollow so only one follow or unfollow request runs at a time. The request's
     * onSuccess, onFail, onNetworkError and onFinish callbacks all clear it.
     */
    private boolean isFollowRequesting;
    /**
     * Timing and rate recorder for the current follow request. doFollow replaces it on each
     * request, and the request callbacks finish and report it.
     */
    private ApmRecorder apmTracker;
    /**
     * Web dialog created on the first GetCommonWebUrlEvent and reused afterwards; onDestroy
     * releases it.
     */
    private WebDialog webBrowser;
    /**
     * Receives the APPLY_FOLLOW_STATE and SCROLL_TO_TOP messages sent by this activity. It is also
     * handed to GuestInfoLoader.
     */
    private UserInfoHandler handler;
    /**
     * Parcelable read from "KEY_STARS_INFO". Action code 13 passes it to the report page.
     */
    private RoomStarsInfo starsInfo;
    /**
     * Floating player controller created in onCreate. It is told about foreground, login, logout,
     * pause and release events and receives the float events.
     */
    private FloatController floatController;
    /**
     * Scroll layout that hosts the collapsible header. stickyBarView, found next to it, is the
     * view the top delegate binds to.
     */
    private FxUserInfoScrollLayout scrollLayout;
    private View stickyBarView;
    /**
     * Set from RoomSilentEvent type 6. When it is true, onPauseCompat2 leaves music playback
     * running.
     */
    private boolean isSilent;
    /**
     * Full-screen dialog built on the first action code 14 and reused afterwards. onDestroy
     * dismisses it if it is showing.
     */
    private LiveRoomDialog liveRoomDialog;
    /**
     * Popup helper created on the first showProfileCard call and then added to presenterGroup, so
     * it receives the later lifecycle calls.
     */
    private GuardPopupHelper shareHelper;

    /**
     * Reads the target user from the intent, then builds the page in a fixed order: handler and
     * loader, tabs, scroll layout, delegates, scroll listener, float controller, and finally the
     * loading dialog. If both ids are -1, the activity finishes before any layout is set, so every
     * later field stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        // Stays set until onWindowFocusChanged clears it when the window gains focus.
        ClickThrottle.setFlag(true);
        boolean hasKugouId;
        // The "kugId" extra takes priority, and "KEY_USER_ID" is read only when it is absent.
        // hasKugouId ends up false in this branch and true in the other, and the loader below uses
        // it to pick which id to send.
        if (getIntent().hasExtra("kugId")) {
            this.kugouId = getIntent().getLongExtra("kugId", -1L);
            isSelf = SessionState.isLoggedIn() && SessionState.getUserId() == this.kugouId;
            hasKugouId = false;
        } else {
            this.userId = getIntent().getLongExtra("KEY_USER_ID", -1L);
            this.isSelf = SessionState.isLoggedIn() && SessionState.getLoginTime() == this.userId;
            hasKugouId = true;
        }
        // Tells the statistics helper whether this is the owner's view; onDestroy resets it.
        UserInfoStaticsUtil.setRole(this.isSelf);
        this.isFromSearch = getIntent().getBooleanExtra("KEY_IS_FROM_SEARCH", false);
        this.jumpSource = getIntent().getIntExtra("jump_source", 0);
        this.isStickTab = getIntent().getBooleanExtra("KEY_IS_STICK_TAB", false);
        this.starsInfo = getIntent().getParcelableExtra("KEY_STARS_INFO");
        // Both ids at -1 means there is no target user, so the page closes before any layout is
        // set.
        if (userId == -1 && kugouId == -1) {
            finish();
            return;
        }
        SVLightModeHelper.applyLightMode(this, true);
        ContainerLayout container = new ContainerLayout(this);
        container.attachActivity(this);
        container.setFitsSystemWindows(true);
        setContentView(ResourceIds.LayoutIds.ga);
        handler = new UserInfoHandler(this);
        // For example, an intent carrying "kugId" makes hasKugouId false, so the loader gets
        // kugouId. An intent with only "KEY_USER_ID" makes it true, and the loader gets userId.
        userLoader = new GuestInfoLoader(asBaseActivity(), handler, hasKugouId, hasKugouId ? userId : kugouId);
        // Tab setup uses kugouId as read from the intent, before any profile has loaded.
        userInfoDelegate.initTabs(kugouId, getIntent());
        // initScrollLayout must run first: initPresenters binds the top delegate to stickyBarView,
        // and bindScrollListener calls setCallback on scrollLayout, and both are assigned here.
        initScrollLayout();
        initPresenters();
        bindScrollListener();
        floatController = new FloatController(2, findViewById(ResourceIds.ViewIds.bO), asBaseActivity());
        // Starts the profile load with loadGuestInfo(false), while loadUserAsync reports the visit
        // on a background thread.
        refreshUserInfo();
        loadUserAsync();
        // Scrolls the header away immediately; action code 5 later schedules one more scroll 500
        // ms out.
        if (isStickTab) {
            scrollToTop();
        }
        // Created last; handleFollowClick shows it while the intimacy lookup runs.
        loadingTimer = new DelayLoadingDialog(this, 1000L, "加载中");
    }

    /**
     * Type 2 shows the float at the event's position and size with its animate flag, or hides it
     * when collapsed. Type -1 calls showFloat with no arguments, and any other type hides the
     * float. The event is ignored in immersive mode or before the controller exists.
     */
    public void onEventMainThread(FloatControllerEvent event) {
        if (event == null || isImmersive() || floatController == null) {
            return;
        }
        if (event.type == 2) {
            if (event.collapsed) {
                floatController.hideFloat();
            } else {
                floatController.show(event.position, event.size, event.animate);
            }
        } else if (event.type != -1) {
            floatController.hideFloat();
        } else {
            floatController.showFloat();
        }
    }

    /**
     * Passes the event's foreground flag straight to the float controller; null events are
     * dropped.
     */
    public void onEventMainThread(ForegroundEvent event) {
        if (event == null)
            return;
        if (floatController != null)
            floatController.onForegroundChanged(event.isForeground);
    }

    /**
     * Only a successful event with a non-empty hash reaches the float controller, and never in
     * immersive mode. The collect flag is passed along with the hash.
     */
    public void onEventMainThread(CloudMusicEvent event) {
        if (isImmersive() || !event.success || TextUtils.isEmpty(event.hashValue))
            return;
        if (floatController != null)
            floatController.showCloudMusic(event.hashValue, event.collect);
    }

    /**
     * Asks the account SDK about kugouId and, when the result is visible, shows a one-button
     * dialog whose OK finishes the page. handleUserInfoLoaded calls this after every profile load.
     * isFinishing and isDialogShowing are checked inside the callback because the check completes
     * later, when the activity may be closing or showErrorDialog may already have opened its
     * dialog.
     */
    private void showBlockedDialog(long kugouId) {
        UserSdkFacade.getInstance().checkAccount(this, kugouId, new AccountCheckCallback() {
            @Override
            public void onResult(boolean isVisible) {
                if (isVisible && !isFinishing() && !isDialogShowing) {
                    isDialogShowing = true;
                    DialogUtils2.showDialog(asBaseActivity(), null, getString(ResourceIds.StringIds.l),
                            getString(ResourceIds.StringIds.h), false, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onCancelClick(DialogInterface paramDialogInterface) {

                        }

                        @Override
                        public void onOKClick(DialogInterface paramDialogInterface) {
                            // Dismisses the dialog, finishes the activity and then clears the
                            // flag. The cancel callback is empty and leaves the flag set.
                            paramDialogInterface.dismiss();
                            finish();
                            isDialogShowing = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Animates the scroll layout to its top view height. It is reached from onCreate and from the
     * SCROLL_TO_TOP message, and does nothing until initScrollLayout has run.
     */
    private void scrollToTop() {
        if (scrollLayout != null) {
            scrollLayout.animateToTopViewHeight();
        }
    }

    /**
     * Receives either the parsed status or null, as the SET_USER_STATUS case decides; the top
     * delegate gets whichever arrives.
     */
    public void updateUserStatus(UserStatusEntity entity) {
        if (infoPresenter != null) {
            infoPresenter.setUserStatus(entity);
        }
    }

    /**
     * The click-throttle flag is cleared every time the window gains focus; losing focus leaves it
     * unchanged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ClickThrottle.setFlag(false);
        }
    }

    /**
     * Reloads the profile through the loader and resumes the float controller after a login state
     * change.
     */
    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
        refreshUserInfo();
        if (floatController != null)
            floatController.onResume();
    }

    /**
     * After logout the profile is reloaded the same way, and the float controller is told through
     * onLogout.
     */
    @Override
    public void onUserLogout() {
        super.onUserLogout();
        refreshUserInfo();
        if (floatController != null)
            floatController.onLogout();
    }

    /**
     * Common entry for reloading the profile with loadGuestInfo(false). It does nothing before
     * onCreate builds the loader; refresh performs the same call for delegates.
     */
    private void refreshUserInfo() {
        if (userLoader != null) {
            userLoader.loadGuestInfo(false);
        }
    }

    /**
     * Sets the bottom offset of the scroll range to the status bar height plus 45 dp. For example,
     * a 72 px status bar on a 3x density screen gives 72 + about 135 = about 207 px. The lock
     * listener shows the top delegate's relation view while the layout reports itself locked.
     */
    private void initScrollLayout() {
        scrollLayout = (FxUserInfoScrollLayout) findView(ResourceIds.ViewIds.jE);
        stickyBarView = findView(ResourceIds.ViewIds.jF);
        int bottomOffset = DisplayUtils.getStatusBarHeight(AppFacade.getContext()) + DisplayUtils.dip2px(asBaseActivity(), 45.0F);
        scrollLayout.setBottomOffset(bottomOffset);
        scrollLayout.setScrollLockListener(new FxUserInfoScrollLayout.ScrollLockListener() {
            @Override
            public void onScrollLockChanged(boolean isLocked) {
                if (infoPresenter != null) {
                    infoPresenter.setRelationVisible(isLocked);
                }
            }
        });
    }

    /**
     * Creates each delegate, binds the follow bar and the top delegate to their views, and
     * registers them in this order: tabs, follow bar, top info, sidebar, tab statistics, special
     * follow. Registration is what gives each delegate the lifecycle calls forwarded through
     * presenterGroup. The tab statistics object is both the tab delegate's callback and a
     * registered delegate.
     */
    private void initPresenters() {
        presenterGroup = new DelegateManager();
        sidebarPresenter = new ShareDialogDelegate(asBaseActivity());
        headerPresenter = new ProfileFollowBar(this, this);
        headerPresenter.bindView(findView(ResourceIds.ViewIds.Ft));
        infoPresenter = new UserInfoTopDelegate2(this, this);
        infoPresenter.bindView(stickyBarView);
        userInfoDelegate.bindView(getContentLayout());
        presenterGroup.addDelegate(userInfoDelegate);
        presenterGroup.addDelegate(headerPresenter);
        presenterGroup.addDelegate(infoPresenter);
        presenterGroup.addDelegate(sidebarPresenter);
        OpusTabStatistics tabStatistics = new OpusTabStatistics(this, "guest", this);
        userInfoDelegate.setCallback(tabStatistics);
        presenterGroup.addDelegate(tabStatistics);
        specialFollowHelper = new SpecialFollowManager(asBaseActivity(), null);
        // kugouId here is still the intent value; dispatchUserInfo resets the target once the
        // profile loads.
        specialFollowHelper.setUserTarget(this.kugouId);
        presenterGroup.addDelegate(specialFollowHelper);
    }

    /**
     * Follow-button flow. When not following, it follows at once through followUser and sends
     * statistics. When following, it first runs an intimacy lookup that decides between a
     * fans-team reminder and the plain unfollow confirmation. isFromSpecial is true only for the
     * DO_FOLLOW message and becomes autoFollow in doFollow. Nothing happens on the owner's own
     * page or before the profile loads.
     */
    private void handleFollowClick(final boolean isFromSpecial) {
        if (userEntity == null || isSelf)
            return;
        ChannelStatHelper.reportClickWithEntity("profilepg_btn", false,
                new FxFollowBiP3Entity(userEntity.getUserId()));
        // The short-video report carries the action about to be taken, so !isFollowing is true for
        // a follow.
        if (!isFromSpecial)
            UserInfoStaticsUtil.reportShortVideoFlowClick(!isFollowing, userEntity.getUserId());
        if (isFollowing) {
            // A second tap while the lookup is running is ignored.
            if (isFollowPending) {
                return;
            }
            isFollowPending = true;
            loadingTimer.show();
            // Looks up intimacy for the profile's room and kugouId with a 2000 ms value. Every
            // callback clears isFollowPending and dismisses the loading dialog before going on.
            IntimacyRequester.requestIntimacy(true, userEntity.getRoomId(), userEntity.getKugouId(), 2000L, new ObjectCallback<NewFansInfo>() {
                @Override
                public void onSuccess(NewFansInfo entity) {
                    handleFansInfo(entity);
                }

                // A null result is treated as a network error. A user who is not an advanced fan
                // but has intimacyLevel above 0 sees the fans-team reminder, whose confirm
                // performs the unfollow; everyone else gets confirmUnfollow. For example, level 3
                // and not advanced shows the reminder, while level 0 goes straight to the
                // confirmation.
                public void handleFansInfo(NewFansInfo newFansInfo) {
                    isFollowPending = false;
                    loadingTimer.dismiss();
                    if (newFansInfo == null) {
                        onNetworkError();
                        return;
                    }
                    if (!newFansInfo.isAdvancedFans() && newFansInfo.intimacyLevel > 0) {
                        FansTeamManager.show(asBaseActivity(), newFansInfo, new FansTeamManager.FansTeamCallback() {
                            @Override
                            public void onConfirm() {
                                // isFollowing is still true here, so doFollow sends type 0 and the
                                // request unfollows.
                                followUser(userEntity.getKugouId(), userEntity.getNickName(),
                                        userEntity.getRoomId(), userEntity.getUserId(), isFromSpecial);
                                // The two reminder click events differ only in the third argument:
                                // "0" for confirm and "1" for cancel.
                                StatisticsEvents.onEvent(asBaseActivity(), "fx_fansgroup_cancelfollow_remindbox_click",
                                        String.valueOf(1), String.valueOf(0),
                                        FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomId(), LiveRoomInOneStaticCache.getRoomStatus()));
                            }

                            @Override
                            public void onCancel() {
                                StatisticsEvents.onEvent(asBaseActivity(), "fx_fansgroup_cancelfollow_remindbox_click",
                                        String.valueOf(1), String.valueOf(1),
                                        FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomId(), LiveRoomInOneStaticCache.getRoomStatus()));
                            }
                        });
                        StatisticsEvents.onEvent(asBaseActivity(), "fx_fansgroup_cancelfollow_remindbox_show",
                                String.valueOf(1),
                                FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomId(), LiveRoomInOneStaticCache.getRoomStatus()));
                    } else {
                        confirmUnfollow(isFromSpecial);
                    }
                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    AppLog.debug("hyh", "UserInformationNewActivity: onFail: ");
                    onNetworkError();
                }

                @Override
                public void onNetworkError() {
                    AppLog.debug("hyh", "UserInformationNewActivity: onNetworkError: ");
                    isFollowPending = false;
                    loadingTimer.dismiss();
                    confirmUnfollow(isFromSpecial);
                }
            });
        } else {
            // Follow path with no dialog. The statistics below are sent right after the request
            // starts, whatever its outcome.
            followUser(userEntity.getKugouId(), userEntity.getNickName(),
                    userEntity.getRoomId(), userEntity.getUserId(), isFromSpecial);
            if (isFromSearch) {
                StatisticsEvents.onEvent(asBaseActivity(), "fx3_search_userinfo_follow");
            }
            StatisticsEvents.onEvent(this, "fx3_userinfomation_page_follow_btn_click_follow",
                    userId + "#" + (userEntity != null ? userEntity.getKugouId() : ""));

            // The room-level follow report runs only while the static cache has it enabled.
            if (LiveRoomInOneStaticCache.isFollowStatEnabled()) {
                RoomHelper.reportFollow(3, userEntity != null ? userEntity.getKugouId() : 0L);
            }
        }
    }

    /**
     * Common entry used by the fans-team reminder, the unfollow confirmation and the follow path.
     * Without a session it opens the login page and reports the source with the room id instead of
     * sending a request, so nothing is queued for after login.
     */
    public void followUser(final Long entityId, final String entityName, final int roomId,
                            final long entityUserId, final boolean isFromSpecial) {
        if (!SessionState.isLoggedIn()) {
            AppFacade.startLogin(asBaseActivity());
            ChannelStatHelper.reportSource("profilepg_btn", roomId);
            return;
        }
        doFollow(entityId, entityName,
                roomId, entityUserId, isFromSpecial);
    }

    /**
     * Sends one follow or unfollow request. The type comes from isFollowing at call time, and the
     * APM recorder is chosen to match. The request targets the userId field; the userId parameter
     * only feeds the BI entity and the success report. autoFollow suppresses the network-error
     * toast.
     */
    private void doFollow(final long kugouId,
                           final String name,
                           final int roomId,
                           final long userId,
                           final boolean autoFollow) {
        if (isFollowRequesting) {
            return;
        }
        // Set before the request is built, so a double tap cannot start a second request.
        isFollowRequesting = true;
        // 1 = follow, 0 = unfollow
        final int type = !isFollowing ? 1 : 0;
        if (type == 1) {
            apmTracker = new ApmRecorder(ApmDataEnum.APM_DO_FOLLOW_TIME, ApmDataEnum.APM_DO_FOLLOW_RATE);
        } else {
            apmTracker = new ApmRecorder(ApmDataEnum.APM_DO_CANCEL_FOLLOW_TIME, ApmDataEnum.APM_DO_CANCEL_FOLLOW_RATE);
        }
        apmTracker.setTag(String.valueOf(99));
        apmTracker.start();
        // A fresh extension with nothing set on it is handed to buildBiP3.
        final FollowParamP3Extend followParamP3Extend = new FollowParamP3Extend();
        final FollowParam followParam = new FollowParam();
        followParam.setSource("profilepg_btn");
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        followParam.setBiP3(FollowBiHelper.buildBiP3(followParamP3Extend));
        followParam.setAutoFollow(autoFollow);
        followParam.setFxFollowBiP3Entity(new FxFollowBiP3Entity(userId));
        new FollowProtocol(asBaseActivity())
                .follow(asBaseActivity(), this.userId, type, kugouId, name, followParam,
                        new BaseStringCallback() {

                            @Override
                            public void onSuccess(String str) {
                                isFollowRequesting = false;
                                if (apmTracker != null) {
                                    apmTracker.finish(true);
                                    apmTracker.report();
                                }
                                applyResult();
                                boolean handled = false;

                                if (type == 1) {
                                    if (FactoryProvider.isPushSupported() && roomId > 0 && userEntity != null) {
                                        handled = PushHelper.showFollowPush(asBaseActivity(), userEntity.getUserLogo(), roomId, userEntity.getKugouId());
                                    }
                                    if (!handled) {
                                        FxToast.showToast(asBaseActivity(), roomId > 0 ? ResourceUtils.getString(ResourceIds.StringIds.s) : ResourceUtils.getString(ResourceIds.StringIds.t), 1);
                                    }
                                    // When a live room is open and its current user id equals this
                                    // page's userId, a DataEvent is posted.
                                    if (!CurrentLiveRoom.isNoRoom()) {
                                        if (CurrentLiveRoom.getCurrentUserId() == UserInformationNewActivity.this.userId) {
                                            EventDispatcher.getInstance().post(new DataEvent(0, 1));
                                        }
                                    }

                                } else {
                                    FxToast.showToast(asBaseActivity(), ResourceUtils.getString(ResourceIds.StringIds.r), 1);
                                }
                            }

                            // Shared by onSuccess and by the one failure code that is treated as
                            // success. It sets isFollowing from type, reports the result, sends
                            // APPLY_FOLLOW_STATE to the handler with 1, 0 and the new flag, and
                            // posts a FollowChangeEvent carrying the page's userId.
                            private void applyResult() {
                                isFollowing = type == 1;
                                UserInfoStaticsUtil.reportShortVideoFlowClickSuccess(isFollowing, userId);
                                HandlerUtils.sendMessageWithArgs(handler, UserInfoHandler.APPLY_FOLLOW_STATE, 1, 0, isFollowing);

                                // The follow-success channel report and the market guide check run
                                // only for a new follow of a user who has a room (roomId > 0).
                                if (isFollowing && roomId > 0) {
                                    if (followParam != null) {
                                        ChannelStatHelper.reportFollowSuccess(followParam.getSource(), followParam.isAutoFollow(), followParam.getFxFollowBiP3Entity());
                                    }
                                    if (MarketGuideHelper.shouldShowMarketGuide()) {
                                        EventDispatcher.getInstance().post(new ShowMarketGuideEvent());
                                    }
                                }
                                EventDispatcher.getInstance().post(new FollowChangeEvent(type, UserInformationNewActivity.this.userId));
                                reportFollowResult(type);
                            }

                            @Override
                            public void onNetworkError() {
                                isFollowRequesting = false;
                                if (apmTracker != null) {
                                    apmTracker.finish(false);
                                    apmTracker.setError(getErrorType(), "01", 100000);
                                    apmTracker.report();
                                }
                                if (!autoFollow) {
                                    if (type == 1) {
                                        FxToast.showToast(asBaseActivity(), "关注失败，请检查网络连接", 1);
                                    } else {
                                        FxToast.showToast(asBaseActivity(), "取消关注失败，请检查网络连接", 1);
                                    }
                                }
                            }

                            @Override
                            public void onFail(Integer errCode, String msg) {
                                isFollowRequesting = false;
                                if (apmTracker != null) {
                                    apmTracker.finish(false);
                                    if (errCode == null) {
                                        apmTracker.setError(getErrorType(), "01", 200001);
                                    } else {
                                        apmTracker.setError(getErrorType(), "01", errCode);
                                    }
                                    apmTracker.report();
                                }
                                if (type == 1 && errCode != null && errCode == 1111015) {
                                    FxToast.showToast(asBaseActivity(), roomId > 0 ? ResourceUtils.getString(ResourceIds.StringIds.s) : ResourceUtils.getString(ResourceIds.StringIds.t), 1);
                                    applyResult();
                                } else {
                                    FxToast.showToast(asBaseActivity(), ErrorMessageHelper.getMessage(type == 1, msg), 1);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                isFollowRequesting = false;
                            }
                        });

    }

    /**
     * Maps the request type to one of two success events: 1 for follow, any other value for
     * unfollow.
     */
    private void reportFollowResult(int actionType) {
        if (actionType == 1) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx2_other_info_follow_success");
        } else {
            StatisticsEvents.onEvent(asBaseActivity(), "fx2_other_info_unfollow_success");
        }
    }

    /**
     * Shows the unfollow confirmation unless the page is in immersive mode; the message depends on
     * whether the user has a room. The cancel callback runs followUser, which unfollows because
     * isFollowing is still true, and reports the click; the OK callback only dismisses. Callers
     * reach this only after handleFollowClick's non-null check on userEntity.
     */
    private void confirmUnfollow(final boolean isFromSpecial) {
        if (isImmersive()) {
            return;
        }
        DialogUtils2.showDialog(asBaseActivity(), null,
                userEntity.getRoomId() > 0 ? "取消关注后，将不能收到主播的开播通知哦" : "您确定要取消关注吗？",
                "继续关注", "不再关注", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        followUser(userEntity.getKugouId(), userEntity.getNickName(),
                                userEntity.getRoomId(), userEntity.getUserId(), isFromSpecial);
                        dialog.dismiss();
                        StatisticsEvents.onEvent(asBaseActivity(), "fx3_userinfomation_page_follow_btn_click_unfollow",
                                userId + "#" + (userEntity != null ? userEntity.getKugouId() : ""));
                    }

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Feeds scroll progress to the delegates. Each scroll step moves the follow bar by dy, but
     * only once both delegates exist. Head consumption sets the top delegate's relation state, and
     * the end of a slide calls setRoomRelation with 200 ms.
     */
    private void bindScrollListener() {
        scrollLayout.setCallback(new FxUserInfoScrollLayout.ScrollCallback() {
            @Override
            public void onScrollChanged(int scrollY, int dy) {
                if (headerPresenter != null && infoPresenter != null) {
                    headerPresenter.onScroll(dy);
                }
                AppLog.verboseFormat("sticky_scroll", "scrollTo, dy = %d", dy);
            }

            @Override
            public void onHeadConsumed(int dy) {
                AppLog.verboseFormat("sticky_scroll", "onTopSlideDownStart, dy = %d", dy);
                if (infoPresenter != null) {
                    infoPresenter.setRelationState(dy);
                }
            }

            @Override
            public void onScrollFinished() {
                AppLog.debug("sticky_scroll", "onTopSlideDownEnd");
                if (infoPresenter != null) {
                    infoPresenter.setRoomRelation(200L);
                }
            }

            @Override
            public void onScrollSettled() {
            }
        });
    }

    /**
     * Routes message codes to activity methods. It holds the activity only through a weak
     * reference, so a message still queued after the activity is collected is dropped. Most cases
     * cast msg.obj to the expected type; only SET_FAN_LEVEL, SET_LIVE_FORECAST and SET_USER_STATUS
     * check it with instanceof first.
     */
    static class UserInfoHandler extends Handler {
        private WeakReference<UserInformationNewActivity> activityRef;

        public UserInfoHandler(UserInformationNewActivity acti) {
            activityRef = new WeakReference<>(acti);
        }

        /**
         * Codes shared with senders. The switch has no default, so a code without a case, such as
         * 4, 6 or 8, is ignored.
         */
        public static final int TOAST_AND_REFRESH = 1;
        public static final int SET_ENABLED = 2;
        public static final int USER_INFO_LOADED = 3;
        public static final int APPLY_FOLLOW_STATE = 5;
        public static final int SET_FAN_LEVEL = 7;
        public static final int REFRESH_PRESENTER = 9;
        public static final int SET_COMMENT_ENABLED = 10;
        public static final int DO_FOLLOW = 11;
        public static final int SET_LIVE_FORECAST = 12;
        public static final int DIALOG_SHOW_FOLLOW = 13;
        public static final int SET_TAGS = 14;
        public static final int SET_OTHER_TAGS = 15;
        public static final int REFRESH_USER_ID = 16;
        public static final int SCROLL_TO_TOP = 17;
        public static final int SET_FOLLOW_SETTINGS = 19;
        public static final int SET_USER_STATUS = 20;
        public static final int SET_GIFT_ENABLED = 21;
        public static final int SHOW_ERROR_DIALOG = 23;
        public static final int REFRESH_LABELS = 24;

        @Override
        public void handleMessage(Message msg) {
            UserInformationNewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case TOAST_AND_REFRESH:
                    // TOAST_AND_REFRESH and SET_ENABLED both toast msg.obj. They differ only in
                    // the flag passed to setFragmentsUserVisible: false for the first, true for
                    // the second.
                    activity.showToastAndRefresh(msg, false);
                    break;
                case SET_ENABLED:
                    activity.showToastAndRefresh(msg, true);
                    break;
                case USER_INFO_LOADED:
                    activity.handleUserInfoLoaded(msg);
                    break;
                case APPLY_FOLLOW_STATE:
                    // obj is the follow flag, arg2 == 1 the special-follow flag and arg1 == 1 the
                    // animate flag.
                    activity.applyFollowStateFull((Boolean) msg.obj, msg.arg2 == 1, msg.arg1 == 1);
                    break;
                case SET_FAN_LEVEL:
                    if (msg.obj instanceof Integer) {
                        activity.updateFanLevel((Integer) msg.obj);
                    }
                    break;
                case REFRESH_PRESENTER:
                    activity.refreshPresenter();
                    break;
                case SET_COMMENT_ENABLED:
                    activity.setCommentEnabled((Boolean) msg.obj);
                    break;
                case DO_FOLLOW:
                    // Runs the follow click with isFromSpecial true, which becomes autoFollow in
                    // doFollow.
                    activity.handleFollowClick(true);
                    break;
                case SET_LIVE_FORECAST:
                    if (msg.obj instanceof LiveForecastInfo) {
                        activity.updateForecast((LiveForecastInfo) msg.obj);
                    }
                    break;
                case DIALOG_SHOW_FOLLOW:
                    activity.setOtherFlag((Boolean) msg.obj);
                    break;
                case SET_TAGS:
                    activity.updateLabels((List<LabelEntity>) msg.obj);
                    break;
                case SET_OTHER_TAGS:
                    activity.updateOthersLabels((OthersLabelEntity) msg.obj);
                    break;
                case REFRESH_USER_ID:
                    activity.setDelegateUserId((Long) msg.obj);
                    break;
                case SCROLL_TO_TOP:
                    activity.scrollToTop();
                    break;
                case SET_FOLLOW_SETTINGS:
                    activity.updateFollowSetting((FollowSettingOtherEntity) msg.obj);
                    break;
                case SET_USER_STATUS:
                    if (msg.obj instanceof UserStatusEntity) {
                        activity.updateUserStatus((UserStatusEntity) msg.obj);
                    } else {
                        activity.updateUserStatus(null);
                    }
                    break;
                case SET_GIFT_ENABLED:
                    activity.setGiftEnabled((Boolean) msg.obj);
                    break;
                case SHOW_ERROR_DIALOG:
                    activity.showErrorDialog(msg);
                    break;
                case REFRESH_LABELS:
                    activity.refreshLabels();
                    break;
            }
        }
    }

    /**
     * Each lifecycle callback below forwards to presenterGroup through the dispatch method it
     * names. The null checks cover an onCreate that finished early, before initPresenters ran.
     */
    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        if (presenterGroup != null) {
            presenterGroup.dispatchResume();
        }
    }

    /**
     * Only type 6 changes isSilent: state 1 sets it and any other state clears it. Other types are
     * ignored.
     */
    public void onEventMainThread(RoomSilentEvent event) {
        if (event == null)
            return;

        if (event.type == 6) {
            isSilent = event.state == 1;
        }
    }

    /**
     * Forwards to the delegates and stops music playback when the player reports it is not playing
     * and isSilent is false. It then pauses the float controller.
     */
    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        if (presenterGroup != null) {
            presenterGroup.dispatchStart();
        }

        if (!MusicPlayerManager.getInstance().isPlaying() && !isSilent) {
            MusicPlayerManager.getInstance().stopPlayback();
        }
        if (floatController != null)
            floatController.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenterGroup != null) {
            presenterGroup.dispatchStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (floatController != null)
            floatController.onPause();
        if (presenterGroup != null) {
            presenterGroup.dispatchPause();
        }
    }

    /**
     * Tears down before calling super.onDestroy: delegates, web dialog, statistics role, float
     * controller, loading dialog and an open live-room dialog, then clears isFollowPending. Each
     * object is null-checked because onCreate may have finished before creating it.
     */
    @Override
    public void onDestroy() {
        if (presenterGroup != null) {
            presenterGroup.dispatchDestroy();
        }

        if (webBrowser != null) {
            webBrowser.release();
        }

        UserInfoStaticsUtil.reset();

        if (floatController != null) {
            floatController.release();
        }
        if (loadingTimer != null) {
            loadingTimer.dismiss();
        }
        if (liveRoomDialog != null && liveRoomDialog.isShowing()) {
            liveRoomDialog.dismiss();
        }
        isFollowPending = false;
        super.onDestroy();
    }

    /**
     * Handles action codes and returns true for every message, including null. Code 2 is the
     * follow button, 3 reloads the profile or reselects the tab, 5 schedules the one-time sticky
     * scroll, 6 opens the guard page, 7 shows the sidebar, 9 opens chat, 11 and 12 open routed
     * pages for this kugouId, 13 opens the report page, and 14 opens the SINGER_LEVEL_H5 web
     * dialog.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        switch (msg.what) {
            case 2:
                // While following, the button opens the special-follow dialog instead; that
                // dialog's dismiss callback runs handleFollowClick.
                if (isFollowing) {
                    openSpecialFollow();
                } else {
                    // With the new-user block enabled, a logged-out user is sent to login. A
                    // logged-in user first goes through RelationHelper.followUser, whose onDone
                    // starts the follow. Nothing happens before the profile loads.
                    if (FAConstant.isNewUserBlockEnabled()) {
                        if (userEntity != null) {
                            if (!SessionState.isLoggedIn()) {
                                AppFacade.startLogin(asBaseActivity());
                                ChannelStatHelper.reportSource("profilepg_btn", userEntity.getRoomId());
                            } else {
                                RelationHelper.getInstance().followUser(asBaseActivity(), userEntity.getKugouId(), new RelationHelper.ActionCallback() {

                                    @Override
                                    public void onDone() {
                                        handleFollowClick(false);
                                    }

                                });
                            }
                        }
                    } else {
                        handleFollowClick(false);
                    }
                }
                break;
            case 3:
                onRefreshTick();
                break;
            case 5:
                // Runs at most once: the flag is cleared after the first schedule, so later code 5
                // messages do nothing.
                if (isStickTab && stickScrollPending) {
                    handler.sendEmptyMessageDelayed(UserInfoHandler.SCROLL_TO_TOP, 500L);
                    stickScrollPending = false;
                }
                break;
            case 6: {
                openGuardPage();
            }
            break;
            case 7:
                refreshSidebar();
                break;
            case 9: {
                if (userEntity != null) {
                    ChatNavigator.openChat(asBaseActivity(), 3, userEntity.getKugouId(), userEntity.getNickName(),
                            userEntity.getUserLogo(), userEntity.getRoomId(), userEntity.getStatus(), 0);
                }
                break;
            }
            case 11: {
                if (userEntity != null) {
                    Bundle extras = new Bundle();
                    extras.putLong("key_user_kugouId", userEntity.getKugouId());
                    FARouterManager.getInstance().startActivity(asBaseActivity(), 141282411, extras);
                }
            }
            break;
            case 12: {
                if (userEntity != null) {
                    Bundle extras = new Bundle();
                    extras.putLong("key_user_kugouId", userEntity.getKugouId());
                    FARouterManager.getInstance().startActivity(asBaseActivity(), 120477852, extras);
                }
            }
            break;
            case 13: {
                if (userEntity != null) {
                    // For a non-positive user id only a toast is shown, and the method returns
                    // early.
                    if (userEntity.getUserId() <= 0) {
                        FxToast.show(asBaseActivity(), ResourceIds.StringIds.dm, 0, 1);
                        return true;
                    }
                    LiveBaseManager.getInstance().showReportActivity(asBaseActivity(), userEntity.getUserId(), 1, getStarsInfo());
                }
            }
            break;
            case 14: {
                if (userEntity != null) {
                    // Built once with the full screen width and height and display set to 1. Later
                    // messages reuse it and only rebind the user.
                    if (liveRoomDialog == null) {
                        liveRoomDialog = new LiveRoomDialog(asBaseActivity(), false, userEntity.getRoomId() > 0);
                        WebDialogParams params = WebDialogParams.getDefaultParams(asBaseActivity(), false);
                        params.display = 1;
                        params.width = DisplayUtils.getScreenWidth(asBaseActivity());
                        params.height = DisplayUtils.getScreenHeight(asBaseActivity());
                        liveRoomDialog.setParams(params);
                    }
                    liveRoomDialog.bindUser(userEntity);
                    // Skips loading while the dialog is showing or still loading. The configured
                    // URL is used when present; otherwise the fixed path on AppConfig's H5 host.
                    if (!liveRoomDialog.isShowing() && !liveRoomDialog.isLoadingUrl()) {
                        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SINGER_LEVEL_H5);
                        if (TextUtils.isEmpty(url)) {
                            url = AppConfig.getH5Host() + "/cterm/newSingerLevel/m/views/index.html";
                        }
                        liveRoomDialog.loadUrl(url);
                    }
                }
            }
            break;
        }
        return true;
    }

    /**
     * Before the profile loads this retries the load; afterwards it only reselects the current
     * tab.
     */
    private void onRefreshTick() {
        if (userEntity == null) {
            refreshUserInfo();
        } else {
            refreshDelegate();
        }
    }

    /**
     * The visit report runs off the main thread through ThreadUtils, and does nothing if the
     * loader is absent.
     */
    private void loadUserAsync() {
        ThreadUtils.runInBackground(() -> loadUserInBackground());
    }

    private void loadUserInBackground() {
        if (userLoader != null) {
            userLoader.reportUserVisit();
        }
    }

    @Override
    public UserProfile getUserProfile() {
        return userEntity;
    }

    /**
     * Returns isSelf, not the session state; refreshSidebar passes it on to the sidebar.
     */
    @Override
    public boolean isLoggedIn() {
        return isSelf;
    }

    /**
     * Returns jumpSource from the intent.
     */
    @Override
    public int getLevel() {
        return jumpSource;
    }

    /**
     * Opens a routed list page for the tag. The tag's id, key, name and refresh mode go into a
     * ClassifyTabEntity, the list config turns off the bottom bar, and the enter source is 2. A
     * null tag does nothing.
     */
    @Override
    public void setStarTag(StarTag starTag) {
        if (starTag != null) {
            ClassifyTabEntity entity = new ClassifyTabEntity();
            entity.setcId(starTag.tagsId);
            entity.setcKey(starTag.tagsKey);
            entity.setcName(starTag.tagsName);
            entity.setRefreshMode(starTag.refreshMode);
            HomeListConfigEntity entity2 = new HomeListConfigEntity();
            entity2.setExistBottomBar(false);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_CLASSIFY_TAB", entity);
            bundle.putSerializable("KEY_HOME_LIST_CONFIG", entity2);
            bundle.putInt("KEY_ENTER_SOURCE", 2);
            FARouterManager.getInstance().startActivity(asBaseActivity(), 350016443, bundle);
        }
    }

    /**
     * Same reload as refreshUserInfo, exposed through the overridden callback method.
     */
    @Override
    public void refresh() {
        if (userLoader != null) {
            userLoader.loadGuestInfo(false);
        }
    }

    public RoomStarsInfo getStarsInfo() {
        return starsInfo;
    }

    /**
     * This getter and getStatus read static live-room state, not this profile.
     */
    @Override
    public long getStarUserId() {
        return LiveRoomStateHelper.getStarUserId();
    }

    @Override
    public int getStatus() {
        return LiveRoomInOneStaticCache.getRoomStatus();
    }


    /**
     * Reloads only the labels, not the whole profile; the event is ignored in immersive mode.
     */
    public void onEventMainThread(InformationRefreshEvent event) {
        if (isImmersive() || event == null) {
            return;
        }
        if (userLoader != null) {
            userLoader.loadLabels();
        }
    }

    private void updateLabels(List<LabelEntity> data) {
        if (infoPresenter != null) {
            infoPresenter.setLabels(data);
        }
    }

    private void updateOthersLabels(OthersLabelEntity data) {
        if (infoPresenter != null) {
            infoPresenter.setOtherLabels(data);
        }
    }

    private void setCommentEnabled(boolean enabled) {
        if (infoPresenter != null) {
            infoPresenter.setFollowCount(enabled);
        }
    }

    private void setOtherFlag(boolean data) {
        if (infoPresenter != null) {
            infoPresenter.setFollowModeFlag(data);
        }
    }

    private void updateFollowSetting(FollowSettingOtherEntity data) {
        if (infoPresenter != null) {
            infoPresenter.setFollowSetting(data);
        }
    }

    /**
     * Passes the profile to the tab delegate only; the userEntity field itself is assigned in
     * handleUserInfoLoaded.
     */
    private void setUserEntity(UserProfile entity) {
        userInfoDelegate.dispatchUserInfo(entity);
    }

    /**
     * Needs both the delegate and a loaded profile, and passes isSelf through isLoggedIn.
     */
    private void refreshSidebar() {
        if (sidebarPresenter != null && userEntity != null) {
            sidebarPresenter.show(isLoggedIn(), userEntity);
        }
    }

    private void setGiftEnabled(boolean enabled) {
        if (infoPresenter != null) {
            infoPresenter.setTagsVisible(enabled);
        }
    }

    private void notifyDelegateFlag(boolean flag) {
        userInfoDelegate.setFragmentsUserVisible(flag);
    }

    private void refreshDelegate() {
        userInfoDelegate.notifySelected();
    }

    private void refreshPresenter() {
        if (infoPresenter != null) {
            infoPresenter.bindClickListeners();
        }
    }

    private void refreshLabels() {
        if (infoPresenter != null) {
            infoPresenter.refreshViews();
        }
    }

    private void updateFanLevel(int level) {
        if (infoPresenter != null) {
            infoPresenter.setFansGroupCount(level);
        }
    }

    private void updateForecast(LiveForecastInfo info) {
        if (infoPresenter != null) {
            infoPresenter.setLiveForecast(info);
        }
    }

    private void setDelegateUserId(long kugouId) {
        userInfoDelegate.refreshLikeTab(kugouId);
    }

    /**
     * Builds the dialog once, then shows it on each call with a fresh SpecialFollowInfo carrying
     * the current special-follow flag.
     */
    private void openSpecialFollow() {
        if (userEntity == null) {
            return;
        }
        if (specialFollowManager == null) {
            specialFollowManager = new SpecialFollowDialog("user_info", new SpecialFollowDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    handleFollowClick(false);
                }
            });
        }
        SpecialFollowInfo info = new SpecialFollowInfo(userEntity.getKugouId(), userEntity.getRoomId(),
                userEntity.getNickName(), userEntity.getUserLogo());
        info.setHasSpecialFollowed(hasSpecialFollowed);
        specialFollowManager.show(this, info);
    }

    /**
     * Keeps the current special-follow flag. An unfollow still clears that flag inside
     * applyFollowStateFull.
     */
    private void applyFollowState(boolean isFollow, boolean animatable) {
        applyFollowStateFull(isFollow, hasSpecialFollowed, animatable);
    }

    /**
     * Single place where follow state is applied. It updates both flags, then the top delegate,
     * follow bar, loader and cached profile, and re-sends the profile to the tabs so they see the
     * new isFollow value. For example, isFollow false with isSpecialFollow true leaves
     * hasSpecialFollowed false.
     */
    private void applyFollowStateFull(boolean isFollow, boolean isSpecialFollow, boolean animatable) {
        isFollowing = isFollow;
        hasSpecialFollowed = isFollow ? isSpecialFollow : false;
        if (infoPresenter != null) {
            infoPresenter.setFollowState(isFollowing, hasSpecialFollowed, animatable);
        }
        if (headerPresenter != null) {
            headerPresenter.updateFollowState(isFollowing, hasSpecialFollowed);
        }
        if (userLoader != null) {
            userLoader.setFollowState(isFollowing);
        }
        if (userEntity != null) {
            userEntity.setIsFollow(isFollowing);
            if (userInfoDelegate != null) {
                userInfoDelegate.dispatchUserInfo(userEntity);
            }
        }
    }

    /**
     * Shows a finishing error dialog unless one is already open. A non-empty String in msg.obj
     * replaces the default text. Any other object makes the cast throw, and the catch keeps the
     * default. The tabs are hidden and the profile show is reported even when the dialog is
     * skipped.
     */
    private void showErrorDialog(Message msg) {
        if (!isDialogShowing) {
            isDialogShowing = true;
            String errorMessage = getString(ResourceIds.StringIds.l);
            try {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    errorMessage = (String) msg.obj;
                }
            } catch (Exception e) {
            }
            DialogUtils2.showDialog(asBaseActivity(), null, errorMessage, getString(ResourceIds.StringIds.h), false, new DialogUtils.DialogClickListener() {
                @Override
                public void onCancelClick(DialogInterface paramDialogInterface) {

                }

                @Override
                public void onOKClick(DialogInterface paramDialogInterface) {
                    paramDialogInterface.dismiss();
                    finish();
                    isDialogShowing = false;
                }
            });
        }
        if (userInfoDelegate != null) {
            userInfoDelegate.hideTabs();
        }
        UserInfoStaticsUtil.reportProfileShowWithRole(isSelf);
    }

    /**
     * Toasts msg.obj as text, then passes the flag chosen by the handler case to the tab
     * fragments.
     */
    private void showToastAndRefresh(Message msg, boolean enabled) {
        FxToast.showToast(asBaseActivity(), (String) msg.obj, 1);
        notifyDelegateFlag(enabled);
    }

    /**
     * Only the first load, while userEntity is still null, reports the profile show with the
     * current tab's type. Each load then replaces userEntity, fills kugouId and userId if they are
     * still negative, dispatches the profile to the delegates and runs the blocked-account check.
     */
    private void handleUserInfoLoaded(Message msg) {
        if (userEntity == null) {
            UserProfile entity = (UserProfile) msg.obj;
            UserInfoStaticsUtil.reportProfileShow(entity, isSelf,
                    userInfoDelegate.getTabType(userInfoDelegate.getCurrentIndex()));
        }
        userEntity = (UserProfile) msg.obj;
        if (userEntity != null) {
            if (kugouId < 0) {
                kugouId = userEntity.getKugouId();
            }
            if (userId < 0) {
                userId = userEntity.getUserId();
            }
        }
        dispatchUserInfo((UserProfile) msg.obj);
        showBlockedDialog(userEntity.getKugouId());
    }

    /**
     * Sends one profile to the follow bar, top delegate, special-follow target and tab delegate,
     * then updates the highlighted tab. The parameter shadows the field, so every call here uses
     * the argument passed in.
     */
    private void dispatchUserInfo(UserProfile userEntity) {
        if (headerPresenter != null) {
            headerPresenter.bindUser(userEntity);
        }
        if (infoPresenter != null) {
            infoPresenter.setUserInfo(userEntity);
        }
        if (specialFollowHelper != null) {
            specialFollowHelper.setUserTarget(userEntity.getKugouId());
        }
        setUserEntity(userEntity);
        userInfoDelegate.refreshHighlightTab(userEntity);
    }

    /**
     * Matches the event to the shown profile by user id or kugouId; a match on either one is
     * enough. Action 1 means follow, and follow settings are reloaded afterwards.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (isFinishing() || event == null) {
            return;
        }
        UserProfile user = getUserProfile();
        if (user == null || (user.getUserId() != event.userId && user.getKugouId() != event.kugouId)) {
            return;
        }
        applyFollowState(event.action == 1, true);
        userLoader.loadFollowSettings();
    }

    /**
     * Applies only the special-follow flag from the event and keeps the current isFollowing; the
     * flag is still forced false when not following.
     */
    public void onEventMainThread(FollowStatusEntity event) {
        if (isFinishing() || event == null) {
            return;
        }
        UserProfile user = getUserProfile();
        if (user == null || user.getKugouId() != event.getUserId()) {
            return;
        }
        applyFollowStateFull(isFollowing, event.isFollowed(), true);
    }

    /**
     * Passes the room id, kugouId and user id as strings, together with fixed arguments, to the
     * guard jump helper. Nothing happens before the profile loads.
     */
    private void openGuardPage() {
        if (userEntity == null) {
            return;
        }
        GuardJumpHepler.jump(LiveRoomInOneStaticCache.getSourceTag(),
                this,
                String.valueOf(userEntity.getRoomId()),
                String.valueOf(userEntity.getKugouId()),
                String.valueOf(userEntity.getUserId()),
                userEntity.getNickName(),
                "normal",
                true,
                "3",
                -1,
                "",
                false);
    }

    /**
     * Opens a page URL in a web dialog unless the activity is finishing or paused. The dialog is
     * created once and registered for the five command codes handled in onCommand. A URL is loaded
     * only when the dialog is neither showing nor loading, so an event arriving in the meantime is
     * dropped.
     */
    public void onEventMainThread(GetCommonWebUrlEvent event) {
        if (isFinishing() || isPaused() || event == null || TextUtils.isEmpty(event.url))
            return;
        if (webBrowser == null) {
            webBrowser = WebDialog.create(this, false, false);
            webBrowser.setSupportedCodes(628, 10097, 10101, 10222, 10111);
            webBrowser.setListener(new CommonWebViewDialog.Listener() {
                @Override
                public void onMessage(Message message) {
                    // Message 13100 from the page opens the profile card popup.
                    if (message.what == 13100) {
                        UserInformationNewActivity.this.showProfileCard();
                    }
                }

                @Override
                public boolean shouldIntercept() {
                    return asBaseActivity().isPaused();
                }

                @Override
                public void onPageReady() {
                    // Once the page is ready, the loader fetches the room count for the loaded
                    // profile.
                    if (userLoader != null && userEntity != null) {
                        userLoader.loadRoomCount(userEntity);
                    }
                }


                @Override
                public void onCommand(int cmd, JSONObject data, String params) {
                    super.onCommand(cmd, data, params);
                    AppLog.debug("UserInfo", "callReceiveSubscribeCmd: cmd = " + cmd + " ; json = " + data);
                    // Code 628 with source 1 enters the room with its roomId and giftId and
                    // fans-team action 2. Other sources only show a toast, and a null payload is
                    // ignored.
                    if (cmd == 628) {
                        if (data != null) {
                            int type = data.optInt("source");
                            if (type == 1) {
                                int roomId = data.optInt("roomId");
                                int giftId = data.optInt("giftId");
                                AppLog.debug("new_fans", "UserInformationNewActivity: callReceiveSubscribeCmd: roomId=" + roomId + " ,giftId=" + giftId);
                                FALiveRoomRouter.obtain()
                                        .setLiveRoomListEntity(LiveRoomEntityFactory2.create(-1L, roomId, "", ""))
                                        .setFansTeamAction(2)
                                        .setGiftId(giftId)
                                        .setRefer(0)
                                        .setFAKeySource(Source.OTHER)
                                        .enter(UserInformationNewActivity.this.asBaseActivity());
                            } else {
                                FxToast.showToast(UserInformationNewActivity.this.asBaseActivity(), "去直播间赠送TA礼物吧~", 1);
                            }
                        }
                    } else if (cmd == 10097) {
                        WebDialogDelegate.handleOutRoomSkip(data, UserInformationNewActivity.this.asBaseActivity());
                    } else if (cmd == 10222 || cmd == 10111 || cmd == 10101) {
                        int rid = data.optInt("roomId");
                        long starKugouId = data.optLong("starKugouId");
                        if (rid <= 0) {
                            return;
                        }
                        FALiveRoomRouter enter = FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(starKugouId, rid, "", "")).setRefer(0).setFAKeySource(Source.OTHER);
                        switch (cmd) {
                            case 10101:
                                int gtype = data.optInt("type");
                                if (gtype == 0) {
                                    enter.setFansTeamAction(3, data.toString());
                                } else if (gtype == 1) {
                                    enter.setFansTeamAction(4, data.toString());
                                }

                                break;
                            case 10111:
                                enter.setFansTeamAction(7, data.toString());
                                break;
                            default:
                                enter.setFansTeamAction(6);
                        }
                        enter.enter(UserInformationNewActivity.this.asBaseActivity());
                    }
                }
            });
        }
        if (!webBrowser.isShowing() && !webBrowser.isLoading()) {
            webBrowser.setTitle(event.title);
            webBrowser.loadUrl(event.url);
        }
    }

    /**
     * Creates the popup once and adds it to presenterGroup so it joins lifecycle dispatch. Every
     * call shows it with both flags false.
     */
    public void showProfileCard() {
        if (shareHelper == null) {
            shareHelper = new GuardPopupHelper(this, null);
            presenterGroup.addDelegate(shareHelper);
        }
        shareHelper.show(false, false);
    }

    /**
     * Leaves to MarketGuideDialog whether to show; the event is ignored in immersive mode.
     */
    public void onEventMainThread(ShowMarketGuideEvent showEvent) {
        if (isImmersive() || showEvent == null) {
            return;
        }
        MarketGuideDialog.tryShowDialog(this, showEvent);
    }

}
