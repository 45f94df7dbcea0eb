package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.constant.ConfigConstants;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.DelayTaskHelper;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionGuard;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.call.BossCallDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.BottomTabTracker;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPrivilegeManager;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.MyPlaneManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BundleHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager.ByteResourceManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.SVipPacketTimer;
import com.zaltatro.dorvatia.allinone.watch.mainframe.MainFrameFocusEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.common.helper.HuaweiReportHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.helper.CacheHelper;
import com.zaltatro.dorvatia.core.common.liveroom.FxCoreLiveActivity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.modul.user.helper.AppLaunchTimer;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.protocol.report.AppStartFirstActivateProtocol;
import com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.modul.auth.helper.AuthHelper;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy;
import com.zaltatro.dorvatia.modul.diversion.MainDiversionFunctionDelegate;
import com.zaltatro.dorvatia.modul.doublestream.facepic.FacePicState;
import com.zaltatro.dorvatia.modul.mainframe.delegate.DiversionToRoomDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.PageDelegate;
import com.zaltatro.dorvatia.modul.mainframe.event.LaterLiveCountEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeTabConfigHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.helper.UserDataHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.loginguide.LoginGuideState;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.mainframe.protocol.MainStartProtocol;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;
import com.zaltatro.dorvatia.modul.mainhomependant.CashDiversionManager;
import com.zaltatro.dorvatia.modul.me.helper.GlobalMsgManager;
import com.zaltatro.dorvatia.modul.mine.delegate.MineSideFunctionDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager;
import com.zaltatro.dorvatia.modul.taskcenter.manager.TaskCenterManager;
import com.zaltatro.dorvatia.plugin.traffic.TrafficManager;
import com.zaltatro.dorvatia.push.message.MsgManager;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadManager;
import com.zaltatro.dorvatia.shortvideo.upload.UploadManager;
import com.zaltatro.dorvatia.splash.ui.PreloadController;
import com.zaltatro.dorvatia.splash.ui.SplashManager;
import com.zaltatro.shortvideo.common.helper.ShortVideoInitHelper;
import com.zaltatro.shortvideo.draft.manager.DraftManager;
import com.zaltatro.shortvideo.protocol.ShortVideoConfigProtocol;
import com.zaltatro.shortvideo.upload.ShortVideoUploadManager;
import com.zaltatro.shortvideoapp.module.dynamicres.manager.DynamicResManager;
import com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.model.VideoTemplateModel;

import de.greenrobot.event.EventBus;
import java.util.List;

/**
 * Main screen that hosts the bottom tabs and their pages. It owns many per-screen delegates and
 * tears them down in onDestroy, along with a number of shared singletons.
 */
