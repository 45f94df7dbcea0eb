/*
 * Builds and runs the personal "me" tab of the main frame. The outer layout is inflated at once,
 * but the content stub is inflated only when the tab is first selected; that step creates the
 * content delegates, registers them with the delegate manager and binds the session's user info.
 * Event bus callbacks (login info, follow changes, auth results, video list changes) rebind user
 * info and reload delegates, and handleMessage routes codes 1 to 6 to account switching, the live
 * dialog, tab statistics, badges and guest labels. Most refreshes run only while isTabSelected()
 * is true and paused is false, and binding runs only while stubInflated is true. The playlist
 * controller and top banner delegate live as long as the fragment, while the other delegates are
 * rebuilt with each view and torn down in onDestroyView.
 */
package com.zaltatro.dorvatia.modul.mine.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.event.DynamicRefreshEvent;
import com.zaltatro.allinone.watch.dynamic.event.UserHLVideoListChangeEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.user.opus.OpusTabStatistics;
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate;
import com.zaltatro.dorvatia.allinone.user.widget.FxUserInfoScrollLayout;
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.LiveRoomDialog;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.allinone.watch.yinsuda.YinsudaManager;
import com.zaltatro.dorvatia.common.base.StartupTimer;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.account.AccountSwitchDelegate;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.livebase.LiveComponent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.information.ui.StretchHeaderController;
import com.zaltatro.dorvatia.modul.mainframe.bi.RefreshTimer;
import com.zaltatro.dorvatia.modul.mainframe.delegate.StarvipAssistantDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.VideoPublishToastDelegate;
import com.zaltatro.dorvatia.modul.mainframe.event.OffsetEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.SelectedIndexEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.ValueEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.StarTaskChecker;
import com.zaltatro.dorvatia.modul.mainframe.helper.WebDialogHost;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainMeFollowDelegate;
import com.zaltatro.dorvatia.modul.mainframe.ui.MeSubTabDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.MineEntryDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.MineGuideDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.MineHeaderDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.MineHeaderDelegate2;
import com.zaltatro.dorvatia.modul.mine.delegate.MineLevelLabelDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.MineMutilAccountRedPointDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.MineTabDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.MineTopBarDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.UserStatusGuideDelegate;
import com.zaltatro.dorvatia.modul.mine.delegate.UserTagsDelegate;
import com.zaltatro.dorvatia.modul.mine.event.MineEvent;
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncBean;
import com.zaltatro.dorvatia.modul.mine.viewmodel.MineViewModel;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.resources.R;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.Iterator;
import java.util.List;

/**
 * handleMessage maps message codes 1 to 6 and then passes every message to the superclass. As a
 * PlaylistHost it exposes the controller built in onCreate, and as a WebDialogHost it owns one
 * lazily created WebDialog.
 */
@PageInfoAnnotation(
        id = 834764729
)
public class MineFragment extends BaseMainFrameFragment implements Handler.Callback, DynamicCallback, LiveComponent.LiveEventListener, WebDialogHost, PlaylistHost {
    /**
     * Assigned once, on the first call to showStarSafetyDialog that passes every check, and never
     * cleared in this class.
     */
    private Dialog starSafeDialog;
    private LiveRoomDialog liveDialog;
    /**
     * Obtained from LiveBaseManager in onViewCreated and bound to the outer root view. A
     * successful auth calls onStart on it, refreshCertificationGift calls onStop, and
     * onDestroyView detaches and destroys it.
     */
    private LiveComponent certificationDelegate;
    /**
     * Created lazily by ensureMultiAccountDelegate for messages 1, 4 and 5. It is nulled in
     * onDestroyView because clearDelegates has already dropped it from the delegate list.
     */
    private AccountSwitchDelegate multiAccountDelegate;
    private MineViewModel viewModel;
    /**
     * onFinish is called only from onViewCreated, so a listener set after that point is not called
     * for the current view; onDestroyView clears it.
     */
    private MineFragment.OnFinishListener listener;
    /**
     * Receives scroll positions from the scroll layout and shows the nickname through setTitle;
     * its scroll range widens the layout's bottom offset.
     */
    private MineHeaderDelegate userInfoDelegate;
    private MineHeaderDelegate2 vipDelegate;
    private MineTopBarDelegate infoDelegate;
    private MineTabDelegate bottomDelegate;
    private MineMutilAccountRedPointDelegate accountDelegate;
    private MineLevelLabelDelegate guestDelegate;
    private UserTagsDelegate contentDelegate;
    private UserStatusGuideDelegate sectionDelegate;
    private OpusTabStatistics opusTabStatistics;
    private MeSubTabDelegate intentDelegate;
    private StretchHeaderController headerDelegate;
    private StarvipAssistantDelegate starHelperDelegate;
    private VideoPublishToastDelegate starDiamondDelegate;
    private MineEntryDelegate entryDelegate;
    private MineGuideDelegate popupDelegate;
    private MainMeFollowDelegate topBannerDelegate;
    /**
     * Built with 30000 in onViewCreated and active only while the tab is selected.
     */
    private RefreshTimer refreshTimer;
    /**
     * Latches true the first time the sticky view is seen visible; nothing in this class sets it
     * back to false.
     */
    private boolean stickyShown;
    /**
     * LoginUserInfoEvent passes the same literal directly, so renaming this field's value alone
     * does not change the preference key used.
     */
    private final String newStarTipsKey = "showed_new_star_tips";
    private FxUserInfoScrollLayout scrollLayout;
    private View stickyView;
    /**
     * Created on the first showDialog call with a non-empty URL, reused afterwards, and released
     * in onDestroy.
     */
    private WebDialog browserDialog;
    /**
     * Lives as long as the fragment, not the view: created in onCreate, paused in onPause and on
     * deselection, released in onDestroy.
     */
    private ListVideoPlayController2 playlistController;
    /**
     * Read from the arguments in onCreateView and passed to most delegates; when true,
     * showStarSafetyDialog returns at once.
     */
    private boolean fromLiveRoom;
    /**
     * Starts as the logged-in state in onViewCreated, becomes true in onHomeShown and false in
     * onHomeHidden. When it is already true in onHomeShown, song sheet and boss team state are reset
     * first.
     */
    private boolean resumed = false;

