package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.OpenLuckyBoxProtocol;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.LastGiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomGameRedPointEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.CountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chaospk.helper.ChaosPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreStarDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameExtParamEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板的视图层，实现 GiftStoreView 接口
 */
public class GiftStoreUiCore implements GiftStoreView {
    /**
     * Static, so one value is shared by every instance and outlives a single panel. onHide clears
     * cachedGift but never touches currentGift.
     */
    static GiftComboState currentGift;
    static GiftComboState cachedGift;
    private SongEntity currentSong;
    private int lastSelectedIndex;
    private GiftBannerPresenter bannerPresenter;
    private GiftStorePresenter categoryHelper;
    private GiftStoreTabRenderer giftStateHelper;
    private GiftPanelView detailPresenter;
    private GiftStoreSubPanel subPanel;
    private GiftListAdapter giftBannerListener;
    private Dialog dressUpDialog;
    private boolean isBatchSending;
    private GiftSendConfig pendingGift;
    private int giftSortOrder;
    private GiftSendConfig foldableGiftItem;
    private MaskGuideView guideMask;
    private boolean guideShown;
    public GiftPageView clickHandler;
    private GiftListPanel giftListPanel;
    private int pageCount;
    private View rootView;
    private FitSupportController fitSupport;
    private GiftTarget giftTarget;
    private Dialog dialog;
    /**
     * currentTab and currentPage2 both start at 4. handleCode only acts on a code equal to
     * currentPage2.
     */
    private int currentTab = 4;
    private int currentPage2 = 4;
    private int initialTabIndex = -1;
    private boolean needScrollToGift = false;
    private boolean isDataLoaded = false;
    private int currentPosition = 0;
    private boolean isKoiTabShown = false;
    private boolean hasRedPoint = false;
    private boolean isFirstShow = false;
    private boolean dataChanged = false;
    /**
     * Posted through uiHandler. onHide removes it, so a pending refresh does not run after the
     * panel is hidden.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            LastGiftListHelper.getInstance().requestLastGiftList();
        }
    };
    private UiHandler uiHandler = new UiHandler(this);
    private Activity activity;
    private IGiftStoreService giftStoreService;
    private GiftAvailability giftAdapter;
    private GiftStoreProvider dataProvider;
    private boolean isMobileLive;
    private LiveRoomDialogHost albumPanel;
    private SingCoinGuide singCoinView;

    @Override
    public void handleCode(int code) {
        // Only a result for the page currently shown is applied. Results for any other code are
        // dropped, not cached here.
        if (code == currentPage2) {
            GiftStoreTabCallback helper = pickRenderer(code);
            if (helper != null && dataProvider != null) {
                helper.onGiftResult(code, dataProvider.getCategoryLists(code));
                // Set before refreshGiftPanel(false) is called, so the flag is already true during
                // that refresh.
                needScrollToGift = true;
                refreshGiftPanel(false);
            }
        }
    }

    /**
     * Does nothing unless the gift-tab-game feature flag is on. Any failure or empty reply leaves
     * the existing gift lists untouched.
     */
    public void loadGiftTabs() {
            if (!FAConstant.isGiftTabGameEnabled()) {
                return;
            }
            
            // 调用通用请求接口 获取活动标签数据
            HttpClientFactory.create()
                    .url("https://gift-tab.example/activity/register/center/module/list")
                    .configKey(HttpRequestType.GIFT_TAB_MODULE_LIST)
                    .param("appid", AppFacade.getAppId())
                    .param("std_dev", AppFacade.getStdDev())
                    .param("std_kid", GlobalUser.getKugouId())
                    .param("token", GlobalUser.getToken())
                    .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                    .param("platform", AppFacade.getPlatform())
                    .param("version", AppFacade.getVersion())
                    .param("starKugouId", LiveRoomInOneStaticCache.getStarKugouId())
                    .param("roomTypeV2", SlideBarApi.getRoomTypeV2())
                    .param("liveType", SlideBarApi.getLiveType())
                    .param("userType", LiveRoomInOneStaticCache.getStarKugouId() == GlobalUser.getKugouId() ? 2 : 1)
                    .param("domainKey", "gift_tab")
                    .build()
                    .enqueue(new ObjectCallback() {
                        @Override
                        public void onSuccess(BaseEntity data) {
                            onGiftTabsLoaded((GiftTabGameGroupEntity) data);
                        }

                        public void onGiftTabsLoaded(GiftTabGameGroupEntity entity) {
                            // A null or empty reply returns here, so the game gift list cached
                            // earlier stays in place.
                            if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
                                return;
                            }
                            List<GiftListInfo.GiftList> list = new ArrayList<>();
                            for (GiftTabGameEntity tab : entity.getList()) {
                                // Null tabs, tabs without content and null items are skipped
                                // without any notice.
                                if (tab != null && tab.getContentList() != null) {
                                    for (GiftTabGameItemEntity item : tab.getContentList()) {
                                        if (item != null) {
                                            // 创建新的GiftList对象
                                            GiftListInfo.GiftList gift = new GiftListInfo.GiftList();
                                            
                                            // 解析extParams JSON字符串
                                            GiftTabGameExtParamEntity extParams = JsonUtils.GSON.fromJson(item.getExtParams(), GiftTabGameExtParamEntity.class);
                                            
                                            // 设置通用字段
                                            gift.mobileImage = item.getIcon();
                                            // One icon fills all three image fields, so each
                                            // rendering path shows the same picture.
                                            gift.image = item.getIcon();
                                            gift.imageTrans = item.getIcon();
                                            gift.giftUrl = item.getGotoLink();
                                            // The sub type is set on the parsed object and in the
                                            // raw extAttr string, so both forms of the gift agree.
                                            gift.mExtAttrObj.giftSubType = 29; // 设置subType
                                            gift.extAttr = "{\"giftSubType\":29}"; // 设置extAttr
                                            gift.status = 1;
                                            
                                            // 设置从extParams解析的字段
                                            if (extParams != null) {
                                                gift.id = extParams.getGiftId();
                                                gift.category = extParams.getClassId();
                                                gift.name = extParams.getGiftName();
                                                gift.price = extParams.getGiftPrice();
                                                gift.commonGameGiftPos = extParams.getPosition();
                                            }
                                            list.add(gift);
                                        }
                                    }
                                }
                            }
                            // The game list is stored before mergeGiftList is called, so the merge
                            // runs with the new entries already in the cache.
                            GiftStoreCache.getInstance().setGameGiftList(list);
                            GiftStoreCache.getInstance().setGiftList(GiftStoreCache.getInstance().mergeGiftList());
                            // Category 0 is rebuilt for every page except page 2.
                            if (currentPage2 != 2 && categoryHelper != null && dataProvider != null) {
                                categoryHelper.setCategories(0, dataProvider.getCategoryLists(0));
                            }
                        }

                        // Errors and network failures are ignored. The panel keeps the tabs it
                        // already had.
                        @Override
                        public void onFail(Integer errorCode, String message) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
    }

    @Override
    public void cleanUp() {
        // Jumps to a target gift only when the feature is on, giftSortOrder is zero or negative,
        // and a target exists for list 0.
        if (FAConstant.isLocateTargetGiftEnabled()) {
            if (giftSortOrder <= 0 && GiftStoreCache.getInstance().getTargetGift(0) != null) {
                int targetPage;
                if (isTabStyleLayout()) {
                    // 标签样式：计算标签对应的页码
                    targetPage = dataProvider.getCategoryPage(0, GiftStoreCache.getInstance().getTargetGift(0).category);
                } else {
                    // 分页样式：直接id取页码
                    targetPage = GiftStoreCache.getInstance().getTargetGift(0).page;
                }
                AppLog.debug("GiftStoreUICore", "setCurrentItem targetPage =" + targetPage);
                // A negative page means the target was not located, so the current page is left as
                // it is.
                if (targetPage >= 0) {
                    categoryHelper.setCurrentItem(targetPage);
                }
            }
        }
    }

    /**
     * These three checks nest. Every case in canShowStar is also in canShowTab, and every case in
     * canShowTab is also in canShowBanner. Banner adds mobile live. Tab adds special source and
     * sending to another user. The PK case counts only on page 2.
     */
    private boolean canShowBanner(int currentPage) {
        return isMobileLive
                || LiveRoomInOneStaticCache.isMultiMicMode()
                || LiveRoomInOneStaticCache.isGameMode()
                || LiveRoomInOneStaticCache.isFitSupportMode()
                || (currentPage == 2 && isPkSend())
                || isFromSpecialSource()
                || isSendToOtherUser();
    }

    private boolean canShowTab(int currentPage) {
        return LiveRoomInOneStaticCache.isMultiMicMode()
                || LiveRoomInOneStaticCache.isGameMode()
                || LiveRoomInOneStaticCache.isFitSupportMode()
                || (currentPage == 2 && isPkSend())
                || isFromSpecialSource()
                || isSendToOtherUser();
    }

    private boolean canShowStar(int currentPage) {
        return LiveRoomInOneStaticCache.isMultiMicMode()
                || LiveRoomInOneStaticCache.isGameMode()
                || LiveRoomInOneStaticCache.isFitSupportMode()
                || (currentPage == 2 && isPkSend());
    }

    private void updateLayoutPosition() {
        if (rootView != null && !isMobileLive) {
            // Posted so that screen location and child offsets are read after layout. The mode and
            // rootView are checked again inside, because either may change before the task runs.
            rootView.post(new Runnable() {
                public void run() {
                    if (rootView == null || isMobileLive) {
                        return;
                    }
                    int locationY = 0;
                    int location[] = new int[2];
                    rootView.getLocationOnScreen(location);
                    View innerView = null;
                    if (bannerPresenter != null && bannerPresenter.getBannerView() != null
                            && bannerPresenter.getBannerView().getVisibility() == View.GONE) {
                        innerView = rootView.findViewById(R.id.gift_store_content);
                        if (innerView == null) {
                            // Used only when the banner is gone and the content id is not found in
                            // the tree.
                            innerView = ((ViewGroup) rootView).getChildAt(7);
                        }
                    } else {
                        innerView = ((ViewGroup) rootView).getChildAt(1);
                    }
                    if (innerView != null) {
                        locationY = innerView.getTop();
                    }
                    // Dialog height is the part of the screen from the inner view's top down to
                    // the bottom. Example: screen 2340, rootView at y 1200, inner top 96 gives
                    // 2340 - 1200 - 96 = 1044.
                    LiveRoomInOneStaticCache.setGiftDialogHeight(DisplayUtils.getScreenHeight(activity) - location[1] - locationY);
                    EventBus2.getDefault().post(new GiftStoreDialogStatusEvent(true));
                }
            });
        } else if (rootView != null) {
            // Mobile live does not measure. It only announces that the star-side dialog is
            // showing.
            rootView.post(new Runnable() {
                public void run() {
                    if (rootView == null || !isMobileLive) {
                        return;
                    }
                    EventBus2.getDefault().post(new GiftStoreStarDialogStatusEvent(true));
                }
            });
        }
        // Reports the tab-show statistic once, then clears the flag. A missing category is
        // reported as an empty class name.
        if (isBatchSending) {
            GiftListInfo.CategoryList category = dataProvider.getCategoryList(currentTab, categoryHelper.getCurrentItem());
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_show.getKey(), category != null ? category.className : "");
            isBatchSending = false;
        }
    }

