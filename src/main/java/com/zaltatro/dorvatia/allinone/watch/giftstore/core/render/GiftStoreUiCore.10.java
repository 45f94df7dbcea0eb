package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.CustomDialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.LastGiftListChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.PrGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardPendantHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.JadeGiftProgressBarView;
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeSuperProgressEvent;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshSignalEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstChargeManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrResetEvent;
import com.zaltatro.dorvatia.modul.absdressup.bi.DressBiReporter;
import com.zaltatro.dorvatia.modul.absdressup.cache.UserDressCache;
import com.zaltatro.dorvatia.modul.absdressup.download.GiftController;
import com.zaltatro.dorvatia.modul.absdressup.storage.DressUpPrefs;
import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.lang.ref.WeakReference;

/**
 * 礼物商城的 UI 核心类
 */
public class GiftStoreUiCore implements GiftStoreView {
    private Activity activity;
    private boolean isMobileLive;
    private GiftPanelView detailPresenter;
    private GiftStoreProvider dataProvider;
    private GiftListPanel giftListPanel;
    private GiftBannerListener giftBannerListener;
    private GiftFloatBar footerDelegate;
    public GiftBindPanel extraDelegate;
    private GiftStorePresenter categoryHelper;
    public GiftPageView clickHandler;
    private View rootView;

    /**
     * Static, so shared by every GiftStoreUiCore instance rather than held per panel.
     */
    static GiftComboState currentGift;
    static GiftComboState cachedGift;
    private int screenHeight;
    private int contentHeight;
    private GiftAvailability giftAdapter;
    private Dialog dialog;
    private boolean hasBeenLoaded;
    private int currentTab = 4;
    private int currentPage = 4;
    private int currentPosition = 0;
    private int promotionCount = 0;
    private boolean hongbaoVisible = false;
    private boolean hasRedPoint = false;
    private GiftSendConfig pendingGift;
    private boolean isBatchSending;
    private GiftSendConfig pendingSelectGift;
    private Dialog dressUpDialog;

    private GiftSendConfig foldableGiftItem;

    private SingCoinGuide singCoinView;
    private int panelHeight;
    private int lastPosition;

    /**
     * Holds the core only through a WeakReference, so queued messages do not keep it alive. Once
     * it has been collected, every message is dropped without effect.
     */
    private static class UiHandler extends Handler {
        private WeakReference<GiftStoreUiCore> outer;

