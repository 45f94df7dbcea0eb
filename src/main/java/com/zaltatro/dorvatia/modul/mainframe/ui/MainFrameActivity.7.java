package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.user.helper.YoungModeEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.PlayCenterReporter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.fragment.PlaySquareListener;
import com.zaltatro.dorvatia.common.helper.TabIconHelper;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.auth.helper.AuthHelper;
import com.zaltatro.dorvatia.modul.diversion.MainDiversionFunctionDelegate;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsReporter;
import com.zaltatro.dorvatia.modul.mainframe.delegate.DiversionToRoomDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;
import com.zaltatro.dorvatia.modul.mainframe.event.TitleEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameEventHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.ShortVideoTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStatHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;
import com.zaltatro.dorvatia.modul.mainframe.widget.MainDynamicTabImageView;
import com.zaltatro.dorvatia.modul.mainframe.widget.MainDynamicTabTextView;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;
import com.zaltatro.dorvatia.modul.msgcenter.ui.MsgCenterFragment;
import com.zaltatro.dorvatia.shortvideo.event.ShortVideoTabEvent;
import com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback,
        DrawingListenerLayout.DrawingListener, TabWidgetProvider {
    /**
     * 动态tab
     */
    private static boolean sPendingDynamicTab = false;
    private static boolean sOpenNormalDynamicTab = false;
    private GuardPopupHelper beanFanController;
    private DiversionToRoomDelegate diversionToRoomDelegate;
    private Handler handler;
    private View rootView;
    View mainView;
    private View bottomShadowView;
    private boolean isRestoredFromState;
    private BottomTabWidget bottomTabWidget;
    private AuthHelper authController;
    //底部tab动画
    private AnimatedPanel mainFrameHelper;
    private MaintenanceDelegate maintenanceDelegate;
    private Dialog bindPhoneDialog;
    private Dialog giftDialog;
    private HeadlineQueue pageHelper;
    MenuCard menuCard;
    private RecordOptHelper recordOptHelper;
    private boolean isBackgroundMode;
    private MainDiversionFunctionDelegate diversionHelper;
    private FollowTabTipDelegate followTabTip;
    private MsgCenterTabTipDelegate tabHelper;
    private MineTabTipDelegate fansDelegate;
    private Private1V1ChatTipsDelegate guideDelegate;
    private MainTabStyleDelegate exitDialogHelper;
    private boolean dynamicTabPending = false;
    private GameBubbleTip liveDelegate;
    private View[] fx_tab_view;
    private TextView playTabText;
    private long lastClickTime;
    private int currentTabIndex;
    private int currentTabIndex2;
    private boolean pendingFlag;
    View discoveryTabView;
    View discoveryTabView_rl;
    private MainPagerAdapter homeViewModel;
    private boolean firstResume = true;
    private MainFrameActivity.ActivityLifecycleListener activityLifecycleListener = new MainFrameActivity.ActivityLifecycleListener();
    private boolean handledFlag = false;
    private String gameCode;
    private boolean isInitDone;
    private int initialTabIndex;
    private boolean isBackgroundPlaying;
    Runnable pendingRunnable;
    int retryCount;

    private void initDelegate() {
        diversionToRoomDelegate = new DiversionToRoomDelegate(this, handler);
    }

    /**
     * Returns 2 when the play square tab is shown and 1 otherwise; the value is passed on as the
     * auth tip mode.
     */
    private int getLiveTabMode() {
        return MPSquareConfigManager.getInstance().isPlayGameShown() ? 2 : 1;
    }

    private void checkLiveTab() {
        showAuthTip(getLiveTabMode());
    }

    /**
     * The young-mode check runs before the click throttle, so a blocked tap does not use up the
     * one-second window.
     */
    private void showAuthTip(int mode) {
        if (!checkYoungMode(0)) return;
        if (!isClickAllowed()) return;
        if (authController == null) {
            authController = new AuthHelper(asBaseActivity());
        }
        authController.show(rootView, mode);
        StatisticsEvents.onEvent(asBaseActivity(), StatisticsEvents.SHOW_AUTH_TIP,
                KumaoHelper.getStatisticsExtra());
    }

    /**
     * Only tab 0 and tab 1 can be limited. Tab 0 is always blocked in young mode, tab 1 only when
     * the dynamic limit is on and dynamicFlag is 1, and any other value always returns true.
     */
    private boolean checkYoungMode(int tab) {
        YoungModeEntity young_data = ParentModeHelper.getInstance().getYoungModeEntity();
        if (young_data != null && SessionState.isYoungModeEnabled()) {
            String young_msg = null;
            switch (tab) {
                case 0:
                    young_msg = getResources().getString(R.string.fx_young_mode_live_limit_text);
                    break;
                case 1:
                    if (FAConstant.isYoungModeDynamicLimitOn()
                            && young_data.dynamicFlag == 1) {
                        young_msg = getResources().getString(R.string.fx_young_mode_dynamic_limit_text);
                    }
                    break;
            }
            if (!TextUtils.isEmpty(young_msg)) {
                ParentModeHelper.showLimitDialog(this, young_msg, null);
                return false;
            }
        }
        return true;
    }

    private void initBottomTabs() {
        View tabLive = findView(R.id.main_bottom_tab_live);
        View tabLoveShow = findView(R.id.main_bottom_tab_love_show);
        View tabMobile = findView(R.id.main_bottom_tab_mobile);
        View play = findView(R.id.main_bottom_tab_play);

        // These red-point keys are bound to the love-show tab; an empty list is still set when
        // neither condition holds.
        List<String> vReminderStringList = new ArrayList<>();
        if (!MobileTabManager.isEnabled()) {
            vReminderStringList.add("main_tab_new_dynamics_msg");
        }
        if (FAConstant.isSvFocusRedPointEnabled()) {
            vReminderStringList.add("sv_focus");
        }
        RedPointEventView vReminder = tabLoveShow.findViewById(R.id.fa_tab_red_point);
        vReminder.setEventKeys(vReminderStringList);

        View mineTabView = findViewById(R.id.main_bottom_tab_mine);
        discoveryTabView = findViewById(R.id.main_bottom_tab_open_live);
        discoveryTabView_rl = findViewById(R.id.main_bottom_tab_open_live_rl);
        boolean isSetPlayState = MPSquareConfigManager.getInstance().isPlayGameShown();
        // The open-live slot is hidden whenever the play tab takes the last position, because the
        // two never show together.
        if (!AppConfig.isOpenLiveTabEnabled() || isSetPlayState) {
            discoveryTabView_rl.setVisibility(View.GONE);
        }
        play.setVisibility(isSetPlayState ? View.VISIBLE : View.GONE);
        if (isSetPlayState) {
            // The order here must match MainTab.values() for the first four entries, since the
            // loop below indexes both arrays by the same i.
            this.fx_tab_view = new View[]{tabLive, tabMobile, tabLoveShow, mineTabView, play};
            PlayCenterReporter.onPlayCenterExpoEvent(this);
            MainFrameEventHelper.onEvent(this.getApplicationContext(), "fx_miniprogram_playcenter_index_expo");
        } else {
            // The image-tab gate only replaces the open-live button when that button is disabled
            // by config. isBackgroundMode then routes its click to the record flow instead of the
            // live check.
            if (discoveryTabView_rl != null && !AppConfig.isOpenLiveTabEnabled()) {
                boolean isImageTabState = FeatureSwitchHelper.ImageTabGate.isOpen();
                if (isImageTabState) {
                    discoveryTabView_rl.setVisibility(View.VISIBLE);
                    recordOptHelper = new RecordOptHelper(this);
                    isBackgroundMode = true;
                }
            }
            this.fx_tab_view = new View[]{tabLive, tabMobile, tabLoveShow, mineTabView, discoveryTabView};
        }
        // Hiding these views does not remove them from fx_tab_view, so tab indexes stay the same.
        if (LiteFeatureConfig.VipStatus.isActive()) {
            play.setVisibility(View.GONE);
            tabMobile.setVisibility(View.GONE);
            discoveryTabView_rl.setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        };
        MainTab[] mainTabs = MainTab.values();
        // 最后一个位置的tab单独处理
        for (int i = 0; i < fx_tab_view.length - 1; i++) {
            MainDynamicTabImageView tabIcon = (MainDynamicTabImageView) fx_tab_view[i].findViewById(R.id.tab_icon);
            tabIcon.setDefaultResId(mainTabs[i].getResourceIcon())
                    .setIconKey("tabbar")
                    .setIconGroup(mainTabs[i].getDynamicId())
                    .refresh();
            boolean dynamicApplied = tabIcon.isDynamicApplied();
            MainDynamicTabTextView tabText = fx_tab_view[i].findViewById(R.id.fa_tab_text);
            tabText.setSelectedColor(R.color.fx_main_tab_text_color)
                    .setNormalColor(R.color.fx3_main_tab_bottom_text_default)
                    .setDarkColor(R.color.fx_main_tab_text_color_dark)
                    .setColorKey("tabbar")
                    .setColorGroup(mainTabs[i].getDynamicId())
                    .setDynamicEnabled(dynamicApplied);
            tabText.setTextResId(mainTabs[i].getResourceName()).updateStyle(dynamicApplied);
            fx_tab_view[i].setOnClickListener(onClickListener);

            MainTab mainTab = mainTabs[i];
            // The long-press entry is attached only if the user is logged in when the tabs are
            // built; a later login does not add it.
            if (mainTabs[i].isMineTab() && ApplicationController.isLoggedIn()) {
                fx_tab_view[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(getPackageName(), ApplicationController.getDevSettingActivityName()));
                        asBaseActivity().startActivity(intent);
                        return true;
                    }
                });
            } else if (mainTab != null && mainTab.isVideoTab() && isInitDone && ShortVideoTabHelper.isHit()) {
                currentTabIndex = i;
                currentTabIndex2 = i;
                initialTabIndex = i;
                isBackgroundPlaying = true;
            }
        }
        discoveryTabView.setOnClickListener(onClickListener);
        play.setOnClickListener(onClickListener);
        if (isSetPlayState) {
            MainDynamicTabImageView tabImageView = play.findViewById(R.id.tab_icon);
            tabImageView
                    .setDefaultResId(R.drawable.fx_main_tab_icon_play)
                    .setIconKey("tabbar")
                    .setIconGroup("3")
                    .refresh();
            boolean b = tabImageView.isDynamicApplied();
            MainDynamicTabTextView textView = play.findViewById(R.id.fa_tab_text);
            playTabText = textView;
            textView.setSelectedColor(R.color.fx_main_tab_text_color)
                    .setNormalColor(R.color.fx3_main_tab_bottom_text_default)
                    .setDarkColor(R.color.fx_main_tab_text_color_dark)
                    .setColorKey("tabbar")
                    .setColorGroup("3")
                    .setDynamicEnabled(b);
            textView.setText(R.string.fx_main_tab_paly_square);
        }
        homeViewModel = new MainPagerAdapter(this);
        homeViewModel.bindViewPager(this.findView(R.id.tab_viewpager));
        // currentTabIndex is the starting page, either 0 or the short-video index chosen in the
        // loop.
        homeViewModel.init(isRestoredFromState, currentTabIndex, new LazyLoadViewPager.PageChangeAdapter() {
            @Override
            public void onPageSelected(int position, boolean fromUser) {
                super.onPageSelected(position, fromUser);
                Log.d("MainFrameActivity", "onPageSelected");
                onPageChanged(position);
                selectTab2(position);
            }
        }, new MainPagerAdapter.PageFragmentProvider() {
            @Override
            public Fragment onCreateFragment(Fragment fragment, int position) {
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }

                if (fragment instanceof MainFramePage) {
                    // gameCode is delivered once. It is cleared here or in onPageChanged,
                    // whichever reaches a fragment first.
                    if (!TextUtils.isEmpty(gameCode)) {
                        bundle.putString("game_code", gameCode);
                        gameCode = null;
                    }
                } else if (fragment instanceof MsgCenterFragment && MainTabConfig.getInstance().imIndex >= 0) {
                    bundle.putInt("key_im_index", MainTabConfig.getInstance().imIndex);
                    bundle.putString("key_im_chat_from_kugou_id", MainTabConfig.getInstance().fromKugouId);
                    bundle.putString("key_im_chat_to_kugou_id", MainTabConfig.getInstance().toKugouId);
                    bundle.putInt("key_chat_type", MainTabConfig.getInstance().chatType);
                    // Resetting imIndex to -1 means the chat target only goes to the first message
                    // fragment created after it was set.
                    MainTabConfig.getInstance().imIndex = -1;
                }
                return fragment;
            }
        });
        // Runs the same selection path as a tap, so the starting tab is reported and styled.
        onTabSelected(currentTabIndex);
    }

    /**
     * Falls back to style 0 when the adapter is missing or the fragment does not implement
     * ITabStyle.
     */
    private int getTabStyle(int position) {
        if (homeViewModel == null || homeViewModel.getAdapter() == null) return 0;
        Fragment fragment = homeViewModel.getAdapter().getItemFragment(position);
        if (fragment instanceof ITabStyle) {
            return ((ITabStyle) fragment).getStyle();
        }
        return 0;
    }

    /**
     * retryCount holds the index of the tab whose icon was last styled. The old icon is reset
     * before the new one is styled, so only one tab shows the selected style.
     */
    private void selectTab(int position) {
        // Returns early when onTabSelected refuses the switch, such as when it redirects to login.
        if (!onTabSelected(position)) {
            return;
        }
        onTabSwitch(position);
        int style = getTabStyle(position);
        if (this.retryCount != position) {
            TabIconHelper.setTabIcon(this.retryCount, (MainDynamicTabImageView) fx_tab_view[this.retryCount].findViewById(R.id.tab_icon));
        }
        TabIconHelper.setTabIconWithStyle(position, (MainDynamicTabImageView) this.fx_tab_view[position].findViewById(R.id.tab_icon), style);
        this.retryCount = position;
        if (exitDialogHelper != null) {
            exitDialogHelper.updateTab(position, style, style == 1, false);
        }
    }

    private void onTabClick(View view) {
        int viewId = view.getId();
        boolean defaultTabSelected = false;
        if (viewId != R.id.main_bottom_tab_open_live) {
            //开播tab时不去记录
            currentTabIndex2 = this.homeViewModel == null ? 0 : this.homeViewModel.getCurrentIndex();
        }
        // A logged-out tap on the mine tab leads to login, so the gray state is left unchanged.
        boolean mineVisible = (!SessionState.isLoggedIn() && viewId == R.id.main_bottom_tab_mine);
        if (!mineVisible) {
            //UI灰度
            if (FAConstant.isUiGrayEnabled()) {
                boolean isHomeAllToGray = FAConstant.isHomePageAllToGray();
                if (isHomeAllToGray) {
                    //所有页面变灰
                    UiGrayTools.setViewGray(getWindow().getDecorView());
                } else if (viewId == R.id.main_bottom_tab_live) {
                    //直播列表首页变灰
                    UiGrayTools.setViewGray(getWindow().getDecorView());
                } else {
                    //返回正常
                    UiGrayTools.clearViewGray(getWindow().getDecorView());
                }
            }

        }
        // View id to page index: live 0, mobile 1, love-show 2, mine 3, play 4.
        if (viewId == R.id.main_bottom_tab_live) {
            selectTab(0);
        } else if (viewId == R.id.main_bottom_tab_love_show) {
            if (tabHelper != null) {
                tabHelper.reportTabIconClick();
            }
            if (!checkYoungMode(2)) return;
            selectTab(2);
        } else if (viewId == R.id.main_bottom_tab_mobile) {
            if (!checkYoungMode(1)) return;
            selectTab(1);
        } else if (viewId == R.id.main_bottom_tab_mine) {
            // Shared throttle; a rapid second tap on the mine tab is dropped before any selection.
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            selectTab(3);
        } else if (viewId == R.id.main_bottom_tab_open_live) {
            if (isBackgroundMode) {
                DynamicsReporter.onDynamicCreateClickEvent("5", String.valueOf(10));
                openRecordOpt();
            } else {
                startLiveCheck(1);
            }
        } else if (viewId == R.id.main_bottom_tab_play) {
            selectTab(4);
            MainFrameEventHelper.onEvent(this.getApplicationContext(), "fx_miniprogram_playcenter_index_click");
        }
        int tabViewId = MainTabHelper.getTabViewId();
        // A non-positive id means no follow tab is configured, and tracking is skipped.
        if (tabViewId > 0) {
            if (viewId == tabViewId && followTabTip != null) {
                followTabTip.onFollowTabClick();
            }
            HomeStatusTracker.getInstance(getApplication()).onTabClicked(viewId == tabViewId);
        }
        if (liveDelegate != null) {
            // defaultTabSelected is never set to true here, so the game bubble stays visible only
            // while the play tab is tapped.
            liveDelegate.setTabVisible(viewId == R.id.main_bottom_tab_play ? true : defaultTabSelected);
        }
    }

    public void startLiveCheck(int mode) {
        // While maintenance is active only the tip is shown; no auth tip or statistic is sent.
        if (MaintenanceDelegate.isMaintenanceActive()) {
            FxToast.showShort(asBaseActivity(), MaintenanceDelegate.getMaintenanceTips());
            return;
        }
        showAuthTip(mode);
        StatisticsEvents.onEvent(asBaseActivity(), StatisticsEvents.START_LIVE_CHECK);
    }

    private void initTabAnimator() {
        if (mainFrameHelper == null) {
            mainFrameHelper = new AnimatedPanel() {
                @Override
                public Animator createEnterAnimator() {
                    // Enter slides the panel up from its own height to 0, and exit does the
                    // reverse. Both read the height when the animation is created, so the view
                    // must already be laid out.
                    return ObjectAnimator.ofFloat(mainView, "translationY", mainView.getHeight(), 0.0F);
                }

                @Override
                public Animator createExitAnimator() {
                    // The shadow is hidden before the panel slides out and shown again only once
                    // it is fully shown.
                    if (bottomShadowView != null && bottomShadowView.getVisibility() == View.VISIBLE) {
                        bottomShadowView.setVisibility(View.GONE);
                    }

                    return ObjectAnimator.ofFloat(mainView, "translationY", 0.0F, mainView.getHeight());
                }

                @Override
                public void onShown() {
                    if (bottomShadowView != null && bottomShadowView.getVisibility() != View.VISIBLE) {
                        bottomShadowView.setVisibility(View.VISIBLE);
                    }

                    // onShown and onHidden snap the final offset, so an interrupted animation
                    // still ends in a consistent place.
                    mainView.setTranslationY(0.0F);
                }

                @Override
                public void onHidden() {
                    mainView.setTranslationY(mainView.getHeight());
                }
            };
        }

        bottomTabWidget = new BottomTabWidget();
        bottomTabWidget.setAnimatorProvider(this.mainFrameHelper);
        // 300 ms slide. The offset is 5 dp, for example 15 px on a 3x density screen.
        bottomTabWidget.setDuration(300);
        bottomTabWidget.setOffset((float) DisplayUtils.dp2px(this, 5.0F));
    }

    /**
     * Accepts at most one click per 1000 ms of elapsedRealtime, which does not change with the
     * wall clock. With a click accepted at 5000, a tap at 5600 is rejected and one at 6000 is
     * accepted. Only accepted clicks move lastClickTime.
     */
    private boolean isClickAllowed() {
        long sysTime = SystemClock.elapsedRealtime();
        if (sysTime - lastClickTime < 1000) return false;
        lastClickTime = sysTime;
        return true;
    }

    private void onPageChanged(int position) {
        if (homeViewModel == null) return;
        FragmentManager manger = getSupportFragmentManager();
        // currentTabIndex2 is the page being left. The old fragment is deselected before the new
        // one is selected so each gets one callback.
        String old_tag = getPageTag(homeViewModel.getViewPagerId(), currentTabIndex2);
        Fragment old_fragment = manger.findFragmentByTag(old_tag);
        if (old_fragment != null && !old_fragment.isDetached()
                && (old_fragment instanceof TabStateCallback)) {
            ((TabStateCallback) old_fragment).setTabSelected(false);
        }

        String new_tag = getPageTag(homeViewModel.getViewPagerId(), position);
        Fragment new_fragment = manger.findFragmentByTag(new_tag);
        if (new_fragment != null && !new_fragment.isDetached()
                && (new_fragment instanceof TabStateCallback)) {
            ((TabStateCallback) new_fragment).setTabSelected(true);
        }
        if (new_fragment != null && !new_fragment.isDetached()
                && (new_fragment instanceof PlaySquareListener)) {
            // The pending game code goes to the first play-square fragment shown and is then
            // cleared.
            if (!TextUtils.isEmpty(gameCode)) {
                ((PlaySquareListener) new_fragment).setGameCode(gameCode);
                gameCode = null;
            }
        }
        if (exitDialogHelper != null && new_fragment != null && !new_fragment.isDetached()) {
            int style = getTabStyle(position);
            exitDialogHelper.switchTab(position, style);
        }
        dispatchPendingDynamicTab();
        MainTab old_main_tab = homeViewModel.getTab(currentTabIndex2);
        MainTab new_main_tab = homeViewModel.getTab(position);
        if (old_main_tab != null && new_main_tab != null) {
            String name = getString(old_main_tab.getResourceName());
            String newName = getString(new_main_tab.getResourceName());
            FloatingLiveEventHelper.reportTabChange(name, newName);
        }
        if (menuCard != null && new_main_tab != null) {
            if (new_main_tab.isMineTab()) {
                menuCard.updateTabState(2);
            } else {
                menuCard.updateTabState(0);
            }
        }
    }

    /**
     * Besides building the tag, this also records the fragment name in the adapter.
     */
    private String getPageTag(int pageIndex, long pageId) {
        if (homeViewModel != null) {
            homeViewModel.recordFragmentName(pageIndex, pageId);
        }
        return MainPagerAdapter.makeFragmentName(pageIndex, pageId);
    }

    private void onTabSwitch(int position) {
        reportTabClick(position);
    }

    private void dispatchPendingDynamicTab() {
        if (sPendingDynamicTab) {
            sPendingDynamicTab = false;
            String action = sOpenNormalDynamicTab ? "action_open_dynamic_tab" : "action_open_dynamic_hot_tab";
            // action is read before sOpenNormalDynamicTab is cleared, so the delayed post keeps
            // the requested variant. A sticky post reaches subscribers that register after the 300
            // ms delay.
            handler.postDelayed(() -> postDynamicTabEvent(action), 300L);
            sOpenNormalDynamicTab = false;
        }
    }

    private static void postDynamicTabEvent(String action) {
        EventBus.getDefault().postSticky(new TitleEvent(action));
    }

    /**
     * Returns false only when the tab needs login and the user is logged out. In that case login
     * starts and no switch happens. With no adapter it skips the page change but still returns
     * true.
     */
    public boolean onTabSelected(int position) {
        String text = "";
        // The label is only used for statistics. A bad index or missing view leaves it empty
        // instead of aborting the selection.
        try {
            TextView tabTextView = fx_tab_view[position].findViewById(R.id.fa_tab_text);
            text = tabTextView.getText().toString();
        } catch (Throwable ignored) {

        }
        // 切离初始的短视频tab后，视为用户手动切换
        if (position != initialTabIndex) {
            if (isBackgroundPlaying) {
                pauseVideoPlayer();
            }
            isBackgroundPlaying = false;
            if (AppLog.printLog) {
                AppLog.debug("cjy_tabVideoAbTest", "当前切换不是短视频tab之后，认为用户手动操作切换tab");
            }
        }

        // Positions are reported 1-based, for example "Live-1" for index 0.
        StatisticsEvents.onEvent(asBaseActivity(), "fx_main_tab_selected",
                text + "-" + String.valueOf(position + 1),
                SessionState.isLoggedIn() ? "1" : "0");
        if (homeViewModel != null && position == homeViewModel.getLoginRequiredIndex() && !SessionState.isLoggedIn()) {
            ApplicationController.startLogin(asBaseActivity(), 2);
            return false;
        }
        updateStatusBarStub(position);
        if (homeViewModel != null) {
            this.currentTabIndex2 = this.homeViewModel.getCurrentIndex();
            // Tapping the current tab counts as a reselect, and any pending dynamic-tab request is
            // dispatched then, since no page change will call onPageChanged.
            if (position == this.homeViewModel.getCurrentIndex()) {
                onTabReselected();
                dispatchPendingDynamicTab();
            } else {
                this.homeViewModel.setCurrentItem(position);
                updateDecorOverlay();
            }
            selectTab2(position);
            // The short-video tab event fires only on the first visit to index 1 after
            // dynamicTabPending is set.
            if (position == 1 && dynamicTabPending) {
                dynamicTabPending = false;
                EventBus.getDefault().post(new ShortVideoTabEvent(0));
            }
        }
        if (tabHelper != null) {
            tabHelper.setTabIndex(position);
        }
        TabStatHelper.report(position);
        UserSourceHelper.onTabChanged(position);
        initMainWebView();
        if (fansDelegate != null) {
            // Index 3 is the mine tab, matching the mapping in onTabClick.
            fansDelegate.setMineTabSelected(position == 3);
        }

        return true;
    }

}