    /**
     * 将面板根视图和赠送目标交给适配控制器并刷新
     */
    private void attachFitSupport() {
        if (LiveRoomInOneStaticCache.isFitSupportMode() && rootView != null && fitSupport != null) {
            fitSupport.attach(rootView, giftTarget);
            fitSupport.show();
        }
    }

    private void onPanelShown(boolean onlyLuckyBox, boolean skipTabReport) {
        if (onlyLuckyBox) {
            requestLuckyBox();
        }
        if (!skipTabReport) {
            reportTabClick(Delegate.createMessage(401));
        }
    }

    /**
     * 打开幸运宝箱
     */
    private void requestLuckyBox() {
        // Needs a logged-in user and an open room. Mobile live reads the room id from the mobile
        // cache and stops if the broadcast has not begun. Otherwise it uses the live-room cache
        // and stops if the room is closed.
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        int roomId;
        if (isMobileLive) {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                return;
            }
            roomId = MobileLiveStaticCache.getRoomId();
        } else {
            if (LiveRoomInOneStaticCache.isRoomClosed()) {
                return;
            }
            roomId = LiveRoomInOneStaticCache.getRoomId();
        }
        OpenLuckyBoxProtocol protocol = new OpenLuckyBoxProtocol(activity);
        UserInfoWrapper userInfo = GlobalUser.getUserInfo();
        protocol.request(userInfo != null ? userInfo.getNickName() : "", roomId, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.info("open lucky box success");
                // After the box opens, the gift list is reloaded with force set, because opening
                // the box changes what the store holds.
                sendStoreRequest(true);
            }

