package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.event.DynamicRefreshEvent;
import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.IRewardVideoDelegate;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.FloatingBackButton;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.WebProcessSwitch;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionHelper;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamApi;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowCounter;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ActiveToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusInviteFragment;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JsonPayloadEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.NewTaskRewardVideoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomFansEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.marketguide.MarketGuideDialog;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ZombieKillerSocketHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PrInviteFansNoticeManager;
import com.zaltatro.dorvatia.allinone.watch.socket.LiveRoomSocketManager;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;
import com.zaltatro.dorvatia.common.update.UpdateUtil;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.helper.RefreshHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.hook.NativeHookConfig;
import com.zaltatro.dorvatia.hook.NativeMemoryDetector;
import com.zaltatro.dorvatia.modul.auth.controller.AuthHelper;
import com.zaltatro.dorvatia.modul.auth.entity.AuthEntity2;
import com.zaltatro.dorvatia.modul.excellent.manager.ExcellentManager;
import com.zaltatro.dorvatia.modul.mainframe.delegate.DiversionToRoomDelegate;
import com.zaltatro.dorvatia.modul.mainframe.event.LaterLiveCountEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.ShortVideoTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStatHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;
import com.zaltatro.dorvatia.modul.mainhomependant.event.MainHomePendantClickEvent;
import com.zaltatro.dorvatia.modul.mine.delegate.MineSideFunctionDelegate;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonMsgHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.officallive.ui.StarOcDialogAcitivty;
import com.zaltatro.dorvatia.modul.video.message.VideoEmptyEvent;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.shortvideo.event.ShortVideoEvent;
import com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper;

import de.greenrobot.event.EventBus;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Main tab host activity. Most handlers below are EventBus main-thread callbacks that return early
 * while isImmersive() is true, so nothing from them shows or changes in that state.
 */
