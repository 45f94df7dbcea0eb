/*
 * Drives the storehouse tab of the gift panel: a tab label with a red point, a view pager of gift
 * pages and a status area for loading, empty and error states. initView finds these views, so it
 * must run before applyTabVisibility and setPageListener, which use them without a null check. A
 * load starts with startLoading, which sets the loading flag and shows a spinner. The result
 * arrives through onGiftResult, which routes it by reqResult to the success, empty or failure
 * path; each path updates the adapter or the status view and then the nested loader. Retries and
 * label clicks go out as messages to the store message handler.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.provider.view.ErrorStateView;
import com.zaltatro.dorvatia.allinone.provider.view.FACommonErrorViewStyle1Provider;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.BagGiftTarget;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.IndexEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PagerSlidingTabStrip;

public class GiftStoreTabRenderer implements GiftStoreTabCallback {
    private Activity activity;
    public ViewPager viewPager;
    private GiftListPanel.GiftPagerAdapter adapter;
    private TextView storageText;
    private View errorContainer;
    private View redPointView;
    private FACommonErrorViewStyle1Provider errorView;
    private PagerSlidingTabStrip tabStrip;
    /**
     * True when initView showed the red point; the label click then hides it and stores false, so
     * later inits keep it hidden.
     */
    private boolean hasRedPoint;
    /**
     * Gift the tab should preselect; handleSuccess consumes it once that gift is found in the
     * storehouse cache, and reset drops it.
     */
    private BagGiftTarget pendingTabInfo;
    private GiftTabLoader loader;
    private boolean fixedMode;
    private GiftStoreMessageHandler storeCallback;
    /**
     * Set by startLoading and cleared by onGiftResult and reset; only while it is set does
     * resumeLoading restart the spinner animation.
     */
    private boolean loading = false;
    private boolean pageVisible;
    private View backpackView;

    /**
     * Loader that owns the status helper and refresh controller for the storehouse pages; the
     * renderer moves it between states from outside through retryLoad, onLoadFail and onLoadEmpty.
     */
    private class GiftTabLoader extends DelayedPanelBase {
        public GiftTabLoader(Activity activity) {
            super(activity, true, false);
        }

        @Override
        public void showTip(String str) {
            super.showTip(str);
        }

        /**
         * Counts as empty while the shared storehouse cache holds no pages, so the failure and
         * empty paths show a full error only when nothing cached can be shown.
         */
        @Override
        protected boolean isDataEmpty() {
            return GiftStoreCache.getInstance().getStorehousePageCount() <= 0;
        }

        /**
         * A logged-in retry sends message 18 to the store handler, the same message the error
         * view's click sends; a logged-out user is sent to login instead.
         */
        @Override
        public void onRetry() {
            super.onRetry();
            if (GlobalUser.isLoggedIn()) {
                GiftStoreTabRenderer.this.storeCallback.handleMessage(Delegate.createMessageWithObj(18, 3, 0, true));
            } else {
                DorvatiaRouter.startLogin(GiftStoreTabRenderer.this.activity);
            }
        }

        /**
         * Shows the login tip to a logged-out user; otherwise it only puts the error view into its
         * loading state and sends no request itself.
         */
        @Override
        protected void requestData(boolean z) {
            if (!GlobalUser.isLoggedIn()) {
                showTip(GiftStoreTabRenderer.this.activity.getString(R.string.gift_storage_login_tip));
            } else if (GiftStoreTabRenderer.this.errorView != null) {
                GiftStoreTabRenderer.this.errorView.showLoading(false, null, 622148174);
                GiftStoreTabRenderer.this.errorView.refreshState();
            }
        }

        /**
         * Passes a finished load on to the base class's onLoadFinished, with the result's
         * auto-send flag and request time.
         */
        public void retryLoad(boolean z, long j) {
            onLoadFinished(z, j);
        }
    }

    /**
     * Builds the loader at once, so refreshErrorView, the result handlers and startLoading can use
     * it; the loader's content is the gift pager.
     */
    public GiftStoreTabRenderer(boolean z, Activity activity, GiftStoreMessageHandler storeMessageHandler) {
        this.activity = activity;
        this.fixedMode = z;
        this.storeCallback = storeMessageHandler;
        this.loader = new GiftTabLoader(this.activity);
        this.loader.setContentId(R.id.gift_view_pager);
        // 60000 ms, so the loader's auto refresh interval is one minute.
        this.loader.setRefreshInterval(60000L);
    }

    public void setPendingTabInfo(BagGiftTarget target) {
        this.pendingTabInfo = target;
    }

    public void setTabStrip(PagerSlidingTabStrip pagerSlidingTabStrip) {
        this.tabStrip = pagerSlidingTabStrip;
    }

    public void setAdapter(GiftListPanel.GiftPagerAdapter pagerAdapter) {
        this.adapter = pagerAdapter;
    }

    /** Takes the storehouse pages of the gift list panel; a pager already made shows them at once. */
    public void attachListView(GiftListPanel.GiftPagerAdapter pagerAdapter) {
        setAdapter(pagerAdapter);
        if (this.viewPager != null) {
            this.viewPager.setAdapter(pagerAdapter);
        }
    }

    /** The backpack label of the panel header: shown only while the storehouse tab is. */
    public void bindTabView(View backpackView) {
        this.backpackView = backpackView;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (this.viewPager != null && listener != null) {
            this.viewPager.addOnPageChangeListener(listener);
        }
    }

    /**
     * Same value as getCurrentTab: the pager's page, or 0 before initView has made a pager.
     */
    public int getCurrentItem() {
        return getCurrentTab();
    }

    /** A selected storehouse tab gets its pages; a deselected one is left as it is. */
    public void setGiftList(int index, boolean selected, GiftStoreDo.GiftListData giftListData) {
        if (selected) {
            onGiftClassSelected(index, giftListData);
        }
    }

    /** On close: no load is pending any more, a pending preselection is dropped, the first page shows. */
    public void reset() {
        this.loading = false;
        this.pendingTabInfo = null;
        if (this.viewPager != null && this.adapter != null && this.adapter.getCount() > 0) {
            this.viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Binds the tab's views from rootView and wires the label click, then works out the red point
     * and sets up the status area. It may run again for a new root, which is why the old pager's
     * child views are removed first.
     */
    public void initView(View rootView, int type) {
        if (this.viewPager != null) {
            this.viewPager.removeAllViews();
        }
        this.storageText = (TextView) rootView.findViewById(R.id.gift_storage_tab);
        this.redPointView = rootView.findViewById(R.id.gift_storage_red_point);
        this.storageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks within one second of the last accepted one are dropped.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (!GlobalUser.isLoggedIn()) {
                    DorvatiaRouter.startLogin(GiftStoreTabRenderer.this.activity);
                    return;
                }
                // Message 5 with 3 goes to the store handler; 3 is the same outer tab value that
                // applyTabVisibility treats as the storehouse tab.
                GiftStoreTabRenderer.this.storeCallback.dispatchMessage(Delegate.createMessageWithObject(5, 3));
                BiStatistics.onEvent(GiftStoreTabRenderer.this.activity, FAStatisticsKey.fx3_liveroom_gift_classify_storage.getKey());
                // The point is cleared under the key of the current mode, so a PR-mode click
                // leaves the normal-mode flag set, and the reverse.
                if (GiftStoreTabRenderer.this.hasRedPoint) {
                    GiftStoreTabRenderer.this.redPointView.setVisibility(View.GONE);
                    if (LiveRoomInOneStaticCache.isPrMode()) {
                        SpUtils.put(AppFacade.getApplication(), "key_pr_gift_re_treasure_red_point", Boolean.valueOf(false));
                    } else {
                        SpUtils.put(AppFacade.getApplication(), "key_gift_re_treasure_red_point", Boolean.valueOf(false));
                    }
                }
            }
        });
        this.viewPager = (ViewPager) rootView.findViewById(R.id.gift_view_pager);
        this.viewPager.setAdapter(this.adapter);
        this.errorContainer = rootView.findViewById(R.id.gift_storage_status_layout);
        // In fixed mode the label and status area stay
        // hidden, because applyTabVisibility leaves them alone.
        this.storageText.setVisibility(this.fixedMode ? View.GONE : View.VISIBLE);
        this.errorContainer.setVisibility(this.fixedMode ? View.GONE : View.VISIBLE);
        // Each of these flags is a boxed value that is null for false. Outside PR mode the point
        // needs the helper's flag, the not-yet-clicked preference (true by default) and no fixed
        // mode. In PR mode it needs the PR flag and the PR preference. Example: in PR mode, with
        // the PR flag on and the preference unset, the result is true even in fixed mode, because
        // the PR term is not gated on fixedMode.
        Object redPointEnabled = (GiftStoreHelper.getInstance().isRedPointEnabled() && !LiveRoomInOneStaticCache.isPrMode()) ? 1 : null;
        Object redPointUnclicked = SpUtils.get(AppFacade.getApplication(), "key_gift_re_treasure_red_point", Boolean.valueOf(true)).booleanValue() ? 1 : null;
        Object prRedPoint = (!LiveRoomInOneStaticCache.isPrMode() || !FAConstant.isPrTreasureRedPointEnabled() || !SpUtils.get(AppFacade.getApplication(), "key_pr_gift_re_treasure_red_point", Boolean.valueOf(true)).booleanValue()) ? null : 1;
        boolean showRedPoint = (redPointEnabled != null && redPointUnclicked != null && !this.fixedMode) || prRedPoint != null;
        this.hasRedPoint = showRedPoint;
        this.redPointView.setVisibility(this.hasRedPoint ? View.VISIBLE : View.GONE);
        refreshErrorView();
    }

    /**
     * Hooks the loader's status handling onto the status container and restyles each direct child
     * of the error view that is an ErrorStateView. It then sets the empty text by mode, so it
     * needs initView to have found errorContainer.
     */
    public void refreshErrorView() {
        if (this.loader != null) {
            this.loader.attachView(this.errorContainer, 622148174);
            this.errorView = (FACommonErrorViewStyle1Provider) this.errorContainer.findViewById(R.id.gift_storage_error_view);
            int childCount = this.errorView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (this.errorView.getChildAt(i) instanceof ErrorStateView) {
                    ((ErrorStateView) this.errorView.getChildAt(i)).applyStyle();
                }
            }
            this.loader.getRefreshController().setRefreshMode(4);
            LoadingStatusHelper statusHelper = this.loader.getStatusHelper();
            statusHelper.setEmptyText(this.activity.getString(LiveRoomInOneStaticCache.isPrMode() ? R.string.gift_storage_empty_pr : R.string.gift_storage_empty));
            statusHelper.setEmptyIcon(0);
            // Tapping the error view sends the same message 18 as the loader's logged-in retry,
            // but without a login check.
            this.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GiftStoreTabRenderer.this.storeCallback.handleMessage(Delegate.createMessageWithObj(18, 3, 0, true));
                }
            });
        }
    }

    /**
     * Clears the loading flag first, so no path leaves a spinner for resumeLoading to restart. It
     * then routes by reqResult: 1 is success, 2 is empty and any other value is failure.
     */
    @Override
    public void onGiftResult(int categoryId, GiftStoreDo menuList) {
        this.loading = false;
        if (menuList.reqResult == 1) {
            handleSuccess(menuList);
        } else if (menuList.reqResult == 2) {
            handleEmpty(menuList);
        } else {
            handleFailure(menuList);
        }
    }

    /**
     * Resets the error view, posts IndexEvent(1), fills the adapter and applies a pending
     * preselection, then reports the finished load to the loader.
     */
    private void handleSuccess(GiftStoreDo menuList) {
        if (this.errorView != null) {
            this.errorView.reset();
        }
        EventBus2.getInstance().post(new IndexEvent(1));
        if (this.adapter != null) {
            // A preselection is applied only with a positive gift id and a pager; if the gift is
            // not in the storehouse cache yet, pendingTabInfo stays set for a later result.
            if (!(this.pendingTabInfo == null || this.pendingTabInfo.giftId <= 0 || this.viewPager == null)) {
                GiftListInfo.GiftList storehouseGiftById = GiftStoreCache.getInstance().getStorehouseGiftById(this.pendingTabInfo.giftId);
                if (storehouseGiftById != null) {
                    // Publishes the found gift as the shared current selection in GiftStoreUiCore,
                    // with its category, page, price and flags, before the pager jumps to it.
                    GiftStoreUiCore.currentGift = new GiftComboState(storehouseGiftById.id, storehouseGiftById.category, 1, storehouseGiftById.page, true, storehouseGiftById.price, storehouseGiftById.gameType, storehouseGiftById.specialType, storehouseGiftById.isGlobal);
                    GiftStoreUiCore.currentGift.count = storehouseGiftById.isWealthGod;
                    GiftStoreUiCore.currentGift.isCarUpgradeGift = storehouseGiftById.isCarUpgradeGift();
                    GiftStoreUiCore.currentGift.isChanceGift = storehouseGiftById.isChanceGift();
                    GiftStoreUiCore.currentGift.isGameGift = storehouseGiftById.isGameGift();
                    // Data is set before setCurrentItem so the pager has the pages to jump to; the
                    // setData after this block runs in every case and sets the same data again.
                    this.adapter.setData(menuList.listData);
                    this.viewPager.setCurrentItem(GiftStoreUiCore.currentGift.column, false);
                    this.pendingTabInfo = null;
                }
            }
            this.adapter.setData(menuList.listData);
        }
        this.loader.retryLoad(menuList.autoSend, menuList.requestTime);
    }

    /**
     * Marks the load failed in the loader and hides the spinner. A full error shows only when the
     * cache has no pages; otherwise the error view is reset and refreshed instead.
     */
    private void handleFailure(GiftStoreDo menuList) {
        this.loader.onLoadFail(menuList.autoSend, menuList.maxCount, menuList.message);
        if (this.errorView != null) {
            this.loader.getStatusHelper().hideLoading();
            if (this.loader.isDataEmpty()) {
                // maxCount is the value checked here, and it chooses between the server error text
                // and the helper's generic error icon and text.
                if (BaseStringCallback.isShowServerErrorMessage(menuList.maxCount)) {
                    this.errorView.showError(this.loader.getStatusHelper().getServerErrorIcon(), this.activity.getString(R.string.server_error_tip));
                } else {
                    this.errorView.showError(this.loader.getStatusHelper().getErrorIcon(), this.loader.getStatusHelper().getErrorText().toString());
                }
            } else {
                this.errorView.reset();
                this.errorView.refreshState();
            }
        }
    }

    /**
     * Same shape as the failure path, but the full state shows the storage empty icon and the
     * no-data text.
     */
    private void handleEmpty(GiftStoreDo menuList) {
        this.loader.onLoadEmpty();
        if (this.errorView != null) {
            this.loader.getStatusHelper().hideLoading();
            if (this.loader.isDataEmpty()) {
                this.errorView.showError(R.drawable.gift_storage_empty_icon, this.activity.getString(R.string.gift_storage_no_data));
            } else {
                this.errorView.reset();
                this.errorView.refreshState();
            }
        }
    }

    /**
     * Ignored until initView has made a pager.
     */
    public void setCurrentTab(int position, boolean animate) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(position, animate);
        }
    }

    @Override
    public void onGiftClassSelected(int categoryId, GiftStoreDo.GiftListData giftListData) {
        if (this.adapter != null) {
            this.adapter.setData(giftListData);
        }
    }

    @Override
    public int getCurrentTab() {
        if (this.viewPager != null) {
            return this.viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Called when the storehouse tab shows: stops any running refresh, then sets the empty text
     * for the login state and mode.
     */
    private void updateEmptyState() {
        if (this.loader != null) {
            LoadingStatusHelper statusHelper = this.loader.getStatusHelper();
            if (this.loader.getRefreshController() != null && this.loader.isRefreshEnabled()) {
                this.loader.getRefreshController().stopRefresh();
            }
            // A logged-out user gets a fixed hint text and the login hint, and the mode-based text
            // below is skipped.
            if (!GlobalUser.isLoggedIn()) {
                statusHelper.setEmptyText("登录后才能查看仓库礼物哦");
                statusHelper.showLoginHint();
                return;
            }
            statusHelper.setEmptyText(this.activity.getString(LiveRoomInOneStaticCache.isPrMode() ? R.string.gift_storage_empty_pr : R.string.gift_storage_empty));
            statusHelper.setEmptyIcon(0);
        }
    }

    /**
     * Does nothing in fixed mode. Only tab 3 also refreshes the empty state, and only tab 2 leaves
     * the label's colors as they were.
     */
    public void applyTabVisibility(int outerTab) {
        if (!this.fixedMode) {
            // Tab 3 highlights the label and shows the status area. Tab 2 hides both with GONE.
            // Any other tab dims the label and makes the status area INVISIBLE, so it keeps
            // its layout space.
            if (this.backpackView != null) {
                this.backpackView.setVisibility(outerTab == 3 ? View.VISIBLE : View.GONE);
            }
            if (outerTab == 3) {
                applyTabColors(true);
                this.errorContainer.setVisibility(View.VISIBLE);
                this.storageText.setVisibility(View.VISIBLE);
                updateEmptyState();
            } else if (outerTab == 2) {
                this.errorContainer.setVisibility(View.GONE);
                this.storageText.setVisibility(View.GONE);
            } else {
                applyTabColors(false);
                this.errorContainer.setVisibility(View.INVISIBLE);
                this.storageText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the pager's listener through setOnPageChangeListener, unlike
     * addOnPageChangeListener, and needs initView to have made the pager.
     */
    public void setPageListener(ViewPager.OnPageChangeListener listener) {
        this.viewPager.setOnPageChangeListener(listener);
    }

    /**
     * When logged in, marks a load pending, shows the error view's spinner and starts the
     * storage-gift timing; when logged out, shows only the login tip. No request is sent here.
     */
    public void startLoading(int outerTab, boolean showNetError, int statusBarHeight) {
        if (GlobalUser.isLoggedIn()) {
            this.loading = true;
            if (this.errorView != null) {
                this.errorView.showLoading(false, null, 622148174);
                this.errorView.refreshState();
            }
            ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.startTimeConsuming();
            return;
        }
        this.loader.showTip(this.activity.getString(R.string.gift_storage_login_tip));
    }

    public void setPageVisible(boolean visible) {
        this.pageVisible = visible;
    }

    /**
     * Run when the page comes back: restarts the spinner only while a load is still pending, and
     * resumes the loader's refresh if refresh is enabled.
     */
    public void resumeLoading() {
        if (this.loading && this.errorView != null) {
            this.errorView.resumeAnimation();
        }
        if (this.loader != null && this.loader.getRefreshController() != null && this.loader.isRefreshEnabled()) {
            this.loader.getRefreshController().resumeRefresh();
        }
    }

    /**
     * Styles the label like a selected or normal tab of the strip. Example: normal 14 px and
     * selected 16 px give a scale of 0.875 when unselected; a selected label is always at scale 1.
     */
    private void applyTabColors(boolean selected) {
        float delta;
        int color;
        int size;
        if (selected) {
            color = this.tabStrip.getTabTextColorSelected();
            delta = 1.0f;
            size = this.tabStrip.getTabTextSizeSelected();
        } else {
            color = this.tabStrip.getTabTextColor();
            delta = ((float) this.tabStrip.getTabTextSizeNormal()) / ((float) this.tabStrip.getTabTextSizeSelected());
            size = this.tabStrip.getTabTextSizeNormal();
        }
        this.storageText.setTextColor(color);
        // Where text scaling is supported, the label is scaled and its text size is left alone;
        // otherwise the strip's size is set in pixels.
        if (DeviceUtils.supportsTextScale()) {
            this.storageText.setScaleX(delta);
            this.storageText.setScaleY(delta);
            return;
        }
        this.storageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
    }

    /**
     * Shows a text tip anchored to the label, with 10 dp and 5 dp padding, and dismisses it after
     * three seconds if it is still showing.
     */
    public void showStorageTip(String tip) {
        int padding = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f);
        int padding2 = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0f);
        int bgColor = this.activity.getResources().getColor(R.color.tips_bg);
        int gap = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f);
        final EasyTipsView tv = new EasyTipsView(this.activity, bgColor, 2, 0.8f, padding, padding2, padding, padding);
        tv.setTextColor(this.activity.getResources().getColor(R.color.tips_text));
        tv.setTextSize(12.0f);
        tv.setText(tip);
        final PopupBuilder popupBuilder = PopupBuilder.create().setContentView(tv).setOutsideTouchable(true).setFocusable(false);
        popupBuilder.showAtAnchorView(this.storageText, 1, 4, -gap, 0);
        // Dismiss the tip automatically after 3 seconds
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    return;
                }
                if (popupBuilder != null && popupBuilder.isShowing()) {
                    popupBuilder.dismiss();
                }
            }
        }.sendEmptyMessageDelayed(1, 3000L);
    }

    /**
     * Shows an image tip anchored to the label, loading showTip as the image source into the tip's
     * left image, with day or night colors by the current mode.
     */
    public void showGiftTip(String showTip) {
        int xOffset = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 15.0f);
        int yOffset = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), -5.0f);
        View tipView = LayoutInflater.from(this.activity).inflate(R.layout.gift_storage_tip_layout, null);
        EasyTipsViewV2 tipsView = (EasyTipsViewV2) tipView.findViewById(R.id.tips_view);
        tipsView.setAnchorView(this.storageText);
        tipsView.setArrowOffset(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), -5.0f));
        ImageView leftImage = (ImageView) tipView.findViewById(R.id.tips_image);
        ImageLoader.with(this.activity).load(showTip).placeholder(R.color.image_placeholder).into(leftImage);
        if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setTipsBackgroundColor(this.activity.getResources().getColor(R.color.tips_bg_night));
            tipsView.setTextColor(this.activity.getResources().getColor(R.color.tips_text_night));
        } else {
            tipsView.setTipsBackgroundColor(this.activity.getResources().getColor(R.color.tips_bg_day));
            tipsView.setTextColor(this.activity.getResources().getColor(R.color.tips_text_day));
        }
        final PopupBuilder popupBuilder = PopupBuilder.create().setContentView(tipView).setOutsideTouchable(true).setFocusable(false);
        popupBuilder.showAtAnchorView(this.storageText, 2, 4, -xOffset, yOffset);
        // Dismiss the tip automatically after 3 seconds
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 2) {
                    return;
                }
                if (popupBuilder != null && popupBuilder.isShowing()) {
                    popupBuilder.dismiss();
                }
            }
        }.sendEmptyMessageDelayed(2, 3000L);
    }
}