            @Override
            public void onNetworkError() {
                // A network error goes through onFail with a null code and null message.
                onFail(null, null);
            }

            @Override
            public void onFail(Integer error, String message) {
                if (isShowServerErrorMessage(error)) {
                    FxToast.show(activity, message, 0);
                }
            }
        });
    }

    /**
     * 请求礼物商店数据
     */
    public void sendStoreRequest(boolean force) {
        // No store request is sent while gifts go to a PK.
        if (isPkSend()) {
            return;
        }
        giftStoreService.requestGiftList(3, force);
    }

    /**
     * 标记数据已变化
     */
    public void markDataChanged() {
        dataChanged = true;
    }

    @Override
    public void onDestroyView() {
        if (clickHandler != null) {
            clickHandler.onDestroyView();
        }
        if (giftBannerListener != null) {
            giftBannerListener.onDestroyView();
        }
    }

    @Override
    public void onStop() {
        if (clickHandler != null) {
            clickHandler.onStop();
        }
        if (giftBannerListener != null) {
            giftBannerListener.onStop();
        }
    }

    private boolean isPcLive() {
        return !isMobileLive && LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC;
    }

    public void showPendingEvent() {
        if (isFirstShow && isPcLive()) {
            postDialogEvent();
        }
    }

    /**
     * Synchronized on this instance, so concurrent callers post one at a time.
     */
    private synchronized void postDialogEvent() {
        EventBus2.getDefault().post(new CountEvent(2));
    }

    private boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setMenuVisible(boolean visible) {
        giftStoreService.setMenuVisible(visible);
    }

    @Override
    public void setLoading(boolean loading) {
        if (clickHandler != null) {
            clickHandler.setLoading(loading);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (clickHandler != null) {
            clickHandler.setRefreshing(refreshing);
        }
    }

    @Override
    public void onLiveRoomGameRedPointEvent(LiveRoomGameRedPointEvent event) {
        List<PromotionListEntity> list = dataProvider.getPromotionList();
        if (event != null && list != null) {
            // Type 1 updates the "dailyTask" red point and type 0 updates "shake". Any other type
            // changes no red point but still rebuilds category 0 below.
            if (event.type == 1) {
                for (PromotionListEntity entity : list) {
                    for (PromotionListEntity.PromotionEntity promo : entity.getPromotionList()) {
                        if (TextUtils.equals(promo.getKey(), "dailyTask")) {
                            promo.setRedPoint(event.redPoint);
                        }
                    }
                }
            } else if (event.type == 0) {
                for (PromotionListEntity entity : list) {
                    for (PromotionListEntity.PromotionEntity promo : entity.getPromotionList()) {
                        if (TextUtils.equals(promo.getKey(), "shake")) {
                            promo.setRedPoint(event.redPoint);
                        }
                    }
                }
            }
            // Category 0 is not rebuilt while gifts go to a PK.
            if (!isPkSend()) {
                categoryHelper.setCategories(0, dataProvider.getCategoryLists(0));
            }
        }
    }

    @Override
    public void onGiftTargetSelected(GiftTarget target) {
        giftTarget = target;
        giftListPanel.setGiftTarget(target);
    }

    @Override
    public void onGiftTargetRemoved(GiftTarget target) {
        giftTarget = target;
        if (giftListPanel != null) {
            giftListPanel.setGiftTarget(target);
        }
        if (detailPresenter != null) {
            detailPresenter.setGiftTarget(target);
        }
        // The tab is reset only when not in multi-mic mode and the target is not locked. In that
        // case the steps run in order: switch tab, load its categories, clear the gift selection,
        // then scroll to page 0.
        if (!LiveRoomInOneStaticCache.isMultiMicMode() && !LiveRoomInOneStaticCache.isTargetLocked()) {
            int tab = resolveTabIndex(false);
            switchTab(tab, false);
            if (categoryHelper != null) {
                categoryHelper.setCategories(tab, dataProvider.getCategoryLists(tab));
            }
            prepareGiftSelection(0, false, false, "");
            onScrollToGift(tab, 0);
        }
    }

    @Override
    public void onReset() {
        if (detailPresenter != null) {
            // The coin text is the formatted balance followed by the "星币" suffix.
            detailPresenter.setCoinText(NumberFormatter.format(GlobalUser.getCoins()) + "星币");
        }
    }

    @Override
    public void onPause() {
        if (giftListPanel != null) {
            giftListPanel.pause();
        }
        if (detailPresenter != null) {
            detailPresenter.pause();
        }
    }

    private void setSidebarVisible(boolean visible) {
        if (detailPresenter != null) {
            detailPresenter.setSidebarVisible(visible);
        }
    }

    private void setSidebarCollapsed(boolean collapsed) {
        if (detailPresenter != null) {
            // The flag is inverted: collapsed true means expanded false.
            detailPresenter.setSidebarExpanded(!collapsed);
        }
    }

    @Override
    public boolean isAvailable() {
        // True only while the dialog exists and is showing. onGiftCountChanged skips the layout
        // update otherwise.
        return dialog != null && dialog.isShowing();
    }

    private void updateSidebarPosition() {
        if (detailPresenter == null) {
            return;
        }
        // Tab 3 takes its page from giftStateHelper. Every other tab uses categoryHelper.
        int pos = categoryHelper.getCurrentItem();
        if (currentTab == 3) {
            pos = giftStateHelper.getCurrentItem();
        }
        int xy[] = new int[]{0, 0};
        // If getPosition throws, xy keeps {0, 0}, so the sidebar moves to the origin.
        try {
            xy = dataProvider.getPosition(currentTab, pos);
        } catch (Exception e) {
        }
        int x = xy[0];
        int y = xy[1];
        detailPresenter.setPosition(x, y);
    }

    @Override
    public void onSongChanged(boolean inPlayList, SongEntity currentSong) {
        // Before the view exists the song is ignored and is not stored either.
        if (rootView == null) {
            return;
        }
        this.currentSong = currentSong;
        if (detailPresenter != null) {
            detailPresenter.setSong(inPlayList, currentSong);
        }
    }

    public void updateGiftPrice(int giftPrice, int giftId) {
        GiftListInfo.GiftList gift = null;
        if (giftListPanel != null) {
            gift = giftListPanel.getSelectedGift();
            if (gift != null) {
                // The price changes only when the selected gift has the given id. Other gifts keep
                // their prices.
                if (gift.id == giftId) {
                    gift.price = giftPrice;
                    if (giftListPanel != null) {
                        giftListPanel.refresh();
                    }
                }
            }
        }
    }

    @Override
    public void setTabSelected(int index, boolean isExtra) {
        if (detailPresenter != null) {
            detailPresenter.resetSelection();
        }
        // Tab 3 goes to giftStateHelper. Every other index, including 2, goes to categoryHelper.
        if (index == 3) {
            giftStateHelper.setGiftList(index, isExtra, dataProvider.getGiftList(index));
        } else if (index == 2) {
            categoryHelper.setGiftList(index, isExtra, dataProvider.getGiftList(index));
        } else {
            categoryHelper.setGiftList(index, isExtra, dataProvider.getGiftList(index));
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // During a PK send while an art or chaos PK is in progress, the panel is resumed and the
        // play flag is not applied.
        if (isPkSend() && (PkScoreHelper.isInPk(LiveRoomInOneStaticCache.getArtPkStage()) || ChaosPkHelper.isInPk(LiveRoomInOneStaticCache.getChaosPkStage()))) {
            onResume();
            return;
        }
        if (!FAConstant.isPlayStateRefreshEnabled()) {
            return;
        }
        // Category 0 is rebuilt only when the provider reports that the state changed. The same
        // applies to enabled, visible and interactive below.
        if (dataProvider.updatePlaying(isPlaying)) {
            categoryHelper.setCategories(0, dataProvider.getCategoryLists(0));
        }
    }

    @Override
    public void setEnabled(boolean isEnable) {
        if (!FAConstant.isEnableStateRefreshEnabled()) {
            return;
        }
        if (dataProvider.updateEnabled(isEnable)) {
            categoryHelper.setCategories(0, dataProvider.getCategoryLists(0));
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (dataProvider.updateVisible(isVisible)) {
            categoryHelper.setCategories(0, dataProvider.getCategoryLists(0));
        }
    }

    @Override
    public void setInteractive(boolean isInteractive) {
        if (dataProvider.updateInteractive(isInteractive)) {
            categoryHelper.setCategories(0, dataProvider.getCategoryLists(0));
        }
    }

    @Override
    public void onGiftCountChanged(int idx, int count) {
        if (!isAvailable()) {
            return;
        }
        updateLayoutPosition();
    }

    @Override
    public void onHide() {
        // Unregistered first, before any helper is released.
        EventBus2.getDefault().unregister(this);
        if (fitSupport != null) {
            fitSupport.release();
        }
        if (singCoinView != null) {
            singCoinView.destroy();
        }
        if (albumPanel != null) {
            albumPanel.destroy();
        }
        if (clickHandler != null) {
            clickHandler.release();
        }
        if (giftListPanel != null) {
            giftListPanel.release();
        }
        if (categoryHelper != null) {
            categoryHelper.release();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshTask);
            uiHandler.removeCallbacksAndMessages(null);
        }
        cachedGift = null;
        if (giftBannerListener != null) {
            giftBannerListener.release();
        }
        // Cleared only when it is showing. A dialog that is not showing keeps its reference.
        if (dressUpDialog != null && dressUpDialog.isShowing()) {
            dressUpDialog.dismiss();
            dressUpDialog = null;
        }
        if (detailPresenter != null) {
            detailPresenter.release();
        }
        foldableGiftItem = null;
        // The mask guide is removed only in the main app or the SDK app.
        if (AppRuntime.isMainApp() || AppRuntime.isSdkApp()) {
            dismissMaskGuide();
        }
        GiftListSorter.getInstance().reset();
    }

    private void dismissMaskGuide() {
        if (dialog != null && dialog.getWindow() != null && guideMask != null) {
            guideMask.hide();
            ((ViewGroup) dialog.getWindow().getDecorView()).removeView(guideMask);
            guideMask = null;
        }
        // Reset even when there was no mask to remove.
        guideShown = false;
    }
}