        public UiHandler(GiftStoreUiCore giftPageView) {
            this.outer = new WeakReference<>(giftPageView);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftStoreUiCore impl = outer.get();
            if (impl != null) {
                switch (msg.what) {
                    case 1:
                        impl.sendGift((msg.obj instanceof Integer) ? (int) msg.obj : 0);
                        break;
                    case 2:
                        impl.dispatchRefreshMessage();
                        break;
                    case 3:
                        impl.setMenuVisible((msg.obj instanceof Boolean) ? (boolean) msg.obj : false);
                        break;
                    case 4:
                        impl.openViewerProfile();
                        break;
                    case 5:
                        // msg.obj must be an Integer here. A null or other type throws, because
                        // unlike cases 1 and 3 there is no type check and no default.
                        impl.switchTab((int) msg.obj, false);
                        break;
                    case 6:
                        impl.handlePromotionClick((PromotionListEntity.PromotionEntity) msg.obj);
                        break;
                    case 7:
                        int arg1 = msg.arg1;
                        impl.openGameWebPage((GiftListInfo.GiftList) msg.obj, arg1);
                        break;
                    case 8:
                        impl.handleGiftClick((GiftListInfo.GiftList) msg.obj);
                        break;
                    case 9:
                        impl.onResume();
                        break;
                    case 11:
                        impl.scrollToSelectedGift(false);
                        break;
                    case 12:
                        impl.sendSelectedGift((GiftListInfo.GiftList) msg.obj);
                        break;
                    case 13:
                        impl.showGiftDialog();
                        break;
                    case 14:
                        if (msg.obj instanceof GiftStoreDto) {
                            GiftStoreDto giftStoreDto = (GiftStoreDto) msg.obj;
                            // Overwrites both report fields on the DTO with this core's
                            // screenHeight and contentHeight before the dialog is shown. Any
                            // values the sender put there are lost.
                            giftStoreDto.giftSendFromForReport = impl.screenHeight;
                            giftStoreDto.sendIndex = impl.contentHeight;
                            impl.showGiftDialog(giftStoreDto);
                        }
                        break;
                    case 15:
                        impl.refreshGiftList();
                        break;
                    case 16:
                        // Same precondition as case 5: msg.obj must be a non-null Integer.
                        impl.switchGiftTab((int) msg.obj);
                        break;
                    case 17:
                        // detailPresenter is dereferenced without a null check, so this message
                        // must only arrive after it has been set.
                        impl.detailPresenter.setDividerVisible(false);
                        if (impl.singCoinView != null) {
                            impl.singCoinView.scheduleGuide();
                        }
                        break;
                    case 19:
                        impl.updateSidebarPosition();
                        break;
                    case 20:
                        // The chosen flag is set before selectGift runs, so anything reading it
                        // during selection already sees true. Cases 35 and 42 follow the same
                        // order, and case 21 clears it again.
                        GiftBoardPendantHelper.setGiftChosen(true);
                        impl.selectGift((GiftListInfo.GiftList) msg.obj);
                        break;
                    case 21:
                        impl.notifyPanelShown();
                        GiftBoardPendantHelper.setGiftChosen(false);
                        break;
                    case 22:
                        impl.dispatchSendCount((Integer) msg.obj);
                        break;
                    case 23:
                        impl.updateGiftList();
                        break;
                    case 24:
                        impl.loadWebUrl((String) msg.obj, msg.arg1 == 1, msg.arg2 == 1);
                        break;
                    case 26:
                        impl.applyGiftList((GiftListInfo.GiftList) msg.obj);
                        break;
                    case 27:
                        impl.setLoadingVisible(false);
                        break;
                    case 28:
                        if (msg.obj instanceof Boolean) {
                            impl.notifyPanelState((Boolean) msg.obj, msg.arg1);
                        }
                        break;
                    case 29:
                        impl.dispatchGiftSelection(29);
                        break;
                    case 30:
                        impl.dispatchGiftSelection(30);
                        break;
                    case 31:
                        impl.attachDecorView();
                        break;
                    case 32:
                        impl.updateCurrentGift();
                        break;
                    case 33:
                        if (msg.obj instanceof DiyRocketGiftDefaultEntity.Banner) {
                            impl.showBanner((DiyRocketGiftDefaultEntity.Banner) msg.obj);
                        } else if (msg.obj instanceof GiftListInfo.GiftList) {
                            impl.updateGiftList((GiftListInfo.GiftList) msg.obj);
                        }
                        break;
                    case 34:
                        impl.notifyStoreUpdated();
                        break;
                    case 35:
                        if (msg.obj instanceof DiyRocketGiftDefaultEntity.Banner) {
                            GiftBoardPendantHelper.setGiftChosen(true);
                            impl.applyBanner((DiyRocketGiftDefaultEntity.Banner) msg.obj);
                        }
                        break;
                    case 36:
                        impl.updateGiftListData();
                        break;
                    case 37:
                        if (msg.obj instanceof Boolean) {
                            impl.setSidebarCollapsed((Boolean) msg.obj);
                        }
                        break;
                    case 38:
                        // Missing keys fall back to 0 for both cost and giftId. Any exception from
                        // the bundle or from updateGiftPrice is swallowed, so a bad payload only
                        // skips the price update.
                        try {
                            if (msg.obj instanceof Bundle) {
                                Bundle bundle = (Bundle) msg.obj;
                                impl.updateGiftPrice(bundle.getInt("cost", 0), bundle.getInt("giftId", 0));
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case 39:
                        impl.refreshAfterTask();
                        break;
                    case 40:
                        if (msg.obj instanceof GiftListInfo.GiftList) {
                            GiftListInfo.GiftList giftList = (GiftListInfo.GiftList) msg.obj;
                            impl.detailPresenter.showWeekStarGift(giftList);
                        }
                        break;
                    case 41:
                        if (msg.obj instanceof GiftListInfo.GiftList) {
                            impl.detailPresenter.showGiftByBind((GiftListInfo.GiftList) msg.obj);
                        }
                        break;
                    case 42:
                        if (msg.obj instanceof GiftListInfo.GiftList) {
                            GiftBoardPendantHelper.setGiftChosen(true);
                            impl.notifyGiftSelected((GiftListInfo.GiftList) msg.obj);
                        }
                        break;
                    case 43:
                        if (impl.extraDelegate != null) {
                            impl.extraDelegate.toggleBindPage();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void endSingCoin() {
        SingCoinGuide singCoinGuide = singCoinView;
        if (singCoinGuide != null) {
            singCoinGuide.requestGuide();
        }
    }

    private void startSingCoin() {
        SingCoinGuide singCoinGuide = singCoinView;
        if (singCoinGuide != null) {
            // currentTab is passed as the guide's column count.
            singCoinGuide.setColumnCount(currentTab);
        }
    }

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper. A
     * GiftStoreUiCore must therefore be created on a thread that has one, normally the main
     * thread.
     */
    private UiHandler uiHandler = new UiHandler(this);

    public void scrollToPosition(int position, RecyclerView recyclerView) {
        // Recorded before scrolling, so currentPosition changes even when the scroll has no
        // visible effect.
        currentPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Centres the target row: offset = half the RecyclerView height minus half the first
        // child's height. For example, 600 px and 100 px give 250. With no laid-out child (empty
        // list or before layout) it falls back to a plain scroll that only brings the row into
        // view.
        if (layoutManager instanceof GridLayoutManager && layoutManager.getChildAt(0) != null) {
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(position, recyclerView.getHeight() / 2 - layoutManager.getChildAt(0).getHeight() / 2);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void resetGiftState() {
        if (footerDelegate != null) {
            footerDelegate.restoreVisibility();
        }
    }

    @Override
    public void updateTab(int tabId, boolean isSelected) {

    }

    @Override
    public void onDelegateHideEvent() {
    }

    public void onEventMainThread(RefreshSignalEvent event) {
        if (detailPresenter != null) {
            detailPresenter.onPanelOpened();
        }
    }

    public void onEventMainThread(CarUpgradeProgressEntity carEntity) {
        if (carEntity != null && footerDelegate != null) {
            footerDelegate.refreshCarUpgrade();
        }
    }

    public void onEventMainThread(PrGiftEntity prGiftEntity) {
        if (prGiftEntity != null && giftListPanel != null) {
            giftListPanel.showPrGift(prGiftEntity);
        }
    }

    public void onEventMainThread(PrResetEvent resetEvent) {
        if (detailPresenter != null) {
            detailPresenter.refreshPartyPanel();
        }
    }

    private void applyGiftList(GiftListInfo.GiftList data) {
        if (giftBannerListener != null) {
            giftBannerListener.setGiftList(data);
            // Only marked shown when a listener actually received the list.
            GiftBoardPendantHelper.setBannerListShown(true);
        }
    }

    private void showBanner(DiyRocketGiftDefaultEntity.Banner data) {
        if (detailPresenter != null && data != null) {
            detailPresenter.showRocketBanner(data);
        }
        // With the date-gift switch on, the panel is notified as hidden after the rocket banner;
        // otherwise as shown. This runs even when data or detailPresenter is null.
        if (FAConstant.isDateGiftSwitchOn()) {
            notifyPanelHidden();
        } else {
            notifyPanelShown();
        }
    }

    private void updateGiftList(GiftListInfo.GiftList list) {
        if (detailPresenter != null && list != null) {
            detailPresenter.showGiftWebBanner(list);
        }
        // Called regardless of whether the web banner could be shown. refreshAfterTask does the
        // same.
        notifyPanelShown();
    }

    private void refreshAfterTask() {
        if (detailPresenter != null) {
            detailPresenter.showGiftBannerWeb();
        }
        notifyPanelShown();
    }

    private void notifyStoreUpdated() {
        if (detailPresenter != null) {
            detailPresenter.onStopBanner();
        }
    }

    private void setLoadingVisible(boolean visible) {
        if (giftBannerListener != null) {
            if (visible) {
                giftBannerListener.show();
            } else {
                giftBannerListener.hide();
                // Hiding the banner list also clears the shown flag that applyGiftList sets. Keep
                // these two paired, or the helper keeps reporting a hidden list as shown.
                GiftBoardPendantHelper.setBannerListShown(false);
            }
        }
    }

    @Override
    public void showCarUpgrade(CarUpgradeGiftEntity entity) {
        if (giftListPanel != null && giftListPanel.getAdapter() != null) {
            // The adapter is refreshed before the car-upgrade view is shown. Both are skipped
            // together when the panel or its adapter is missing.
            giftListPanel.getAdapter().notifyDataSetChanged();
            giftListPanel.showCarUpgrade(entity);
        }
    }

    @Override
    public void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent data) {
        if (data != null) {
            // dataProvider is used without a null check. The adapter is refreshed only after the
            // provider has taken the new data.
            dataProvider.showUpgradeOver(data);
            if (giftListPanel != null && giftListPanel.getAdapter() != null) {
                giftListPanel.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Rich info is loaded on back only while the stored recharged flag, read with false as its
        // default, is not set.
        if (rootView != null && detailPresenter != null && !GiftPanelView.readHasRecharged(activity, false)) {
            detailPresenter.loadRichInfo();
        }
    }

    public void onEventMainThread(LastGiftListChangedEvent event) {
        // Ignored once the core is no longer available, so a late event never refreshes a
        // torn-down list.
        if (event == null || !isAvailable()) {
            return;
        }
        final GiftListPanel giftListHelper = this.giftListPanel;
        if (giftListHelper != null && giftListHelper.getAdapter() != null) {
            giftListHelper.refresh();
        }
    }

    public void onEventMainThread(JadeSuperProgressEvent event) {
        if (event == null || rootView == null) return;
        View view;
        if (event.isSuper()) {
            view = rootView.findViewWithTag(JadeDataManager.INSTANCE.getSuperJadeTag());
        } else {
            view = rootView.findViewWithTag(JadeDataManager.INSTANCE.getJadeTag());
        }
        // The tag lookup may find nothing, or a view of another type. Only a
        // JadeGiftProgressBarView gets the progress.
        if (view instanceof JadeGiftProgressBarView) {
            ((JadeGiftProgressBarView) view).setProgress(event.getProgress());
        }
    }

    private boolean checkDressUpPrompt(final GiftListInfo.GiftList giftList) {
        // The prompt is only considered for specialType 12 outside mobile live, with both dress-up
        // switches on.
        if (giftList.specialType != 12 || isMobileLive || !FAConstant.isDressUpGiftEnabled() || !GiftController.getInstance().isDressUpEnabled()) {
            return false;
        }
        final boolean isShow = (Boolean) DressUpPrefs.getValue(activity.getApplicationContext(), "flag_dress_show", false);
        UserDressInfo dressInfo = UserDressCache.getInstance().getUserDressInfo();
        if (isShow || dressInfo == null || dressInfo.getIsFirstTime() != 1) {
            return false;
        }
        // The flag is stored before the dialog is built. The prompt is therefore offered at most
        // once per stored preference, even if showing it fails afterwards.
        DressUpPrefs.setValue(activity.getApplicationContext(), "flag_dress_show", Boolean.valueOf(true));
        // 弹出dialog弹窗
        View view = View.inflate(activity, R.layout.dress_up_dialog, null);
        dressUpDialog = CustomDialogUtils.showCustomDialog(activity, view, R.id.dress_up_dialog_ok, R.id.dress_up_dialog_cancel, new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                // The source extra is 3 for mobile live and 2 otherwise.
                bundle.putInt("source", isMobileLive ? 3 : 2);
                FARouterManager.getInstance().startActivity(activity, 447155143, bundle);
                // 关闭弹窗
                dialog.dismiss();
                // Every dismiss path also nulls dressUpDialog, so the send-gift button's isShowing
                // check never acts on a stale dialog.
                dressUpDialog = null;
                DressBiReporter.onEvent(FAStatisticsKey.fx_dressup_makeup_click.getKey(), isMobileLive);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                // 关闭弹窗
                dialog.dismiss();
                dressUpDialog = null;
            }

        });

        view.findViewById(R.id.dress_up_dialog_send_gift).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dispatchMessage(Delegate.createMessage(1));
                if (dressUpDialog != null && dressUpDialog.isShowing()) {
                    dressUpDialog.dismiss();
                    dressUpDialog = null;
                }
                DressBiReporter.onEvent(FAStatisticsKey.fx_dressup_makeup_sendgift_click.getKey(), isMobileLive);
            }
        });

        DressBiReporter.onEvent(FAStatisticsKey.fx_dressup_makeuppage_show.getKey(), isMobileLive);

        // True only when the dress-up prompt was actually shown in this call.
        return true;
    }

    private void attachDecorView() {
        // The decor view is only handed over once the dialog has a window.
        if (detailPresenter != null && dialog != null && dialog.getWindow() != null) {
            View decorView = dialog.getWindow().getDecorView();
            if (decorView != null) {
                detailPresenter.onArtPkViewClick(decorView);
            }
        }

    }

    private void updateCurrentGift() {
        if (detailPresenter != null) {
            GiftListInfo.GiftList gift = null;
            if (giftListPanel != null) {
                gift = giftListPanel.getCurrentGift();
            }
            long balance = 0;
            if (clickHandler != null) {
                // Balance stays 0 when clickHandler is absent, and gift may be null. showArtPkGift
                // must accept both.
                balance = clickHandler.onPageHide();
            }
            detailPresenter.showArtPkGift(gift, balance);
        }
    }

    private void refreshGiftBalance() {
        GiftListInfo.GiftList gift = null;
        if (giftListPanel != null) {
            gift = giftListPanel.getCurrentGift();
        }
        long balance = 0;
        if (clickHandler != null) {
            // Same defaults as updateCurrentGift: gift may be null and balance 0. The difference
            // is that this result goes to the preview.
            balance = clickHandler.onPageHide();
        }
        if (detailPresenter != null) {
            detailPresenter.showArtPkPreview(gift, balance);
        }
    }

    private void layoutGiftPanel(boolean isLandscape, int panelWidth, int screenHeight) {
        // Landscape layout applies only when the cached switch allows it. Otherwise a landscape
        // request is laid out exactly like portrait.
        isLandscape = isLandscape && LiveRoomInOneStaticCache.isLandscapeLayoutEnabled();
        if (rootView != null) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (layoutParams != null) {
                if (isLandscape) {
                    layoutParams.width = panelWidth;
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
                    layoutParams.height = -1;
                } else {
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                }
                rootView.setLayoutParams(layoutParams);
            }
            if (isLandscape) {
                int screenWidth = DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication());
                // Pushes the panel to the right edge. For example, a 1920 px wide screen and a 600
                // px panel give a translation of 1320.
                rootView.setTranslationX(screenWidth - panelWidth);
            } else {
                rootView.setTranslationX(0);
            }
        }
        if (dialog != null && dialog.getWindow() != null) {

            View decorView = dialog.getWindow().getDecorView();
            if (decorView != null) {
                if (isLandscape) {
                    // 横屏时点击面板外区域关闭弹窗
                    decorView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            return true;
                        }
                    });
                } else {
                    // Cleared in portrait so a listener set by an earlier landscape layout stops
                    // dismissing the dialog.
                    decorView.setOnTouchListener(null);
                }
            }
        }
    }