@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback, DrawingListenerLayout.DrawingListener, TabWidgetProvider {

    private MainFrameHelper mainFrameHelper;
    private Dialog mainDialog;
    private AuthHelper authController;
    private View[] tabViews;
    private View tabBarView;
    private TextView miniProgramTitleView;
    private boolean initialized;
    private long lastTimestamp;
    View mainView;
    private DiversionToRoomDelegate mainDelegate;
    private UserInfoListener loginListener;
    private ExclusionHelper dialogExclusion;
    private ExclusionHelper pendantExclusion;
    private ExclusionHelper tipExclusion;
    private ExclusionHelper guideExclusion;
    private boolean upgradeInstallChecked;
    private HomeTabDelegate homeDelegate;
    private FollowTabTipDelegate followTabTip;
    private MaintenanceDelegate bottomBarDelegate2;
    private MainFrameGuideDelegate guideDelegate;
    private MainFramePopupDelegate popupDelegate;
    private MainPagerAdapter homeViewModel;
    private MainTabDelegate exitDialogHelper;
    private RecordOptHelper recordOptHelper;
    MenuCard menuCard;
    private BottomTabWidget bottomTabWidget;
    private boolean started = false;
    private Bundle savedState = null;
    private boolean firstShow = true;
    private ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleListener();
    private boolean pendingRefresh = false;
    private boolean videoEmptyReceived;
    private String pendingAction;
    private MineSideFunctionDelegate mineDelegate;

    public void onEventMainThread(ForegroundEvent event) {
        // Going to background refreshes night mode and stops the live room socket; coming to
        // foreground restarts the socket.
        if (event != null && !event.foreground) {
            NightModeManager.getInstance().refresh();
            LiveRoomSocketManager.getInstance().stop();
        } else if (event != null && event.foreground) {
            LiveRoomSocketManager.getInstance().start();
        }
        FloatingLiveEventHelper.onForegroundChanged(event.foreground);
    }

    public void onEventMainThread(ActiveToggleEvent event) {
        if (event == null) return;
        // Each module started here has a matching stop in the else branch. Add and remove them in
        // pairs so a toggle back to inactive releases every socket listener.
        if (event.active) {
            StarOcDialogAcitivty.dismissAll();
            PrInviteFansNoticeManager.INSTANCE.register();
            ExcellentManager.getInstance().start();
            BattleHelper.getInstance().start();
            ChorusInviteFragment.registerSocketListener();
            CartoonMsgHelper.getInstance().registerSocket();
            ZombieKillerSocketHelper.getInstance().subscribe();
        } else {
            ExcellentManager.getInstance().stop();
            BattleHelper.getInstance().stop();
            ChorusInviteFragment.unregisterSocketListener();
            CartoonMsgHelper.getInstance().unregisterSocket();
            ZombieKillerSocketHelper.getInstance().unsubscribe();
        }
    }

    public void onEventMainThread(ShowMarketGuideEvent event) {
        if (isImmersive())
            return;
        if (event != null) {
            MarketGuideDialog.tryShowDialog(this, event);
        }
    }

    private void loadBossTeamInfo() {
        // Requests only when nothing is loaded and nothing is cached. Failures are ignored and
        // nothing is saved, so the next call simply requests again.
        if (BossTeamHelper.isLoaded())
            return;
        if (BossTeamHelper.getInfo() == null) {
            BossTeamApi.request(new EntityCallback() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    saveBossTeam((BossTeamInfoEntity) entity);
                }

                public void saveBossTeam(BossTeamInfoEntity bossTeamInfoEntity) {
                    BossTeamHelper.save(bossTeamInfoEntity);
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }

    private void initMainWebView() {
        // With the remote switch off, an existing maintenance page is hidden and no request is
        // made. The delegate is created and bound once and is then reused.
        if (!RemoteConfig.isFxHomeStopServerEnable()) {
            if (bottomBarDelegate2 != null) {
                bottomBarDelegate2.hideMaintenancePage();
            }
            return;
        }
        if (bottomBarDelegate2 == null) {
            bottomBarDelegate2 = new MaintenanceDelegate(this);
            bottomBarDelegate2.bindView(findViewById(R.id.fx_main_webview_vs));
            bottomBarDelegate2.setStatusListener(new MaintenanceDelegate.MaintenanceStatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    // On each status change, the status bar stub and the tab style are reapplied
                    // for the current pager item, so the bar matches whether the page is shown.
                    if (homeViewModel != null) {
                        int position = homeViewModel.getCurrentItem();
                        updateStatusBarStub(position);
                        if (exitDialogHelper != null) {
                            exitDialogHelper.switchTab(position, getTabStyle(position));
                        }
                    }
                }
            });
        }
        // Runs on every call while the switch is on, not only when the delegate is first created.
        bottomBarDelegate2.requestStopServerInfo();
    }

    public void onEventMainThread(LaterLiveCountEvent event) {
        if (event != null) {
            if (isImmersive())
                return;
            int count = event.getCount();
            AppLog.info(FollowTabTipDelegate.TAG, "followCount:" + count + " show:" + event.getEnabled());
            if (followTabTip != null) {
                if (event.getEnabled()) {
                    int LiveIndex = MainTabHelper.getLiveTabIndex();
                    // A negative index means there is no live tab, so the tip is always passed on.
                    // It is skipped only while the live tab is the current item.
                    boolean onLiveTab = LiveIndex >= 0 && homeViewModel != null && homeViewModel.getCurrentItem() == LiveIndex;
                    if (!onLiveTab)
                        followTabTip.onFollowCountChanged(event);
                } else {
                    followTabTip.clearFollowCount();
                }
            }
        }
    }

    public void onEventMainThread(DynamicsDetailEntity.MessageEntranceEntity event) {
        if (event != null) {
            if (isImmersive()) {
                return;
            }
            if (followTabTip != null)
                followTabTip.onDynamicCountChanged(event);
        }
    }

    public void onEventMainThread(RoomFansEvent roomFansEvent) {
        if (roomFansEvent != null) {
            if (isImmersive())
                return;
            // Downloads are allowed when they are not restricted, or when this device is
            // whitelisted despite the restriction.
            AnimationDownloadManager.getInstance().setCanDownload(!ConstantConfig.getInstance().isDownloadRestricted()
                    || ConstantConfig.getInstance().isDownloadWhitelisted());
        }
    }

    public void onEventMainThread(JsonPayloadEvent event) {
        if (event != null) {
            if (isImmersive()) {
                return;
            }
            HomeDialogHelper.checkSilentDonorSource(event.payload);
        }
    }

    public void onEventMainThread(AuthEntity2 authEntity) {
        if (authEntity != null) {
            if (isImmersive()) {
                return;
            }
            // Login comes first. A session that is live broadcasting is stopped with a toast
            // before any routing or auth work.
            if (!SessionState.isLoggedIn()) {
                ApplicationController.startLogin(this);
                return;
            }
            // 正在开播
            if (!MobileLiveStaticCache.isBeginLiveNull()) {
                FxToast.showToast(this, "你正在开播中");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_KEY_NOT_REFRESH", true);
            // Routes to the page registered under the same id as this class's PageInfoAnnotation,
            // with EXTRA_KEY_NOT_REFRESH set, before the auth flow starts.
            FARouterManager.getInstance().startActivity(this, 643111985, bundle);

            // Created lazily once and reused for later auth events.
            if (authController == null) {
                authController = new AuthHelper(asBaseActivity());
            }
            authController.start();
        }
    }

    public void onEventMainThread(ShortVideoEvent event) {
        if (onTabSelected(3)) {
            EventBus.getDefault().post(new DynamicRefreshEvent());
        }
    }

    public void onEventMainThread(MainHomePendantClickEvent event) {
        if (isImmersive()) {
            return;
        }
        if (event == null || TextUtils.isEmpty(event.getUnifiedUrl())) {
            return;
        }
        try {
            // The pendant URL arrives encoded. new String(byte[]) uses the platform default
            // charset. A decode or open failure is only logged, and nothing is opened.
            String url = new String(StringCodec.decode(event.getUnifiedUrl()));
            SplashHelper.open(this, url, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showStarPlanDialog() {
        if (isFinishing()) {
            return;
        }

        View tips = null;
        // Shows the user card only when there is both a session and user info. Otherwise the plain
        // tips layout is used.
        if (SessionState.isLoggedIn() && SessionState.getUserInfo() != null)
        // 登录对话框
        {
            tips = View.inflate(this, R.layout.fx_starplan_login_dialog, null);
            ImageView headPic = (ImageView) tips.findViewById(R.id.fx_login_dialog_headiv);
            TextView name = (TextView) tips.findViewById(R.id.fx_login_dialog_name);
            TextView kugouid = (TextView) tips.findViewById(R.id.fx_login_dialog_kugouid);
            UserInfoWrapper userInfo = SessionState.getUserInfo();
            ImageLoader.with2(this).buildRequest(ImageUrlHelper.resize(userInfo.getUserLogo(), "400x400")).placeholder(R.drawable.fa_default_user_circle).size(-1, -1).asCircle().into(headPic);
            name.setText(userInfo.getNickName());
            kugouid.setText(userInfo.getUserName());
        }
        // 提示对话框
        else {
            tips = View.inflate(this, R.layout.fx_starplan_tips_dialog, null);
        }

        Dialog starPlanDialog = DialogUtils2.showCustomDialog(this, tips, R.id.fx_login_dialog_ok, R.id.fx_login_dialog_close, 0, 0, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                // OK logs out any current session before opening the login dialog with request
                // code 5703, so the dialog never starts on top of an old login.
                if (SessionState.isLoggedIn()) {
                    UserHelper.logout(SessionState.getUserId());
                    ApplicationController.logout(asBaseActivity());
                }
                ApplicationController.startLoginDialog(MainFrameActivity.this, 5703);
                dialogInterface.dismiss();

            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                checkLiveTab();
                dialogInterface.dismiss();
            }
        });
        // The dismiss listener clears the flag for both buttons and for any other dismissal, so
        // TabStatHelper never stays marked as showing.
        starPlanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TabStatHelper.setDialogShowing(false);
            }
        });
        TabStatHelper.setDialogShowing(true);
    }

    public boolean isFirstTabSelected() {
        return homeViewModel != null && homeViewModel.getCurrentItem() == 0;
    }

    public int getCurrentTab() {
        // Before the pager adapter exists, the default tab stands in for the current one.
        return homeViewModel != null ? homeViewModel.getCurrentItem() : getDefaultTab();
    }

    /**
     * 获取默认 tab
     */
    public int getDefaultTab() {
        // Tab 1 is the default only when all three conditions hold. Every other case starts on tab
        // 0.
        if (ExpressEdition.isExpressEdition2() && !FAConstant.isUiGrayS()&&!LiteFeatureConfig.INSTANCE.getEnableLiteDiff2()) {
            return 1;
        } else {
            return 0;
        }
    }

    private void checkUpgradeInstall() {
        // The flag is set before the try block, so the check runs at most once per activity
        // instance, even if it throws.
        if (upgradeInstallChecked) return;
        upgradeInstallChecked = true;
        try {
            // A stored value of 0, the default, means no upgrade was recorded, and nothing is
            // reported.
            int oldCode = (Integer) SpUtils.get(this, "sp_upgrade_version", Integer.valueOf(0));
            if (oldCode > 0) {
                int newVersionCode = DisplayUtils.getAppVersionCode(this);
                if (newVersionCode > 0) {
                    // Same code as stored: reported as not installed, with the update type. Higher
                    // code: reported as installed. For example, stored 120 and current 121 count
                    // as a successful upgrade. A lower code reports nothing.
                    if (newVersionCode == oldCode) {
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.startRate(false);
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.addParams("para", String.valueOf(UpdateUtil.updateType));
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.end();
                    } else if (newVersionCode > oldCode) {
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.startRate(true);
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.end();
                    }
                    // The record is removed whenever a valid current code was read, so each
                    // upgrade is reported at most once. A read failure leaves it in place, and
                    // exceptions are swallowed.
                    SpUtils.remove(this, "sp_upgrade_version");
                }
            }
        } catch (Exception e) {
        }
    }


    private void startNativeDetect() {
        Log.d("tag2", "startNativeDetect");
        // Detection starts only when the remote switch, the hook config and the detector all allow
        // it.
        if (RemoteConfig.isFxNativeMemDetectEnable() && NativeHookConfig.getInstance().isEnabled() && NativeMemoryDetector.getInstance().isAvailable()) {
            NativeMemoryDetector.getInstance().start(MainFrameActivity.this, false, false, false);
        }
    }

    private void updateMiniProgramTitle() {
        if (miniProgramTitleView != null) {
            miniProgramTitleView.setText(MPSquareConfigManager.getSquareTitle());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the UI-hidden and background trim levels trigger a refresh. Other levels only reach
        // the superclass.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_BACKGROUND) {
            RefreshHelper.refresh();
        }
    }

    private void bindMineDelegate(View viewStub) {
        // Binds once. Later calls with a delegate already present, or with no stub, do nothing.
        if (mineDelegate != null || viewStub == null) {
            return;
        }
        mineDelegate = new MineSideFunctionDelegate(this,null,false);
        mineDelegate.bindView(viewStub);
        mineDelegate.bindMenuCard(menuCard);
        mineDelegate.refresh();
    }

    private void hideMineDelegate() {
        if (mineDelegate != null)
            mineDelegate.refresh();
    }

    public void showMenuRedDot() {
        if (menuCard != null) {
            menuCard.showRedDot(1, true);
        }
    }



    public void onEventMainThread(NewTaskRewardVideoEvent event) {
        // Only positive task ids are handled. The reward video is attached to the current top
        // activity, which may not be this one. Errors are logged and nothing is shown.
        if (event != null && event.taskId > 0) {
            try {
                TaskCenterAdapter adapter = AdapterRegistry.getInstance().getTaskCenter();
                TaskCenterGetRewardBO bo = new TaskCenterGetRewardBO()
                                .setEntranceType(event.entranceType)
                                .setTaskId(event.taskId);
                IRewardVideoDelegate delegate = adapter.getRewardVideoDelegate(ApplicationController.getTopActivity(), bo, 0);
                if (delegate != null) {
                    delegate.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 是否在首页
     */
    public boolean isOnHomeTab() {
        // In whole-home gray mode, this always reports being on the home tab. Without an adapter,
        // it treats the position as tab 0.
        boolean isGrey0 = UiGrayTools.isHomePageAllGray();
        if (isGrey0) {
            return true;
        } else {
            return (homeViewModel != null ? homeViewModel.getCurrentItem() : 0) == 0;
        }
    }


    private void openRecordOpt() {
        if (SessionState.isLoggedIn()) {
            if (recordOptHelper != null)
                recordOptHelper.open(false, 4);
        } else {
            ApplicationController.startLogin(this);
        }
    }

    public void onEventMainThread(UserRecordSnapshot event) {
        if (isImmersive())
            return;

        // Kind 1 posts a counter with count 1 and kind 2 posts count 0. Any other kind, or a user
        // id of 0 or less, posts nothing.
        if (event != null && event.getUserid() > 0) {
            FollowCounter counter = new FollowCounter();
            counter.setLastTime(event.getUserid());
            if (event.getKind() == 1) {
                counter.setCount(1);
                EventBus.getDefault().post(counter);
            } else if (event.getKind() == 2) {
                counter.setCount(0);
                EventBus.getDefault().post(counter);
            }
        }
    }

    public boolean isInLiveTab() {
        // A paused activity never reports being on the live tab, whatever the pager shows.
        if (isPaused()) {
            return false;
        }
        MainPagerAdapter viewModel = homeViewModel;
        if (viewModel == null) {
            return false;
        }
        boolean isHome = viewModel.getCurrentFragment() instanceof MainHomeFragment;
        boolean isLiveTab = false;
        if (viewModel.getCurrentFragment() instanceof MainHomeFragment) {
            isLiveTab = ((MainHomeFragment)viewModel.getCurrentFragment()).isLiveTabSelected();
        }
        return isHome && isLiveTab;
    }

    public void onEventMainThread(VideoEmptyEvent videoEmptyEvent) {
        // Reacts only while the short video tab is hit and the activity is not finishing. It
        // records the event, then refreshes tabs and hides the bottom bar.
        if (videoEmptyEvent != null && ShortVideoTabHelper.isHit() && !isFinishing()) {
            videoEmptyReceived = true;
            pauseVideoPlayer();
        }
    }

    private void pauseVideoPlayer() {
        if (homeDelegate != null) {
            homeDelegate.refreshTabs();
            homeDelegate.setBottomVisible(false);
        }
    }

    public boolean isVideoPageActive() {
        return ShortVideoTabHelper.isHit();
    }

    private void emptyInit() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Watches every activity in the application. It drives the live float switch and a single
     * floating back button shared across the activities that pass isYsActivity.
     */
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        FloatingBackButton helper = null;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            List<WeakReference<Activity>> stack = AppFacade.getActivityStack();
            // The switch is turned off first and back on only when the entry just before the last
            // in the stack is a MainFrameActivity. Stacks with fewer than two entries, or a
            // cleared reference, leave it off.
            FALiveFloatManager.getInstance().setFloatingSwitchOn(false);
            if (stack == null || stack.isEmpty() || stack.size() < 2) {
                return;
            }
            WeakReference<Activity> target = stack.get(stack.size() - 2);
            if (target.get() == null) {
                return;
            }
            if (target.get() instanceof MainFrameActivity) {
                FALiveFloatManager.getInstance().setFloatingSwitchOn(true);
            }
        }


        @Override
        public void onActivityPostResumed(Activity activity) {
            // Only activities passing isYsActivity get the back button. All others are ignored
            // here and on stop and destroy.
            if (!isYsActivity(activity)) return;

            if (WebProcessSwitch.canShowBackButton() && canUseHelper()) {
                View root = activity.findViewById(android.R.id.content);
                if (root != null)
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The button is built for the first activity that reaches here,
                                // and reused until stop or destroy clears it.
                                if (helper == null) {
                                    helper = new FloatingBackButton(activity);
                                }
                                helper.show();
                            } catch (Exception e) {

                            }
                        }
                    });

            } else {
                // When the button may not be shown, an existing one is hidden but kept for reuse.
                if (helper != null && helper.isShowing()) {
                    helper.hide();
                }
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!isYsActivity(activity)) return;
            // Hiding and dropping the button on stop means the next post-resume builds a new one
            // bound to the activity then on screen.
            if (helper != null) {
                helper.hide();
                helper = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (!isYsActivity(activity)) return;
            if (helper != null) {
                helper.hide();
                helper = null;
            }
        }
    }
}