@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback, DrawingListenerLayout.DrawingListener, TabWidgetProvider {
    /**
     * Static, so it outlives any single instance. onDestroy always sets both flags to false.
     */
    public static boolean isMainFrameVisible;
    public static boolean isMainFrameAlive;
    private AnimatedPanel animatedPanel;
    private AuthHelper authHelper;
    /**
     * Views indexed by bottom-tab position. setupTab writes to positions 1 and 2, and focus
     * handling uses position 0 as the tracker anchor.
     */
    private View[] tabViews;
    private boolean redPointPending;
    private PopupBuilder popupBuilder;
    private int currentIndex;
    /**
     * One-shot flag. When set, the next window focus change goes to the current tab's fragment and
     * the flag is then cleared, whether or not that fragment could take it.
     */
    private boolean needDispatchFocus;
    private int pendingTabId;
    private Bundle extraBundle;
    private Handler mainHandler;
    private View anchorView;
    View mainView;
    private Dialog mainDialog;
    private Dialog guideDialog;
    private boolean started;
    private AuthStrategy authStrategy;
    private GuardPopupHelper guardPopupHelper;
    private DiversionToRoomDelegate diversionToRoomDelegate;
    private UserInfoListener userInfoListener;
    private ExclusionGuard exclusionGuard;
    private boolean vipTaskRequested;
    private boolean launchHandled;
    private PreloadController preloadController;
    private MainWindowDelegate windowDelegate;
    private LoginRefreshDelegate loginRefreshDelegate;
    private PageDelegate pageDelegate;
    private FollowTabTipDelegate followTabTipDelegate;
    private MainBubbleDelegate bubbleDelegate;
    private MainDiversionFunctionDelegate diversionFunctionDelegate;
    private MainNoticeDelegate noticeDelegate;
    private MainTaskDelegate taskDelegate;
    private MainPopupDelegate popupDelegate;
    private MainGuideDelegate guideDelegate;
    private MainDialogDelegate dialogDelegate;
    private MainTipsDelegate tipsDelegate;
    private MainBadgeDelegate badgeDelegate;
    private MainFloatDelegate floatDelegate;
    private MainEntryDelegate entryDelegate;
    private MainPagerAdapter pagerAdapter;
    private MainBannerDelegate bannerDelegate;
    private MainPendantDelegate pendantDelegate;
    private RecordOptHelper recordOptHelper;
    private boolean videoTabEnabled;
    private Dialog loadingDialog;
    private boolean loggedOutOnce;
    private BottomTabWidget bottomTabWidget;
    private boolean initialized = false;
    private Bundle savedState = null;
    private boolean firstLaunch = true;
    private MainFrameActivity.ActivityLifecycleListener lifecycleCallbacks = new MainFrameActivity.ActivityLifecycleListener();
    private boolean loggedIn;
    private boolean firstWindowFocus;
    private int videoTabIndex;
    /**
     * Marks a focus the video tab still has to get. It is cleared on the first focus change that
     * reaches either branch below, so it is tried at most once.
     */
    private boolean pendingVideoFocus;
    private boolean restoreHandled;
    private AppStateListener appStateListener;
    private Handler delayHandler;
    private boolean autoRefreshEnabled;
    private Runnable mpSquareInitTask;
    private Runnable bottomStrategyTask;
    private MineSideFunctionDelegate mineSideFunctionDelegate;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.firstWindowFocus) {
            this.firstWindowFocus = false;
        }
        super.onWindowFocusChanged(hasFocus);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Log.d("alexnnnnnn", "onWindowFocusChanged: " + this.needDispatchFocus + " " + hasFocus);
        // The page is found by the tag built from the container id and the current index. If no
        // fragment exists yet, or it is not a TabStateCallback, nothing is delivered, but the flag
        // is still cleared.
        if (this.needDispatchFocus) {
            Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(getPageTag(this.pagerAdapter.getContainerId(), this.currentIndex));
            if (findFragmentByTag instanceof TabStateCallback) {
                TabStateCallback tabStateCallback = (TabStateCallback) findFragmentByTag;
                tabStateCallback.setTabSelected(hasFocus);
                // The video tab has just received focus here, so the pending redelivery in the
                // else branch is no longer needed.
                if (this.videoTabEnabled && this.currentIndex == this.videoTabIndex && hasFocus) {
                    this.pendingVideoFocus = false;
                }
            }
            this.needDispatchFocus = false;
        } else if (this.videoTabEnabled && this.pendingVideoFocus && !this.paused) {
            // Deliver the focus the video tab missed while the activity was paused
            if (this.currentIndex == this.videoTabIndex) {
                if (this.pagerAdapter != null && supportFragmentManager != null) {
                    Fragment findFragmentByTag2 = supportFragmentManager.findFragmentByTag(getPageTag(this.pagerAdapter.getContainerId(), this.currentIndex));
                    if (AppLog.printLog) {
                        AppLog.debug("lmq_tabVideoAbTest", "视频tab onWindowFocusChanged->fragment=" + findFragmentByTag2 + ",hasFocus=" + hasFocus);
                    }
                    if (findFragmentByTag2 instanceof TabStateCallback) {
                        TabStateCallback tabStateCallback2 = (TabStateCallback) findFragmentByTag2;
                        // Only a focus gain is forwarded, and only to a callback that reports
                        // itself not enabled. A focus loss is never forwarded on this path.
                        if (!tabStateCallback2.isEnabled() && hasFocus) {
                            tabStateCallback2.setTabSelected(hasFocus);
                        }
                    }
                }
            }
            // Cleared even when the current tab is no longer the video tab, so a pending focus is
            // dropped rather than kept for later.
            this.pendingVideoFocus = false;
        }
        // Every added BaseFragment gets the change, not just the current tab. Null entries and
        // fragments that are not added are skipped.
        List<Fragment> fragments = supportFragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (!(fragment == null || !(fragment instanceof BaseFragment) || !fragment.isAdded())) {
                    ((BaseFragment) fragment).onWindowFocusChanged(hasFocus);
                }
            }
        }
        // Re-initialised on every focus gain. The anchor is the first tab view, or null when
        // tabViews is unset or empty.
        if (hasFocus) {
            View view = this.tabViews != null && this.tabViews.length > 0 ? this.tabViews[0] : null;
            BottomTabTracker.getInstance().initWithView(this, view);
        }
        // Posted for both gain and loss of focus.
        EventBus.getDefault().post(new MainFrameFocusEvent(hasFocus));
        if (this.windowDelegate != null) {
            this.windowDelegate.onFocusChanged(hasFocus);
        }
    }

    /**
     * These are keys into DelayTaskHelper. "main_frame_init" is also cancelled by key in
     * onDestroy, so both places must use the same string.
     */
    private void initDelayTasksPhase1() {
        DelayTaskHelper.runTask("media_config");
        DelayTaskHelper.runTask("init_web_process");
        DelayTaskHelper.runTask("main_home_fragment_init");
    }

    private void initDelayTasksPhase2() {
        DelayTaskHelper.runTask("big_gift_get_local");
        DelayTaskHelper.runTask("main_frame_init");
        // A delay of 0 still goes through the scheduler, so the runnable does not run inline in
        // this call.
        DelayTaskHelper.scheduleTask("mp_square_init", mpSquareInitTask, 0L);
        DelayTaskHelper.scheduleTask("main_bottom_strategy", bottomStrategyTask, 0L);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        AppLog.debug("MainFrameActivity", "onDestroy");
        super.onDestroy();
        // Both static flags are cleared only after super.onDestroy has returned.
        isMainFrameAlive = false;
        // Light status-bar mode only exists from API 23. Below that there is nothing to switch
        // back.
        if (Build.VERSION.SDK_INT >= 23) {
            SVLightModeHelper.setLightMode(this, false);
        }
        DownloadManager.getInstance().release();
        UploadManager.getInstance().release();
        SongSheetController.getInstance().release();
        ApplicationController.onMainFrameDestroyed();
        StatisticsEvents.reportAppExit(this);
        AppLaunchTimer.unregister(this);
        AppLaunchTimer.clear();
        RedPointManager.getInstance().unregister(this);
        dismissPopup();
        releaseShortVideoModules();
        HuaweiReportHelper.getInstance().release();
        // Nulled after release so no later path in this method can use a released builder.
        if (this.popupBuilder != null) {
            this.popupBuilder.release();
            this.popupBuilder = null;
        }
        if (this.windowDelegate != null) {
            this.windowDelegate.destroy();
        }
        if (this.bottomTabWidget != null) {
            this.bottomTabWidget.release();
            this.bottomTabWidget = null;
        }
        this.animatedPanel = null;
        MainFrameHelper.from(this).release();
        HomeDataHelper.from(this).release();
        MsgCenterRepository.getInstance().clear();
        // Passing null removes every pending callback and message on this handler, not only one
        // token.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.mineSideFunctionDelegate != null) {
            this.mineSideFunctionDelegate.destroy();
        }
        AnimationDownloadManager.getInstance().release();
        AnimationDownloadManager.getInstance().stopDownloads();
        CacheHelper.clear();
        if (this.mainDialog != null) {
            this.mainDialog.dismiss();
            this.mainDialog = null;
        }
        if (this.authHelper != null) {
            this.authHelper.release();
        }
        releaseUploadTask();
        EntryConfig.getInstance().release();
        isMainFrameVisible = false;
        this.started = false;
        GlobalMsgManager.INSTANCE.onDestroy();
        if (this.authStrategy != null) {
            this.authStrategy.release();
        }
        stopLinkMicEntry();
        this.firstLaunch = true;
        if (this.guardPopupHelper != null) {
            this.guardPopupHelper.destroy();
        }
        // Delegates are null-checked one by one because any of them may not have been created when
        // the activity is destroyed.
        if (this.loginRefreshDelegate != null) {
            this.loginRefreshDelegate.destroy();
        }
        if (this.followTabTipDelegate != null) {
            this.followTabTipDelegate.destroy();
        }
        if (this.noticeDelegate != null) {
            this.noticeDelegate.destroy();
        }
        if (this.entryDelegate != null) {
            this.entryDelegate.destroy();
        }
        if (this.popupDelegate != null) {
            this.popupDelegate.destroy();
        }
        if (this.guideDelegate != null) {
            this.guideDelegate.destroy();
        }
        if (this.dialogDelegate != null) {
            this.dialogDelegate.destroy();
        }
        if (this.tipsDelegate != null) {
            this.tipsDelegate.destroy();
        }
        if (this.floatDelegate != null) {
            this.floatDelegate.destroy();
        }
        if (this.badgeDelegate != null) {
            this.badgeDelegate.destroy();
        }
        if (this.taskDelegate != null) {
            this.taskDelegate.destroy();
        }
        ParentModeHelper.getInstance().release();
        SessionState.setHasRealName(false);
        // This must be the same lifecycleCallbacks instance that was registered, or the unregister
        // has no effect. The field is assigned once at declaration for that reason.
        Context applicationContext = getApplicationContext();
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        if (this.diversionToRoomDelegate != null) {
            this.diversionToRoomDelegate.destroy();
        }
        if (this.pageDelegate != null) {
            this.pageDelegate.destroy();
        }
        if (this.preloadController != null) {
            this.preloadController.release();
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.destroy();
        }
        if (this.bannerDelegate != null) {
            this.bannerDelegate.destroy();
        }
        if (this.bubbleDelegate != null) {
            this.bubbleDelegate.destroy();
        }
        if (this.diversionFunctionDelegate != null) {
            this.diversionFunctionDelegate.destroy();
        }
        if (this.pendantDelegate != null) {
            this.pendantDelegate.destroy();
        }
        // Guarded so the shared SplashManager is not released a second time.
        if (!SplashManager.getInstance().isReleased()) {
            SplashManager.getInstance().release();
        }
        HomeTabConfigHelper.clear();
        BossCallDialogHelper.release();
        releaseDialogs();
        releaseGuides();
        // The listener is removed only if one was stored.
        if (this.userInfoListener != null) {
            LoginManager.getInstance(this).removeListener(this.userInfoListener);
        }
        ExclusionManager.getInstance().release();
        releaseUploadAndDraft();
        LoginGuideState.reset();
        FALiveFloatManager.getInstance().setFloatingSwitchOn(false);
        TaskCenterManager.getInstance().release();
        MPSquareConfigManager.getInstance().clearCache();
        ConfigConstants.reset();
        // Cancels keyed tasks so they cannot run against a destroyed main frame.
        DelayTaskHelper.cancelTask("main_frame_init");
        DelayTaskHelper.cancelTask("idle_init");
        ByteResourceManager.clearListener();
        LifeCycleManager.getInstance().removeAppStateListener(this.appStateListener);
        DynamicStyleManager.getInstance(this).release();
        MainStartProtocol.Companion.cancel();
        RecordOptHelper recordOptHelper = this.recordOptHelper;
        if (recordOptHelper != null) {
            recordOptHelper.destroy();
        }
    }

    private void initShortVideoModules() {
        ShortVideoInitHelper.init();
        VideoTemplateModel.getInstance().preload();
        DynamicResManager.getInstance().init(ApplicationController.getContext());
        new ShortVideoConfigProtocol(asBaseActivity()).request();
    }

    private void releaseUploadAndDraft() {
        ShortVideoUploadManager.getInstance().release();
        DraftManager.getInstance().release();
        DynamicResManager.getInstance().release();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Sets the bundle's class loader to this app's loader so app classes stored in it can be
        // resolved when it is read back.
        bundle.setClassLoader(MainFrameActivity.class.getClassLoader());
        // This also updates the currentIndex field. It falls back to 0 when the adapter does not
        // exist.
        this.currentIndex = this.pagerAdapter != null ? this.pagerAdapter.getCurrentIndex() : 0;
        bundle.putInt("tabhost_index", this.currentIndex);
        // -1 means the tab type is unset, and in that case no key is written. The restore side
        // reads a missing key as -1 and skips it.
        if (MobileTabManager.getTabType() != -1) {
            bundle.putInt("mobile_tab_id_key", MobileTabManager.getTabType());
        }
        if (MobileTabManager.getLoveShowType() != -1) {
            bundle.putInt("love_show_tab_id_key", MobileTabManager.getLoveShowType());
        }
        MobileTabManager.saveState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The static tab types in MobileTabManager can still hold values after the activity is
        // recreated. A tab is set up again only when the saved type differs from the current
        // value.
        int mobileTabId = bundle.getInt("mobile_tab_id_key", -1);
        int loveShowTabId = bundle.getInt("love_show_tab_id_key", -1);
        int tabIndex = bundle.getInt("tabhost_index", 0);
        if (loveShowTabId != -1 && loveShowTabId != MobileTabManager.getLoveShowType()) {
            MobileTabManager.setLoveShowType(loveShowTabId);
            // Love-show is rebuilt at position 1 and the mobile tab at position 2. For example,
            // with a saved tabhost_index of 2 and a changed mobile type, the mobile setup also
            // updates the status bar stub.
            setupTab(MainTab.LOVESHOW, MobileTabManager.getLoveShowTabClass2(), MobileTabManager.getLoveShowLabelRes(), MobileTabManager.getLoveShowIconRes(), 1, tabIndex);
        }
        if (mobileTabId != -1 && mobileTabId != MobileTabManager.getTabType()) {
            MobileTabManager.setTabType(mobileTabId);
            setupTab(MainTab.MOBILE, MobileTabManager.getMobileTabClass2(), MobileTabManager.getTabLabelRes(), MobileTabManager.getTabIconRes(), 2, tabIndex);
        }
    }

    /**
     * position indexes tabViews, so it must be within that array. selectedIndex only decides
     * whether the status bar stub is refreshed for this tab.
     */
    private void setupTab(MainTab mainTab, Class<?> tabClass, int nameRes, int iconRes, int position, int selectedIndex) {
        mainTab.setTabClass(tabClass);
        mainTab.setResourceName(nameRes);
        mainTab.setResourceIcon(iconRes);
        ImageView imageView = (ImageView) this.tabViews[position].findViewById(com.zaltatro.dorvatia.R.id.tab_icon);
        TextView textView = (TextView) this.tabViews[position].findViewById(com.zaltatro.dorvatia.R.id.fa_tab_text);
        if (imageView != null) {
            imageView.setImageResource(iconRes);
        }
        // A resource id of 0 means no label, so the existing text is kept.
        if (textView != null && mainTab.getResourceName() != 0) {
            textView.setText(mainTab.getResourceName());
        }
        if (selectedIndex == position) {
            updateStatusBarStub(position);
        }
    }

    @Override
    public void onLoginStateChanged() {
        AppLog.debug("new_fans", "MainFrameActivity: onLoginSuccess: ");
        super.onLoginStateChanged();
        HomeDialogHelper.reset();
        // A second login while one is already active first clears the previous user's state, then
        // marks the user as logged in again.
        if (this.loggedIn) {
            resetUserState();
        }
        this.loggedIn = true;
        // While paused, the red-point refresh is only marked as pending and is not run now.
        if (!this.paused) {
            RedPointManager.getInstance().refresh(this);
        } else {
            this.redPointPending = true;
        }
        // Pending launch extras are handled only when the login guide was not launched.
        if (this.extraBundle != null && !LoginGuideState.isGuideLaunched()) {
            handleExtraAction();
        } else {
            int index = this.currentIndex;
        }
        // vipTaskRequested is cleared in resetUserState, so each new login may request the task
        // once. When the feature is off, the room type is set to 0 instead.
        if (SessionState.isLoggedIn() && ApplicationController.isKugouVipTaskEnabled() && !this.vipTaskRequested) {
            requestKugouVipTask();
        } else if (!ApplicationController.isKugouVipTaskEnabled()) {
            SessionState.setRoomType(0);
        }
        requestMusicRankCheckIn();
        // Double-stream dialogs are not refreshed while the face picture is showing.
        if (!FacePicState.isShowing) {
            refreshDoubleStreamDialogs();
        }
        EntryConfig.getInstance().init((Context) asBaseActivity());
        BossTeamHelper.refresh();
        GuardPrivilegeManager.getInstance().init(this);
        requestBeanFansSign();
        refreshMainTabs(this.autoRefreshEnabled);
        refreshRedDot();
        GroupConfigManager.Companion.getInstance().syncConfig();
        GroupConfigManager.Companion.getInstance().loadConfig();
        GroupConfigManager.Companion.getInstance().syncUnread();
        GroupConfigManager.Companion.getInstance().loadGroups();
        if (this.loginRefreshDelegate != null) {
            this.loginRefreshDelegate.refresh(1, 0L);
        }
    }

    private void resetUserState() {
        // Shared by onLoginStateChanged (when a user was already logged in) and onUserLogout.
        this.loggedIn = false;
        EventBus.getDefault().post(new LaterLiveCountEvent(false));
        RedPointManager.getInstance().clear(this);
        SVipPacketTimer.getInstance().setStartTime(0L);
        dismissPopup();
        // Set once and never cleared in this class, so it records that a logout has happened since
        // the activity was created.
        if (!this.loggedOutOnce) {
            this.loggedOutOnce = true;
        }
        this.vipTaskRequested = false;
        // Replaces the stored per-day dates so the next user is not matched against the previous
        // user's dates.
        AppPrefs.putString("is_show_bean_fans_sign_date", "");
        AppPrefs.putString("is_show_expirs_gift_tips_date", "");
        if (this.guardPopupHelper != null) {
            this.guardPopupHelper.reset();
        }
        EntryConfig.getInstance().onLogout();
        UserDataHelper.clear(this);
        GuardPrivilegeManager.getInstance().clear();
        MsgManager.getInstance().release();
        TaskCenterManager.getInstance().clear();
        MyPlaneManager.getInstance().reset();
        refreshRedDot();
        showMenuRedDot();
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        resetUserState();
        // If the user tab is showing at logout, selection moves to tab 0.
        if (this.pagerAdapter != null && this.pagerAdapter.getCurrentIndex() == this.pagerAdapter.getUserTabIndex()) {
            onTabSelected(0);
        }
        GroupConfigManager.Companion.getInstance().syncConfig();
        GroupConfigManager.Companion.getInstance().syncUnread();
    }

    @Override
    public void onEventCode(int code) {
        super.onEventCode(code);
        // The code value is not checked. For an anchor, every event code starts the resource
        // download and traffic checks.
        if (SessionState.isAnchor()) {
            ByteResourceManager.download(null);
            LivePluginManager.instance.startTraffic();
            TrafficManager.INSTANCE.startPluginCheck();
        }
    }

    private void handleStartupRouting() {
        // When login is required and nobody is logged in, no startup routing happens at all.
        if (LoginGuideState.isLoginRequired() && !SessionState.isLoggedIn()) {
            return;
        }
        // Extras flagged "action_open_app" are treated as a plain launch and go through the
        // startup protocols instead of handleExtraAction.
        if (this.extraBundle != null && !BundleHelper.getBoolean(this.extraBundle, "action_open_app")) {
            handleExtraAction();
        } else {
            // The first-activate ad request is sent only when isNeverUpdated holds, using source
            // 0, so its callback may fall back to initDelegate.
            if (LoginGuideState.isNeverUpdated(this)) {
                AppStartFirstActivateProtocol.request(this, createStartupAdCallback(0));
            }
            MainStartProtocol.Companion.request();
        }
    }

    // Opens the start-up ad's deeplink or live room; otherwise falls back to the default init when source is 0
    private AppStartFirstActivateProtocol.AppStartCallback createStartupAdCallback(final int source) {
        return new AppStartFirstActivateProtocol.AppStartCallback() {
            @Override
            public void onRoom(AdsEnterRoomInfo adsEnterRoomInfo) {
                boolean z;
                // In immersive mode, or when there is no start room, nothing runs here, and this
                // includes the initDelegate fallback.
                if (!MainFrameActivity.this.isImmersive() && adsEnterRoomInfo != null && adsEnterRoomInfo.getStartRoom() != null) {
                    final AppStartFirstActivateProtocol.AppStratFirstEnity startRoom = adsEnterRoomInfo.getStartRoom();
                    if (TextUtils.isEmpty(startRoom.deeplink)) {
                        z = false;
                    } else if (startRoom.deeplink.startsWith("http") || startRoom.deeplink.startsWith("dorvatia")) {
                        try {
                            MainFrameActivity.this.startActivity(FxCoreLiveActivity.createDeeplinkIntent(MainFrameActivity.this.asBaseActivity(), false, startRoom.deeplink));
                            z = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                    // A room is entered only when both ids are positive. While cash diversion is
                    // active the callback returns at once, without entering the room and without
                    // the fallback.
                    if (startRoom.kugouId > 0 && startRoom.roomId > 0) {
                        if (!CashDiversionManager.getInstance().getDiversionActive()) {
                            if (MainFrameActivity.this.delayHandler != null) {
                                // Room entry is posted 100 ms later. If delayHandler is null, the
                                // room is not entered and z keeps its deeplink result.
                                MainFrameActivity.this.delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A positive referId from the response is used as the
                                        // refer; otherwise the fixed default is used. Source 1
                                        // marks the entry as a deeplink advertisement.
                                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityHelper.create(startRoom.kugouId, startRoom.roomId, "", "")).setRefer(adsEnterRoomInfo.getReferId() > 0 ? adsEnterRoomInfo.getReferId() : 2288).setFAKeySource(source == 1 ? Source.FX_APP_DEEPLINK_ADVERTISE : startRoom.getSource()).enter(MainFrameActivity.this);
                                    }
                                }, 100L);
                                z = true;
                            }
                        } else {
                            return;
                        }
                    }
                    // The fallback runs only when neither a deeplink nor a room entry was started,
                    // and only for source 0.
                    if (!z && source == 0) {
                        MainFrameActivity.this.initDelegate();
                    }
                }
            }

            @Override
            public void onNoRoom() {
                // With no room in the response, only source 0 falls back to the default init.
                if (source == 0) {
                    MainFrameActivity.this.initDelegate();
                }
            }
        };
    }

}