    /**
     * Null only before onCreate has run.
     */
    @Override
    public ListVideoPlayController2 getPlaylistController() {
        return this.playlistController;
    }

    public MineFragment() {
    }

    /**
     * onCreateView reads the flag back with a default of false, so a fragment made with the public
     * constructor behaves as not opened from the live room.
     */
    public static MineFragment newInstance(boolean fromLiveRoom) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_liveroom", fromLiveRoom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Releases what outlives individual views: the web dialog, a showing live dialog, the top
     * banner delegate, the playlist controller, and the lifecycle callbacks registered in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.browserDialog != null) {
            this.browserDialog.release();
        }

        if (this.liveDialog != null && this.liveDialog.isShowing()) {
            this.liveDialog.dismiss();
        }

        if (this.topBannerDelegate != null) {
            this.topBannerDelegate.detachView();
            this.topBannerDelegate.destroy();
            this.topBannerDelegate = null;
        }

        this.liveDialog = null;
        if (this.playlistController != null) {
            this.playlistController.release();
        }

        if (this.starDiamondDelegate != null) {
            this.starDiamondDelegate.destroy();
        }

        if (this.intentDelegate != null) {
            this.intentDelegate.destroy();
        }

        // Must use the same callback object that onCreate registered.
        if (this.getFragmentManager() != null) {
            this.getFragmentManager().unregisterFragmentLifecycleCallbacks(this.fragmentCallbacks);
        }

    }

    /**
     * Clearing stubInflated makes the next view inflate its own content stub and build new
     * delegates; delegates bound to this view are destroyed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.stubInflated = false;
        this.listener = null;
        // The next view's initDelegates adds fresh delegates, so this view's leave the event bus.
        this.getDelegateManager().dispatchDestroy();
        this.getDelegateManager().clearDelegates();
        this.multiAccountDelegate = null;
        if (this.starHelperDelegate != null) {
            this.starHelperDelegate.detachView();
            this.starHelperDelegate.destroy();
            this.starHelperDelegate = null;
        }

        if (this.certificationDelegate != null) {
            this.certificationDelegate.detachView();
            this.certificationDelegate.destroy();
            this.certificationDelegate = null;
        }
        if (this.starDiamondDelegate != null) {
            this.starDiamondDelegate.destroy();
        }

        if (this.intentDelegate != null) {
            this.intentDelegate.destroy();
        }

    }

    /**
     * The playlist controller is created here with argument 1, before any view, so it survives
     * view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.playlistController = AppFacade.createListVideoPlayController(this.getActivity(), 1);
        if (this.getFragmentManager() != null) {
            // Registered with recursive set to false, so only fragments held directly by this
            // manager are reported; the callback itself reacts only to this fragment.
            this.getFragmentManager().registerFragmentLifecycleCallbacks(this.fragmentCallbacks, false);
        }

    }

    /**
     * Times view creation for APM and records state_1 as "2" when logged in and "1" otherwise. The
     * content stub is inflated now only if the tab is already selected; otherwise
     * setTabSelected(true) inflates it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApmDataEnum.APM_MAIN_TAB_MIME.startTimeConsuming();
        StartupTimer.log("MainMe onCreateView start");
        if (this.getArguments() != null) {
            this.fromLiveRoom = this.getArguments().getBoolean("from_liveroom", false);
        }

        View view = inflater.inflate(R.layout.fx_main_me_fragment, container, false);
        if (this.isTabSelected()) {
            this.initStubViews(view);
        }

        ApmDataEnum.APM_MAIN_TAB_MIME.addParams("state_1", SessionState.isLoggedIn() ? "2" : "1");
        ApmDataEnum.APM_MAIN_TAB_MIME.end();
        StartupTimer.log("MainMe onCreateView end");
        return view;
    }

    /**
     * Binds the two delegates that use the outer root view, which exists whether or not the
     * content stub is inflated. It then creates the refresh timer and observes the function list
     * for as long as this view lives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StartupTimer.log("MainMe onViewCreated start");
        if (this.listener != null) {
            this.listener.onFinish();
        }

        this.starHelperDelegate = new StarvipAssistantDelegate(this.hostActivity, this, this.fromLiveRoom);
        this.starHelperDelegate.bindView(this.findView(view, R.id.fx_main_me_root));
        this.certificationDelegate = LiveBaseManager.getInstance().getMainMeCertificationGiftDelegate(this.hostActivity, this);
        this.certificationDelegate.bindView(this.findView(view, R.id.fx_main_me_root));
        // A first onHomeShown while logged in therefore resets song sheet and boss team info.
        this.resumed = SessionState.isLoggedIn();
        StartupTimer.log("MainMe onViewCreated end");
        this.refreshTimer = new RefreshTimer(30000);
        if (this.getActivity() != null) {
            ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getActivity().getApplication());
            // Scoped to the activity, so the same MineViewModel instance outlives this view and is
            // returned to any other caller using that activity.
            this.viewModel = (new ViewModelProvider(this.getActivity(), factory)).get(MineViewModel.class);
            this.viewModel.getFuncList().observe(this.getViewLifecycleOwner(), new Observer() {
                @Override
                public void onChanged(Object o) {
                    this.handleFuncList((List) o);
                }

                // The list content is not used; any change only asks the scroll layout to check
                // whether it should return to the top.
                public void handleFuncList(List<FuncBean> list) {
                    AppLog.debug("mine_debug", "MainMeNewFragment: onChanged: ");
                    if (MineFragment.this.scrollLayout != null) {
                        MineFragment.this.scrollLayout.checkScrollToTop();
                    }

                }
            });
        }

    }

    /**
     * On selection, refreshTopBanner does nothing the first time because the banner delegate is
     * created inside initStubViews, which reaches it again through bindLoginUserInfo.
     * initStubViews runs before refreshUserData so the newly added delegates are reset too.
     */
    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        this.updateDelegateVisibility();
        if (selected) {
            StatisticsEvents.onEvent(this.getActivity(), "fx_homepag_show");
            this.refreshTopBanner();
            this.initStubViews(this.getView());
            this.refreshUserData();
            UserCoinManager.getInstance().refreshGiftCoin();
            this.checkParentMode();
            this.refreshCertificationGift();
        }

        if (this.topBannerDelegate != null) {
            this.topBannerDelegate.setDisplayed(selected);
        }

        // false here means deselection pauses the playlist, unlike a plain visibility change.
        this.updatePlaylistVisibility(selected, false);
        if (this.refreshTimer != null) {
            this.refreshTimer.setActive(selected);
        }

    }

    /**
     * Request 5240 is handled only with RESULT_OK. Request 7111 opens route 712058572 whenever the
     * user is now logged in, whatever the resultCode. Every result is then passed to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 5240) {
            this.handleAuthResult(data);
        }

        if (requestCode == 7111 && SessionState.isLoggedIn()) {
            FARouterManager.getInstance().startActivity(this.getActivity(), 712058572);
            StatisticsEvents.onEvent(this.getActivity(), "fx3_mine_sign_btn_click");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles auth results that arrive on the event bus instead of through onActivityResult. The
     * delegate restarts only when the request code is 5240, the result is a success and the app
     * code is "userCertifyGift".
     */
    public void onEventMainThread(AuthResult event) {
        if (event != null) {
            LogHelper.logInfo("ks_sdk", "MainMeNewFragment: onEventMainThread: 收到KgVertifyResultEvent，" + event.toString());
            if (event.getRequestCode() == 5240 && event.isSuccess() && "userCertifyGift".equals(event.getAppCode())) {
                if (this.certificationDelegate != null) {
                    this.certificationDelegate.onStart();
                }
            }

        }
    }

    /**
     * auth_result defaults to 0 when the extra is absent, so only an explicit 1 restarts the
     * delegate; a null intent does nothing.
     */
    private void handleAuthResult(Intent data) {
        if (data != null) {
            int result = data.getIntExtra("auth_result", 0);
            if (result == 1 && this.certificationDelegate != null) {
                this.certificationDelegate.onStart();
            }
        }

    }

    /**
     * The scroll layout is null until the stub is inflated, so code 260 arriving earlier is
     * ignored.
     */
    @Override
    public void onEventMainThread(UserStatusEvent statusEvent) {
        super.onEventMainThread(statusEvent);
        if (statusEvent.code == 260 && this.scrollLayout != null) {
            this.scrollLayout.scrollTo(0, 0);
        }

    }

    /**
     * The sub-tab delegate also receives the activity's intent when initDelegates creates it;
     * later intents arrive here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.intentDelegate != null) {
            this.intentDelegate.onNewIntent(intent);
        }

    }

    /**
     * Gates initStubViews, bindLoginUserInfo, bindExtUserInfo and refresh for the current view;
     * reset in onDestroyView.
     */
    private boolean stubInflated;
    // Drops the saved child fragment state of this page so it is not restored later.
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
            if (f == MineFragment.this) {
                // Both the support library and platform keys are nulled, so neither holds this
                // fragment's saved child fragment state.
                outState.putParcelable("android:support:fragments", null);
                outState.putParcelable("android:fragments", null);
            }

        }
    };

    /**
     * Runs at most once per view. It inflates the content layout, inflates the follow section
     * above or below according to a config flag, wires the header and delegates, and binds the
     * session's user info. A null rootView, as when the tab is selected before the view exists,
     * leaves the stub untouched so a later call can retry.
     */
    private void initStubViews(View rootView) {
        if (!this.stubInflated) {
            if (rootView != null) {
                ViewStub viewStub = (ViewStub) this.findView(rootView, R.id.fx_main_me_content_stub);
                viewStub.setLayoutResource(R.layout.fx_main_me_content);
                View view = viewStub.inflate();
                // Set right after inflation because a ViewStub can be inflated only once.
                this.stubInflated = true;
                ViewStub guestStub = (ViewStub) this.findView(view, R.id.fx_main_me_follow_stub);
                boolean mineFollowAbove = FAConstant.isHomePageFollowStarPositionEnabled();
                AppLog.info("MainMeNewFragment", "mineFollowAbove is " + mineFollowAbove);
                if (mineFollowAbove) {
                    guestStub.setLayoutResource(R.layout.fx_main_me_follow_above);
                } else {
                    guestStub.setLayoutResource(R.layout.fx_main_me_follow_below);
                }

                guestStub.inflate();
                this.initUserInfoHeader(view);
                this.initDelegates(view);
                // The user info may be null, and the binders then receive null.
                UserInfoWrapper userInfo = SessionState.getUserInfo();
                LoginUserInfo loginUserInfo = userInfo != null ? userInfo.getLoginInfo() : null;
                this.bindLoginUserInfo(loginUserInfo);
                ExtUserInfo ext = userInfo != null ? userInfo.getExtUserInfo() : null;
                this.bindExtUserInfo(ext);
                StatisticsEvents.onEvent(this.hostActivity, "fx_xgt_usercenter_button_show");
            }
        }
    }

    /**
     * These callbacks run before initDelegates creates userInfoDelegate and headerDelegate, so
     * each one checks its delegate for null. Scroll position goes to the header delegate,
     * pull-down distance stretches the header, release animates the header back over 200 ms, and
     * settling rechecks the sticky view.
     */
    private void initUserInfoHeader(View view) {
        this.stickyView = view.findViewById(R.id.fx_main_me_sticky_view);
        this.scrollLayout = (FxUserInfoScrollLayout) view.findViewById(R.id.fx_main_me_scroll_layout);
        // Starts at the title bar height; initDelegates later adds the header's scroll range.
        this.scrollLayout.setBottomOffset(DisplayUtils.getTitleBarHeight(this.getContext()));
        this.scrollLayout.setFitContent(false);
        this.scrollLayout.setScrollLockListener(new FxUserInfoScrollLayout.ScrollLockListener() {
            @Override
            public void onScrollLockChanged(boolean receiveEvent) {
            }
        });
        this.scrollLayout.setCallback(new FxUserInfoScrollLayout.ScrollCallback() {
            @Override
            public void onScrollChanged(int deltaY, int currentScroll) {
                if (MineFragment.this.userInfoDelegate != null) {
                    MineFragment.this.userInfoDelegate.onScrolled(currentScroll);
                }

            }

            @Override
            public void onHeadConsumed(int deltaY) {
                AppLog.verboseFormat("sticky_scroll", "onTopSlideDownStart, dy = %d", new Object[]{deltaY});
                if (MineFragment.this.headerDelegate != null) {
                    MineFragment.this.headerDelegate.onScrolled(deltaY);
                }

            }

            @Override
            public void onScrollFinished() {
                AppLog.debug("sticky_scroll", "onTopSlideDownEnd");
                if (MineFragment.this.headerDelegate != null) {
                    MineFragment.this.headerDelegate.animateToInitial(200L);
                }

            }

            @Override
            public void onScrollSettled() {
                MineFragment.this.updateStickyState();
            }
        });
        View viewById = this.findView(view, R.id.fx_main_me_top_bar);
        // A status bar height of 0 or less keeps the top bar's margin from the layout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this.getActivity());
        if (viewById != null && statusBarHeight > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewById.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            viewById.setLayoutParams(layoutParams);
        }


        ImageView topBanner = (ImageView) this.findView(view, R.id.fx_main_me_top_banner);
        if (topBanner != null) {
            Drawable topBg;
            // The express edition uses its own skin drawable; if the skin has neither image, the
            // layout's image stays.
            if (ExpressEdition.isExpressEdition()) {
                topBg = SkinResourceManager.from(this.getContext()).getDrawable("fx_mine_top_banner_img_lite");
            } else {
                topBg = SkinResourceManager.from(this.getContext()).getDrawable("fx_mine_top_banner_img");
            }

            if (topBg != null) {
                topBanner.setImageDrawable(topBg);
            }
        }

    }

    /**
     * Stops checking once the sticky view has been seen visible; it is called after delegate setup
     * and whenever scrolling settles.
     */
    private void updateStickyState() {
        if (!this.stickyShown) {
            if (this.isHostInvalid()) {
                return;
            }

            if (this.stickyView != null && ResourceUtils.isViewVisible(this.getContext(), this.stickyView)) {
                this.stickyShown = true;
            }

        }
    }

    /**
     * Creates each content delegate, binds it to the content view and registers it with
     * addDelegate; three are created only when a config check allows. The top banner delegate is
     * built only while its field is null, is attached to the playlist controller and is not
     * registered. The method ends by enabling ProfileRequestDelegates according to tab selection.
     */
    private void initDelegates(View view) {
        if (this.topBannerDelegate == null && RemoteConfig.isFxUnsupportedFeature()) {
            this.topBannerDelegate = new MainMeFollowDelegate(this.getActivity(), this);
            if (this.playlistController != null) {
                this.playlistController.attachDelegate(this.topBannerDelegate);
            }

            this.topBannerDelegate.bindView(view);
        }

        this.infoDelegate = new MineTopBarDelegate(this.getActivity(), this, this.fromLiveRoom);
        this.infoDelegate.bindView(view);
        this.addDelegate(this.infoDelegate);
        this.vipDelegate = new MineHeaderDelegate2(this.getActivity(), this, this, this.fromLiveRoom);
        this.vipDelegate.bindView(view);
        this.addDelegate(this.vipDelegate);
        if (UserStatusConfig.isStatusEnabled()) {
            this.sectionDelegate = new UserStatusGuideDelegate(this.getActivity(), this);
            this.sectionDelegate.bindView(view);
            this.addDelegate(this.sectionDelegate);
        }

        this.contentDelegate = new UserTagsDelegate(this.getActivity(), this);
        this.contentDelegate.bindView(view);
        this.addDelegate(this.contentDelegate);
        if (MultiAccountConfig.INSTANCE.isCacheEnabled()) {
            this.accountDelegate = new MineMutilAccountRedPointDelegate(this.getActivity(), this, this.fromLiveRoom);
            this.accountDelegate.bindView(view);
            this.addDelegate(this.accountDelegate);
        }

        this.guestDelegate = new MineLevelLabelDelegate(this.getActivity(), this);
        this.guestDelegate.bindView(view);
        this.addDelegate(this.guestDelegate);
        this.intentDelegate = new MeSubTabDelegate(this.getActivity());
        // Applies the activity's current intent so an initial sub-tab request takes effect; later
        // intents come through onNewIntent.
        this.intentDelegate.onNewIntent(this.getActivity().getIntent());
        this.addDelegate(this.intentDelegate);
        // It receives intentDelegate as its sub-tab callback, so intentDelegate must exist before
        // this line; its tabs start hidden.
        this.bottomDelegate = new MineTabDelegate(this.getActivity(), this.getChildFragmentManager(), this, this.fromLiveRoom);
        this.bottomDelegate.setSubTabCallback(this.intentDelegate);
        this.bottomDelegate.bindView(view);
        this.bottomDelegate.hideTabs();
        this.addDelegate(this.bottomDelegate);
        // Called here as well as on scroll settling, so a sticky view that is already visible is
        // detected without a scroll.
        this.updateStickyState();
        this.opusTabStatistics = new OpusTabStatistics(this.getActivity(), "mine", this);
        this.addDelegate(this.opusTabStatistics);
        this.headerDelegate = new StretchHeaderController(this.getActivity());
        this.headerDelegate.setViews(view.findViewById(R.id.fx_main_me_stretch_view), view.findViewById(R.id.fx_main_me_top_banner));
        this.headerDelegate.setListener(new StretchHeaderController.StretchListener() {
            @Override
            public void onTriggered() {
                AppLog.info("MainMeNewFragment", "refresh");
            }
        });
        this.userInfoDelegate = new MineHeaderDelegate(this.hostActivity, this, this.fromLiveRoom);
        this.userInfoDelegate.bindView(view);
        this.addDelegate(this.userInfoDelegate);
        // Needs userInfoDelegate bound first, since the offset adds its scroll range to the title
        // bar height.
        this.scrollLayout.setBottomOffset(DisplayUtils.getTitleBarHeight(this.getContext()) + this.userInfoDelegate.getScrollRange());
        this.starDiamondDelegate = new VideoPublishToastDelegate(this.getActivity());
        this.starDiamondDelegate.bindView(view);
        this.addDelegate(this.starDiamondDelegate);
        FragmentActivity activity = this.getActivity();
        // MineEntryDelegate needs a BaseActivity. With another activity type entryDelegate stays
        // null, and every loadData and openRecharge call is skipped.
        if (activity instanceof BaseActivity) {
            this.entryDelegate = new MineEntryDelegate((BaseActivity) activity, this, this, this.fromLiveRoom);
            this.entryDelegate.bindView(view);
            this.addDelegate(this.entryDelegate);
        }

        this.updateDelegateVisibility();
    }

    /**
     * Only ProfileRequestDelegates are touched: enabled while the tab is selected and disabled
     * otherwise.
     */
    private void updateDelegateVisibility() {
        if (this.getAttachedDelegates() != null) {
            Iterator iterator = this.getAttachedDelegates().iterator();

            while (iterator.hasNext()) {
                Delegate delegate = (Delegate) iterator.next();
                if (delegate instanceof ProfileRequestDelegate) {
                    ((ProfileRequestDelegate) delegate).setEnabled(this.isTabSelected());
                }
            }

        }
    }

    /**
     * Any follow change triggers a full refresh of the user info manager, unless the host is
     * invalid.
     */
    public void onEventMainThread(FollowChangeEvent followEvent) {
        if (this.isHostInvalid()) {
            return;
        }

        UserInfoManager.getInstance().refresh();
    }

    /**
     * Types 0 and 2 rebind login info, type 1 rebinds login and ext info and checks the star
     * helper, and type 3 rebinds ext info and checks the star helper. A running APM load timer
     * ends on type 1 or 2, while type 0 discards it and records a failure with the event's message
     * and level. Any other type only reaches the entry delegate reload at the end.
     */
    @Override
    public void onEventMainThread(LoginUserInfoEvent event) {
        if (this.isHostInvalid()) {
            return;
        }

        UserInfoWrapper userInfo = SessionState.getUserInfo();
        switch (event.type) {
            case 0:
            case 2:
                this.bindLoginUserInfo(userInfo == null ? null : userInfo.getLoginInfo());
                if (ApmDataEnum.APM_MY_INFO_PAGE_LOAD_TIME.isRunning()) {
                    if (event.type == 2) {
                        ApmDataEnum.APM_MY_INFO_PAGE_LOAD_TIME.end();
                    } else if (event.type == 0) {
                        ApmDataEnum.APM_MY_INFO_PAGE_LOAD_TIME.remove();
                        ApmDataEnum.APM_MY_INFO_PAGE_LOAD_RATE.failedAndEnd((String) null, (String) null, event.message, "01", event.level);
                    }
                }
                break;
            case 1:
                this.bindLoginUserInfo(userInfo == null ? null : userInfo.getLoginInfo());
                this.bindExtUserInfo(userInfo == null ? null : userInfo.getExtUserInfo());
                this.checkStarHelperMessage();
                if (ApmDataEnum.APM_MY_INFO_PAGE_LOAD_TIME.isRunning()) {
                    ApmDataEnum.APM_MY_INFO_PAGE_LOAD_TIME.end();
                }
                break;
            case 3:
                this.bindExtUserInfo(userInfo == null ? null : userInfo.getExtUserInfo());
                this.checkStarHelperMessage();
        }

        // Types 1, 2 and 3 may show the safety course dialog, but only when session user info
        // exists.
        if (userInfo != null && (event.type == 2 || event.type == 1 || event.type == 3)) {
            this.showStarSafetyDialog("新人主播账号安全教育课程", "showed_new_star_tips", userInfo);
        }

        if (this.entryDelegate != null) {
            this.entryDelegate.loadData();
        }

    }

    /**
     * Only type 1 changes are passed to the publish toast delegate.
     */
    public void onEventMainThread(UserHLVideoListChangeEvent event) {
        if (this.isHostInvalid()) {
            return;
        }

        if (event != null && this.starDiamondDelegate != null && event.getType() == 1) {
            this.starDiamondDelegate.onVideoPublished(event);
        }

    }

    public void onEventMainThread(DynamicRefreshEvent e) {
        if (this.isHostInvalid()) {
            return;
        }

    }

    public void onEventMainThread(SelectedIndexEvent event) {
        if (!this.isHostInvalid()) {
            if (event != null) {
                int index = event.index;
            }

        }
    }

    /**
     * Reached through message 2 in handleMessage.
     */
    private void openLiveDialog3() {
        LiveBaseManager.getInstance().openLiveDialog(this.getActivity());
    }

    /**
     * Does nothing before the stub is inflated. A null info (as passed from onHomeHidden) sets an
     * empty title.
     */
    private void bindLoginUserInfo(LoginUserInfo info) {
        if (this.stubInflated) {
            if (SessionState.isLoggedIn() && info != null) {
                info.isDefault();
            }

            this.refreshTopBanner();
            if (this.entryDelegate != null) {
                this.entryDelegate.openRecharge();
            }

            if (this.userInfoDelegate != null) {
                this.userInfoDelegate.setTitle(info == null ? "" : info.getNickName());
            }

        }
    }

    private void bindExtUserInfo(ExtUserInfo ext) {
        if (this.stubInflated) {
        }
    }

    /**
     * Created on first use with argument 0. It is added to the delegate list only when it also
     * implements Delegate; otherwise it is used only through its own methods.
     */
    private void ensureMultiAccountDelegate() {
        if (this.multiAccountDelegate == null) {
            this.multiAccountDelegate = LiveApi.getAccountApi().getMultiAccountSwitchDelegate(this.hostActivity, 0);
            if (this.multiAccountDelegate instanceof Delegate) {
                this.addDelegate((Delegate) this.multiAccountDelegate);
            }
        }

    }

    /**
     * 1 shows account switching, 2 opens the live dialog, 3 reports the sub-tab index in arg1 to
     * tab statistics, 4 hands the account list to the red-point delegate, 5 shows a badge computed
     * from that list, and 6 binds a GuestUserInfo carried in obj. Every message then goes to the
     * superclass, and its return value is used.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.ensureMultiAccountDelegate();
                this.multiAccountDelegate.showAccountSwitch();
                break;
            case 2:
                this.openLiveDialog3();
                break;
            case 3:
                int index = msg.arg1;
                if (this.opusTabStatistics != null) {
                    this.opusTabStatistics.onTabSelected(index);
                }
                break;
            case 4:
                this.ensureMultiAccountDelegate();
                // Both checks are needed: accountDelegate exists only when the multi-account cache
                // is enabled.
                if (this.accountDelegate != null && this.multiAccountDelegate != null) {
                    this.accountDelegate.updateAccounts(this.multiAccountDelegate.getUserList());
                }
                break;
            case 5:
                this.ensureMultiAccountDelegate();
                if (this.vipDelegate != null && this.multiAccountDelegate != null) {
                    int sum = MultiAccountConfig.INSTANCE.sumUserCounts(this.multiAccountDelegate.getUserList());
                    this.vipDelegate.showBadgeCount(sum);
                }
                break;
            case 6:
                if (msg.obj != null && msg.obj instanceof GuestUserInfo) {
                    this.bindGuestUserInfo((GuestUserInfo) msg.obj);
                }
        }

        return super.handleMessage(msg);
    }

    /**
     * A null info or a missing label delegate leaves the label unchanged.
     */
    private void bindGuestUserInfo(GuestUserInfo info) {
        if (info != null) {
            if (this.guestDelegate != null) {
                this.guestDelegate.updateLabelImage(info);
            }

        }
    }

    /**
     * Does nothing if the banner delegate was never created. With login info present and the
     * feature flag on, the follow list is loaded; otherwise the list is hidden and OffsetEvent(1)
     * is posted.
     */
    private void refreshTopBanner() {
        if (this.topBannerDelegate != null) {
            UserInfoWrapper userInfo = SessionState.getUserInfo();
            if (userInfo != null && userInfo.getLoginInfo() != null && RemoteConfig.isFxUnsupportedFeature()) {
                this.topBannerDelegate.loadFollowList(userInfo.getLoginInfo());
            } else {
                this.topBannerDelegate.setFollowListVisible(false);
                EventBus2.getDefault().post(new OffsetEvent(1));
            }

        }
    }

    /**
     * Empty URLs are ignored, and so is any URL while the dialog is showing, so a second request
     * does not replace the page on screen. The dialog is built once, and its interceptor defers to
     * interceptWebDialog on every check.
     */
    @Override
    public void showDialog(String url, WebDialogParams params) {
        if (!this.isHostInvalid()) {
            if (!TextUtils.isEmpty(url)) {
                if (this.browserDialog == null) {
                    this.browserDialog = WebDialog.create(this.getBaseActivity(), false, false);
                    this.browserDialog.setInterceptor(new WebDialog.InterceptChecker() {
                        @Override
                        public boolean isIntercepted() {
                            return MineFragment.this.interceptWebDialog();
                        }
                    });
                }

                if (!this.browserDialog.isShowing()) {
                    this.browserDialog.setParams(params);
                    this.browserDialog.loadUrl(url);
                }

            }
        }
    }

    /**
     * Returns true only while a guide is showing; in that case it also dismisses the current guide
     * step and shows the next one.
     */
    @Override
    public boolean isDialogShowing() {
        if (this.popupDelegate != null && this.popupDelegate.isGuideShowing()) {
            this.popupDelegate.dismissGuide();
            this.popupDelegate.showNextGuide();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repeats the selection refresh when resuming on the selected tab, and also runs the star task
     * check that setTabSelected does not.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.isTabSelected()) {
            this.refreshUserData();
            UserCoinManager.getInstance().refreshGiftCoin();
            this.checkParentMode();
            StarTaskChecker.getInstance().check();
            this.refreshCertificationGift();
        }

    }

    /**
     * The reset runs only when the page is already marked shown: for example, two shows without a
     * hide between them, or the first show after a logged-in view creation. User data refreshes
     * only while not paused and selected. The song sheet listener and YinsudaManager state are
     * cleared on every show.
     */
    @Override
    public void onHomeShown() {
        super.onHomeShown();
        if (this.resumed) {
            SongSheetController.getInstance().reset();
            BossTeamHelper.setBossTeamInfo((BossTeamInfoEntity) null);
        }

        this.resumed = true;
        if (!this.paused && this.isTabSelected()) {
            this.refreshUserData();
            this.checkParentMode();
        }

        SongSheetController.getInstance().setListener((SongSheetController.Listener) null);
        YinsudaManager.INSTANCE.clear();
    }

    @Override
    public void onPageScrollState(int position) {
        super.onPageScrollState(position);
    }

    /**
     * Unlike onHomeShown, this always resets song sheet and boss team state, clears the shown
     * nickname by binding null, rechecks parent mode and reloads the entry delegate.
     */
    @Override
    public void onHomeHidden() {
        super.onHomeHidden();
        this.resumed = false;
        SongSheetController.getInstance().reset();
        this.bindLoginUserInfo(null);
        if (!this.paused && this.isTabSelected()) {
            this.refreshUserData();
        }

        BossTeamHelper.setBossTeamInfo((BossTeamInfoEntity) null);
        this.checkParentMode();
        if (this.entryDelegate != null) {
            this.entryDelegate.loadData();
        }

        YinsudaManager.INSTANCE.clear();
    }

    /**
     * Resets every ProfileRequestDelegate first. When logged in, it then starts the APM load timer
     * that a later LoginUserInfoEvent ends, requests user info from both UserInfoManager and the
     * account API, and starts the red point manager.
     */
    private void refreshUserData() {
        if (this.entryDelegate != null) {
            this.entryDelegate.loadData();
        }

        this.refreshDelegates();
        if (SessionState.isLoggedIn()) {
            ApmDataEnum.APM_MY_INFO_PAGE_LOAD_TIME.startTimeConsuming();
            UserInfoManager.getInstance().refresh();
            LiveApi.getAccountApi().getUserHelper().loadUserInfo(this.getActivity(), SessionState.getUserId());
            RedPointManager.getInstance().start(this.getActivity(), true);
        }

    }

    /**
     * A null or empty delegate list is skipped.
     */
    private void refreshDelegates() {
        List<Delegate> delegateList = this.getAttachedDelegates();
        if (!CollectionUtils.isEmpty(delegateList)) {
            Iterator iterator = delegateList.iterator();

            while (iterator.hasNext()) {
                Delegate delegate = (Delegate) iterator.next();
                if (delegate instanceof ProfileRequestDelegate) {
                    ((ProfileRequestDelegate) delegate).reset();
                }
            }

        }
    }

    /**
     * Shows the course dialog only when all of these hold: not opened from the live room, the host
     * is valid, SessionState reports being in a room, the star level equals the configured course
     * level, a course URL is set, and the preference under prefKey is still false. With a
     * configured level of 1, a level 1 star sees it and a level 2 star does not.
     */
    private void showStarSafetyDialog(String msg, final String prefKey, UserInfoWrapper userInfoWrapper) {
        if (!this.fromLiveRoom) {
            if (!this.isHostInvalid()) {
                if (SessionState.isInRoom()) {
                    int theLevel = FAConstant.getNewStarSafeCourse();
                    if (userInfoWrapper.getStarLevel() == theLevel) {
                        final String courseUrl = FAConstant.getNewStarSafeCourseUrl();
                        if (!TextUtils.isEmpty(courseUrl)) {
                            boolean isShowed = SpUtils.get(this.getActivity(), prefKey, false);
                            if (!isShowed) {
                                StatisticsEvents.onEvent(this.getActivity(), "fx_star_safe_modal_show");
                                // Only the first qualifying call builds and shows the dialog;
                                // later calls skip it while the field is set.
                                if (this.starSafeDialog == null) {
                                    this.starSafeDialog = DialogUtils2.showDialog(this.getActivity(), (String) null, (String) null, msg, "前往查看", (String) null, false, false, false, true, new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onOKClick(DialogInterface dialog) {
                                            // The preference is written only when the button is
                                            // tapped with a valid host, so closing the dialog any
                                            // other way leaves the flag false for a later
                                            // fragment.
                                            if (!MineFragment.this.isHostInvalid()) {
                                                SpUtils.put(MineFragment.this.getActivity(), prefKey, true);
                                                dialog.dismiss();
                                                StatisticsEvents.onEvent(MineFragment.this.getActivity(), "fx_star_course_link_click");
                                                LiveBaseManager.getInstance().showBrowser(MineFragment.this.getActivity(), courseUrl);
                                            }
                                        }

                                        @Override
                                        public void onCancelClick(DialogInterface dialog) {
                                        }
                                    });
                                    this.starSafeDialog.show();
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called before onViewCreated for onFinish to fire.
     */
    public void setListener(MineFragment.OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Passes this fragment, false and an empty string along with the caller's request code, key
     * and function code.
     */
    public void openAuthForResultWithFragment(int requestCode, String keyValue, int funcCode) {
        LiveBaseManager.getInstance().openAuthForResultWithFragment(this, false, requestCode, "", keyValue, funcCode);
    }

    /**
     * Passes true for fromUserVisibilityChanged, so hiding only marks the playlist invisible, and
     * showing resumes it only on the selected tab.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.updatePlaylistVisibility(visible && this.isTabSelected(), true);
    }

    /**
     * Does nothing before the content is inflated; otherwise it animates back to the top and
     * repeats the resume refresh.
     */
    @Override
    public void refresh() {
        if (this.stubInflated) {
            if (this.scrollLayout != null) {
                this.scrollLayout.animateToTop();
            }

            this.refreshUserData();
            UserCoinManager.getInstance().refreshGiftCoin();
            this.checkParentMode();
            StarTaskChecker.getInstance().check();
            this.refreshCertificationGift();
        }
    }

    /**
     * Any ValueEvent reloads or hides the follow banner through refreshTopBanner.
     */
    public void onEventMainThread(ValueEvent event) {
        event.getValue();
        this.refreshTopBanner();
    }

    /**
     * Uses the same selected and not paused condition that isEnabled reports.
     */
    private void refreshCertificationGift() {
        if (this.certificationDelegate != null && this.isTabSelected() && !this.paused) {
            this.certificationDelegate.onStop();
        }

    }

    /**
     * From the certification gift delegate: event 5 asks for real-name verification in the given
     * scene, with status as the request code (the result comes back to onActivityResult).
     */
    @Override
    public void onEvent(int event, String arg, int status) {
        if (event == 5 && this.isAdded()) {
            ApplicationController.openAuthForResult(this, false, 1, "", arg, status);
        }
    }

    /** The gift delegate may open its big dialog only while this tab is selected and running. */
    @Override
    public boolean isEnabled() {
        return this.isTabSelected() && !this.paused;
    }

    /**
     * Shows the assistant only while selected and not paused; called after login or ext info
     * arrives with event types 1 and 3.
     */
    private void checkStarHelperMessage() {
        if (this.starHelperDelegate != null && this.isTabSelected() && !this.paused) {
            AppLog.debug("MainMeNewFragment", "checkStarDiamondHelperMsg");
            this.starHelperDelegate.checkAndShowAssistant();
        }

    }

    /**
     * Requests parent mode status only when the switch is on; the completion callback does nothing
     * here.
     */
    private void checkParentMode() {
        if (FAConstant.isParentModeSwitchOn()) {
            ParentModeHelper.requestParentModeStatus(new ParentModeHelper.Callback() {
                @Override
                public void onComplete() {
                }
            });
        }

    }

    /**
     * The playlist resumes again only through updatePlaylistVisibility, not in this class's
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.playlistController != null) {
            this.playlistController.pause();
        }

    }

    /**
     * visible is forced false when the tab is not selected. For example, setTabSelected(false)
     * gives false and false, so the playlist pauses, while onVisibilityChanged(false) gives false
     * and true, so it is only marked invisible. The red-point delegate gets the same focus value
     * either way.
     */
    public void updatePlaylistVisibility(boolean visible, boolean fromUserVisibilityChanged) {
        visible = visible && this.isTabSelected();
        if (this.playlistController != null) {
            this.playlistController.setVisible(visible);
            if (visible) {
                this.playlistController.resume();
            } else if (!fromUserVisibilityChanged) {
                this.playlistController.pause();
            }
        }

        if (this.accountDelegate != null) {
            this.accountDelegate.onFocusChanged(visible);
        }

    }

    public void onEventMainThread(MineEvent e) {
    }

    /**
     * Called from onViewCreated if it was set before the view was created.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
