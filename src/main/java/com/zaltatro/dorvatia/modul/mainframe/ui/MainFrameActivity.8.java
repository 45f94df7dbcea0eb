package com.zaltatro.dorvatia.modul.mainframe.ui;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity;
import com.zaltatro.dorvatia.modul.authv2.ui.AuthMiddleStateActivity;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.ui.ProgressTextView;

@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, com.zaltatro.allinone.watch.dynamic.DynamicCallback, DrawingListenerLayout.DrawingListener, com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider {

    private com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel mainFrameHelper;
    private com.zaltatro.dorvatia.modul.mainframe.home.MainPagerAdapter homeViewModel;

    private int currentTabIndex;

    View mainView;
    MenuCard menuCard;
    private com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget bottomTabWidget;


    private View[] tabViews;

    private Bundle savedState = null;

    private Bundle pendingExtras;

    private boolean adFromLaunch = false;

    private boolean backDisabled = false;
    private long lastBackPressTime = 0;
    private boolean isForeground = true;


    private boolean initialStart = true;
    private long homeStartTime;
    private long adStartTime;

    private boolean initialized;

    private boolean isDialogShowing;

    private com.zaltatro.dorvatia.modul.auth.helper.AuthHelper authController;
    private com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy authStrategy;
    private Dialog loadingDialog;

    private Dialog giftDialog, guideDialog, bindPhoneDialog;
    private MineTabTipDelegate fansDelegate;
    private MainFrameTipHelper tipHelper;
    private com.zaltatro.dorvatia.modul.mainframe.delegate.LiveDownloadDelegate delegate2;

    private MsgCenterTabTipDelegate tabHelper;

    private Handler mainHandler;


    private void updateStatusBarStub(int mode) {
        if (StatusBarStubHelper.isForceVisible()) {
            findView(R.id.status_bar_stub).setVisibility(View.VISIBLE);
            return;
        }
        // The stub is hidden for modes 0 and 3 in every case, and for mode 4 only while the
        // play-game tab is shown. Mode 1 hides it when short-video quality and the mobile tab are
        // both enabled, or when the video mode is 1. Mode 2 hides it on the default tab, in video
        // mode 2, or in video mode 1 with quality and the mobile tab both enabled. Every other
        // case shows it. A forced-visible setting is checked first and wins over all of these.
        if (mode == 3 ||
                (com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager.getInstance().isPlayGameShown() && mode == 4) ||
                (mode == 1 && ((com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper.isSvQualityEnabled() && com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()) ||
                        com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.getVideoMode() == 1)) ||
                (mode == 2 && (com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isDefaultTab() || com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.getVideoMode() == 2 || (com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.getVideoMode() == 1 && com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper.isSvQualityEnabled() && com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()))) ||
                mode == 0) {
            findView(R.id.status_bar_stub).setVisibility(View.GONE);
        } else {
            findView(R.id.status_bar_stub).setVisibility(View.VISIBLE);
        }
    }

    private void selectTab2(int mode) {
        // Five tabs exist when the play-game tab is shown, and four otherwise. tabViews must hold
        // at least that many views. A mode outside the range leaves every tab unselected.
        final int tabCount = com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager.getInstance().isPlayGameShown() ? 5 : 4;
        for (int i = 0; i < tabCount; i++) {
            tabViews[i].setSelected(i == mode);
        }
    }

    private void dismissProgress() {
        isDialogShowing = false;
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }

    Runnable callback;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authController != null) {
            authController.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 4369) {
            // This result is handled only when it carries data, because every branch reads extras
            // from it.
            if (data != null) {
                handleSubActivityResult(data, resultCode);
            }
        } else if (requestCode == 5703) {
            // Either login state is accepted before the live tab is checked.
            if (com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn() || com.zaltatro.dorvatia.shortvideo.entry.EntryConfig.getInstance().isLogin()) {
                checkLiveTab();
            }
        } else if (requestCode == 8465) {
            if (resultCode == 1) {
                //广告页点击后的返回处理
                ISplashImageEntity splashImageEntity = data.getParcelableExtra("result_splash_entity");
                if (splashImageEntity != null) {
                    splashImageEntity.handleSplashClickEvent(asBaseActivity());
                }
            }
            // Removing the task before posting it keeps at most one timeout pending. A locked
            // splash gets no timeout at all.
            if (!isSplashLocked) {
                mainHandler.removeCallbacks(splashTimeoutTask);
                mainHandler.postDelayed(splashTimeoutTask, 100);
            }
            // This records the time taken from the ad start until the return from the splash page.
            homeStartTime = SystemClock.elapsedRealtime() - adStartTime;
        } else if (requestCode == 5704) {
            //新任务中心的返回
            if (com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putInt("KEY_ENTER_TASK_CENTER_SOURCE", 4);
                FARouterManager.getInstance().startActivity(this, 974662745, b);
            }
        } else if (requestCode == 5705) {
            if (com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn() && savedState != null) {
                handleJumpParams(savedState);
            }
            // The saved jump params are cleared whether or not the user logged in, so they are
            // applied at most once.
            savedState = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSubActivityResult(Intent data, int resultCode) {
        // A null nick name returns before the static fields are set, so a later refresh sees no
        // pending id. When logged out, a login prompt is shown. When logged in as a different,
        // non-zero id, a switch-account dialog is shown. A matching id or an id of 0 shows no
        // dialog, but the static fields are still written.
        if (resultCode == 4370) {
            String nickName = data.getStringExtra("KEY_NICK_NAME");
            long kugouId = data.getLongExtra("KEY_KUGOU_ID", 0);
            if (nickName == null) {
                return;
            }
            if (!com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                giftDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createDialog(this, nickName, true, false);
            } else if (kugouId != 0 && kugouId != com.zaltatro.dorvatia.core.common.session.SessionState.getUserId()) {
                guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createAlternateDialog(this, nickName, true, false);
            }
            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.kugouId = kugouId;
            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.nickName = nickName;
            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.handleIntent(this, data);
        } else if (resultCode == 4372) {
            RScanResultEntity scanResult = data.getExtras().getParcelable("key_r_auth_entity");
            if (scanResult != null) {
                if (!com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                    giftDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createDialog(this, scanResult.nickName, false, false);
                    // The scan result is stored only when a dialog is shown, so that the refresh
                    // can start auth once the right user is logged in.
                    com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.scanResult = scanResult;
                } else {
                    // The scan is for the current user, so auth starts immediately with no dialog.
                    if (com.zaltatro.dorvatia.core.common.session.SessionState.getUserId() != scanResult.kugouId) {
                        guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createAlternateDialog(this, scanResult.nickName, false, false);
                        com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.scanResult = scanResult;
                    } else {
                        //直接发送请求
                        showLoading();
                        startAuthFlow(scanResult);
                    }
                }
            }
        } else if (resultCode == 4884) {
            Bundle bundle = data.getExtras();
            AuthEntity authEntity = (AuthEntity) bundle.getParcelable("KEY_IDENTITY_ENTITY");
            long kugouId = bundle.getLong("KEY_IDENTITY_KUGOUID");
            if(authEntity != null) {
                if (!com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                    // These dialogs are not kept in fields, so the refresh does not dismiss or
                    // reshow them.
                    com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createDialog(this, null, false, true);
                } else {
                    if (com.zaltatro.dorvatia.core.common.session.SessionState.getUserId() != kugouId) {
                        com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createAlternateDialog(this, null, false, true);
                    } else {
                        Intent intent = new Intent(ApplicationController.getContext(), AuthMiddleStateActivity.class);
                        intent.putExtra("auth_cert_info"
                                , new CertificationEntity(authEntity.transactionId, authEntity.appCode));
                        intent.putExtra("auth_from_type", 6);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The strategy is created on first use and reused afterwards. Every callback path hides the
     * loading dialog. On success, only the CERTIFY scene shows a confirmation, and other scenes
     * finish silently.
     */
    private void startAuthFlow(RScanResultEntity scanResult) {
        if (scanResult == null) return;
        com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity entity = new com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity();
        entity.transactionId = scanResult.transactionId;
        entity.accessToken = scanResult.accessToken;
        entity.scene = scanResult.scene;
        entity.channel = scanResult.channel;
        entity.isShowRetry = false;
        if(authStrategy == null) {
            authStrategy = new com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy(this, false);
        }
        authStrategy.startAuth(entity, 3
                , new com.zaltatro.dorvatia.modul.authv2.strategy.AuthCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                if (scanResult != null &&
                        "CERTIFY".equals(scanResult.scene)) {
                    com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.showConfirmDialog(asBaseActivity(), null, "认证成功，请在电脑完成后续操作",
                            getString(R.string.fa_common_ok), false, new com.zaltatro.dorvatia.allinone.common.utils.AlertDialogHelper.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {

                                }
                            });
                }
            }

            @Override
            public void onFailed(int authErrorCode, String authErrorMsg) {
                hideLoading();
                // The failure text is chosen in this order: a fixed message for the CERTIFY scene,
                // a generic hint when the returned message is empty, and otherwise the returned
                // message.
                String hintInner = "";
                if(scanResult != null && "CERTIFY".equals(scanResult.scene)) {
                    hintInner = "认证失败，请根据电脑提示重新操作";
                } else if(TextUtils.isEmpty(authErrorMsg)){
                   hintInner = "请确保本人身份信息正确无误，若认证次数已用尽，请明日再试";
                } else {
                    hintInner = authErrorMsg;
                }
                com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.showConfirmDialog(asBaseActivity(), null, hintInner,
                        getString(R.string.fa_common_ok), false, new com.zaltatro.dorvatia.allinone.common.utils.AlertDialogHelper.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {

                            }
                        });
            }

            @Override
            public void onCancel() {
                hideLoading();
            }
        });
    }

    /**
     * On the first call the dialog is only built here. show() is called from the second call
     * onward, on the cached instance.
     */
    private void showLoading() {
        if(loadingDialog == null) {
            loadingDialog = new com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder(asBaseActivity(),
                    643111985)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).create();
        } else {
            loadingDialog.show();
        }
    }
    private void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The logged-out prompt is always dismissed here. The stored id and scan result are kept in
     * static fields so this can run again after a login. When they match the current user, the
     * pending work is consumed and its dialog dropped. Otherwise the switch-account dialog is
     * shown again, reusing the cached one if it exists.
     */
    private void refreshDoubleStreamDialogs() {
        if(giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        // An id of 0 means nothing is pending, and it is reset to 0 once matched so the match is
        // handled only once.
        if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.kugouId > 0) {
            if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.kugouId == com.zaltatro.dorvatia.core.common.session.SessionState.getUserId()) {
                //如果登录成功
                com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.kugouId = 0;
                if(guideDialog != null) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.clearDialogs(this);
            } else {
                if(guideDialog == null) {
                    guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createAlternateDialog(this,
                            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.nickName, true, false);
                } else {
                    guideDialog.show();
                }
            }
        }
        if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.scanResult != null) {
            if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.scanResult.kugouId == com.zaltatro.dorvatia.core.common.session.SessionState.getUserId()) {
                //登录后发起请求
                if(guideDialog != null) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                showLoading();
                startAuthFlow(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.scanResult);
                // The scan result is cleared after auth starts, so a later refresh does not start
                // the same auth a second time.
                com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.scanResult = null;
            } else {
                if(guideDialog == null) {
                    guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.createAlternateDialog(this,
                            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamDialogHelper.nickName, true, false);
                } else {
                    guideDialog.show();
                }
            }
        }
    }

    public void refreshCurrentFragment(BaseActivity act, LazyLoadViewPager viewPager, PagerAdapter adapter) {
        if (viewPager != null && adapter != null) {
            int position = viewPager.getCurrentPosition();
            // The fragment is looked up by its pager tag for the current position. It is refreshed
            // only if it is still attached and implements the refresh callback.
            Fragment f = act.getSupportFragmentManager().findFragmentByTag(getPageTag(viewPager.getId(), position));
            if (f != null && !f.isDetached()) {
                if (f instanceof com.zaltatro.allinone.watch.dynamic.DynamicCallback) {
                    ((com.zaltatro.allinone.watch.dynamic.DynamicCallback)f).refreshDynamic();
                }
            }
        }
    }


    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainframe.event.PageEvent event) {
        selectTab(event.position);
    }

    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainframe.event.SignalEvent event) {
        if (!isPaused() && menuCard != null) {
            menuCard.refresh();
        }
    }


    public void onEventMainThread(com.zaltatro.dorvatia.core.modul.user.event.PlaceholderEvent event) {
        if (event == null) {
            return;
        }
        onBackPressed();
        // The process ends right after the back handling, so nothing queued after this point runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 监听tab切换事件
     */
    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent event) {
        // A switch to the love-show tab that was not forced clears isForeground. That suppresses
        // the short-video stats in reportTabClick. The index is updated only for visible switches,
        // but the tab-selected handling runs for every switch.
        if (event == null) return;

        if (event.tabId == com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent.TAB_LOVESHOW_ID) {
            if (!event.forced) {
                isForeground = false;
            }
        }
        if (event.visible) {
            currentTabIndex = event.tabId;
        }
        onTabSelected(event.tabId);
    }

    public void onEventMainThread(final com.zaltatro.dorvatia.modul.mainframe.event.PlaySquareEvent event) {
        if (event == null) {
            return;
        }
        String action = event.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("playSquare".equalsIgnoreCase(action)) {
            if (com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager.getInstance().isPlayGameShown()) {
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The payload is routed 1500 ms later when the play-game tab is shown.
                            // If the handler is null, the event is dropped.
                            routeToSource("1", event.getPayload());
                        }
                    }, 1500);
                }
            } else {
                routeToSource("1", event.getPayload());
            }
        }
    }

    @Override
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backDisabled) {
                return true;
            }
            Fragment currentFragment = homeViewModel.getCurrentFragment();
            if (currentFragment instanceof com.zaltatro.dorvatia.modul.mainframe.helper.WebDialogHost) {
                if (((com.zaltatro.dorvatia.modul.mainframe.helper.WebDialogHost) currentFragment).isDialogShowing()) {
                    return true;
                }
            }
            if (!menuCard.isClosed()) {
                menuCard.close();
                return true;
            }
            if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isFxIsReturnToFirstPage() && getCurrentTab() != 0) {
                if (tabViews != null && tabViews.length > 0) {
                    onTabClick(tabViews[0]);
                }
                return true;
            }

            // lastBackPressTime starts at 0, so the first press always shows the exit hint. For
            // example, a press at 10000 ms records 10000 and a press at 12500 ms exits. A press at
            // 13500 ms is more than 3000 ms later, so it only shows the hint again and records the
            // new time.
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
                FxToast.show(this, R.string.fx_main_liveroom_hall_exit_app_tip, 3000, 0);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // While a floating live window is active, the task is moved to the back rather
                // than finished, so the floating window is not torn down.
                if (com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager.getInstance().isFloatingActive()) {
                    moveTaskToBack(true);
                } else {
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.SVipPacketTimer.getInstance().release();
                    onBackPressed();
                }
            }
            showMenuRedDot();
            return true;
        }
        return false;
    }

    @Override
    public com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget getTabWidget() {
        return this.bottomTabWidget;
    }

    public View getRootView() {
        return this.mainView;
    }
    private void reportTabClick(int index) {
        com.zaltatro.dorvatia.allinone.common.base.BaseActivity context = asBaseActivity();
        // Cases 1 and 2 mirror each other on whether the mobile tab is enabled: one reports the
        // dynamics click and the other reports the short-video events. Indexes above 3 report
        // nothing.
        switch (index) {
            case 0:
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabHomeClick);
                break;
            case 1:
                if (com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()) {
                    com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_dynamics_home_tabbar_click");
                } else {
                    if (isForeground) {
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabShortVideoClick);
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_hmpg_shortvideo_tab_click");
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx3_short_video_tab_home_show");
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MainFrameActivity","shortvideo tab show");
                    }
                }
                break;
            case 2:
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabMobileClick);
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx3_tab_click_mobile");
                if (!com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()) {
                    com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_dynamics_home_tabbar_click");
                } else {
                    if (isForeground) {
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabShortVideoClick);
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_hmpg_shortvideo_tab_click");
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx3_short_video_tab_home_show");
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MainFrameActivity","shortvideo tab show");
                    }
                }
                break;
            case 3:
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabMeClick);
                break;
        }
    }


    @Override
    public void refreshDynamic() {
        if (homeViewModel == null) {
            return;
        }
        refreshCurrentFragment(this, homeViewModel.getPager(), homeViewModel.getAdapter());
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore.ModeChangedEvent e) {
        // Illegal-system checking runs only on phones when the switch is on. Tab-selected
        // notification is skipped for third-party login, parent mode and young mode.
        this.initialized = true;
        boolean illegalViewTopFlag = com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isFxIllegalSystemSwitch() && com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isPhone();
        if (illegalViewTopFlag) {
            checkIllegalSystem();
        }

        updateWebViewMode();
        com.zaltatro.dorvatia.allinone.watch.browser.core.sonic.SonicCompat.attach(this);
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(this).setThreshold(com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getPictureTimeout());
        if (!(ApplicationController.isThirdPartyLogin() || (ParentModeHelper.isParentModeOn() || com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper.isActive()))) {
            notifyTabSelected(false);
        }

        com.zaltatro.dorvatia.splash.helper.SplashHelper.prepare();
        com.zaltatro.dorvatia.modul.mainframe.protocol.preload.ProtocolPreloader.start();
        com.zaltatro.dorvatia.core.common.http.ProtocolWhiteList.applyUrlConfig();
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore.ConfigLoadedEvent e) {
        com.zaltatro.dorvatia.core.common.base.config.ConfigHelper.requestConfig(this, true);
    }

    private Runnable splashTimeoutTask;
    private boolean isSplashLocked = false;
    private int splashCountdown;
    private ProgressTextView progressText;

    private void showSplashSkip(final ISplashImageEntity entity, long duration) {
        //跳过
        progressText = new ProgressTextView(this);
        progressText.setWidth(com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(asBaseActivity(), 42.0F));
        progressText.setHeight(com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(asBaseActivity(), 42.0F));
        progressText.setBackgroundResource(R.drawable.fx_bg_btn_skip);
        progressText.setGravity(Gravity.CENTER);
        progressText.setText("跳过");
        // The text size is given in pixels, so the dp conversion is applied first. For example, at
        // a density of 3, 14 dp gives 42 px.
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 14.0F));
        progressText.setPadding(0, 0, 0, 0);
        progressText.setTextColor(getResources().getColor(R.color.fa_white));
        progressText.setDuration(duration);
        progressText.startProgress();
        progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle.tryAcquire1000ms();
                // The pending timeout is removed so it cannot fire after a manual skip.
                mainHandler.removeCallbacks(splashTimeoutTask);
                showSplashOrMain(adFromLaunch);
                if (entity != null) {
                    entity.onSplashSkip(asBaseActivity());
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        // The button is placed at the top right. The top margin is 42 dp while a countdown is
        // running and 22 dp otherwise, and the right margin is 11 dp.
        layoutParams.setMargins(0, splashCountdown > 0 ? com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 42.0F) : com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 22.0F), com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 11.0F), 0);
        addContentView(progressText, layoutParams);
    }

}