    private void showFirstMeetPopup() {
        FirstMeeetEntity meeetEntity = LiveRoomInOneStaticCache.getFirstMeetEntity();
        if (meeetEntity == null) {
            // 没有配置
            return;
        }
        // The 456 message with false is sent only when the cached auto-show flag is set. The URL
        // is opened either way.
        if (LiveRoomInOneStaticCache.isFirstMeetAutoShow()) {
            sendMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
        }
        // Posted rather than called directly, so openFirstMeetUrl runs on a later pass of the
        // handler's looper, after the current work finishes.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                openFirstMeetUrl();
            }
        });
    }

    private void openFirstMeetUrl() {
        FirstMeeetEntity meeetEntity = LiveRoomInOneStaticCache.getFirstMeetEntity();
        final long firstChargeTime = FirstChargeManager.getInstance().getFirstChargeTime();
        if (meeetEntity != null && LiveRoomInOneStaticCache.isFirstMeetPopEnabled()) {
            // An expired countdown or no first-charge time takes the recharge branch. A user who
            // never recharged gets the first-recharge page; one who has gets the "expired" toast.
            if (meeetEntity.countDown <= 0 || firstChargeTime <= 0) {
                final boolean popEnabled = meeetEntity.everRecharge;
                if (!popEnabled) {// 首充弹窗
                    final String finalUrl = FAConstant.getFirstRechargePopH5Html(1);
                    WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(finalUrl, false);
                    dialogParams.display = 1;
                    EventBus2.getInstance().post(new GetCommonWebUrlEvent(finalUrl, dialogParams));
                } else {
                    FxToast.a(activity, "活动已过期");
                }
            } else {
                // With an active countdown but no popup URL, nothing is shown.
                if (TextUtils.isEmpty(meeetEntity.popWindowUrl)) return;
                // The countDown parameter carries the first-charge time, read again here rather
                // than reusing firstChargeTime.
                String url = ImageUrlUtils.appendParam(meeetEntity.popWindowUrl, "countDown", String.valueOf(FirstChargeManager.getInstance().getFirstChargeTime()));
                url = ImageUrlUtils.appendParam(url, "enter", String.valueOf(4));
                url = ImageUrlUtils.appendParam(url, "action", "buy");
                WebDialogParams dialogParams = WebDialogParams.getDefaultParams(activity, false);
                dialogParams.display = 1;
                EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, dialogParams));
            }
        }
    }

}
