/*
 * Drives the live-room gift panel: it builds a set of sub-presenters, sizes and shows a dialog
 * each time showGiftEntry is called, and turns user actions into sends. Presenters talk back
 * through UiHandler, whose message codes call the private handlers near the end of the class.
 * handleMessage forwards messages outward to IGiftStoreService, while dispatchMessage loops them
 * back into UiHandler. The selected gift survives between openings in static GiftComboState
 * fields: currentGift for the normal and bag tabs, and cachedGift for PK sends, both rebuilt after
 * a successful send. The constructor must run before showGiftEntry, onStart follows a show,
 * onClose resets per-opening state, and release tears the panel down when the room ends.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.config.SingCoinConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.LastGiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.KoiGiftRedPointManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftRedPoint;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GiftRecyclerView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PagerSlidingTabStrip;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.entity.TravelConfigEntity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.WeekGalleryConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftPanelShowHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.PrGiftProgressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flags.RoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftNamingManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.WindowLayoutHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.view.KuKuGuideLayout;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreUi;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.BagGiftTarget;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.FastGiftDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CoinsGuideManager;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import android.os.Message;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.EmptyGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.UpgradeGiftConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.UpgradeGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftLoadEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import android.content.DialogInterface;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.sdk.main.album.model.AlbumGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.fansteam.event.FansTeamGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftAgentRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftWallSendEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StoreHouseGiftSentEvent;
import java.util.Iterator;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.limit.api.GiftCollectService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreDataCore;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.SpecialGiftsEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DrawCardGiftManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MicSettingsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstChargeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomUserHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.OpenLuckyBoxProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomGameRedPointEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.CountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chaospk.helper.ChaosPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreStarDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameExtParamEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftTabGameItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarApi;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.allinone.base.facore.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.BannerInfo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.LastGiftListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ResultCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api.StarGiftApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.SendLittleStarGiftResult;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.GiftCount;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGiftState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.ActivityClickHandlerDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.OfflineLiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import android.os.Build;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import com.zaltatro.dorvatia.allinone.common.utils.CustomDialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.LastGiftListChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.PrGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardPendantHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.JadeGiftProgressBarView;
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeSuperProgressEvent;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshSignalEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrResetEvent;
import com.zaltatro.dorvatia.modul.absdressup.bi.DressBiReporter;
import com.zaltatro.dorvatia.modul.absdressup.cache.DressInfoCache;
import com.zaltatro.dorvatia.modul.absdressup.download.DressUpDownloader;
import com.zaltatro.dorvatia.modul.absdressup.prefs.DressUpPrefs;
import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;
import com.zaltatro.dorvatia.router.FARouterManager;
import java.lang.ref.WeakReference;


public class GiftStoreUiCore implements GiftStoreView, IGiftStoreUi {
    static GiftComboState defaultComboState;
    static GiftComboState pendingComboState;
    static GiftComboState cachedComboState;
    /**
     * Passed into every single-gift GiftDto as song and hasSong. onSongChanged sets it only after
     * the root view exists. onClose posts FlagEvent(true) if it was set, then clears it.
     */
    private SongEntity currentSong;
    /**
     * Set to true by refreshTab when a repeat tap on a sort category advances the sort mode, and
     * cleared again by onClose.
     */
    private boolean isDialogShown;
    /**
     * Caches canShowPanel(), which is night mode on a non-mobile room. showGiftEntry compares the
     * cached value with the current one, so the panel's visibility is reapplied only when night
     * mode has changed since the last show.
     */
    private boolean hasBeenLoaded;
    /**
     * Holds the sourceId of the last GiftSendConfig passed to showGiftEntry. It is sent on as
     * sendIndex in showGiftDialog requests, batch sends and UiHandler message 14. sendGift(int)
     * compares it with 8 to record a quick send.
     */
    private int contentHeight;
    /**
     * Lowest height bottomView may have. Header drags and upward grid scrolls shrink it no further
     * than this value. showGiftEntry sets it to two draggable rows, plus half a row in tab-style
     * layout.
     */
    private int contentBottom;
    /**
     * Holds the sourceType of the last GiftSendConfig passed to showGiftEntry. It is sent on as
     * giftSendFromForReport and as the batch request's screenHeight.
     */
    private int screenHeight;
    /**
     * Panel width worked out in showGiftEntry. It is used as the dialog width and as the first
     * argument of clickHandler.setItemCounts.
     */
    private int lastOffsetY;
    /**
     * Height of one draggable row, maxDraggable in showGiftEntry. The grid scroll listener lets
     * bottomView grow to contentBottom plus half of this value.
     */
    private int headerExpandRange;
    /**
     * Built in createPresenters: a GiftNumberSelector in anchor mode, otherwise a GiftNumPanel.
     * Its onPageHide() is read throughout the class as the send count currently chosen in the
     * panel.
     */
    private GiftPageView clickHandler;
    /**
     * Renderer for every tab other than 3 and 4, as pickRenderer shows. It owns the main ViewPager
     * and the selected category index.
     */
    private GiftStorePresenter categoryHelper;
    /**
     * Renderer for tab 3. switchTab treats that tab as the bag tab.
     */
    private GiftStoreTabRenderer giftStateHelper;
    private GiftPanelView detailPresenter;
    private GiftFloatBar footerDelegate;
    /**
     * Created only when dress-up gifts are enabled and the room is not mobile live. Every use
     * checks it for null.
     */
    private GiftListAdapter giftBannerListener;
    /**
     * onClose dispatches message 5013 while this is true. onCheckLegalSuccess clears it before
     * each send.
     */
    private boolean isDismissed;
    /**
     * The gift_store_bottom view found in setupView. Its height is changed by header drags, grid
     * scrolling and showGiftEntry.
     */
    private View bottomView;
    private Dialog customComponentDialog;
    private int pageHeight;
    /**
     * showGiftEntry sets this right before dialog.show(). The next updateLayoutPosition (or a page
     * selection) then reports one tab-show event and clears it, so the opening is counted once.
     */
    private boolean isBatchSending;
    private Dialog dressUpDialog;
    /**
     * Set when the requested gift id is not yet in GiftStoreCache. The list-load listener in
     * onStart selects that gift once the list arrives, then clears this field.
     */
    private GiftSendConfig pendingGift;
    /**
     * Kept when the request carries extraInfo while the remembered gift has no label. The
     * digital-collection response in onStart then reapplies the selection and clears this field.
     */
    private GiftSendConfig pendingSelectGift;
    /**
     * Top margin given to fitSupport. showGiftEntry computes it as two rows plus the tab-style
     * half row plus 95dp, and refresh() reapplies it once it is positive.
     */
    private int fitsTopMargin;
    /**
     * Last config passed to showGiftEntry. The fold listener reopens the panel with it after a
     * screen fold change. onClose and release clear it, which stops those reopens.
     */
    private GiftSendConfig foldableGiftItem;
    private MaskGuideView guideMask;
    /**
     * Stops showGuideMask from adding the mask twice. dismissMaskGuide resets it.
     */
    private boolean guideShown;
    public GiftMessagePanel messagePanelAdapter;
    /**
     * Created only when bind gifts are enabled, so every use checks it for null.
     */
    public GiftBindPanel extraDelegate;
    private GiftListPanel giftListPanel;
    /**
     * Last position given to scrollToPosition.
     */
    private int currentPosition;
    /**
     * Dialog height in the paged layout, worked out in showGiftEntry and trimmed so the dialog
     * fits below the status bar.
     */
    private int currentPage;
    /**
     * Inflated once by setupView. showGiftEntry treats null as the first show.
     */
    private View rootView;
    /**
     * Created lazily by refresh() when the fit-support switch is on. setupView inflates the
     * fit-support stub only if this already exists.
     */
    private FitSupportController fitSupport;
    /**
     * Who gifts go to. showGiftEntry, showGiftDialog, onLiveRoomEvent and the target callbacks
     * replace it. isPkSend and the other source checks read its fromSource.
     */
    private GiftTarget giftTarget;
    private int contentMaxHeight;
    private int contentMinHeight;
    /**
     * Created once from giftConfigHolder on the first show and reused afterwards. isAvailable()
     * reports whether it is showing.
     */
    private Dialog dialog;
    /**
     * Rebuilt each time a panel send has to wait for a fit-support target. When the target is
     * chosen, it resends the same gift and count.
     */
    private FitSupportController.FitSupportCallback fitCallback;
    /**
     * Dialog height in the tab-style layout: currentPage plus another half row, reduced by the
     * same overflow as currentPage.
     */
    private int tabIndex = -1;
    /**
     * Tab shown now. It starts at 4, which pickRenderer maps to no renderer. resolveTabIndex gives
     * 2 for PK sends, 3 for gifts from the panel and 0 otherwise. isSpecialMode tests it against
     * 3.
     */
    private int currentTab = 4;
    /**
     * Tab resolved at the last show. Data loads, handleCode and the collection response compare
     * against it, and a value of 2 keeps tab-0 refreshes from running.
     */
    private int currentPage2 = 4;
    private boolean isDataLoaded = false;
    /**
     * True between onStart and onClose. The onStart list-load listener applies a pending selection
     * only while it is true.
     */
    private boolean isKoiTabShown = false;
    /**
     * Layout style. -1 means not yet decided, and 1 means tab-style layout (isTabStyleLayout).
     * With store style 1 it comes from user id parity, so id 1234567 gives 1 and the tab layout.
     */
    private int initialTabIndex = -1;
    private boolean hasRedPoint = false;
    /**
     * Passed as withShowToast when a panel send reopens the panel to wait for a fit-support
     * target.
     */
    private boolean hongbaoVisible = false;
    private int promotionCount = 0;
    /**
     * onClose clears the selection when this is true and hasScrolled is false. sendGift(int) sets
     * hasScrolled only while this is true.
     */
    private boolean isSending = false;
    /**
     * Gift id requested by the last show. The collection response scrolls to it after 100ms and
     * then zeroes it. cleanUp locates the configured target gift only while this is 0 or less.
     */
    private int giftSortOrder = 0;
    /**
     * Tells scrollToSelectedGift that a scroll is still owed. It is cleared once the gift's page
     * has been scrolled, or when the gift is not in that page.
     */
    private boolean needScrollToGift = false;
    private boolean isFirstShow = false;
    /**
     * dy of a scroll started by the grid listener itself, which the next onScrolled skips.
     * Integer.MAX_VALUE means no such scroll is pending.
     */
    private int ignoreScrollDelta = Integer.MAX_VALUE;
    /**
     * Last PK state bound by refreshPkTab, 1 for a PK send and 0 otherwise, so tab data is rebound
     * only when that state changes. switchGiftTab also sets it.
     */
    private int gridScrollOffset = 0;
    /**
     * Set by markDataChanged when a legal check passes. onClose reads it to decide whether to post
     * the dialog count event.
     */
    private boolean dataChanged = false;
    private boolean hasScrolled = false;
    /**
     * True when the restored selection has margin 10. The next tab selection then keeps the koi
     * red point instead of clearing it, and resets this flag.
     */
    private boolean hasShotKoiGift = false;
    /**
     * Remembers whether the last selected category holds a koi gift, so the next click or
     * selection clears the koi red point.
     */
    public boolean isTipShown = false;
    /**
     * Read once from the gift-2023-style switch. It picks the number selector type, the tall or
     * short header, and several report values ("1" or "2").
     */
    private boolean isAnchorMode = true;
    private ViewPager.OnPageChangeListener pageChangeListener;
    PagerSlidingTabStrip.OnTabActionListener tabStripListener;
    private GiftRecyclerView.OnHeaderDragListener headerDragListener;
    private RecyclerView.OnScrollListener gridScrollListener;
    /**
     * Requests the recent-gift list. Send success posts it 200ms later after removing any pending
     * copy. onStart and release remove it.
     */
    private Runnable refreshTask;
    private UiHandler uiHandler;
    private Activity activity;
    private IGiftStoreService giftStoreService;
    private GiftAvailability giftAdapter;
    private GiftStoreProvider dataProvider;
    private boolean isMobileLive;
    private GiftStoreCallback.DialogFactory giftConfigHolder;
    private LiveRoomDialogHost albumPanel;
    private SingCoinGuide singCoinView;

    /**
     * Listeners are built first so that setupView, which runs on the first show, can attach them.
     * Layout style and sing-coin support are decided before createPresenters, because
     * syncPresenterStates reads isTabStyleLayout. The object then registers on EventBus2 for its
     * onEventMainThread handlers and, when logged in, loads gift tabs and the travel config.
     */
    public GiftStoreUiCore(Activity activity, boolean isMobileLive, IGiftStoreService giftStoreService, GiftStoreProvider dataProvider, GiftAvailability giftAdapter, GiftStoreCallback.DialogFactory giftConfigHolder) {
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page indicator is updated first, then a pending scroll to the remembered
                // gift is tried on the new page.
                GiftStoreUiCore.this.updateSidebarPosition();
                GiftStoreUiCore.this.scrollToSelectedGift(false);

                GiftListInfo.CategoryList category = GiftStoreUiCore.this.dataProvider.getCategory(0, position);
                // The recharge bar is hidden for a promotion category and shown otherwise. Tab 3
                // and PK sends leave it alone.
                if (!isSpecialMode() && !isPkSend()) {
                    if (category != null && category.getPromotionTypeId() > 0L) {
                        BiStatistics.onEvent("fx_liveroom_gift_classify_game_show", String.valueOf(category.getPromotionTypeId()));
                        if (categoryHelper != null && hasPromotionGift(categoryHelper.getSelectedIndex()) && GiftStoreUiCore.this.detailPresenter != null) {
                            GiftStoreUiCore.this.detailPresenter.hideRechargeBar();
                        }
                    } else if (GiftStoreUiCore.this.detailPresenter != null) {
                        GiftStoreUiCore.this.detailPresenter.showRechargeBar();
                    }
                }

                if (!isSpecialMode()) {
                    reportTabExposure(position);
                }

                // The tab-show report uses an empty class name when the position has no category.
                GiftListInfo.CategoryList categoryList = dataProvider.getCategoryAt(0, position);
                StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_show.getKey(), categoryList != null ? categoryList.className : "");
                // Cleared so the next updateLayoutPosition does not report this tab a second time.
                isBatchSending = false;
                if (extraDelegate != null) {
                    extraDelegate.resetViews();
                }
                endSingCoin();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        this.tabStripListener = new PagerSlidingTabStrip.OnTabActionListener() {
            @Override
            public void onTabClicked(int position, int oldPosition) {
                reportSortClick(position);

                // The old tab type is taken before switchTab can change currentTab. refreshTab
                // uses it to tell a repeat tap from a return out of tab 3.
                int oldTab = currentTab;
                // A tab-strip click made while tab 3 is shown first returns to tab 2 if the last
                // show was a PK send, otherwise to tab 0.
                if (currentTab == 3) {
                    switchTab(currentPage2 != 2 ? 0 : 2, false);
                }
                GiftListInfo.CategoryList categoryList = dataProvider.getCategoryAt(currentTab, position);
                if (categoryList != null) {
                    onCategoryClicked(categoryList);
                    if (isTipShown || categoryList.existKoiFishGift) {
                        KoiGiftRedPointManager.getInstance().clearRedPoint(1);
                    }
                    // A category's red point is cleared once it is clicked, and GiftRedPoint
                    // records the time so it stays cleared.
                    if (categoryList.showRedPoint) {
                        categoryList.showRedPoint = false;
                        GiftRedPoint.saveLastNewTime(categoryList);
                    }
                    if (GiftStoreUiCore.this.detailPresenter != null) {
                        GiftStoreUiCore.this.detailPresenter.setTabScroll(position, 8);
                    }

                    refreshTab(position, oldPosition, oldTab);
                    isTipShown = false;
                    // Coming back from tab 3 onto the same position in tab 0 does not change the
                    // pager page, so the tab-show event is reported here instead.
                    if (oldPosition == position && oldTab == 3 && currentTab == 0) {
                        StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_show.getKey(), categoryList.className);
                    }
                }
            }

            @Override
            public void onTabSelected(int newTab, boolean fromUser) {
                GiftListInfo.CategoryList categoryList = dataProvider.getCategoryAt(currentTab, newTab);
                if (categoryList != null) {
                    boolean hasKoi = categoryList.existKoiFishGift && KoiGiftRedPointManager.getInstance().hasRedPoint(1);
                    // Evaluates to showRedPoint || hasKoi, and is reported as 1 or 0 with the
                    // class id.
                    boolean willShowRed = !categoryList.showRedPoint && !hasKoi ? false : true;
                    BiStatistics.onEvent(activity, FAStatisticsKey.fx_click_liveroom_gifttype.getKey(),
                            String.valueOf(categoryList.classId), String.valueOf(willShowRed ? 1 : 0), FortuneStatistics.buildCommonParams());

                    AppLog.debug("giftstore_debug", "onTabStripChanged....: position: " + newTab + ", shotKoiGift: " + hasShotKoiGift);
                    if (isTipShown || categoryList.existKoiFishGift) {
                        KoiGiftRedPointManager manager = KoiGiftRedPointManager.getInstance();

                        // When the panel opened with a margin-10 gift, the first selection skips
                        // clearing the koi red point. hasShotKoiGift is reset right after, so
                        // later selections clear it.
                        if (isTipShown || !hasShotKoiGift && manager.hasRedPoint(1)) {
                            manager.clearRedPoint(1);
                        }

                        if (GiftStoreUiCore.this.detailPresenter != null && currentTab != 4) {
                            GiftStoreUiCore.this.detailPresenter.updateCategoryRedDots(dataProvider.getCategories(currentTab));
                        }
                    }

                    isTipShown = categoryList.existKoiFishGift;
                    hasShotKoiGift = false;

                    TravelConfigEntity entity = LiveRoomInOneStaticCache.getTravelConfig();
                    GiftListInfo.GiftList giftList = GiftStoreCache.getInstance().getGiftById(100000008);
                    // Selecting class 28 while the travel activity is on and gift 100000008 is
                    // present records the station's red point as seen. requestTravelConfig reads
                    // that record.
                    if (categoryList.classId == 28 && entity != null && entity.getActivityEnabled() && giftList != null) {
                        SpUtils.put(getContext(), "key_travel_redpoint_showed_prefex" + entity.getStationName(), true);
                    }
                }

                // Called even when no category was found, so the float bar receives null in that
                // case.
                footerDelegate.onCategoryChanged(categoryList);
                if (!isAnchorMode) {
                    notifyStoreUpdated();
                }
                // The preview and send-count state is refreshed first, then the sort icon of the
                // selected tab.
                refreshGiftBalance();
                updateTabState(newTab);
            }
        };
        this.headerDragListener = new GiftRecyclerView.OnHeaderDragListener() {
            @Override
            public void onHeaderDrag(float distance) {
                if (GiftStoreUiCore.this.bottomView != null) {
                    if (bottomView.getHeight() <= contentBottom) {
                        return;
                    }
                    float target = Math.max(GiftStoreUiCore.this.bottomView.getHeight() - distance, contentBottom);
                    if (target > GiftStoreUiCore.this.bottomView.getHeight()) {
                        return;
                    }
                    setViewHeight(bottomView, target);
                    updateLayoutPosition();
                }
            }
        };
        this.gridScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, the tab-style layout re-centres the selected index and the
                // sing-coin guide is rescheduled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isTabStyleLayout()) {
                        scrollToPosition(categoryHelper.getSelectedIndex(), recyclerView);
                    }
                    if (GiftStoreUiCore.this.singCoinView != null) {
                        GiftStoreUiCore.this.singCoinView.scheduleGuide();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Landscape panels never change height while the grid scrolls.
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    return;
                }

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstChildPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstChildPosition == -1) {
                    return;
                }

                // Scrolled pixels are estimated from the first visible row, taking every row to be
                // as tall as that first child. With 4 spans, first position 9, row height 100 and
                // top -30: row 2, offset 2*100+30 = 230.
                int verticalIndex = firstChildPosition / layoutManager.getSpanCount();
                View firstChild = layoutManager.findViewByPosition(firstChildPosition);
                if (firstChild == null) {
                    return;
                }

                int listViewOffset = firstChild.getTop();
                // a scroll made by this listener itself is skipped once
                if (GiftStoreUiCore.this.ignoreScrollDelta == dy) {
                    GiftStoreUiCore.this.ignoreScrollDelta = Integer.MAX_VALUE;
                    return;
                } else {
                    float scrollDelta = 0.0f;
                    int totalScrollOffset = firstChild.getHeight() * verticalIndex + Math.abs(listViewOffset);
                    // When the remote switch is off, scrolling never resizes the panel.
                    if (!FAConstant.isGiftSupportScrollChangeHeight()) {
                        return;
                    }

                    // Scrolling the content up grows bottomView once more than 2.5 rows have gone
                    // by, up to contentBottom plus half a row. With contentBottom 500,
                    // headerExpandRange 200, height 560 and dy 60, the target is min(620, 600) =
                    // 600 and the growth is 40.
                    if (dy > 0) {
                        if (totalScrollOffset <= firstChild.getHeight() * 2.5) {
                            return;
                        }

                        int currentHeight = bottomView.getHeight();
                        int maxHeight = contentBottom + headerExpandRange / 2;
                        int targetHeight = Math.min(currentHeight + dy, maxHeight);
                        scrollDelta = targetHeight - currentHeight;

                        if (scrollDelta <= 0) {
                            return;
                        }
                        setViewHeight(bottomView, targetHeight);

                        // 顶部滑动距离
                        float scrollDY = (float) totalScrollOffset * (float) targetHeight / (float) currentHeight - (float) totalScrollOffset;

                        // compensate in steps of at most 9px, each step marked to be skipped
                        if (Math.abs(scrollDY) > 9) {

                            // Each scrollBy reports back through onScrolled with the dy it was
                            // given, and the skip check above swallows it. With 21.4 this takes
                            // two steps of 9 and leaves 3.4.
                            do {
                                if (scrollDY > 0) {
                                    scrollDY -= 9;
                                    ignoreScrollDelta = 9;
                                } else {
                                    scrollDY += 9;
                                    ignoreScrollDelta = -9;
                                }
                                recyclerView.scrollBy(0, ignoreScrollDelta);
                            } while (Math.abs(scrollDY) > 9);
                        }

                        // The int cast drops the fraction, so 3.4 becomes a final scroll of 3,
                        // which is likewise skipped once.
                        ignoreScrollDelta = (int) scrollDY;
                        recyclerView.scrollBy(0, ignoreScrollDelta);
                        updateLayoutPosition();
                    } else if (dy < 0) {
                        if (totalScrollOffset >= firstChild.getHeight() * 2.5) {
                            return;
                        }

                        int currentHeight = bottomView.getHeight();
                        if (currentHeight <= contentBottom) {
                            return;
                        }
                        int minHeight = contentBottom;
                        int targetHeight = Math.max(currentHeight + dy, minHeight);
                        scrollDelta = targetHeight - currentHeight;
                        if (scrollDelta >= 0) {
                            return;
                        }

                        setViewHeight(bottomView, targetHeight);

                        // 顶部滑动距离
                        float scrollDY = (float) totalScrollOffset * (float) targetHeight / (float) currentHeight - (float) totalScrollOffset;

                        if (Math.abs(scrollDY) > 9) {

                            do {
                                if (scrollDY > 0) {
                                    scrollDY -= 9;
                                    ignoreScrollDelta = 9;
                                } else {
                                    scrollDY += 9;
                                    ignoreScrollDelta = -9;
                                }
                                recyclerView.scrollBy(0, ignoreScrollDelta);
                            } while (Math.abs(scrollDY) > 9);
                        }

                        ignoreScrollDelta = (int) scrollDY;
                        recyclerView.scrollBy(0, ignoreScrollDelta);
                        updateLayoutPosition();
                    } else {
                        return;
                    }
                }
            }
        };
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                LastGiftListHelper.getInstance().requestLastGiftList();
            }
        };
        this.uiHandler = new UiHandler(this);
        this.activity = activity;
        this.giftStoreService = giftStoreService;
        this.giftAdapter = giftAdapter;
        this.dataProvider = dataProvider;
        this.isMobileLive = isMobileLive;
        this.giftConfigHolder = giftConfigHolder;

        // Read once, so the style chosen when this object is built holds for its whole life.
        this.isAnchorMode = FAConstant.isGift2023StyleEnabled();

        // Handles album gifts after a successful send; release destroys it.
        this.albumPanel = new LiveRoomDialogHost(activity, isMobileLive, true);

        // When logged out, initialTabIndex stays -1 until releaseView fills it in. Style 1 here
        // groups by getUserId parity, while releaseView uses getKugouId parity.
        if (GlobalUser.isLogin()) {
            int style = FAConstant.getGiftStoreStyle();
            if (style == 1) {
                this.initialTabIndex = (int) (GlobalUser.getUserId() % 2L);
            } else if (style == 2) {
                this.initialTabIndex = 1;
            } else {
                this.initialTabIndex = 0;
            }
        }

        if (SingCoinConfig.isEnabled()) {
            this.singCoinView = new SingCoinGuide(activity, isAnchorMode);
        }

        // Must follow the layout-style and sing-coin setup, because syncPresenterStates and the
        // renderer hookup read them.
        createPresenters();
        // The EventBus2 registration delivers the onEventMainThread handlers below. release
        // unregisters it.
        EventBus2.getDefault().register(this);

        if (GlobalUser.isLogin()) {
            loadGiftTabs();
            requestTravelConfig();
        }
        // After a fold change, the last shown config is reopened 60ms later, giving the window
        // time to settle. Nothing happens while no show is active.
        FoldableListenerHelper.registerScreenFoldListener(this.activity, new FoldableHost.ScreenFoldListener() {
            @Override
            public void onScreenFoldChanged(Config config) {
                if (GiftStoreUiCore.this.foldableGiftItem == null){
                    return;
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiftStoreUiCore.this.showGiftEntry(GiftStoreUiCore.this.foldableGiftItem);
                    }
                }, 60L);
            }
        });
    }

    /**
     * Reports sort-button clicks only for categories the list adapter marks as sort categories,
     * sending the current sort-mode index.
     */
    private void reportSortClick(int position) {
        if (giftListPanel == null || giftListPanel.getAdapter() == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (!giftListPanel.getAdapter().isSortCategory(position)) {
            return;
        }

        int index = GiftListSorter.getInstance().getSortModeIndex();
        StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_jingdian_sort_click.getKey(), String.valueOf(index), "", isAnchorMode ? "1" : "2");
        StatisticsEvents.onEvent(activity, "fx_giftbar_sortbutton_click", String.valueOf(index), "1");
    }

    /**
     * Arguments are the clicked position, the previous position and the previous tab type. A
     * repeat tap on a sort category advances the sort mode and redraws the list, except right
     * after leaving tab 3. The sort icon then shows the current mode, or the icon is reset for
     * other categories.
     */
    private void refreshTab(int currentTab, int oldTab, int oldTab2) {
        if (giftListPanel == null || giftListPanel.getAdapter() == null) {
            return;
        }

        if (detailPresenter == null) {
            return;
        }

        if (giftListPanel.getAdapter().isSortCategory(currentTab)) {

            if (oldTab == currentTab && oldTab2 != 3) {
                isDialogShown = true;
                GiftListSorter.getInstance().nextSortMode();
                if (giftListPanel != null && giftListPanel.getAdapter() != null) {
                    giftListPanel.getAdapter().notifyDataSetChanged();
                }
            }
            detailPresenter.setTabIcon(currentTab, GiftListSorter.getInstance().getSortMode());
        } else {
            detailPresenter.resetTabIcon();
        }
    }

    /**
     * Shows the sort icon for a sort category and resets it for any other index.
     */
    private void updateTabState(int index) {
        if (detailPresenter == null || giftListPanel.getAdapter() == null) {
            return;
        }

        if (detailPresenter == null) {
            return;
        }

        if (giftListPanel.getAdapter().isSortCategory(index)) {
            detailPresenter.setTabIcon(index, GiftListSorter.getInstance().getSortMode());
        } else {
            detailPresenter.resetTabIcon();
        }
    }

    /**
     * Pushes the current tab's categories into the header's red dots. Tab 4, which has no
     * renderer, is skipped.
     */
    private void updateGiftList() {
        if (GiftStoreUiCore.this.detailPresenter == null) {
            return;
        }
        if (currentTab != 4) {
            GiftStoreUiCore.this.detailPresenter.updateCategoryRedDots(dataProvider.getCategories(currentTab));
        }
    }

    /**
     * In landscape, message 12000 with false goes to the service first, and the page opens on the
     * next main-thread turn if the activity is still valid. In portrait it opens at once. The last
     * flag forces the web-dialog form.
     */
    private void loadWebUrl(final String url, boolean display2Dialog, final boolean display2Dialog2) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (LiveRoomInOneStaticCache.isLandscape()) {
            handleMessage(Delegate.createMessageWithObject(12000, Boolean.valueOf(false)));

            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (DisplayUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    openWebDialog(url, display2Dialog2);
                }
            });

        } else {
            openWebDialog(url, display2Dialog2);

        }
    }

    /**
     * A common web-dialog address, or a forced dialog, goes out as GetCommonWebUrlEvent with
     * display 1. Any other address opens a browser page. Either way the gift dialog is dismissed
     * after.
     */
    private void openWebDialog(String url, boolean display2Dialog) {
        if (WebDialogParams.isCommonWebDialogUrl(url) || display2Dialog) {
            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscape());
            webDialogParams.display = 1;
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, webDialogParams));
        } else {
            DorvatiaRouter.showBrowserPage(getContext(), url);
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reports the click, plus a game event when the category carries a promotion type id.
     */
    private void onCategoryClicked(GiftListInfo.CategoryList categoryList) {
        if (categoryList == null) {
            return;
        }
        reportTabClick(categoryList.className);
        if (categoryList.getPromotionTypeId() > 0L) {
            BiStatistics.onEvent("fx_liveroom_gift_classify_game_click", String.valueOf(categoryList.getPromotionTypeId()));
        }
    }

    /**
     * The generic tab click is always reported. Known class names also map to their own BI key,
     * and an unknown name sends only the generic event.
     */
    private void reportTabClick(String className) {
        StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_click.getKey(), StringUtils2.emptyIfNull(className), "", this.isAnchorMode ? "1" : "2");
        String key = null;
        if ("普通".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_common.getKey();
        } else if ("精品".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_boutique.getKey();
        } else if ("时尚".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_fashion.getKey();
        } else if ("豪华".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_luxury.getKey();
        } else if ("浪漫".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_romantic.getKey();
        } else if ("伴舞".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_dancers.getKey();
        } else if ("幸运".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_lucky.getKey();
        } else if ("恶搞".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_spoof.getKey();
        } else if ("特权".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_privilege.getKey();
        }

        if (!TextUtils.isEmpty(key)) {
            BiStatistics.onEvent(activity, key);
        }
    }

    /**
     * Truncates the float height to whole pixels. A null view is ignored.
     */
    private void setViewHeight(View view, float f) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) f;
        view.setLayoutParams(layoutParams);
    }

    public GiftStoreProvider getGiftDataManager() {
        return this.dataProvider;
    }

    /** 记录选中礼物，再次打开面板时恢复 **/
    static GiftComboState currentGift;
    /**
     * Holds the previous currentGift saved by showGiftEntry. It is swapped back in when the
     * remembered gift has margin 10.
     */
    static GiftComboState cachedGiftEntity;
    /**
     * Selection used for PK sends, built in prepareGiftSelection and after PK or batch sends.
     * release clears it.
     */
    static GiftComboState cachedGift;

    // ================================================================
    // Core state
    // ================================================================



    // ================================================================
    // Sub-presenters
    // ================================================================
    private GiftBannerPresenter bannerPresenter;

    // ================================================================
    // State fields
    // ================================================================





    private void reportTabExposure(int index) {
        ViewPager viewPager = categoryHelper.getViewPager();

        if (!isTabStyleLayout()) {

            GiftStoreCache.PageData pageData = dataProvider.getRoomGiftInfo(0, index);
            List<GiftListInfo.GiftList> list = giftListPanel.getPagerAdapter().getGiftsOfPage(index);
            if (pageData != null) {
                Map<String, String> map = new HashMap<>();
                map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                BiStatistics.onEvent(getContext(),
                        FAStatisticsKey.fx_room_gift_halfpage_show.getKey(),
                        String.valueOf(pageData.getCategory()),
                        String.valueOf(pageData.getPageNumber()),
                        String.valueOf(list.size()),
                        map);
            }
            return;
        }

        View childAt = viewPager.getChildAt(index);
        // A page child that is not a RecyclerView has no grid to report.
        if (childAt != null && !(childAt instanceof RecyclerView)) {
            return;
        }

        RecyclerView view = (RecyclerView) childAt;
        if (view == null && index == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null && viewPager.getChildAt(index) instanceof RecyclerView) {
                        RecyclerView childAt = (RecyclerView) viewPager.getChildAt(index);
                        reportGridScroll(childAt, index);
                    }
                }
            }, 200L);
            return;
        }

        reportGridScroll(view, index);
    }

    /**
     * Reports the category, the row of the first fully visible item and the visible count. With 4
     * spans, first 8 and last 19, that is row 8/4+1 = 3 and 12 items. For the special category it
     * also reports one fans-call exposure if such a gift is in view.
     */
    private void reportGridScroll(RecyclerView view, int index) {
        if (view == null) {
            return;
        }

        GridLayoutManager gridLayoutManager = (GridLayoutManager) view.getLayoutManager();
        int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        List<GiftListInfo.CategoryList> categories = dataProvider.getCategories(0);
        if (categories == null || categories.size() <= 0 || index >= categories.size()) {
            return;
        }

        GiftListInfo.CategoryList entity = categories.get(index);
        if (entity == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        BiStatistics.onEvent(activity,
                FAStatisticsKey.fx_room_gift_halfpage_scroll_show.getKey(),
                String.valueOf(entity.classId),
                String.valueOf(first / gridLayoutManager.getSpanCount() + 1),
                String.valueOf(last - first + 1),
                map);

        if (entity.classId != GiftStoreCache.getInstance().getSpecialCategoryId()) {
            return;
        }

        List<List<GiftListInfo.GiftList>> pageLists = GiftStoreCache.getInstance().getPageLists();
        if (index >= pageLists.size()) {
            return;
        }
        List<GiftListInfo.GiftList> list = pageLists.get(index);
        // first is -1 when no item is fully visible, and then the exposure loop is skipped.
        if (first < 0) {
            return;
        }

        for (int i = first; i <= last; i++) {
            if (i < list.size() && list.get(i).isFansCallGift()) {

                AppLog.debug("fans_call_out", "GiftStoreUICore: reportNewScrollEvent: 召集令礼物曝光");

                StatisticsEvents.onEvent(getContext(), "fx_liveroom_callgift_show");

                return;
            }
        }
    }

    /**
     * True while tab 3 is shown.
     */
    private boolean isSpecialMode() {
        return currentTab == 3;
    }

    // ================================================================
    // View Initialization
    // ================================================================

    private void createPresenters() {

        giftListPanel = new GiftListPanel(activity, uiHandler, isMobileLive, this, giftAdapter, isAnchorMode);

        categoryHelper = new GiftStorePresenter(isMobileLive, activity, this, dataProvider);

        giftStateHelper = new GiftStoreTabRenderer(isMobileLive, activity, this);

        if (isAnchorMode) {
            clickHandler = new GiftNumberSelector(activity, isMobileLive, this);
        } else {
            clickHandler = new GiftNumPanel(activity, isMobileLive, this, dataProvider);
        }

        detailPresenter = new GiftPanelView(activity, isMobileLive, this, isAnchorMode);

        bannerPresenter = new GiftBannerPresenter(activity, isMobileLive, this);

        footerDelegate = new GiftFloatBar(activity,isMobileLive,this,isAnchorMode);

        if (FAConstant.isBindGiftEnabled()) {
            extraDelegate = new GiftBindPanel(activity, isMobileLive, this, isAnchorMode);
        }

        if (FAConstant.isDressUpGiftEnabled() && !isMobileLive) {
            giftBannerListener = new GiftListAdapter(activity, isMobileLive);
        }

        syncPresenterStates();

        clickHandler.setOnTabChangeListener(new GiftNumPanel.DismissListener() {
            @Override
            public void onDismiss() {
                // When the number panel is dismissed, the gift dialog is closed (onResume
                // dismisses it) and the panel gets the visible height: real screen height minus
                // the root's screen y minus the content child's top. With 2400, 1000 and 80 that
                // is 1320.
                if (null != rootView) {
                    onResume();
                    int[] location = new int[2];
                    rootView.getLocationOnScreen(location);
                    int paddingTop = 0;

                    View childAt;
                    if (bannerPresenter != null && bannerPresenter.getBannerView() != null && bannerPresenter.getBannerView().getVisibility() == View.GONE) {
                        childAt = ((ViewGroup) rootView).getChildAt(5);
                    } else {
                        childAt = ((ViewGroup) rootView).getChildAt(1);
                    }

                    if (childAt != null) {
                        paddingTop = childAt.getTop();
                    }

                    clickHandler.setItemCounts(lastOffsetY, DisplayUtils.getRealScreenHeight(activity) - location[1] - paddingTop);
                }
            }
        });

        // The sing-coin guide reads gifts from the list panel.
        if (singCoinView != null) {
            singCoinView.setRenderer(giftListPanel);
        }
    }

    private void syncPresenterStates() {
        categoryHelper.setTabStyle(isTabStyleLayout());
        detailPresenter.setRichPkMode(isTabStyleLayout());
        giftListPanel.setTabStyleLayout(isTabStyleLayout());
        giftStateHelper.setPageVisible(isTabStyleLayout());
    }

    // ================================================================
    // GiftStoreView Interface Implementation
    // ================================================================

    @Override
    public void onLiveRoomEvent(MuteListEvent event) {

        giftTarget = new GiftTarget(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2(),
                LiveRoomInOneStaticCache.getNickName(), LiveRoomInOneStaticCache.getAnchorUserLogo());

        List<GiftListInfo.GiftList> list = new ArrayList<>();

        for (int i : event.muteList) {
            GiftListInfo.GiftList giftById = dataProvider.getGiftAt(0, i);
            if (giftById != null) {
                list.add(giftById);
            }
        }

        sendBatchGift(list, 4, 3, 11);
    }

    @Override
    public void showGiftEntry(GiftSendConfig entity) {

        if (entity == null){
            return;
        }
        
        if (shouldBlockSend()) {
            return;
        }

        // Kept so a screen fold can reopen the panel with the same request.
        foldableGiftItem = entity;
        GiftListSorter.getInstance().reset();

        this.giftTarget = entity.giftTarget;
        // The source fields are stored under these names and later sent as report fields.
        screenHeight = entity.sourceType;
        contentHeight = entity.sourceId;
        int newTab = resolveTabIndex(entity.fromPanel);

        currentPage2 = newTab;
        giftSortOrder = entity.number;
        // A remembered special gift 100000003 or free gift that came from the bag (visible true)
        // is dropped, so the panel does not reopen on it.
        clearSpecialGift();
        clearFlowGift();

        if (entity.lucky) {
            currentGift = null;
        }

        // A remembered gift with margin 10 is swapped for the entity cached by an earlier show.
        // Its isRecentGift is recomputed unless it came from the panel. Any other selection becomes the
        // new cache.
        if (currentGift != null && currentGift.margin == 10) {
            currentGift = cachedGiftEntity;
            if (currentGift != null && !currentGift.visible) {
                currentGift.isRecentGift = LastGiftListHelper.getInstance().containsGift(currentGift.width);
            }
        } else {
            cachedGiftEntity = currentGift;
        }

        // Returns early when a PK default selection would land on an entrance item.
        if (prepareGiftSelection(entity.number, entity.fromPanel, entity.showEffect, entity.extraInfo)) {
            return;
        }

        // A request with extraInfo, while the remembered gift has no label, is kept for the
        // digital-collection response to apply.
        if (!TextUtils.isEmpty(entity.extraInfo) && (currentGift != null && TextUtils.isEmpty(currentGift.label))) {
            this.pendingSelectGift = entity;
        } else {

            this.pendingSelectGift = null;
        }

        LastGiftListHelper.getInstance().requestLastGiftList();

        // A requested id not yet in the cache waits in pendingGift for the list load in onStart.
        boolean giftMissing = GiftStoreCache.getInstance().getGiftById(entity.number) == null;
        if (entity.number > 0 && giftMissing) {
            pendingGift = entity;
        } else {
            pendingGift = null;
        }

        hasShotKoiGift = (currentGift != null && currentGift.margin == 10);
        isTipShown = false;

        // Panel width: 375dp in landscape, the larger of 333dp and half the screen on large
        // screens, otherwise the full width. On a 2000px-wide screen at density 3: max(999, 1000)
        // = 1000.
        int panelWidth;
        if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
            panelWidth = DisplayUtils.dip2px(activity, 375.0f);
        } else if (CoreProvider.getProvider().getScreenConfig().isLargeScreen()) {
            panelWidth = Math.max(DisplayUtils.dip2px(activity, 333.0f), DisplayUtils.getScreenWidth(activity) / 2);
        } else {
            panelWidth = DisplayUtils.getScreenWidth(activity);
        }
        lastOffsetY = panelWidth;

        // One row is a quarter of the width, but at least the minimum item width, plus 10dp. With
        // width 1080, a minimum of 200 and density 3: 270 + 30 = 300.
        int maxDraggable = Math.max(lastOffsetY / 4, activity.getResources()
                .getDimensionPixelOffset(ResourceIds.DimenRes.gift_item_min_width));
        maxDraggable += DisplayUtils.dip2px(activity, 10f);
        headerExpandRange = maxDraggable;
        // Two rows can be dragged. In anchor-style landscape, sending to someone other than the
        // room's kugouId2 takes 40dp off.
        int dragTotal = maxDraggable * 2;
        if (LiveRoomInOneStaticCache.isHorizontalScreen() && isAnchorMode) {
            GiftTarget target = giftTarget;
            if (target != null && target.kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                dragTotal -= DisplayUtils.dip2px(activity, 40f);
            }
        }

        // Page height is the two rows plus 410dp plus 2dp, plus 48dp for the extra bar in
        // portrait, plus half a row in tab style. With 600px rows at density 3 and no bar: 600 +
        // 1230 + 6 = 1836.
        if (FAConstant.isGiftExtraBarEnabled() && !LiveRoomInOneStaticCache.isHorizontalScreen()) {
            currentPage = dragTotal + DisplayUtils.dip2px(activity, 410f) + DisplayUtils.dip2px(activity, 2f) + DisplayUtils.dip2px(activity, 48f)
                    + (isTabStyleLayout() ? maxDraggable / 2 : 0);
        } else {
            currentPage = dragTotal + DisplayUtils.dip2px(activity, 410f) + DisplayUtils.dip2px(activity, 2f)
                    + (isTabStyleLayout() ? maxDraggable / 2 : 0);
        }

        // If the tab-style height does not fit below the status bar, both heights shrink by the
        // overflow. Screen 2000, status bar 80 and tabIndex 2100 give diff -180, so tabIndex
        // becomes 1920.
        tabIndex = currentPage + (isTabStyleLayout() ? maxDraggable / 2 : 0);
        int diff = DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(AppContextHolder.getContext()) - tabIndex;
        if (diff < 0) {
            tabIndex += diff;
            currentPage += diff;
        }
        contentBottom = dragTotal + (isTabStyleLayout() ? maxDraggable / 2 : 0);

        fitsTopMargin = dragTotal + (isTabStyleLayout() ? maxDraggable / 2 : 0) + DisplayUtils.dip2px(activity, 95.0f);
        if (this.fitSupport != null) {
            fitSupport.setTopMargin(fitsTopMargin);
        }

        // The first show inflates the views with panels hidden and caches night mode. A later show
        // reports to the watchdog instead.
        boolean isFirstCreate = (rootView == null);
        if (isFirstCreate) {
            setupView(newTab);
            setPanelVisible2(false);
            this.hasBeenLoaded = canShowPanel();
        } else {
            WatchdogReporter.getInstance().report(2004, 2, 0L, null);
        }

        View giftPageFrame = this.rootView.findViewById(ResourceIds.IdRes.gift_page_frame);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftPageFrame.getLayoutParams();
        if (diff < 0) {
            // The page frame loses the same overflow, so the content fits the shortened dialog.
            params.height = DisplayUtils.dip2px(getContext(), 266.0f) + diff;
        } else {
            params.height = DisplayUtils.dip2px(getContext(), 266.0f);
        }
        giftPageFrame.setLayoutParams(params);

        boolean isPkMode = isPkSend();
        int setupForPk = 0;
        // The number panel gets 100000003 only when that exact gift id was requested, otherwise 0.
        if (entity != null && entity.number == 100000003) {
            setupForPk = 100000003;
        }
        clickHandler.updateGiftInfo(isPkMode, currentGift, setupForPk);
        detailPresenter.updateSendLabelByEntity(currentGift);

        // The dialog is built once at the first show's size. Later shows resize its window through
        // WindowLayoutHelper.
        if (this.dialog == null) {
            this.dialog = giftConfigHolder.createDialog(rootView, lastOffsetY, isTabStyleLayout() ? tabIndex : currentPage, true, false);
            Window window = this.dialog.getWindow();
            if (window != null) {

                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.dimAmount = 0.25F;
                window.setAttributes(attributes);
            }
        }

        // A night-mode change since the last check reapplies panel visibility on non-mobile rooms.
        if (this.hasBeenLoaded != canShowPanel() && !this.isMobileLive) {
            setPanelVisible2(true);
            this.hasBeenLoaded = canShowPanel();
        }

        detailPresenter.onPanelShow();

        WindowLayoutHelper.applyWindowLayoutForLive(LiveRoomInOneStaticCache.isHorizontalScreen(),DisplayUtils.dip2px(activity, 375.0f),isTabStyleLayout() ? tabIndex : currentPage,dialog.getWindow(),true,isMobileLive);

        layoutGiftPanel(LiveRoomInOneStaticCache.isHorizontalScreen(), DisplayUtils.dip2px(activity, 375.0f), isTabStyleLayout() ? tabIndex : currentPage);

        int bottomHeight = contentBottom;
        // In landscape the bottom area drops the extra tab-style half row.
        if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
            bottomHeight -=(isTabStyleLayout() ? maxDraggable / 2 : 0);
        }
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        layoutParams.height = bottomHeight;
        bottomView.setLayoutParams(layoutParams);

        // The balance label is the star-coin count formatted by NumberFormatter, followed by the
        // unit text.
        detailPresenter.setTarget(NumberFormatter.formatCountWithYi((long) GlobalUser.getStarCoin()) + "星币", giftTarget);

        GiftNamingManager.getInstance().loadNamingList();
        GiftPanelShowHelper.getInstance().onGiftPanelShow();
        PrGiftProgressHelper.INSTANCE.startProgressPolling();
        WeekGalleryConfig.getInstance().requestWeekGalleryConfig();

        // Set right before showing, so the layout pass after the show reports the open tab once.
        this.isBatchSending = true;
        this.dialog.show();
        DorvatiaRouter.updateCoins();
        // switchTab runs after the dialog is shown, and the list panel is then bound to the target
        // with the row height and requested gift.
        switchTab(newTab, entity.silent);
        giftListPanel.bindTarget(giftTarget, isFirstCreate,headerExpandRange,giftSortOrder);
        categoryHelper.setCurrentTab(currentPage2);

        // Empty lists are loaded without forcing: tab 0 always, and tab 2 when this show is a PK
        // send.
        if (dataProvider.getCategoryCount(0) <= 0) {
            giftStoreService.loadGiftList(0, false);
        }

        if (newTab == 2 && dataProvider.getCategoryCount(2) <= 0) {
            giftStoreService.loadGiftList(2, false);

        }

        // On later shows the views already exist, so the new tab's renderer is rebound and the
        // number panel refreshed for the remembered gift. Without a remembered gift the panel is
        // reset.
        if (!isFirstCreate) {
            if (currentGift != null) {
                if (dataProvider.getCategoryCount(newTab) > 0) {
                    GiftStoreTabCallback tabCallback = pickRenderer(newTab);
                    if (tabCallback != null) {
                        tabCallback.onGiftClassSelected(newTab, dataProvider.getStoreSection(newTab));
                    }
                }
                clickHandler.updateGiftInfo(isPkSend(), currentGift,setupForPk);
            } else {
                clickHandler.setPageState(isPkSend(), false, 1,0, setupForPk);
            }
        }

        refreshPkTab();
        onScrollToGift(newTab, entity.number);

        // Turns the request's category id into a page index. A negative result leaves the page
        // alone.
        int targetPageIndex = dataProvider.getCategoryIndex(entity.position);
        AppLog.debug("hyh", "GiftStoreUICore: show: targetPageIndex=" + targetPageIndex);
        if (targetPageIndex >= 0) {
            categoryHelper.setCurrentPage(targetPageIndex);
        }

        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout. Outside tab 3 it reports red-pocket exposure, and in tab 0 it
                // updates the float bar for the shown category.
                if (currentTab != 3) {
                    reportRedPocketExposure();
                    GiftStoreTabCallback tabCallback = pickRenderer(0);
                    if (tabCallback != null && currentTab == 0) {
                        int currentTab = tabCallback.getCurrentTab();
                        GiftListInfo.CategoryList tabInfo = dataProvider.getCategoryAt(GiftStoreUiCore.this.currentTab, currentTab);
                        footerDelegate.updateForCategory(false,tabInfo);
                    }
                }
            }
        });

        // Requests that did not come from the panel refresh the list 500ms after the show.
        if (!entity.fromPanel && giftListPanel != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftListPanel.refreshAfterShow();
                }
            }, 500L);
        }

        if (giftTarget.fromSource == 1 || giftTarget.fromSource == 2) {
            StatisticsEvents.onEvent(activity,
                    "fx_pk_room_votes_show", giftTarget.fromSource == 1 ? "1" : "2");
        }
        if (giftTarget.isFreeMicSource()) {
            StatisticsEvents.onEvent(activity,
                    "fx_freewheat_live_send_gift_show", RoomFlags.getRoomFlag(), RoomFlags.getRoomFlagFor(isPkSend()));
        }

        if (entity.number > 0 && !isPkSend() && entity.showEffect) {
            AppLog.debug("gift_appreciate", "GiftStoreUICore: show: 显示礼物提示");
            giftListPanel.showAppreciateTip();
        }

        // A trace id shows the storage tip and switches to tab 3 after 500ms. Otherwise an unseen
        // free gift shows its tip once, and markStorageTipShown stops it repeating.
        if (!TextUtils.isEmpty(entity.traceId) && giftStateHelper != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftStateHelper.showStorageTip(entity.traceId);
                    switchTab(3, false);
                }
            }, 500L);

        } else if (!entity.fromPanel && FreeGiftManager.INSTANCE.hasFreeGift()
                && !FreeGiftManager.INSTANCE.isStorageTipShown() && giftStateHelper != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftStateHelper != null) {
                        giftStateHelper.showGiftTip(FreeGiftManager.INSTANCE.getGift().img);
                        FreeGiftManager.INSTANCE.markStorageTipShown();
                    }
                }
            }, 500L);
        }

        // The guide mask is offered only in partner or embedded host apps.
        if (AppRuntime.isPartnerHostApp() || AppRuntime.isEmbeddedHostApp()) {
            showGuideMask();
        }

        // Bind-panel views are reset on every show.
        if (this.extraDelegate != null) {

            this.extraDelegate.resetViews();
        }
    }

    /**
     * Drops a remembered gift 100000003 that came from the bag.
     */
    private void clearSpecialGift() {

        if (currentGift != null && currentGift.width == 100000003 && currentGift.visible) {

            currentGift = null;
        }
    }

    /**
     * Drops a remembered gift from the bag whose id matches the free gift's id.
     */
    private void clearFlowGift() {

        if (currentGift != null && currentGift.width == FreeGiftManager.INSTANCE.getGift().giftId && currentGift.visible) {

            currentGift = null;
        }
    }


    // 普通/背包 tab 的选中礼物
    // PK tab 的选中礼物





    private GiftListAdapter listAdapter;


    /**
     * Category page recorded by handlePromotionClick before it hands a jump off. onScrollToGift
     * uses it once when it is above 0, unless the gift's padding is 1, then resets it to -1, so
     * the panel returns to the promotion page.
     */
    private int lastSelectedIndex = -1;

    private boolean isShowing;



    /**
     * Runs once until dismissMaskGuide. When the storage guide is enabled, after 500ms it covers
     * the dialog with a MaskGuideView pointed at the bag button, provided there is guide text and
     * the button is visible. It then turns the guide flag off.
     */
    private void showGuideMask() {
        if (guideShown) {
            return;
        }
        guideShown = true;
        if (CoinsGuideManager.isStorageGuideEnabled() && uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && dialog != null && detailPresenter != null) {
                        if (TextUtils.isEmpty(LiveRoomInOneStaticCache.bagGiftGuideText)) {
                            AppLog.debug("jdoe", "GiftStoreUICore: run: 仓库礼物新手引导提示文案为空");
                            return;
                        }
                        final View bagText = detailPresenter.getBackPackForHelpClickListener();
                        if (dialog.getWindow() != null && bagText != null && bagText.getVisibility() == View.VISIBLE) {
                            final ViewGroup decorView = (ViewGroup) dialog.getWindow().getDecorView();
                            guideMask = new MaskGuideView.Builder(activity)
                                    .setCornerRadius((float) DisplayUtils.dip2px(activity, 10.0f))
                                    .setOffsetX(-DisplayUtils.dip2px(activity, 3.0f))
                                    .setOffsetY(-DisplayUtils.dip2px(activity, 15.0f))
                                    .setPadding(DisplayUtils.dip2px(activity, 6.0f))
                                    .setListener(new MaskGuideView.OnGuideListener() {
                                        @Override
                                        public void onGuideClick(boolean touchInner) {
                                            // Any tap on the mask removes it from the decor view.
                                            guideMask.dismiss();
                                            decorView.removeView(guideMask);
                                        }
                                    }).build();
                            decorView.addView(guideMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            guideMask.setTarget(bagText);
                            final KuKuGuideLayout guideLayout = (KuKuGuideLayout) activity.getLayoutInflater().inflate(KuKuGuideLayout.LAYOUT_ID, null);
                            guideLayout.setArrowType(3);
                            guideLayout.setText(LiveRoomInOneStaticCache.bagGiftGuideText);
                            guideMask.addGuideView(guideLayout, 1, 2);
                            CoinsGuideManager.setStorageGuideEnabled(false);
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * 根据礼物状态滚动到目标 tab 和页面
     */
    private void onScrollToGift(int selectedCategory, int giftId) {
        int targetPosition;
        if (isPkSend() && cachedGift != null && giftId > 0) {
            if (dataProvider.getCategoryCount(selectedCategory) > 0 && selectedCategory == 2) {
                targetPosition = cachedGift.column;
                // A page recorded by a promotion jump wins once, unless the gift's padding is 1.
                if (lastSelectedIndex > 0 && cachedGift.padding != 1) {
                    targetPosition = lastSelectedIndex;
                    lastSelectedIndex = -1;
                } else if (cachedGift.isRecentGift) {
                    needScrollToGift = false;
                    int pp = dataProvider.getGiftPosition(2,
                            LastGiftListHelper.getInstance().getCategoryId());
                    categoryHelper.selectPage(pp, false);
                    scrollTabToTop(pp);
                } else {
                    needScrollToGift = true;
                    AppLog.debug("GiftStoreDialogDelegateOld", "onScrollToGift isNeedScrolledToGift = true");
                    // When the pager is already on that page, no page selection will fire, so the
                    // scroll is run directly.
                    if (categoryHelper.getCurrentPage() == cachedGift.column) {
                        scrollToSelectedGift(false);
                    }
                    categoryHelper.selectPage(cachedGift.column, false);
                }
                categoryHelper.selectPage(targetPosition, false);
            }
        } else if (currentGift != null) {
            if (currentGift.visible && selectedCategory != 2) {
                giftStateHelper.setCurrentTab(currentGift.column, false);
                switchTab(3, false);
            } else if (dataProvider.getCategoryCount(selectedCategory) > 0 && selectedCategory == 0){
                targetPosition = currentGift.column;
                if (lastSelectedIndex > 0 && currentGift.padding != 1) {
                    targetPosition = lastSelectedIndex;
                    lastSelectedIndex = -1;
                } else  {
                    // Only a non-bag gift has isRecentGift recomputed from the store manager's current
                    // state.
                    if (!currentGift.visible) {
                        currentGift.isRecentGift = LastGiftListHelper.getInstance().containsGift(currentGift.width);
                    }
                    if (currentGift.isRecentGift) {
                        needScrollToGift = false;
                        int pp = dataProvider.getGiftPosition(0,
                                LastGiftListHelper.getInstance().getCategoryId());
                        categoryHelper.selectPage(pp, false);
                        scrollTabToTop(pp);
                        // Returning here keeps the isRecentGift page choice; the targetPosition select
                        // below is skipped.
                        return;
                    }
                    needScrollToGift = true;
                    AppLog.debug("GiftStoreDialogDelegateOld", "onScrollToGift isNeedScrolledToGift = true");
                    if (categoryHelper.getCurrentPage() == currentGift.column) {
                        scrollToSelectedGift(false);
                    }
                    categoryHelper.selectPage(currentGift.column, false);
                }
                categoryHelper.selectPage(targetPosition, false);
            }
        }
    }

    /**
     * 切换 tab 并更新相关状态
     */
    public void switchTab(int tab, boolean giftsOnly) {
        if (tab == currentTab && (tab != 3 || !giftsOnly)) {
            return;
        }
        if (tab == 3) {
            // Entering tab 3 tells the header and the service, puts the float bar into bag mode,
            // clears the bag tip and reports the tab.
            detailPresenter.onBagTabSelected();
            giftStoreService.updateTab(3, false);
            footerDelegate.updateForCategory(true, null);
            if (detailPresenter != null) {
                detailPresenter.clearBagTip();
            }
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_show.getKey(), "仓库");
        } else {
            // Leaving a promotion page restores what the header hid for it.
            if (categoryHelper != null && hasPromotionGift(categoryHelper.getCurrentPage())) {
                detailPresenter.onLeavePromotionTab();
            }
            // 从仓库切换到其他tab时，更新按钮状态
            if (currentTab == 3) {
                GiftStoreTabCallback renderer = pickRenderer(0);
                if (renderer != null && tab == 0) {
                    int catIndex = renderer.getCurrentTab();
                    GiftListInfo.CategoryList category = dataProvider.getCategory(tab, catIndex);
                    footerDelegate.updateForCategory(false, category);
                }
                // 切回普通礼物 tab:红包入口曝光埋点
                reportRedPocketExposure();
            }
            // The list panel's selected gift is shown again in the number panel for the new tab.
            if (giftListPanel.getSelectedGift() != null) {
                clickHandler.showGiftDetail(isPkSend(), giftListPanel.getSelectedGift());
            }
        }
        currentTab = tab;
        if (categoryHelper != null) {
            categoryHelper.onTabChanged(currentTab);
            giftStateHelper.applyTabVisibility(currentTab);
            detailPresenter.setTabStyle(currentTab);
            // Tab 2 starts from number tab 0 and page 0.
            if (tab == 2) {
                clickHandler.setTabIndex(0);
                categoryHelper.setPageIndex(0);
            }
        }
        updateSidebarPosition();
        startSingCoin();
    }

    /**
     * 根据是否背包礼物解析 tab 索引
     */
    private int resolveTabIndex(boolean isCustomGift) {
        if (isPkSend()) {
            return 2;
        }
        return isCustomGift ? 3 : 0;
    }

    /**
     * 准备要选中的礼物（构建 GiftComboState 对象）
     */
    private boolean prepareGiftSelection(int giftId, boolean isUserGift, boolean bold, String extraTag) {
        boolean isNormalGift = giftId > 0 && !isUserGift && !isPkSend();

        if (isNormalGift) {
            currentGift = buildGiftEntity(giftId, bold, extraTag, false);
        } else if (isUserGift && giftId > 0) {
            // A bag gift is looked up in tab 3. Tab style puts it on page 0. A missing gift is
            // handed to the bag renderer as pending tab info.
            GiftListInfo.GiftList list = dataProvider.getGift(3, giftId);
            if (list != null) {
                int page = isTabStyleLayout() ? 0 : list.page;
                currentGift = new GiftComboState(list.id, list.category, 1, page, true,
                        list.price, list.gameType, list.specialType, list.isGlobal);
                currentGift.count = list.isWealthGod;
                currentGift.isCarUpgradeGift = list.isCarUpgradeGift();
                currentGift.isChanceGift = list.isChanceGift();
                currentGift.isGameGift = list.isGameGift();
                currentGift.isFirstRechargePag = list.isFirstRechargePag();
                currentGift.label = extraTag;
            } else {
                BagGiftTarget default_tag = new BagGiftTarget(giftId, true);
                giftStateHelper.setPendingTabInfo(default_tag);
            }
        }

        // A fallback runs for a mobile-live bag selection, or when nothing is selected outside PK.
        // It tries the fast gift saved for this kugouId, skipping bag gifts, and otherwise picks
        // the first valid gift.
        if ((isMobileLive && currentGift != null && currentGift.visible) || (currentGift == null && !isPkSend())) {
            GiftComboState fastGiftTarget = null;
            StarGiftEvent fastGiftTag = null;
            // A failure while loading the saved fast gift is treated as no saved gift.
            try {
                fastGiftTag = FastGiftDelegate.loadEntry(
                        getContext(),
                        "fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(),
                        StarGiftEvent.class);
            } catch (Exception e) {
            }
            if (fastGiftTag != null && fastGiftTag.gift != null && fastGiftTag.gift.giftId > 0 && !fastGiftTag.gift.fromBag) {
                fastGiftTarget = buildGiftEntity(fastGiftTag.gift.giftId, bold, extraTag, true);
            }
            if (fastGiftTarget != null) {
                currentGift = fastGiftTarget;
            } else {
                // 从普通礼物中选取第一个有效礼物作为默认选中
                int catTotal = dataProvider.getCategoryIndex(1000);
                int startIndex = 0;
                // When category 1000 sits at index 0, the search starts at the page number of that
                // first entry instead of page 0.
                if (catTotal == 0) {
                    startIndex = dataProvider.getRoomGiftInfo(0, catTotal).getPageNumber() + startIndex;
                }
                List<GiftListInfo.GiftList> packageData = dataProvider.getGiftsInCategory(0, startIndex);
                if (packageData != null && !packageData.isEmpty()) {
                    try {
                        // 跳过特殊入口获取第一个有效礼物
                        int fIndex = findFirstValidGiftIndex(packageData);
                        GiftListInfo.GiftList firstGift = packageData.get(fIndex);
                        if (firstGift != null) {
                            // findFirstValidGiftIndex falls back to 0, so an entrance there is
                            // stepped over. An index past the end throws, is caught below, and
                            // leaves currentGift unchanged.
                            if (firstGift.isExtGiftEntrance()) {
                                firstGift = packageData.get(fIndex + 1);
                            }

                            int page = isTabStyleLayout() ? dataProvider.getGiftPosition(0,
                                    firstGift.category) : firstGift.page;
                            currentGift = new GiftComboState(firstGift.id, firstGift.category, 1,
                                    page, false, firstGift.price, firstGift.gameType,
                                    firstGift.specialType, firstGift.isGlobal);
                            currentGift.count = firstGift.isWealthGod;
                            currentGift.isCarUpgradeGift = firstGift.isCarUpgradeGift();
                            currentGift.isChanceGift = firstGift.isChanceGift();
                            currentGift.isGameGift = firstGift.isGameGift();
                            currentGift.isFirstRechargePag = firstGift.isFirstRechargePag();
                            currentGift.isRecentGift = LastGiftListHelper.getInstance().containsGift(currentGift.width);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (isPkSend()) {
            if (giftId > 0) {
                // 使用用户指定的礼物作为目标
                GiftListInfo.GiftList list = dataProvider.getGift(2, giftId);
                if (list != null) {
                    int page = isTabStyleLayout() ? dataProvider.getGiftPosition(2, list.category) : list.page;
                    cachedGift = new GiftComboState(list.id, list.category, 1, page,
                            false, list.price, list.gameType, list.specialType, list.isGlobal);
                    cachedGift.count = list.isWealthGod;
                    cachedGift.isCarUpgradeGift = list.isCarUpgradeGift();
                    cachedGift.isChanceGift = list.isChanceGift();
                    cachedGift.isGameGift = list.isGameGift();
                    cachedGift.label = extraTag;
                    cachedGift.isRecentGift = (LastGiftListHelper.getInstance()
                            .containsGift(cachedGift.width));
                    if (cachedGift.padding == 1) {
                        giftListPanel.setScrollToSelected(true);
                    }
                    cachedGift.bold = bold;
                    return false;
                }
            }
            // Without a requested gift, the first gift of tab 2's first category becomes the PK
            // default, but only if no PK selection exists yet.
            if (cachedGift == null) {
                // 未指定礼物，使用默认值：序列中的第一个礼物
                List<GiftListInfo.GiftList> allGifts = dataProvider.getGiftsInCategory(2, 0);
                if (allGifts != null && !allGifts.isEmpty()) {
                    GiftListInfo.GiftList firstGift = allGifts.get(0);
                    if (firstGift != null && firstGift.isExtGiftEntrance()) {
                        return true;
                    }
                    if (firstGift != null) {
                        cachedGift = new GiftComboState(firstGift.id, firstGift.category, 1,
                                0, false, firstGift.price, firstGift.gameType, firstGift.specialType, firstGift.isGlobal);
                        cachedGift.count = firstGift.isWealthGod;
                        cachedGift.isCarUpgradeGift = firstGift.isCarUpgradeGift();
                        cachedGift.isChanceGift = firstGift.isChanceGift();
                        cachedGift.isGameGift = firstGift.isGameGift();
                        cachedGift.label = extraTag;
                        cachedGift.isRecentGift = LastGiftListHelper.getInstance()
                                .containsGift(cachedGift.width);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 跳过特殊入口获取第一个有效礼物索引
     */
    private int findFirstValidGiftIndex(List<GiftListInfo.GiftList> packageData) {
        if (packageData == null || packageData.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < packageData.size(); i++) {
            GiftListInfo.GiftList gift = packageData.get(i);
            if (gift != null && gift.id > 0 && !gift.isExtGiftEntrance()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据礼物 ID 构建普通礼物的 GiftComboState 对象
     */
    private GiftComboState buildGiftEntity(int giftId, boolean bold, String extraTag, boolean fromRoom) {
        GiftListInfo.GiftList list;
        if (fromRoom) {
            list = dataProvider.getGiftAt(0, giftId);
        } else {
            list = dataProvider.getGift(0, giftId);
        }
        if (list != null) {
            int pageIndex = isTabStyleLayout() ? dataProvider.getGiftPosition(0, list.category) : list.page;
            GiftComboState entity = new GiftComboState(list.id, list.category, 1,
                    pageIndex, false, list.price, list.gameType, list.specialType, list.isGlobal);
            if (entity.padding == 1) {
                giftListPanel.setScrollToSelected(true);
            }
            entity.bold = bold;
            entity.isCarUpgradeGift = list.isCarUpgradeGift();
            entity.isChanceGift = list.isChanceGift();
            entity.isGameGift = list.isGameGift();
            entity.label = extraTag;
            entity.isFirstRechargePag = list.isFirstRechargePag();
            entity.isRecentGift =
                    LastGiftListHelper.getInstance()
                            .containsGift(entity.width);
            return entity;
        }
        return null;
    }

    /**
     * 红包入口曝光埋点
     */
    private void reportRedPocketExposure() {
        GiftStoreTabCallback renderer = pickRenderer(0);
        if (renderer != null) {
            int catIndex = renderer.getCurrentTab();
            if (dataProvider.getCategoryCount(0) > 0 && !isMobileLive && FAConstant.isRedPocketEntranceEnabled()) {
                GiftStoreCache.PageData pageData = null;
                try {
                    GiftStoreDo.GiftListData section = dataProvider.getStoreSection(0);
                    pageData = section.roomGifts.get(catIndex);
                } catch (Exception ex) {
                }
                if (pageData != null) {
                    int exposureCat = pageData.getCategory();
                    int exposurePage = pageData.getPageNumber();
                    if (exposureCat == 0 && exposurePage == 0) {
                        BiStatistics.onEvent("fx_red_pocket_entrance_exposure",
                                String.valueOf(LiveRoomInOneStaticCache.getRoomId()), String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));
                    }
                }
            }
        }
    }

    /**
     * 检查普通礼物指定页所属分类是否有活动
     */
    private boolean hasPromotionGift(int subTab) {
        GiftStoreDo.GiftListData data = dataProvider.getStoreSection(0);
        if (currentTab != 3 && !isPkSend() && data != null &&  subTab >= 0 && data.roomGifts != null
                && subTab < data.roomGifts.size() && data.roomGifts.get(subTab) != null
                && data.categories != null) {
            int albumIndex = data.roomGifts.get(subTab).getCategoryIndex();
            if (albumIndex >= 0 && albumIndex < data.categories.size()) {
                GiftListInfo.CategoryList category = data.categories.get(albumIndex);
                if (category != null && category.getPromotionTypeId() > 0L) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 面板显示状态变化时刷新各渲染器
     */
    private void setPanelVisible2(boolean overlay) {
        detailPresenter.setPanelVisible(overlay);
        if (overlay) {
            categoryHelper.bindTabData(currentTab, dataProvider.getStoreSection(currentTab));
            giftStateHelper.onGiftClassSelected(3, dataProvider.getStoreSection(3));
        }
        clickHandler.setEmptyState(overlay);
        footerDelegate.refreshEntries();
        if (FAConstant.isGiftExtraEnabled() && extraDelegate != null) {
            extraDelegate.updateBindButtonStyle();
        }
    }

    /**
     * PK 送礼状态改变时刷新 PK tab
     */
    private void refreshPkTab() {
        if (!isMobileLive) {
            boolean isPkGiftSend = isPkSend();
            int i = isPkGiftSend ? 1 : 0;
            if (gridScrollOffset != i) {
                gridScrollOffset = i;
                int tabType = isPkGiftSend ? 2 : 0;
                categoryHelper.bindTabData(tabType, dataProvider.getStoreSection(tabType));
            }
        }
    }

    /**
     * 创建面板根布局并初始化各渲染器
     */
    private void setupView(int currentTab) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.gift_store_panel, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The list views are attached before each renderer's initView runs.
        categoryHelper.attachListView(giftListPanel.getNormalListView());
        giftStateHelper.attachListView(giftListPanel.getBagListView());
        detailPresenter.bindRootView(rootView);
        detailPresenter.setBagInfo(dataProvider.getBagInfo(0));
        clickHandler.setHeaderView(rootView);
        bannerPresenter.bindView(rootView);

        // 根据 isAnchorMode 显示对应的头部布局
        if (isAnchorMode) {
            rootView.findViewById(R.id.gift_store_tall_header).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gift_store_short_header).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.gift_store_tall_header).setVisibility(View.GONE);
            rootView.findViewById(R.id.gift_store_short_header).setVisibility(View.VISIBLE);
        }

        footerDelegate.bindContainer(rootView);
        if (listAdapter != null) {
            listAdapter.initView(rootView);
        }
        categoryHelper.initView(rootView, currentTab);
        giftStateHelper.initView(rootView, currentTab);
        if (FAConstant.isGiftExtraEnabled() && extraDelegate != null) {
            extraDelegate.bindViews(rootView);
            extraDelegate.setBindView(clickHandler);
        }
        if (singCoinView != null) {
            singCoinView.bindView(rootView);
        }

        // 连接事件监听器
        giftStateHelper.bindTabView(detailPresenter.getBackPackForHelpClickListener());
        // The storehouse tab's label takes the colours and sizes of the header's tab strip.
        giftStateHelper.setTabStrip(detailPresenter.getTabStrip());
        // Both pagers share one page listener, so bag and normal pages report and scroll alike.
        categoryHelper.addOnPageChangeListener(pageChangeListener);
        giftStateHelper.addOnPageChangeListener(pageChangeListener);
        giftListPanel.setOnItemListener(headerDragListener);
        giftListPanel.addOnScrollListener(gridScrollListener);

        categoryHelper.bindTabData(0, dataProvider.getStoreSection(0));
        giftStateHelper.onGiftClassSelected(3, dataProvider.getStoreSection(3));

        detailPresenter.bindViewPager(tabStripListener, categoryHelper.getViewPager());

        bottomView = rootView.findViewById(R.id.gift_store_bottom);
        // The fit-support stub is inflated only when refresh() has already created the controller.
        // Anchor mode moves it 94dp down.
        if(fitSupport!=null){
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.gift_store_fit_support_stub);
            if(stub != null){
                View inflate = stub.inflate();
                if(inflate != null){
                    if(isAnchorMode){
                        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
                        if(layoutParams instanceof RelativeLayout.LayoutParams){
                            ((RelativeLayout.LayoutParams)layoutParams).topMargin = DisplayUtils.dip2px(activity,94);
                        }
                    }
                    fitSupport.attach(inflate);
                }
            }
        }
        final LayoutWaiter layoutWaiter = new LayoutWaiter();
        // The first pre-draw rebinds the PK or normal tab. Returning false cancels that frame's
        // draw, so the rebound content appears on the next frame.
        layoutWaiter.addPreDrawListener(rootView, new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (layoutWaiter != null) {
                    layoutWaiter.release();
                }
                int targetTab = isPkSend() ? 2 : 0;
                categoryHelper.bindTabData(targetTab, dataProvider.getStoreSection(targetTab));
                return false;
            }
        });
    }

    /**
     * 检查是否禁用礼物发送（全局拦截）
     */
    private boolean shouldBlockSend() {
        if (ConstantConfig.getInstance().isIntercepted(
                activity, activity.getResources().getString(R.string.gift_send_forbidden_tip))) {
            WatchdogReporter.getInstance().report(2004);
            return true;
        }
        if (!LiveRoomGiftHelper.isSendAllowed()) {
            WatchdogReporter.getInstance().report(2004);
            EventBus2.getInstance().post(new LiveRoomCloseEvent());
            return true;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannel() && LiveRoomInOneStaticCache.isChannelGiftDisabled()) {
            OfficialChannelHelper.showChannelTip(activity);
            return true;
        }
        return false;
    }

    /**
     * 判断是否为 PK 送礼给对方
     */
    public boolean isPkSend() {
        if (giftTarget == null) {
            return false;
        }
        return giftTarget.isSendToPkOthers || giftTarget.fromSource == 6;
    }

    /**
     * 判断礼物是否发给其他用户
     */
    public boolean isSendToOtherUser() {
        if (giftTarget == null) {
            return false;
        } else {
            return giftTarget.fromSource == 6 || giftTarget.fromSource == 5 || giftTarget.fromSource == 9 || giftTarget.fromSource == 10
                    || giftTarget.fromSource == 0 && giftTarget.kugouId != LiveRoomStateHelper.getKugouId() ? true : false;
        }
    }

    /**
     * 判断是否送给其他目标
     */
    public boolean isFromSpecialSource() {
        return giftTarget == null ? false : giftTarget.fromSource == 6 || giftTarget.isTlsSendOthers() || giftTarget.isUserInfoSendToOthersStar() || giftTarget.isSingPkSource();
    }

    public GiftTarget getGiftTarget() {
        return giftTarget;
    }

    /**
     * Creates the fit-support controller lazily, marks it hidden, and reapplies the last computed
     * margin.
     */
    @Override
    public void refresh() {
        if(LiveSwitchConfig.isFitSupportEnabled()){
            if(fitSupport == null){
                fitSupport = new FitSupportController(activity);
            }
            fitSupport.setShowing(false);
            if(fitsTopMargin>0){
                fitSupport.setTopMargin(fitsTopMargin);
            }
        }
    }

    private Context getContext() {
        return activity;
    }



    private int selectedTab = 4;






    @Override
    public void showGiftStore(int tabIndex, GiftStoreDo storeDo) {
        GiftStoreTabCallback tabCallback = pickRenderer(tabIndex);
        if (tabCallback != null) {
            tabCallback.onGiftResult(tabIndex, storeDo);
        }
    }

    // Tab 4 has no renderer, tab 3 goes to the state helper, every other tab to the category helper
    private GiftStoreTabCallback pickRenderer(int tabIndex) {
        if (tabIndex == 4) {
            return null;
        } else if (tabIndex == 3) {
            return giftStateHelper;
        } else {
            return categoryHelper;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        giftStoreService.handleMessage(msg);
    }

    @Override
    public void dispatchMessage(Message msg) {
        uiHandler.sendMessage(msg);
    }

    /**
     * A gift sent from the panel (sendFrom 1) whose entry is marked as from the storehouse.
     */
    private boolean isStoreHouseGift(GiftStoreDto dto) {
        return dto != null && dto.giftList != null && dto.sendFrom == 1 && dto.giftList.isFromStoreHouse;
    }

    @Override
    public void showGiftDialog(GiftStoreDto dto) {
        if (dto == null) {
            return;
        }

        // Mobile rooms ignore requests with send position 1. On other rooms that position
        // retargets to the room user.
        if (isMobileLive && dto.sendPosition == 1) {
            return;
        }

        int position = dto.sendPosition;
        if (position == 1) {
            // 替换giftTarget
            giftTarget = new GiftTarget(LiveRoomInOneStaticCache.getUserId(),
                LiveRoomInOneStaticCache.getKugouId(),
                LiveRoomInOneStaticCache.getNickName(),
                LiveRoomInOneStaticCache.getUserLogo());
        }

        GiftListInfo.GiftList giftItem = dto.giftList;

        // An id without animation that is not from the storehouse is looked up fresh. A message
        // gift uses findGift with its message. When the gift is missing, send index 13 posts a
        // failed load and stops, and an upgrade car gift writes its id, name, images and price
        // into the entry for id 0.
        if (dto.giftId > 0 && !dto.showAnimation && !isStoreHouseGift(dto)) {
            GiftListInfo.GiftList item;
            if (TextUtils.isEmpty(dto.sendMessage)) { // 如果没有捎话
                item = dataProvider.getGiftAt(0, dto.giftId);
            } else {
                item = dataProvider.findGift(0, dto.giftId, dto.sendMessage);
            }
            if (item != null) {
                giftItem = item;
            } else {
                if (dto.sendIndex == 13) {
                    GiftLoadEvent loadEvent = new GiftLoadEvent(false, dto.giftId);
                    FxEventBus.getInstance().post(loadEvent);
                    return;
                }
                UpgradeGiftConfigEntity.UpgradeCarGift gift =
                    UpgradeGiftHelper.getInstance().getUpgradeCarGift(dto.giftId);
                if (gift != null) {
                    GiftListInfo.GiftList findGift = dataProvider.getGiftById(0);
                    if (findGift != null) {
                        findGift.id = dto.giftId;
                        findGift.name = gift.name;
                        findGift.image = gift.img;
                        findGift.price = gift.coin;
                        findGift.mobileImage = gift.giftImg == null ? "" : gift.giftImg;
                        findGift.imageTrans = gift.img == null ? "" : gift.img;
                    }
                }
            }
        }

        int number = dto.number;
        int sendFrom = dto.sendFrom;
        int comboSum = dto.comboSum;
        int[] customPoint = dto.customPoint;
        int giftSendFromForReport = dto.giftSendFromForReport;
        int sendIndex = dto.sendIndex;

        // 礼物支持自定义礼物目标
        if (dto.giftTarget != null) {
            giftTarget = dto.giftTarget;
            giftListPanel.setGiftTarget(giftTarget);
        }

        GiftTarget target = giftTarget;
        if (target == null) {
            FxToast.show(activity, "请重新选择送礼对象");
            return;
        }

        if (giftItem == null) {
            giftItem = giftListPanel.getSelectedGift();
        }

        // 礼物 = null
        if (giftItem == null) {
            FxToast.showWithDuration(activity, "请选中要赠送的礼物", 1);
            return;
        }

        // The dress-up prompt stops this send. Its own send button later re-dispatches message 1.
        if (checkDressUpPrompt(giftItem)) {
            return;
        }

        // A recent-tab gift with status 0 is refused, dropped from the recent list, and the list
        // is refreshed through EmptyGiftRequest.
        if (giftItem.isRecentTab() && !giftItem.isSendStorageFromRecentTab() && giftItem.status == 0) {
            FxToast.showRes(activity, R.string.fa_gift_recent_unavailable_tip);
            GiftStoreCache.getInstance().removeRecentGift(giftItem.id);
            FxEventBus.getInstance().post(new EmptyGiftRequest());
            return;
        }

        // 送礼个数
        int sendNumber;
        // A count of 0 or less falls back to the panel's count. If that is also not positive, the
        // menu closes and nothing is sent.
        if (number <= 0) {
            sendNumber = clickHandler.onPageHide();
        } else {
            sendNumber = number;
        }

        if (sendNumber <= 0) {
            if (clickHandler.isVisibleToUser()) {
                setMenuVisible(false);
            }
            return;
        }

        // Id -1 is the red-packet entry. It raises message 300901 and closes the dialog.
        if (giftItem.id == -1) {
            handleMessage(Delegate.createMessage(300901));
            onResume();
            return;
        }

        // Several targets switch to the batch path.
        List<GiftTarget> targets = dto.targets;
        if (targets != null && !targets.isEmpty()) {
            sendBatchGift(targets, giftItem, sendNumber, comboSum);
            return;
        }

        // Confession letters carry a tip built from the batch recommendation for that count, the
        // sender's nickname and the target name.
        if (giftItem.isConfessionLetter() && RemoteConfig.isFxConfessionGiftEnable()) {
            GiftListInfo.BatchRecommendContentEntity.Entity entity =
                BatchRecommendHelper.getRecommendEntity(giftItem.id, sendNumber);
            long effectId = entity != null ? entity.effectId : 0L;
            dto.tip = new GiftStoreDto.GiftTipInfo(BatchRecommendHelper.getTipText(entity),
                GlobalUser.getUser().getNickName(),
                giftTarget.userName, effectId);
        }
        int fitSupportFlag = 0;
        // Fit送礼支持逻辑
        if (sendFrom != 3 && LiveRoomInOneStaticCache.isFitSupportRoom()
            && (!dto.isTipEnabled() || dto.fromLucky)) {
            // With fit support enabled, the controller's chosen target replaces the current one.
            // With none chosen, a closed panel is reopened in waiting mode, an open one shows the
            // target panel, a tip toasts after 300ms, and a panel send leaves a callback to
            // resend; the method then returns.
            if (fitSupport != null && fitSupport.isEnabled()) {
                fitSupportFlag = 1;
                target = fitSupport.getSelectedTarget();
                if (target == null) {
                    if (!isAvailable()) {
                        fitSupport.setWaitingForTarget(true);
                        if (giftTarget == null) {
                            if (isMobileLive) {
                                giftTarget = new GiftTarget(GlobalUser.getUserId(), GlobalUser.getKugouId(),
                                    GlobalUser.getNickName(), GlobalUser.getUser().getUserLogo());
                            } else {
                                giftTarget = new GiftTarget(LiveRoomInOneStaticCache.getUserId(),
                                    LiveRoomInOneStaticCache.getKugouId(),
                                    LiveRoomInOneStaticCache.getNickName(),
                                    LiveRoomInOneStaticCache.getUserLogo());
                            }
                            giftListPanel.setGiftTarget(giftTarget);
                        }
                        showGiftEntry(new GiftSendConfig.GiftSendConfigBuilder(giftSendFromForReport, sendIndex)
                            .withShowToast(hongbaoVisible).withTraceId("")
                            .withGiftTarget(giftTarget).build());
                        // Clears the song so the reopened panel sends without one.
                        onSongChanged(false, null);
                    } else {
                        if (rootView != null) {
                            fitSupport.showTargetPanel();
                        }
                    }
                    if (rootView != null) {
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FxToast.showWithDuration(activity, activity.getString(R.string.fa_fit_support_tip), 0);
                            }
                        }, 300L);
                    }
                    if (sendFrom == 1) {
                        // The callback is rebuilt on each wait, so it resends the gift and number
                        // of this call. number is the raw dto value, so 0 falls back
                        // to the panel count again when it is resent.
                        final GiftListInfo.GiftList capturedGift = giftItem;
                        final int capturedNumber = number;
                        fitCallback = new FitSupportController.FitSupportCallback() {
                            @Override
                            public void onTargetChosen() {
                                showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(capturedGift, capturedNumber, comboSum)
                                        .withSendFrom(sendFrom).withGiftSendFromForReport(giftSendFromForReport)
                                        .withSendIndex(sendIndex).build());
                            }
                        };
                        fitSupport.setCallback(fitCallback);
                    }
                    return;
                }
            }
        }

        // 当前礼物自定义组件ID
        int makeId = 0;
        if (categoryHelper != null) {
            makeId = categoryHelper.getMakeId();
        }
        GiftDto giftDto;
        // Mobile rooms use the current user's id and the mobile room id. Other rooms add PK mode,
        // room category and sendFrom. A plain PK send adds the PK room id, while special sources
        // use the target's own room.
        if (isMobileLive) {
            GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftItem.id)
                .setGift(giftItem).setTarget(target).setNumber(sendNumber).setComboSum(comboSum)
                .setFitSupport(fitSupportFlag == 1)
                .setSong(currentSong).setRoomId((long) MobileLiveStaticCache.getRoomId())
                .setHasSong(currentSong != null).setSenderUserId(GlobalUser.getUserId())
                .setMakeId(makeId).setSendToOther(GlobalUser.getUserId() != target.getUserId());
            GiftDto.GiftDtoBuilder giftDtoBuilder = builder.setSendFromPanel(sendFrom == 1)
                .setSendFromCombo(sendFrom == 2)
                .setCurrentTab(clickHandler.getCurrentTab()).setCustomPoint(customPoint)
                .setRoomSource(LiveRoomInOneStaticCache.getRoomSource())
                .setSendFromFitSupport(sendFrom == 3).setMenuShowing(clickHandler.isVisibleToUser())
                .setHeadLineType(giftItem.headLineType).setSendFromOther(sendFrom == 4)
                .setSendFromForReport(giftSendFromForReport).setSendIndex(sendIndex)
                .setShowAnimation(dto.showAnimation).setGlobal(giftItem.isGlobal)
                .setSingerGift(giftItem.isSingerGift()).setTipInfo(dto.tip);
            if (isFromSpecialSource()) {
                giftDtoBuilder.setSpecialSource(isFromSpecialSource())
                    .setLogoUrl(ImageUrlHelper.getSizedUrl(target.logoUrl, "200x200"))
                    .setTargetRoomId(target.roomId);
            }
            giftDto = giftDtoBuilder.build();
        } else {
            GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftItem.id)
                .setGift(giftItem).setTarget(target).setNumber(sendNumber).setComboSum(comboSum)
                .setFitSupport(fitSupportFlag == 1)
                .setSong(currentSong).setRoomId((long) LiveRoomInOneStaticCache.getRoomId())
                .setHasSong(currentSong != null).setSenderUserId(LiveRoomInOneStaticCache.getUserId())
                .setMakeId(makeId).setSendToOther(LiveRoomInOneStaticCache.getUserId() != target.userId)
                .setPkMode(LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK)
                .setRoomCategory(LiveRoomInOneStaticCache.getRoomCategory())
                .setSendFromPanel(sendFrom == 1)
                .setSendFromCombo(sendFrom == 2)
                .setCurrentTab(clickHandler.getCurrentTab())
                .setCustomPoint(customPoint)
                .setRoomSource(LiveRoomInOneStaticCache.getRoomSource())
                .setSendFromForReport(giftSendFromForReport)
                .setHeadLineType(giftItem.headLineType)
                .setSendFromOther(sendFrom == 4)
                .setSendFrom(sendFrom)
                .setSendIndex(sendIndex)
                .setGlobal(giftItem.isGlobal)
                .setShowAnimation(dto.showAnimation)
                .setTipInfo(dto.tip)
                .setSingerGift(giftItem.isSingerGift())
                .setSendFromFitSupport(sendFrom == 3)
                .setMenuShowing(clickHandler.isVisibleToUser());
            if (isPkSend() && !isFromSpecialSource()) {
                builder
                    .setPkSend(isPkSend())
                    .setLogoUrl(ImageUrlHelper.getSizedUrl(target.logoUrl, "200x200"))
                    .setTargetRoomId(LiveRoomInOneStaticCache.getPkRoomId());
            }
            if (isFromSpecialSource()) {
                builder
                    .setSpecialSource(isFromSpecialSource())
                    .setLogoUrl(ImageUrlHelper.getSizedUrl(target.logoUrl, "200x200"))
                    .setTargetRoomId(target.roomId);
            }
            giftDto = builder.build();
        }

        //点击赠送前检查礼物是否需要弹出二次确认窗
        if (giftItem != null && !TextUtils.isEmpty(giftItem.makeId)
            && giftItem.isDiyRocketGift()
            && !FactoryProvider.getInstance().getUserHelper().canApplyRocketParts(giftItem.diyRocketPartEntities)
            && dto.needConfirm) {
            showCustomComponentDialog(giftItem, makeId, giftDto);
        } else if (giftItem != null && !TextUtils.isEmpty(giftItem.makeId)
            && giftItem.isDiyCarGift()
            && !FactoryProvider.getInstance().getUserHelper().canApplyCarParts(giftItem.diyCarPartEntities)
            && dto.needConfirm) {
            showCustomComponentDialog(giftItem, makeId, giftDto);
        } else {
            sendGift(giftItem, makeId, giftDto);
        }

        //统计:我与ta有才艺发起的礼物
        if (dto.giftTarget != null && dto.giftTarget.isTalentShowSource() && giftItem != null) {
            String state = LiveRoomStateHelper.getRoomId() == dto.giftTarget.kugouId ? "1" : "0";
            String totalPrice = String.valueOf(giftItem.price * sendNumber);
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_multitalen_giftcard_give_btn_click.getKey(), state, totalPrice);
        }
    }


	public static final String GIFT_STORE_PRINT_TAG = "PrSelectGiftCountDelegate";
	/**
	 * Delay before refreshTask runs after a successful send.
	 */
	private static final int DELAYMILLIS_TIME = 200;





	/**
	 * A first-recharge package not from the storehouse opens the first-meet popup instead of
	 * sending. Otherwise the service sends giftDto and the listener below updates the panel.
	 */
	private void sendGift(GiftListInfo.GiftList giftList, int count, GiftDto giftDto) {
		if (giftList != null && !giftList.isFromStoreHouse && giftList.isFirstRechargePag()) {
			showFirstMeetPopup();
			return ;
		}
		giftStoreService.sendGift(giftDto, new GiftEventListener() {
			@Override
			public void onSendGiftSuccess(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onSendGiftSuccess giftDO:" + giftDO.num);
				handleMessage(Delegate.createMessage(205346));
				DorvatiaRouter.updateCoins();
				// A storehouse gift that is not a song gift posts its event and force-reloads tab
				// 3.
				if (giftDO.isFromStoreHouse && !giftDO.isSongGift()) {
					FxEventBus.getInstance().post(new StoreHouseGiftSentEvent(giftDO));
					sendStoreRequest(true);
				}

				// A lucky-gift send opens the lucky box, and message 401 is always raised.
				onPanelShown(giftDO.isSendLuckyGift, false);
				if (giftList.gameType == 1) { //赠送成功处理
					openGameWebPage(giftList, 1);
				}
				if (LiveRoomInOneStaticCache.isNotifyAfterSendEnabled()){
					handleMessage(Delegate.createMessage(659));
				}
				if (giftDO.isFromGiftWall) {
					GiftWallSendEvent loadEvent = new GiftWallSendEvent(true, giftDO.giftid);
					FxEventBus.getInstance().post(loadEvent);
				}
				if (giftDO.sendScene == 5 || giftDO.sendScene == 6) {
					FansTeamGiftEvent loadEvent = new FansTeamGiftEvent(true, giftDO.giftid, giftDO.sendScene, giftDO.roomId);
					FxEventBus.getInstance().post(loadEvent);
				}
				// Removing first means a burst of sends refreshes the recent list once, 200ms
				// after the last success.
				if (uiHandler != null) {
					uiHandler.removeCallbacks(refreshTask);
					uiHandler.postDelayed(refreshTask, DELAYMILLIS_TIME);
				}
				// Album gifts are passed to the album panel, except repeat continuous clicks
				// outside mobile live.
				if (giftList.isKugouAlbum() && (!giftDO.isTriggerContinusClick || isMobileLive) && albumPanel != null) {
					long roomId = isMobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
					long sourceKugouid = isMobileLive ? GlobalUser.getKugouId() : LiveRoomInOneStaticCache.getStarKugouId();
					AlbumGiftInfo info = new AlbumGiftInfo();
					info.albumId = giftList.albumId;
					info.num = giftDO.num;
					info.name = giftList.name;
					info.image = giftList.image;
					info.imageTrans = giftList.imageTrans;
					info.remark = "";
					info.extra = "";
					info.roomId = roomId;
					info.kugouId = sourceKugouid;
					albumPanel.onAlbumGiftSent(info);
				}
				setSidebarVisible(true);
				// Outside PK, the sent gift becomes currentGift unless its specialType is 10 or it
				// is on the recent tab. Storehouse gifts get page 0 in tab style and visible true,
				// and only non-storehouse gifts get a recent flag. Tab 0 is then refreshed.
				if (!isPkSend()) {
					if (giftList.specialType != 10 && !giftList.isRecentTab()) {
						currentGift = new GiftComboState(giftList.id, giftList.category, giftDO.num,
								isTabStyleLayout() ? (giftDO.isFromStoreHouse ? 0 : dataProvider.getGiftPosition(0, giftList.category)) : giftList.page,
								giftDO.isFromStoreHouse, (int) giftDO.price, giftList.gameType, giftList.specialType, giftList.isGlobal);
						currentGift.count = giftList.isWealthGod;
						currentGift.isCarUpgradeGift = giftList.isCarUpgradeGift();
						currentGift.isChanceGift = giftList.isChanceGift();
						currentGift.isGameGift = giftList.isGameGift();
						currentGift.nftId = giftList.getNftExtAttr() != null ? giftList.getNftExtAttr().nftId : "";
						if (!giftDO.isFromStoreHouse) {
							currentGift.isRecentGift = LastGiftListHelper.getInstance().containsGift(currentGift.width);
						}
						dataProvider.markGiftSelected(giftDO.gift);
					}
					GiftStoreDo.GiftListData info = dataProvider.getStoreSection(0);
					categoryHelper.updateSection(0, info);
				} else {

					// PK sends store the gift in cachedGift instead and refresh tab 2.
					if (giftList.specialType != 10) {
						cachedGift = new GiftComboState(giftList.id, giftList.category, giftDO.num,
								isTabStyleLayout() ? dataProvider.getGiftPosition(2, giftList.category) : giftList.page,
								giftDO.isFromStoreHouse, (int) giftDO.price, giftList.gameType, giftList.specialType, giftList.isGlobal);
						cachedGift.count = giftList.isWealthGod;
						cachedGift.isCarUpgradeGift = giftList.isCarUpgradeGift();
						cachedGift.isChanceGift = giftList.isChanceGift();
						cachedGift.isGameGift = giftList.isGameGift();
						cachedGift.nftId = giftList.getNftExtAttr() != null ? giftList.getNftExtAttr().nftId : "";
						cachedGift.isRecentGift = !giftDO.isFromStoreHouse && LastGiftListHelper.getInstance().containsGift(cachedGift.width);
					}

					GiftStoreDo.GiftListData info = dataProvider.getStoreSection(2);
					categoryHelper.updateSection(2, info);
				}

				if (LiveRoomStateHelper.isAfterSendCheckEnabled() && ConstantConfig.isAfterSendEnabled() && LiveRoomStateHelper.shouldShowAfterSend(giftTarget.kugouId, isMobileLive)){
					LiveRoomStateHelper.showAfterSend(giftTarget,isMobileLive);
				}

				if (LiveRoomStateHelper.isSendTipEnabled() && LiveRoomStateHelper.shouldShowSendTip(giftTarget.kugouId, isMobileLive)){
					LiveRoomStateHelper.showSendTip(giftTarget,isMobileLive);
				}

				if (giftTarget.fromSource == 1 || giftTarget.fromSource == 2) {
					StatisticsEvents.onEvent(activity, "fx_pk_room_votes_success_show",
							giftTarget.fromSource == 1 ? "1" : "2");
				}

				if (giftTarget.isFreeMicSource()) {
					StatisticsEvents.onEvent(activity, "fx_freewheat_live_send_success_show", RoomFlags.getRoomFlag(), RoomFlags.getRoomFlagFor(isPkSend()));
				}

				if (LiveRoomStateHelper.isSendStateSyncEnabled()){
					LiveRoomInOneStaticCache.setGiftSent(true);
				}

				if (LiveRoomInOneStaticCache.isSaveLastGiftCountEnabled()) {
					SpUtils.put(activity, "last_gift_count_sp_key", Integer.valueOf(giftDO.num));
				}

				if (giftDO.giftSendFromV3 == 8) {
					// The extra string holds backslash-escaped quotes. A storehouse send with
					// consume id 77 gives {\"send_source\":2,\"consume_id\":77}.
					String extendStr = "{\\\"send_source\\\":" + (giftDO.isFromStoreHouse ? 2 : 1) + ",\\\"consume_id\\\":" + giftDO.sendResultGlobalId + "}";
					StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_sendgift_quicksend_success_click.getKey(), String.valueOf(giftDO.giftid), String.valueOf(giftDO.num), extendStr);
				}

				if (giftDO.giftSendFromV3 == 1) {
					if (giftList != null) {
						// gift_num is read from the number panel at success time, or 0 without
						// one.
						String extendStr = "{\\\"gift_num\\\":" + (clickHandler != null ? clickHandler.onPageHide(): 0) + ",\\\"consume_id\\\":" + giftDO.sendResultGlobalId + "}";
						GiftListInfo.CategoryList categoryList = GiftStoreCache.getInstance().getCategoryById(giftList.category);
						StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_send_success_click.getKey(), giftDO.isFromStoreHouse ? "仓库" : categoryList != null ? categoryList.className : "", giftList.id + "", extendStr);
					}
				}

				// Logged-in users reload recent gifts after each success.
				if (GlobalUser.isLoggedIn()) {
					loadRecentGifts();
				}
			}

			@Override
			public void onSendGiftFail(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onSendGiftFail giftDO:" + giftDO);
				setSidebarVisible(true);
				showPendingEvent();
				if (giftDO.isFromGiftWall) {
					GiftWallSendEvent loadEvent = new GiftWallSendEvent(false, giftDO.giftid);
					FxEventBus.getInstance().post(loadEvent);
				}
				if (giftDO.sendScene == 5 || giftDO.sendScene == 6) {
					FansTeamGiftEvent loadEvent = new FansTeamGiftEvent(false, giftDO.giftid, giftDO.sendScene, giftDO.roomId);
					FxEventBus.getInstance().post(loadEvent);
				}
			}

			@Override
			public void onSendGiftFinish(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onSendGiftFinish giftDO:" + giftDO);
				setSidebarVisible(true);
				GiftLimitHelper.showLimitNotice(getContext());
			}

			@Override
			public void onCheckLegalSuccess(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onCheckLegalSuccess giftDO:" + giftDO);
				isDismissed = false;
				onResume();
				markDataChanged();

				setSidebarVisible(false);
				if (!giftList.isFromStoreHouse) {
					if (!isMobileLive && LiveRoomInOneStaticCache.isPriceReportEnabled()) {
						if (giftDO != null) {
							reportOfflinePriceClick((int) (giftDO.price * giftDO.num));
						}
					}
				} else {
					if (FactoryProvider.isReportEnabled()) {
						StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_liveroom_gifts_warehouse_send.getKey());
					}
				}
			}
		});
	}

	/**
	 * OK sends anyway. Cancel raises 12000 with false, then on a later main-thread turn raises
	 * 205373 for a car gift or 205271 otherwise, and closes the dialog.
	 */
	private void showCustomComponentDialog(final GiftListInfo.GiftList giftList, final int count, final GiftDto giftDto) {
		customComponentDialog = DialogUtils3.showDialog(activity, "", "部分定制组件异常，将以默认效果送出，是否继续？", "仍然送出", "前往改造",
				true, true, new DialogUtils.DialogClickListener() {
					@Override
					public void onOKClick(DialogInterface dialog) {
						dialog.dismiss();
						sendGift(giftList, count, giftDto);
					}

					@Override
					public void onCancelClick(DialogInterface dialog) {
						final Message message=Delegate.createMessageWithObject(
								12000,
								false);
						GiftStoreUiCore.this.handleMessage(message);
						ThreadUtils.post(new Runnable() {
							@Override
							public void run() {
								if (DisplayUtils.isActivityFinishing(activity))
									return;
								handleMessage(Delegate.createMessage(
										giftList.isDiyCarGift() ? 205373 : 205271));
								onResume();
							}
						});
					}
				});
	}

	/**
	 * Sends one GiftDto per non-null target with the shared count, room and report fields. Empty
	 * targets return quietly, and a missing gift or a count of 0 or less shows a toast. sortOrder
	 * is read before sending and becomes cachedGift's page on success.
	 */
	private void sendBatchGift(List<GiftTarget> targetList, GiftListInfo.GiftList giftList, int count, int sortIndex) {
		if (CollectionUtils.isEmpty(targetList)) {
			return ;
		}
		if (giftList == null) {
			FxToast.show(activity, "请选中要赠送的礼物", 1);
			return ;
		}
		if (checkDressUpPrompt(giftList)) {
			return ;
		}
		if (giftList.id == -1) {
			handleMessage(Delegate.createMessage(300901));
			onResume();
			return ;
		}
		int sortOrder = categoryHelper != null ? categoryHelper.getCurrentIndex() : 0;
		if (count <= 0) {
			FxToast.show(activity, "请选中要赠送的数量", 1);
			return ;
		}
		GiftAgentRequest giftDtoList = new GiftAgentRequest();
		giftDtoList.screenHeight = screenHeight;
		giftDtoList.contentHeight = contentHeight;
		for (GiftTarget target : targetList) {
			if (target == null) {
				continue;
			}
			giftDtoList.add(new GiftDto.GiftDtoBuilder(giftList.id)
					.gift(giftList)
					.target(target)
					.count(count)
					.roomId((long) LiveRoomInOneStaticCache.getShortRoomId())
					.starKugouId(LiveRoomInOneStaticCache.getStarKugouId())
					.roomSource(LiveRoomInOneStaticCache.getRoomSource())
					.screenHeight(screenHeight)
					.contentHeight(contentHeight)
					.sortIndex(sortIndex)
					.build());
		}
		if (giftStoreService != null) {
			giftStoreService.sendListGift(giftDtoList, giftList, new GiftResultCallback() {
				private List<Integer> illegalGiftIds = new ArrayList<>();

				@Override
				public void onSendGiftSuccess(GiftBatchInfo giftDOList) {
					if (giftDOList == null) return;
					Iterator iterator = giftDOList.gifts.iterator();
					while (iterator.hasNext()) {
						LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼onSendGiftSuccess giftDO:" + ((GiftDO) iterator.next()).num);
					}
					DorvatiaRouter.updateCoins();
					if (LiveRoomInOneStaticCache.isNotifyAfterSendEnabled()){
						handleMessage(Delegate.createMessage(659));
					}
					setSidebarVisible(true);
					// Success stores the gift in cachedGift unless its specialType is 10, then
					// refreshes tab 0.
					if (giftList.specialType != 10) {
						cachedGift = new GiftComboState(giftList.id, giftList.category, count, sortOrder,
								false, giftList.price, giftList.gameType, giftList.specialType, giftList.isGlobal);
						cachedGift.count = giftList.isWealthGod;
						cachedGift.isCarUpgradeGift = giftList.isCarUpgradeGift();
						cachedGift.isChanceGift = giftList.isChanceGift();
						cachedGift.isGameGift = giftList.isGameGift();
						cachedGift.isRecentGift = LastGiftListHelper.getInstance().containsGift(cachedGift.width);
					}
					GiftStoreDo.GiftListData info = dataProvider.getStoreSection(0);
					categoryHelper.updateSection(0, info);

					if (LiveRoomStateHelper.isAfterSendCheckEnabled() && ConstantConfig.isAfterSendEnabled() && LiveRoomStateHelper.shouldShowAfterSend(giftTarget.kugouId, isMobileLive)){
						LiveRoomStateHelper.showAfterSend(giftTarget,isMobileLive);
					}

					if (LiveRoomStateHelper.isSendTipEnabled() && LiveRoomStateHelper.shouldShowSendTip(giftTarget.kugouId, isMobileLive)){
						LiveRoomStateHelper.showSendTip(giftTarget,isMobileLive);
					}

					if (giftTarget.fromSource == 1 || giftTarget.fromSource == 2) {
						StatisticsEvents.onEvent(activity, "fx_pk_room_votes_success_show",
								giftTarget.fromSource == 1 ? "1" : "2");
					}

					if (giftTarget.isFreeMicSource()) {
						StatisticsEvents.onEvent(activity, "fx_freewheat_live_send_success_show", RoomFlags.getRoomFlag(), RoomFlags.getRoomFlagFor(isPkSend()));
					}

					if (LiveRoomStateHelper.isSendStateSyncEnabled()){
						LiveRoomInOneStaticCache.setGiftSent(true);
					}

					if (LiveRoomInOneStaticCache.isSaveLastGiftCountEnabled()) {
						SpUtils.put(activity, "last_gift_count_sp_key", Integer.valueOf(count));
					}
				}

				@Override
				public void onSendGiftFail(GiftBatchInfo arg0) {
					if (arg0 == null) return;

					LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼onSendGiftFail giftDO");
					LogUtil.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: onSendGiftFail: ");
					setSidebarVisible(true);
				}

				@Override
				public void addIllegalGift(int arg0) {
					LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼 addIllegalGift giftId:" + arg0);
					LogUtil.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: addIllegalGift: giftId=" + arg0);
					illegalGiftIds.add(Integer.valueOf(arg0));
				}

				@Override
				public void onCheckLegalSuccess(GiftBatchInfo arg0) {
					LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼 onCheckLegalSuccess");
					isDismissed = false;
					onResume();
					markDataChanged();

					setSidebarVisible(false);
				}
			});
		}
	}
    private int quickSendGiftNum;
    /**
     * sendGift(int) sets it when contentHeight is 8. onClose reports an unfinished quick send when
     * it equals 8.
     */
    private int lastRequestId;


    /**
     * Sends one of each listed gift to the current target as one request. Null gifts are skipped,
     * and nothing happens without a target. fromPanel 4 marks every entry and the batch as from
     * the panel.
     */
    public void sendBatchGift(List<GiftListInfo.GiftList> inputGifts, int fromPanel, int priceFace, int number) {
        AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: ");
        if (inputGifts == null) {
            return;
        }
        GiftTarget target = giftTarget;
        if (target == null) {
            return;
        }
        GiftAgentRequest batch = new GiftAgentRequest();
        batch.fromPanel = fromPanel == 4;
        batch.comboCount = priceFace;
        batch.comboSum = number;
        for (GiftListInfo.GiftList gift : inputGifts) {
            if (gift == null) continue;
            GiftDto dto = new GiftDto.GiftDtoBuilder(gift.id)
                    .setGift(gift).setTarget(target).setNum(1)
                    .setRoomId((long) LiveRoomInOneStaticCache.getRoomId())
                    .setStarUserId(LiveRoomInOneStaticCache.getStarUserId())
                    .setSendToOther(LiveRoomInOneStaticCache.getStarUserId() != target.userId)
                    .setFromPanel(fromPanel == 4)
                    .setLiveType(LiveRoomInOneStaticCache.getLiveType())
                    .setComboCount(priceFace)
                    .setComboSum(number)
                    .build();
            batch.addGift(dto);
        }
        if (giftStoreService != null) {
            giftStoreService.sendGiftToTarget(batch, target, new GiftResultCallback() {
                private List<Integer> illegalGiftIds = new ArrayList<>();

                @Override
                public void onSendGiftSuccess(GiftBatchInfo giftBatchInfo) {
                    if (giftBatchInfo == null) {
                        return;
                    }
                    AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: onSendGiftSuccess: ");
                    DorvatiaRouter.updateCoins();
                    if (LiveRoomInOneStaticCache.isStarTaskOpen()) {
                        dispatchMessage(Delegate.createMessage(659));
                    }
                    if (giftBatchInfo.isBatch) {
                        // A batch success posts the count sent and the ids the service flagged. A
                        // failure posts false with no ids.
                        FxEventBus.getInstance().post(new MicSettingsEvent(true, giftBatchInfo.gifts.size(), illegalGiftIds));
                    }
                }

                @Override
                public void onSendGiftFail(GiftBatchInfo giftBatchInfo) {
                    if (giftBatchInfo == null) {
                        return;
                    }
                    AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: onSendGiftFail: ");
                    if (giftBatchInfo.isBatch) {
                        FxEventBus.getInstance().post(new MicSettingsEvent(false, 0, null));
                    }
                }

                @Override
                public void onSendGiftFinish(GiftBatchInfo giftBatchInfo) {
                }

                @Override
                public void addIllegalGift(int giftId) {
                    AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: addIllegalGift: giftId=" + giftId);
                    illegalGiftIds.add(giftId);
                }
            });
        }
    }

    @Override
    public void onClose() {
        isKoiTabShown = false;
        isDialogShown = false;
        giftListPanel.onHide();
        giftListPanel.getGiftAdapter().reset();
        giftStateHelper.reset();
        if (isDismissed) {
            // Message 5013 is dispatched only while isDismissed is still set.
            dispatchMessage(Delegate.createMessage(5013));
        }
        if (currentSong != null) {
            FxEventBus.getInstance().post(new FlagEvent(true));
        }
        currentSong = null;
        // If a send flow started but no send click followed, the selection falls back to category
        // 0.
        if (isSending && !hasScrolled) {
            clearSelection();
        }
        isSending = false;
        hasScrolled = false;
        if (LiveRoomInOneStaticCache.isFitSupportRoom() && fitSupport != null) {
            fitSupport.release();
        }
        // Clears the float bar's entries, stops the header banner and shows the dress-up list
        // again.
        notifyPanelShown();
        notifyStoreUpdated();
        setLoadingVisible(true);
        GiftStoreHelper.getInstance().release();
        PrGiftProgressHelper.INSTANCE.stopProgressPolling();
        if (!GlobalUser.isLogin()) return;
        // The dialog event is posted only on the first close after this object is created, because
        // isFirstShow is set to true right after and never cleared in this class, and only when a
        // send succeeded (markDataChanged) while the activity is still alive.
        if (!isFirstShow && !isActivityGone() && isDataChanged()) {
            postDialogEvent();
        }
        if (!isFirstShow) {
            isFirstShow = !isFirstShow;
        }
        if (fitSupport != null) {
            fitSupport.setCallback((FitSupportController.FitSupportCallback) null);
        }
        if (!isMobileLive) {
            LiveRoomInOneStaticCache.setGiftStoreSource(0);
        }
        if (singCoinView != null) {
            singCoinView.setForeground(true);
        }
        categoryHelper.reset();
        giftStateHelper.reset();
        detailPresenter.onClose();
        FxEventBus.getInstance().post(new GiftStoreDialogStatusEvent(false));
        if (AppRuntime.isLiteApp() || AppRuntime.isSdkApp()) {
            dismissMaskGuide();
        }
        GiftListSorter.getInstance().reset();
        // When the last send was a quick send, reports that it did not finish, with the selected
        // gift id and quickSendGiftNum as escaped JSON, and "1" or "0" by whether that count is
        // positive.
        if (lastRequestId == 8) {
            GiftListInfo.GiftList currentGift = giftListPanel.getSelectedGift();
            String extra = "";
            if (currentGift != null) {
                extra = new StringBuilder("{\\\"").append("gift_id").append("\\\":").append(currentGift.id).append(",").append("\\\"").append("gift_num").append("\\\":").append(quickSendGiftNum).append("}").toString();
            }
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_sendgift_quicksend_unsuccess_after_click.getKey(), "1", quickSendGiftNum > 0 ? "1" : "0", extra);
        }
        quickSendGiftNum = 0;
        foldableGiftItem = null;
    }

    /**
     * Clears the list panel's selected gift and returns to category 0.
     */
    private void clearSelection() {
        giftListPanel.setSelectedGift((GiftListInfo.GiftList) null);
        categoryHelper.selectCategory(0);
    }

    @Override
    public void onStart() {
        isKoiTabShown = true;
        WatchdogReporter.getInstance().report(2004, 1, null);
        attachFitSupport();
        updateLayoutPosition();
        if (singCoinView != null) {
            singCoinView.setForeground(false);
        }
        if (giftListPanel != null) {
            giftListPanel.onShow();
        }
        // A refresh still queued from a send is dropped on reopen.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshTask);
        }
        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayoutPosition();
                }
            }, 300L);
        }
        bannerPresenter.refreshBanner();
        if (FAConstant.isLiveRoomHelperEnabled() && !isMobileLive) {
            LiveRoomHelper.getInstance().prepare(getContext());
        }
        scrollToSelectedGift(false);
        StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_room_giftbar_halfpage_new_show.getKey(), "", "", isAnchorMode ? "1" : "2");
        IntimacyRequester.setGiftStoreOpened(true);
        LiveRoomUserHelper.getInstance().refresh();
        if (detailPresenter != null) {
            detailPresenter.onOpen();
        }
        FansPlateManager.getInstance().requestIntimacyConfig();
        DrawCardGiftManager.INSTANCE.requestEntrance();
        if (!FAConstant.isGiftBannerClosed() && !AppRuntime.isSdkApp() && !AppRuntime.isLiteApp()) {
            canShowBanner(currentPage2);
        }
        if (WeekGalleryConfig.getInstance().isWeekGalleryEnabled()) {
            canShowTab(currentPage2);
        }
        FAConstant.markGiftStoreShown();
        if (dataProvider != null) {
            // A one-element array so the listener can change it. It starts true when a pending
            // gift id is still missing from the cache.
            boolean[] loadSuccess = {pendingGift != null && GiftStoreCache.getInstance().getGiftById(pendingGift.number) == null};
            dataProvider.loadCategory(currentPage2, canShowStar(currentPage2), new GiftStoreDataCore.GiftListLoadListener() {
                @Override
                public void onGiftListLoaded(SpecialGiftsEntity specialGiftsEntity, int code) {
                    if (isActivityGone()) {
                        return;
                    }
                    // If the panel closed before the list arrived, only the tab data is refreshed.
                    if (!isKoiTabShown) {
                        handleCode(code);
                        return;
                    }
                    boolean isDynaGif = false;
                    // Fall back to the first-recharge gift when no other gift is pending
                    if ((pendingGift == null || pendingGift.number <= 0) && specialGiftsEntity != null) {
                        // Needs the recharge gift switch and an active first-meet. pendingGift is
                        // created or reused with the recharge gift id and its other request fields
                        // cleared, and isDynaGif makes the scroll also select it.
                        if (specialGiftsEntity.getRechargeGift() != null && FAConstant.isRechargeGiftEnabled() && GiftStoreUiCore.isFirstMeetActive()) {
                            GiftListInfo.GiftList rechargeGift = specialGiftsEntity.getRechargeGift();
                            if (rechargeGift != null) {
                                if (pendingGift == null) {
                                    GiftSendConfig.GiftSendConfigBuilder builder = new GiftSendConfig.GiftSendConfigBuilder(3, 11).withNumber(rechargeGift.id);
                                    pendingGift = builder.build();
                                }
                                pendingGift.number = rechargeGift.id;
                                pendingGift.extraInfo = null;
                                pendingGift.fromPanel = false;
                                pendingGift.showEffect = false;
                                loadSuccess[0] = true;
                                isDynaGif = true;
                            }
                        }
                    }
                    if (!loadSuccess[0]) {
                        handleCode(code);
                        return;
                    }
                    // Reapplies the pending selection, opens its category page, refreshes the tab
                    // and scrolls to it. The appreciate tips show when asked for, and the pending
                    // gift is cleared.
                    if (pendingGift != null && dataProvider != null) {
                        prepareGiftSelection(pendingGift.number, pendingGift.fromPanel, pendingGift.showEffect, pendingGift.extraInfo);
                        GiftListInfo.GiftList targetGift = GiftStoreCache.getInstance().getGiftById(pendingGift.number);
                        if (targetGift != null && targetGift.category > 0) {
                            int categoryIndex = dataProvider.getCategoryIndex(targetGift.category);
                            if (categoryIndex >= 0 && categoryHelper != null) {
                                categoryHelper.selectCategory(categoryIndex);
                            }
                            if (giftListPanel != null) {
                                giftListPanel.setScrollToSelected(true);
                            }
                            handleCode(code);
                            scrollToSelectedGift(isDynaGif);
                        } else {
                            handleCode(code);
                        }
                        if (pendingGift.number > 0 && !isPkSend() && pendingGift.showEffect) {
                            AppLog.debug("gift_appreciate", "GiftStoreUICore: show: 显示礼物提示");
                            giftListPanel.showGiftTips();
                        }
                        pendingGift = null;
                    } else {
                        handleCode(code);
                    }
                }
            });
            dataProvider.removeGift(currentPage2);
        }
        // When a digital-collection category exists, the collection gifts are parsed with Gson and
        // merged into the cache. Outside PK, tab 0 is rebound, then either the requested gift is
        // scrolled to after 100ms or pendingSelectGift is applied and the collection category
        // opened. Parse errors are printed and ignored.
        if (FAConstant.isDigitalCollectionEnabled() && GiftStoreCache.getInstance().isCollectionCategoryExist()) {
            AppLog.debug("gift_collect", "GiftStoreUICore: onShow: 存在数字藏品tab");
            GiftCollectService.requestDigitalCollection(new BaseStringCallback() {
                @Override
                public void onSuccess(String response) {
                    AppLog.debug("gift_collect", "GiftStoreUICore: onSuccess: ");
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray giftListArray = json.optJSONArray("giftList");
                        if (giftListArray != null && giftListArray.length() > 0) {
                            String jsonStr = giftListArray.toString();
                            List<GiftListInfo.GiftList> giftList = JsonUtils.gson.fromJson(jsonStr, new TypeToken<List<GiftListInfo.GiftList>>() {
                            }.getType());
                            if (giftList != null) {
                                GiftListInfo info = GiftStoreCache.getInstance().mergeCollectionGifts(giftList);
                                if (info != null) {
                                    GiftStoreCache.getInstance().setGiftListInfo(info);
                                    if (currentPage2 != 2) {
                                        categoryHelper.setTabData(0, dataProvider.getStoreSection(0));
                                        if (giftSortOrder > 0) {
                                            uiHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onScrollToGift(currentPage2, giftSortOrder);
                                                    giftSortOrder = 0;
                                                }
                                            }, 100L);
                                        } else if (pendingSelectGift != null) {
                                            prepareGiftSelection(pendingSelectGift.number, pendingSelectGift.fromPanel, pendingSelectGift.showEffect, pendingSelectGift.extraInfo);
                                            int index = dataProvider.getCategoryIndex(FAConstant.getGiftCollectionClassId());
                                            if (index >= 0) {
                                                categoryHelper.selectCategory(index);
                                            }
                                            pendingSelectGift = null;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Integer integer, String s) {
                    AppLog.debug("gift_collect", "GiftStoreUICore: onFail: ");
                }

                @Override
                public void onNetworkError() {
                    AppLog.debug("gift_collect", "GiftStoreUICore: onNetworkError: ");
                }
            });
        }
        // Activity tabs are reloaded on every start.
        loadGiftTabs();
    }

    /**
     * All four must hold: a first-meet entry, a positive entry countdown, a positive charge
     * countdown and the first-meet switch.
     */
    public static boolean isFirstMeetActive() {
        FirstMeeetEntity first = LiveRoomInOneStaticCache.getFirstMeeetEntity();
        long countDown = FirstChargeManager.getInstance().getCountDown();
        return first != null && first.countDown > 0 && countDown > 0 && LiveRoomInOneStaticCache.isFirstMeetEnabled();
    }

    /**
     * The room id is taken when the request starts, so a response for an earlier room is ignored.
     * When the activity is on, gift 100000008 gets a New corner marker and its category a red
     * point until they are recorded as seen. The records are keyed by station name, so a new
     * station shows them again. Tab 0 is refreshed.
     */
    private void requestTravelConfig() {
        final long roomId = LiveRoomStateHelper.getRoomId();
        HttpClientFactory.newLongClient()
                .setUrl("https://service.example/revenue/specialGift/worldTravel/getConfig")
                .setConfigKey(new FxConfigKey("api.fx.revenue.specialGift_worldTravel_getConfig"))
                .addParam("sourceId", 0)
                .addParam("appid", DorvatiaRouter.getAppId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("std_rid", roomId)
                .execute(new ObjectCallback<TravelConfigEntity>() {
            @Override
            public void onSuccess(TravelConfigEntity response) {
                applyConfig(response);
            }

            public void applyConfig(TravelConfigEntity entity) {
                if (entity == null) return;
                if (isActivityGone()) return;
                // Ignore responses that arrive after the room has changed
                if (roomId != LiveRoomInOneStaticCache.getRoomId()) {
                    return;
                }
                LiveRoomInOneStaticCache.setTravelConfig(entity);
                GiftListInfo.GiftList gift = GiftStoreCache.getInstance().getGiftById(100000008);
                if (gift != null) {
                    if (!TextUtils.isEmpty(entity.getActivityDesc()) && gift.extGiftEntity != null) {
                        gift.extGiftEntity.desc = entity.getActivityDesc();
                    }
                    if (Boolean.TRUE.equals(entity.getActivityEnabled())) {
                        boolean labelShowed = SpUtils.get(getContext(), "key_travel_label_showed_prefex" + entity.getStationName(), Boolean.valueOf(false));
                        if (!labelShowed) {
                            gift.cornerMarkerType = 1;
                            gift.cornerMarkerText2 = "New";
                            gift.cornerColor1 = "#DD00FF";
                            gift.cornerColor2 = "#6600FF";
                        } else {
                            gift.cornerMarkerType = 0;
                            gift.cornerMarkerText2 = "";
                            gift.cornerColor1 = "";
                            gift.cornerColor2 = "";
                        }
                        boolean redPointShowed = SpUtils.get(getContext(), "key_travel_redpoint_showed_prefex" + entity.getStationName(), Boolean.valueOf(false));
                        if (!redPointShowed) {
                            GiftListInfo.CategoryList category = GiftStoreCache.getInstance().getCategoryById(gift.category);
                            if (category != null) {
                                category.showRedPoint = true;
                            }
                        }
                    }
                }
                updateGiftListData();
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }
    /**
     * Static, so one value is shared by every instance and outlives a single panel. release clears
     * cachedGift but never touches currentGift.
     */
    private GiftStoreSubPanel subPanel;
    private int pageCount;
    /**
     * Posted through uiHandler. release removes it, so a pending refresh does not run after the
     * room ends.
     */

    @Override
    public void handleCode(int code) {
        if (code == currentPage2) {
            GiftStoreTabCallback helper = pickRenderer(code);
            if (helper != null && dataProvider != null) {
                helper.onGiftClassSelected(code, dataProvider.getStoreSection(code));
                // Set before scrollToSelectedGift(false) is called, so the flag is already true during
                // that refresh.
                needScrollToGift = true;
                scrollToSelectedGift(false);
            }
        }
    }

    /**
     * Builds entries from the activity module list: the icon fills all images, the goto link
     * becomes giftUrl, subType is 29 and status 1. The id, category, name, price and position come
     * from each item's extParams JSON. The user type is 2 when the viewer is the star, otherwise
     * 1.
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
                    .param("std_dev", AppFacade.getFxDeviceId())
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
                    .enqueue(new ObjectCallback<GiftTabGameGroupEntity>() {
                        @Override
                        public void onSuccess(GiftTabGameGroupEntity data) {
                            onGiftTabsLoaded(data);
                        }

                        public void onGiftTabsLoaded(GiftTabGameGroupEntity entity) {
                            if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
                                return;
                            }
                            List<GiftListInfo.GiftList> list = new ArrayList<>();
                            for (GiftTabGameEntity tab : entity.getList()) {
                                if (tab != null && tab.getContentList() != null) {
                                    for (GiftTabGameItemEntity item : tab.getContentList()) {
                                        if (item != null) {
                                            // 创建新的GiftList对象
                                            GiftListInfo.GiftList gift = new GiftListInfo.GiftList();
                                            
                                            // 解析extParams JSON字符串
                                            GiftTabGameExtParamEntity extParams = JsonUtils.GSON.fromJson(item.getExtParams(), GiftTabGameExtParamEntity.class);
                                            
                                            // 设置通用字段
                                            gift.mobileImage = item.getIcon();
                                            gift.image = item.getIcon();
                                            gift.imageTrans = item.getIcon();
                                            gift.giftUrl = item.getGotoLink();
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
                            // The game list is stored before the gift list is re-applied, so the merge
                            // runs with the new entries already in the cache.
                            GiftStoreCache.getInstance().setCommonGameGifts(list);
                            GiftStoreCache.getInstance().setGiftListInfo();
                            // Outside PK, tab 0 picks up the merged categories.
                            if (currentPage2 != 2 && categoryHelper != null && dataProvider != null) {
                                categoryHelper.setCategories(0, dataProvider.getCategories(0));
                            }
                        }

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
        if (FAConstant.isLocateTargetGiftEnabled()) {
            if (giftSortOrder <= 0 && GiftStoreCache.getInstance().getTargetGift(0) != null) {
                int targetPage;
                if (isTabStyleLayout()) {
                    // 标签样式：计算标签对应的页码
                    targetPage = GiftStoreCache.getInstance().getCategoryIndex(GiftStoreCache.getInstance().getTargetGift(0).category);
                } else {
                    // 分页样式：直接id取页码
                    targetPage = GiftStoreCache.getInstance().getTargetGift(0).page;
                }
                AppLog.debug("GiftStoreUICore", "setCurrentItem targetPage =" + targetPage);
                if (targetPage >= 0) {
                    categoryHelper.setCurrentItem(targetPage);
                }
            }
        }
    }

    /**
     * Any one of these room modes or target kinds gives true. canShowTab is the same without the
     * mobile case, and canShowStar keeps only the room modes and the PK tab.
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

    /**
     * On a PC room it stores the dialog's visible height after layout: screen height minus the
     * root's y minus the content's top (2000 - 600 - 100 = 1300), and posts an open event. Mobile
     * rooms post only the star-dialog event. A pending tab-show report is then sent once.
     */
    private void updateLayoutPosition() {
        if (rootView != null && !isMobileLive) {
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
                            innerView = ((ViewGroup) rootView).getChildAt(7);
                        }
                    } else {
                        innerView = ((ViewGroup) rootView).getChildAt(1);
                    }
                    if (innerView != null) {
                        locationY = innerView.getTop();
                    }
                    LiveRoomInOneStaticCache.setGiftDialogHeight(DisplayUtils.getScreenHeight(activity) - location[1] - locationY);
                    EventBus2.getDefault().post(new GiftStoreDialogStatusEvent(true));
                }
            });
        } else if (rootView != null) {
            rootView.post(new Runnable() {
                public void run() {
                    if (rootView == null || !isMobileLive) {
                        return;
                    }
                    EventBus2.getDefault().post(new GiftStoreStarDialogStatusEvent(true));
                }
            });
        }
        if (isBatchSending) {
            GiftListInfo.CategoryList category = dataProvider.getCategory(currentTab, categoryHelper.getCurrentItem());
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

    /**
     * The first flag opens the lucky box. The second, when false, raises message 401.
     */
    private void onPanelShown(boolean onlyLuckyBox, boolean skipTabReport) {
        if (onlyLuckyBox) {
            requestLuckyBox();
        }
        if (!skipTabReport) {
            handleMessage(Delegate.createMessage(401));
        }
    }

    /**
     * 打开幸运宝箱
     */
    private void requestLuckyBox() {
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
                sendStoreRequest(true);
            }

            @Override
            public void onNetworkError() {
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
        if (isPkSend()) {
            return;
        }
        giftStoreService.loadGiftList(3, force);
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
            clickHandler.refreshList();
        }
        if (giftBannerListener != null) {
            giftBannerListener.onStop();
        }
    }

    private boolean isPcLive() {
        return !isMobileLive && LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC;
    }

    /**
     * After the first close, a failed send on a PC room posts the count event.
     */
    public void showPendingEvent() {
        if (isFirstShow && isPcLive()) {
            postDialogEvent();
        }
    }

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
            clickHandler.setTopBarVisible(loading);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (clickHandler != null) {
            clickHandler.setRefreshing(refreshing);
        }
    }

    /**
     * Type 1 updates dailyTask entries and type 0 shake entries. Any event with a promotion list
     * then rebinds tab 0's categories, except during PK sends.
     */
    @Override
    public void onLiveRoomGameRedPointEvent(LiveRoomGameRedPointEvent event) {
        List<PromotionListEntity> list = dataProvider.getPromotions();
        if (event != null && list != null) {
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
            if (!isPkSend()) {
                categoryHelper.setCategories(0, dataProvider.getCategories(0));
            }
        }
    }

    @Override
    public void onGiftTargetSelected(GiftTarget target) {
        giftTarget = target;
        giftListPanel.setGiftTarget(target);
    }

    /**
     * The given target replaces the current one. Unless multi-mic or a locked target applies, the
     * panel returns to the default tab and categories and reapplies a default selection. With id 0
     * that only picks a new gift when none is remembered.
     */
    @Override
    public void onGiftTargetRemoved(GiftTarget target) {
        giftTarget = target;
        if (giftListPanel != null) {
            giftListPanel.setGiftTarget(target);
        }
        if (detailPresenter != null) {
            detailPresenter.setTargetAndBalance(target);
        }
        if (!LiveRoomInOneStaticCache.isMultiMicMode() && !LiveRoomInOneStaticCache.isTargetLocked()) {
            int tab = resolveTabIndex(false);
            switchTab(tab, false);
            if (categoryHelper != null) {
                categoryHelper.setCategories(tab, dataProvider.getCategories(tab));
            }
            prepareGiftSelection(0, false, false, "");
            onScrollToGift(tab, 0);
        }
    }

    /**
     * Shows the coin balance formatted by NumberFormatter, followed by the unit text.
     */
    @Override
    public void onReset() {
        if (detailPresenter != null) {
            detailPresenter.updateBalance(NumberFormatter.format(GlobalUser.getCoins()) + "星币");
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

    /**
     * Despite its name, it enables or disables the send action. It is off during a legal check and
     * on again after success, failure or finish.
     */
    private void setSidebarVisible(boolean visible) {
        if (detailPresenter != null) {
            detailPresenter.setSendEnabled(visible);
        }
    }

    private void setSidebarCollapsed(boolean enabled) {
        if (detailPresenter != null) {
            // Message 37 carries the web page's send-enabled flag (the inverse of its "disable").
            detailPresenter.setSendEnabled(enabled);
        }
    }

    /**
     * True while the dialog exists and is showing.
     */
    @Override
    public boolean isAvailable() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The page indicator uses the bag pager's item in tab 3 and the category pager's otherwise. A
     * lookup error shows 0,0.
     */
    private void updateSidebarPosition() {
        if (detailPresenter == null) {
            return;
        }
        int pos = categoryHelper.getCurrentItem();
        if (currentTab == 3) {
            pos = giftStateHelper.getCurrentItem();
        }
        int xy[] = new int[]{0, 0};
        try {
            xy = dataProvider.getGiftIndexes(currentTab, pos);
        } catch (Exception e) {
        }
        int x = xy[0];
        int y = xy[1];
        detailPresenter.updatePageIndicator(x, y);
    }

    /**
     * Ignored before the views exist. Otherwise the song is kept for sends and shown in the
     * header.
     */
    @Override
    public void onSongChanged(boolean inPlayList, SongEntity currentSong) {
        if (rootView == null) {
            return;
        }
        this.currentSong = currentSong;
        if (detailPresenter != null) {
            detailPresenter.showSongPlayBar(inPlayList, currentSong);
        }
    }

    /**
     * Only the selected gift's price changes, and only when the ids match. It is driven by message
     * 38.
     */
    public void updateGiftPrice(int giftPrice, int giftId) {
        GiftListInfo.GiftList gift = null;
        if (giftListPanel != null) {
            gift = giftListPanel.getSelectedGift();
            if (gift != null) {
                if (gift.id == giftId) {
                    gift.price = giftPrice;
                    if (giftListPanel != null) {
                        giftListPanel.refresh();
                    }
                }
            }
        }
    }

    /**
     * Open panels are hidden first. Tab 3 goes to the bag renderer and every other index to the
     * category renderer.
     */
    @Override
    public void setTabSelected(int index, boolean isExtra) {
        if (detailPresenter != null) {
            detailPresenter.hidePanels();
        }
        if (index == 3) {
            giftStateHelper.setGiftList(index, isExtra, dataProvider.getStoreSection(index));
        } else if (index == 2) {
            categoryHelper.setGiftList(index, isExtra, dataProvider.getStoreSection(index));
        } else {
            categoryHelper.setGiftList(index, isExtra, dataProvider.getStoreSection(index));
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // During an art PK or chaos PK stage, a PK send dialog is closed instead.
        if (isPkSend() && (PkScoreHelper.isInPk(LiveRoomInOneStaticCache.getArtPkStage()) || ChaosPkHelper.isInPk(LiveRoomInOneStaticCache.getChaosPkStage()))) {
            onResume();
            return;
        }
        if (!FAConstant.isPlayStateRefreshEnabled()) {
            return;
        }
        if (dataProvider.isSpecialMode(isPlaying)) {
            categoryHelper.setCategories(0, dataProvider.getCategories(0));
        }
    }

    @Override
    public void setEnabled(boolean isEnable) {
        if (!FAConstant.isEnableStateRefreshEnabled()) {
            return;
        }
        // The provider decides whether this change needs tab 0's categories rebound.
        if (dataProvider.isAutoRefresh(isEnable)) {
            categoryHelper.setCategories(0, dataProvider.getCategories(0));
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (dataProvider.isVisible(isVisible)) {
            categoryHelper.setCategories(0, dataProvider.getCategories(0));
        }
    }

    @Override
    public void setInteractive(boolean isInteractive) {
        if (dataProvider.isLoaded(isInteractive)) {
            categoryHelper.setCategories(0, dataProvider.getCategories(0));
        }
    }

    /**
     * Remeasures the layout only while the dialog is showing.
     */
    @Override
    public void onGiftCountChanged(int idx, int count) {
        if (!isAvailable()) {
            return;
        }
        updateLayoutPosition();
    }

    @Override
    public void onHide() {
    }

    /** The room's end: what the panel built for the room is torn down. */
    @Override
    public void release() {
        // Unregistering first stops events reaching a panel being torn down. All queued handler
        // work is removed, so nothing runs after the room ends. cachedGift is cleared, while
        // currentGift is kept.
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
            clickHandler.clearGifts();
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
        if (dressUpDialog != null && dressUpDialog.isShowing()) {
            dressUpDialog.dismiss();
            dressUpDialog = null;
        }
        if (detailPresenter != null) {
            detailPresenter.onDestroy();
        }
        foldableGiftItem = null;
        if (AppRuntime.isMainApp() || AppRuntime.isSdkApp()) {
            dismissMaskGuide();
        }
        GiftListSorter.getInstance().reset();
    }

    /**
     * Removes the mask from the dialog's decor if present. guideShown resets either way, so a
     * later show may add it again.
     */
    private void dismissMaskGuide() {
        if (dialog != null && dialog.getWindow() != null && guideMask != null) {
            guideMask.hide();
            ((ViewGroup) dialog.getWindow().getDecorView()).removeView(guideMask);
            guideMask = null;
        }
        guideShown = false;
    }

    private int initialGiftTab = 0;






    @Override
    public void setFullScreen(boolean fullScreen) {
        clickHandler.setLoadingState(fullScreen);
    }

    /**
     * Decides the layout style when the constructor could not because the user was logged out, and
     * pushes it to the presenters. Logged-in users then reload recent gifts and the travel config.
     */
    @Override
    public void releaseView() {
        if (initialTabIndex == -1) {
            int type = FAConstant.getGiftStoreStyle();
            if (type == 1) {
                // 按用户 ID 奇偶分组
                initialTabIndex = (int) (GlobalUser.getKugouId() % 2L);
            } else if (type == 2) {
                initialTabIndex = 1;
            } else {
                initialTabIndex = 0;
            }
            syncPresenterStates();
        }
        if (GlobalUser.isLogin()) {
            loadRecentGifts();
            requestTravelConfig();
        }
    }

    /**
     * True in night mode on non-mobile rooms.
     */
    private boolean canShowPanel() {
        return NightModeManager.getInstance().isNightMode() && !isMobileLive;
    }

    /**
     * Driven by message 16. It keeps the PK state that refreshPkTab compares in step with tab 2 or
     * 0, updates the page indicator, and refreshes red dots outside tab 3.
     */
    private void switchGiftTab(int tab) {
        if (tab == 2) {
            gridScrollOffset = 1;
        } else if (tab == 0) {
            gridScrollOffset = 0;

        }
        updateSidebarPosition();
        if (tab != 3) {
            if (detailPresenter != null) {
                detailPresenter.updateCategoryRedDots(dataProvider.getCategories(tab));
            }
        }
    }

    /**
     * Style 1 is the tab layout. Both -1 and 0 use pages.
     */
    private boolean isTabStyleLayout() {
        return initialTabIndex == 1;
    }

    /**
     * The list panel, its adapter and the tab layout's page container are all there, so a scroll
     * to a gift can find its page.
     */
    private boolean isPanelReady() {
        return giftListPanel != null && giftListPanel.getAdapter() != null
                && tabLayout != null && tabLayout.getPageContainer() != null;
    }

    /**
     * The event key depends on whether a video is playing in the offline room.
     */
    private void reportOfflinePriceClick(int price) {
        BiStatistics.onEvent(getContext(),
                (OfflineLiveRoomDelegate.isPlayingMv() ? FAStatisticsKey.fx_offline_has_MV_price : FAStatisticsKey.fx_offline_no_MV_price)
                        .getKey(),
                String.valueOf(price));
    }

    public void onEventMainThread(EmptyGiftRequest request) {
        updateGiftListData();
    }

    /**
     * Skipped for mobile, official and party rooms. The response is ignored once the activity is
     * gone, and otherwise stored and shown in tab 0.
     */
    private void loadRecentGifts() {
        if (isMobileLive || LiveRoomInOneStaticCache.isOfficialRoom() || LiveRoomInOneStaticCache.isPartyRoom()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .setUrl("https://gift-api.example/mfx-gift/gift/userRecentListV2")
                .setJsonParams(StandardParams.putAllStandardParams(new JSONObject()))
                .addParam("roomId", LiveRoomStateHelper.getRealRoomId())
                .setConfigKey(new FxConfigKey("api.fx.mfx_gift_userRecentListV2"))
                .post()
                .execute(new ObjectCallback<LastGiftListEntity>() {
                    @Override
                    public void onSuccess(LastGiftListEntity baseEntity) {
                        if (isActivityGone()) {
                            return;
                        }
                        GiftStoreCache.getInstance().setRecentGiftList(baseEntity);
                        updateGiftListData();
                    }

                    @Override
                    public void onFail(Integer integer, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    /**
     * Driven by message 35. It stores the banner, posts its icon when it has style info, and
     * redraws the list.
     */
    private void applyBanner(DiyRocketGiftDefaultEntity.Banner banner) {
        dataProvider.setDiyRocketBanner(banner);
        if (banner.giftStyleInfo != null) {
            BannerInfo info = new BannerInfo(banner.giftId, banner.giftStyleInfo.appGiftIcon);
            EventBus2.getInstance().post(info);
        }
        if (giftListPanel != null && giftListPanel.getAdapter() != null) {
            giftListPanel.getAdapter().notifyDataSetChanged();
        }
    }

    private void notifyPanelState(boolean keepSelection, int sendIndex) {
        if (detailPresenter != null) {
            detailPresenter.setGiftCountText(keepSelection, sendIndex);
        }
    }

    /**
     * Driven by message 20. Week-gallery gifts opened from the float window show the week-star
     * view. Other gifts show the week-star or bind view and update the float bar.
     */
    private void selectGift(GiftListInfo.GiftList gift) {
        if (isAnchorMode && (gift.localFromGralleyForFloatWindow && gift.isGalleryGift() || gift.localFromGralleyForFloatWindow && gift.isLockGalleryGift())) {
            detailPresenter.showWeekStar(gift, gift.localFromGralleyForFloatWindow && gift.isLockGalleryGift());
        } else {
            if (isAnchorMode && FAConstant.isWeekSpokesRankEnabled() && (gift.week == 1 || gift.supe == 1)) {
                detailPresenter.showWeekStarGift(gift);
            } else {
                detailPresenter.showGiftByBind(gift);
            }

            if (footerDelegate != null) {
                footerDelegate.showGiftEntry(gift, false);
            }
        }
        notifyStoreUpdated();
    }

    private void notifyGiftSelected(GiftListInfo.GiftList gift) {
        if (footerDelegate != null) {
            footerDelegate.showGiftEntry(gift, false);
        }
    }

    /**
     * Driven by messages 29 and 30. Both push the selected gift and panel count to the header,
     * bind panel and sing-coin guide, and 29 also shows the gift in the number panel after 200ms.
     */
    private void dispatchGiftSelection(int skipAnim) {
        GiftListInfo.GiftList selectedGiftInfo = giftListPanel == null ? null : giftListPanel.getSelectedGift();
        long res = 0;
        if (clickHandler != null) {
            res = clickHandler.onPageHide();
        }
        if (detailPresenter != null) {
            detailPresenter.updateGiftList(selectedGiftInfo, res);
        }
        if (extraDelegate != null) {
            extraDelegate.showGift(selectedGiftInfo);
        }
        if (singCoinView != null) {
            singCoinView.setGiftItem(selectedGiftInfo);
        }

        if (skipAnim == 29) {
            if (clickHandler != null && uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiftStoreUiCore.this.clickHandler.showGiftList(selectedGiftInfo);
                    }
                }, 200);
            }
        }
    }

    /**
     * Clears the float bar's entries. It is called after banner updates and on close.
     */
    private void notifyPanelShown() {
        if (footerDelegate != null) {
            footerDelegate.clearEntries();
        }
    }

    private void notifyPanelHidden() {
        if (footerDelegate != null) {
            footerDelegate.reset();
        }
    }

    /**
     * A null count is ignored. Otherwise the float bar, dress-up list and header all receive it.
     */
    private void dispatchSendCount(Integer count) {
        if (footerDelegate != null && count != null) {
            footerDelegate.setBottomOffset(count);
        }
        if (giftBannerListener != null && count != null) {
            giftBannerListener.updateSendCount(count);
        }
        if (detailPresenter != null && count != null) {
            detailPresenter.updateArtPkCount(count);
        }
    }

    /**
     * Driven by message 15. Outside PK it rebinds tab 0's gifts, and hides the recharge bar on a
     * promotion page.
     */
    private void refreshGiftList() {
        if (currentPage2 != 2) {
            GiftStoreDo.GiftListData store = dataProvider.getStoreSection(0);
            categoryHelper.setTabGifts(0, store);
        }
        if (categoryHelper != null && hasPromotionGift(categoryHelper.getSelectedIndex()) && detailPresenter != null) {
            detailPresenter.hideRechargeBar();
        }
    }

    private void updateGiftListData() {
        if (currentPage2 != 2 && categoryHelper != null && dataProvider != null) {
            GiftStoreDo.GiftListData cachedList = dataProvider.getStoreSection(0);
            categoryHelper.setTabGifts(0, cachedList);
        }
    }

    /**
     * Dismisses the dialog. Many paths call it to close the panel before opening something else.
     */
    @Override
    public void onResume() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Success closes the dialog. A failure that cannot be retried shows it again.
     */
    @Override
    public void onSelectNumDialogEvent(ResultCodeEvent event) {
        if (dialog != null) {
            if (event.success) {
                dialog.dismiss();
            } else if (!event.isRetryable()) {
                dialog.show();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return categoryHelper.isShowing();
    }

    @Override
    public FACommonLoadingView getLoadingView() {
        return categoryHelper.getLoadingView();
    }

    private void showGiftDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private boolean isLittleStarSelected() {
        if (giftListPanel != null) {
            GiftListInfo.GiftList currentGift = giftListPanel.getSelectedGift();
            if (currentGift != null) {
                return currentGift.isLittleStarGift();
            }
        }
        return false;
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Checks run in order: activity, network, login, portrait only, cooldown, watch time, star
     * count. A panel count of -1 sends every star with type 2. Otherwise at least 1 is sent, so 0
     * becomes 1. The dialog closes without waiting for the reply.
     */
    private void sendLittleStar() {
        if (isActivityGone()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            FxToast.show(getContext(), ResourceIds.StringIds.NetworkErrorAuditText);
            return;
        }
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(getContext());
            return;
        }
        if (LiveRoomInOneStaticCache.isLandscape()) {
            FxToast.show(activity, "暂不支持横屏送星星，你可以切换到竖屏赠送");
            return;
        }
        if (StarGiftState.INSTANCE.getCoolDownLeft() > 0) {
            FxToast.show(activity, StarGiftState.INSTANCE.getCoolDownTips());
            return;
        }
        if (StarGiftState.INSTANCE.isFirstTime()) {
            FxToast.show(activity, "观看时长不足，暂无星星");
            return;
        }
        if (StarGiftState.INSTANCE.getGiftNum() <= 0) {
            FxToast.show(activity, "暂无星星");
            return;
        }
        String reportTag = null;
        int count;
        boolean isInputNum = false;
        if (clickHandler != null) {
            reportTag = clickHandler.getTabTitle();
            int selectNum = clickHandler.onPageHide();
            isInputNum = selectNum == -1;
            if (isInputNum) {
                count = StarGiftState.INSTANCE.getGiftNum();
            } else {
                count = selectNum < 1 ? 1 : selectNum;
            }
        } else {
            count = 1;
        }

        Activity activity = this.activity;
        String sessionId = MD5Utils.generateSessionId(getClass());
        String finalReportTag = reportTag;
        StarGiftApi.sendStarGift(activity, sessionId, isInputNum ? 2 : 1, count, new ResponseCallback<SendLittleStarGiftResult>() {
            @Override
            public void onSuccess(SendLittleStarGiftResult data) {
                if (isActivityGone()) {
                    return;
                }
                if (data != null) {
                    EventBus2.getInstance().post(new GiftCount(data.getSendNum() == null ? 0 : data.getSendNum()));
                    StarStatistics.reportStarSentWayClick(getContext(), finalReportTag, data.getSendNum());
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (isActivityGone()) {
                    return;
                }
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "服务器偷懒";
                }
                FxToast.show(GiftStoreUiCore.this.activity, errMsg);
                if (errCode == 1100003 && !TextUtils.isEmpty(failData)) {
                    SendLittleStarGiftResult result = JsonUtils.fromJson(failData, SendLittleStarGiftResult.class);
                    if (result != null && result.getGiftNum() != null && result.getGiftNum() > 0) {
                        StarGiftState.INSTANCE.setGiftNum(result.getGiftNum());

                    }
                }
            }

            @Override
            public void onNetworkError() {
                // A network error is shown like a failure with code 600001.
                onFail(600001, "当前没有网络,请检查网络设置");
            }
        });
        onResume();
    }

    /**
     * Driven by message 1. A little-star gift uses its own send. With the party helper open,
     * storehouse gifts are refused, and several party targets send a batch of at least 1 each.
     * Otherwise count type, clamped at 0, goes to showGiftDialog, where 0 falls back to the panel
     * count.
     */
    private void sendGift(int type) {
        reportSendClick();
        if (isLittleStarSelected()) {
            sendLittleStar();
            return;
        }
        if (detailPresenter != null && detailPresenter.isPartyHelperShowing()) {
            GiftListInfo.GiftList currentSelectedGift = giftListPanel.getSelectedGift();
            if (currentSelectedGift == null) return;

            if (currentSelectedGift.isFromStoreHouse) {
                FxToast.showWithDuration(getContext(), "仓库礼物暂不支持全麦打赏", 1);
                return;
            }

            List<GiftTarget> targets = detailPresenter.getPartyTargets();
            if (targets != null && targets.size() > 1) {
                showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(null, Math.max(type, 1), 1)
                        .withSendFrom(0)
                        .withNeedConfirm(true)
                        .withTargets(targets)
                        .withSendIndex(contentHeight)
                        .withGiftSendFromForReport(screenHeight)
                        .build());
            } else {
                showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(null, Math.max(type, 0), 0)
                        .withSendFrom(0)
                        .withNeedConfirm(true)
                        .withSendIndex(contentHeight)
                        .withGiftSendFromForReport(screenHeight)
                        .build());
            }
        } else {
            showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(null, Math.max(type, 0), 0)
                    .withSendFrom(0)
                    .withNeedConfirm(true)
                    .withSendIndex(contentHeight)
                    .withGiftSendFromForReport(screenHeight)
                    .build());

            reportGiveGiftClick(type);
            // A quick send records the panel count, which onClose compares with 8.
            if (contentHeight == 8) {
                lastRequestId = clickHandler != null ? clickHandler.onPageHide() : 0;
            }
        }

        if (isSending) {
            hasScrolled = true;
        }
    }

    private void reportSendClick() {
        if (giftListPanel == null || clickHandler == null) return;

        int selectedIndex = clickHandler.onPageHide();
        GiftListInfo.GiftList gift0 = giftListPanel.getSelectedGift();
        int categoryId = GiftStoreCache.getInstance().getSpecialCategoryId();
        if (gift0 != null && gift0.category == categoryId) {
            int sortType = GiftListSorter.getInstance().getSortModeIndex();
            StatisticsEvents.onEvent(activity, "fx_giftbar_sortbutton_zengsong_click", String.valueOf(sortType), String.valueOf(gift0.id), String.valueOf(selectedIndex));
        }
    }

    /**
     * Reports the selected gift with its position fields joined by '#', the given count, its tab
     * and whether it came from the last-sent list. Free gifts also report their store click.
     */
    private void reportGiveGiftClick(int num) {
        GiftListInfo.GiftList selectedGift = giftListPanel.getSelectedGift();
        if (selectedGift != null) {

            JSONObject exist = new JSONObject();
            JSONObject ext = new JSONObject();
            try {
                exist.put("location", selectedGift.x + "#" + selectedGift.y + "#" + selectedGift.z);
                exist.put("location_name", selectedGift.name);
                exist.put("givegift_num", num);
                ext.put("tab_id", selectedGift.category);
                ext.put("position", selectedGift.isFromLastSend ? 1 : 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedGift.isFreeGift()) {
                FreeGiftManager.INSTANCE.reportGiftFreeStoreClick();
            }
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_givegift_click.getKey(), String.valueOf(selectedGift.id), exist.toString(), ext.toString());
            GiftListInfo.CategoryList category = GiftStoreCache.getInstance().getCategoryById(selectedGift.category);
            int position = clickHandler != null ? clickHandler.onPageHide() : num;
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_send_click.getKey(), category != null ? category.className : "", String.valueOf(selectedGift.id), String.valueOf(position));
        }
    }

    /**
     * Driven by message 2. It raises 7010 with no payload.
     */
    private void dispatchRefreshMessage() {
        Message msg = Delegate.createMessageWithObj(7010, 0, 0, null);
        handleMessage(msg);
    }

    /**
     * Driven by message 4. It raises 700 with the target's profile and closes the dialog in
     * portrait.
     */
    private void openViewerProfile() {
        if (this.giftTarget != null) {
            MobileViewerEntity viewer = new MobileViewerEntity();
            viewer.userId = this.giftTarget.getUserId();
            viewer.kugouId = this.giftTarget.kugouId;
            viewer.nickName = this.giftTarget.getUserName();
            viewer.userLogo = this.giftTarget.logoUrl;
            Message msg = Delegate.createMessageWithObj(700, 0, 0, viewer);
            handleMessage(msg);
            if (dialog != null && dialog.isShowing() && !DisplayUtils.isLandscape(activity)) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Driven by message 12. It shows the gift in the number panel and the header's send label; it
     * does not send.
     */
    private void sendSelectedGift(GiftListInfo.GiftList gift) {
        clickHandler.showGiftDetail(isPkSend(), gift);
        if (detailPresenter != null) {
            detailPresenter.updateSendLabelByList(gift);
        }
    }

    /**
     * 处理游戏推广位点击
     *
     * @return true 表示已交给跳转处理并记录了当前 Tab
     */
    private boolean handlePromotionClick(PromotionListEntity.PromotionEntity promotion) {
        if (LiveRoomInOneStaticCache.isLandscape()) {
            FxToast.show(activity, ResourceIds.StringIds.LandscapeNotSupportedText);
            return false;
        }

        if (promotion != null) {
            if (promotion.isJumpToAPP()) {
                Message message = Delegate.createMessage(300904);
                message.setData(ActivityClickHandlerDelegate.createJumpBundle(0, promotion.getKey(), promotion.getLink()));
                handleMessage(message);
                lastSelectedIndex = categoryHelper.getSelectedIndex();
                return true;
            }
            if (!TextUtils.isEmpty(promotion.getLink())) {
                if (WebDialogParams.isCommonWebDialogUrl(promotion.getLink())) {
                    Message message = Delegate.createMessage(300904);
                    message.setData(ActivityClickHandlerDelegate.createJumpBundle(2, promotion.getKey(), promotion.getLink()));
                    handleMessage(message);
                    lastSelectedIndex = categoryHelper.getSelectedIndex();
                    return true;
                } else {
                    Message message = Delegate.createMessage(300904);
                    message.setData(ActivityClickHandlerDelegate.createJumpBundle(1, promotion.getKey(), promotion.getLink()));
                    handleMessage(message);
                }
            }
            BiStatistics.onEvent("fx_liveroom_gift_classify_game_proj_click", String.valueOf(promotion.getPromotionId()));
            if ("GoldMiner".equals(promotion.getKey())) {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_gift_gold_miner_game_click.getKey(), StatisticsEvents.getUserIdParams());
            }
        }
        return false;
    }

    /**
     * Closes the dialog, then opens the address that getGiftName returns for the gift, with source
     * added, as a web dialog. Landscape raises 12000 first and opens on a later turn. An empty
     * address shows an error toast.
     */
    private void openGameWebPage(GiftListInfo.GiftList gift, int giftType) {
        this.onResume();
        String giftName = dataProvider.getGiftName(gift.id);
        if (!TextUtils.isEmpty(giftName)) {
            String urlWithSource = WebDialogParams.addParams(giftName, "source", String.valueOf(giftType));
            Runnable openWebTask = new Runnable() {
                @Override
                public void run() {
                    WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(urlWithSource, false);
                    webDialogParams.display = 1;
                    EventBus2.getInstance().post(new GetCommonWebUrlEvent(urlWithSource, webDialogParams));
                }
            };
            if (LiveRoomInOneStaticCache.isLandscape()) {
                Message msg = Message.obtain();
                msg.what = 12000;
                msg.obj = false;
                handleMessage(msg);
                ThreadUtils.post(openWebTask);
            } else {
                openWebTask.run();
            }
        } else {
            FxToast.showError(getContext(), "游戏唤起失败，请稍后再试");
        }
    }
    static GiftComboState lastGiftState;
    static GiftComboState savedGiftState;
    private boolean useSelectedGift;
    private GiftTabLayout tabLayout;
    private GiftNumPanel panelRender;
    public GiftClickListener giftClickListener;
    private FitSupportController fitSupportController;
    private int spanCount = 4;
    /**
     * Index of the gift found by the last scroll. scrollTabToTop checks it against the page's
     * list.
     */
    private int scrolledToGiftPosition = 0;
    /**
     * scrollToSelectedGift returns at once unless this is true.
     */
    private boolean canScrollToGift = false;
    private boolean isRedPacketEntry = false;
    /**
     * A second UiHandler, used by scrollTabToTop for its delayed scroll.
     */
    private UiHandler handler = new UiHandler(this);
    private GiftAvailability giftAvailability;
    private GiftStoreProvider giftStoreProvider;

    // Special entrances in the gift bar are identified by their gift id.
    private void clickEntrance(GiftListInfo.GiftList gift) {
        if (gift == null) {
            return;
        }
        // Love letters, fans-call and star-card gifts are matched by kind, and every other
        // entrance by id. Most of them refuse landscape and close the dialog before opening their
        // page.
        if (gift.isLoverLetter()) {
            StatisticsEvents.onEvent(activity, "fx_loveletter_gift_entrance_click", "", "",
                    GiftStatistics.getStatParam());
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showText(activity, "\u8be5\u793c\u7269\u53ea\u80fd\u5728\u7ad6\u5c4f\u6a21\u5f0f\u4e2d\u9001\u51fa", 0);
                return;
            }
            GiftStoreDto dto = new GiftStoreDto();
            // A love letter goes to the fit-support target (sendFrom 3) when that controller is
            // enabled, otherwise to the current target.
            FitSupportController controller = this.fitSupportController;
            if (controller != null && controller.isEnabled()) {
                dto.giftTarget = this.fitSupportController.getGiftTarget();
                dto.sendFrom = 3;
            } else {
                dto.giftTarget = giftTarget;
                dto.sendFrom = 0;
            }
            dto.giftList = gift;
            handleMessage(Delegate.createMessage(9));
            handleMessage(Delegate.createMessageWithObject(5101, dto));
        } else if (gift != null && gift.isFansCallGift()) {
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showText(activity, "\u8be5\u793c\u7269\u53ea\u80fd\u5728\u7ad6\u5c4f\u6a21\u5f0f\u4e2d\u9001\u51fa", 0);
                return;
            }
            handleMessage(Delegate.createMessage(9));
            handleMessage(Delegate.createMessageWithObject(300909, gift));
            StatisticsEvents.onEvent(getContext(), "fx_liveroom_callgift_click");
        } else if (gift.isStarCardGift()) {
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                return;
            }
            // Star cards open their app link only for Android type 2, and only when the system
            // version supports it.
            if (gift.getGiftDetailEntrance() != null && gift.getGiftDetailEntrance().androidType == 2) {
                if (!WebDialogParams.isSupportSysVersionUrl(gift.getGiftDetailEntrance().appLink)) {
                    FxToast.showText(activity,
                            "\u624b\u673a\u7cfb\u7edf\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u66f4\u6362\u8bbe\u5907\u8fdb\u884c\u6e38\u620f",
                            1);
                    return;
                }
                WebDialogParams params = WebDialogParams.parseParamsByUrl(gift.getGiftDetailEntrance().appLink, false);
                params.display = 1;
                FxEventBus.getInstance()
                        .post(new GetCommonWebUrlEvent(gift.getGiftDetailEntrance().appLink, params));
                onResume();
            }
        } else {
            int id = gift.id;
            if (id == -10000) {
                DorvatiaRouter.openBidEntry(activity);
                StatisticsEvents.onEvent(getContext(), "fx_giftbar_bidentry_click",
                        StatisticsEvents.buildExtra(LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getRoomId()));
            } else if (id == 100000008) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                onResume();
                String configUrl = FxConfigManager.getInstance()
                        .getString(new FxConfigKey("html.mfanxing.cterm_travel_world_m_views_index", ""));
                // Uses the configured page or a fallback, then adds fromroomhalf 1, the room id
                // and the star's kugouId. Opening it records the station's label as seen and
                // clears the gift's corner marker at once.
                String url = UrlUtils.appendParam(UrlUtils.appendParam(UrlUtils.appendParam(TextUtils.isEmpty(configUrl)
                        ? "https://h5.example/cterm/travel_world/m/views/index.html/footPrintRecord" : configUrl,
                        "fromroomhalf", "1"), "roomId",
                        String.valueOf(LiveRoomStateHelper.getRoomId())),
                        "starKugouId",
                        String.valueOf(LiveRoomStateHelper.getStarKugouId()));
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                TravelConfigEntity entity = LiveRoomInOneStaticCache.getTravelConfig();
                if (entity != null) {
                    SpUtils.put(getContext(), "key_travel_label_showed_prefex" + entity.getStationName(), Boolean.valueOf(true));
                }
                gift.cornerMarkerType = 0;
                gift.cornerMarkerText2 = "";
                gift.cornerColor1 = "";
                gift.cornerColor2 = "";
            } else if (id == -8) {
                StatisticsHelper.INSTANCE.reportEvent(getContext(), "fx_starcard_userentry_click", 5);
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                // Opens only when the draw-card config has a button address.
                String url = null;
                if (DrawCardGiftManager.INSTANCE.getCurrentConfig() != null) {
                    url = DrawCardGiftManager.INSTANCE.getCurrentConfig().getBtnUrl();
                }
                if (!TextUtils.isEmpty(url)) {
                    onResume();
                    WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                    params.display = 1;
                    FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                }
            } else if (id == -7) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                onResume();
                String url = buildGiftUrl(activity, gift.giftUrl, LiveRoomInOneStaticCache.getLiveRoomMode());
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
            } else if (id == -5) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                FxConfigKey key = LiveRoomInOneStaticCache.isPartyRoom()
                        ? new FxConfigKey("html.mfanxing.gift_smelt_partyroom",
                        "show.party.url.gift_smelt_index") : new FxConfigKey("html.mfanxing.gift_smelt");
                String configUrl = FxConfigManager.getInstance().getString(key);
                if (TextUtils.isEmpty(configUrl)) {
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        configUrl = "https://h5.example/cterm/gift_smelt_partyroom/m/views/index.html";
                    } else {
                        configUrl = "https://h5.example/cterm/gift_smelt/m/views/index.html";
                    }
                }
                // This entrance hides giftListPanel after posting the page instead of calling
                // onResume().
                String url = configUrl + "?overlay=0&type=half&gravity=bottom&width=100&height=90";
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                params.gravity = Gravity.BOTTOM;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                GiftListPanel panel = this.giftListPanel;
                if (panel != null) {
                    panel.hide();
                }
            } else if (id == -4) {
                StatisticsEvents.onEvent(getContext(), "fx_gifthandbook_entry_click");
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                onResume();
                String configUrl;
                if (AppRuntime.isStandaloneApp()) {
                    configUrl = FxConfigManager.getInstance().getString(new FxConfigKey("html.mfanxing.gift_handbook"));
                } else {
                    AppLog.debug("gift_appreciate", "GiftStoreUICore: clickEntrance: kg");
                    configUrl = FAConstant.getGiftHandbookUrl();
                }
                AppLog.debug("gift_appreciate", "GiftStoreUICore: clickEntrance: configUrl=" + configUrl);
                if (TextUtils.isEmpty(configUrl)) {
                    configUrl = AppConfig.getH5BaseUrl()
                            + "/cterm/gift-collection/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75";
                }
                String query = "kugouId=" + GlobalUser.getKugouId()
                        + "&roomId=" + LiveRoomStateHelper.getRoomId();
                String url;
                // Joins the query: "p?a=1" becomes "p?a=1&kugouId=...", "p?a=1&" is appended to
                // directly, and "p" becomes "p?kugouId=...".
                if (configUrl.contains("?")) {
                    if (configUrl.endsWith("&")) {
                        url = configUrl + query;
                    } else {
                        url = configUrl + "&" + query;
                    }
                } else {
                    url = configUrl + "?" + query;
                }
                AppLog.debug("gift_appreciate", "GiftStoreUICore: clickEntrance: url=" + url);
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
            } else if (id == -3) {
                AppLog.debug("giftstore",
                        "GiftStoreUICore: clickEntrance: \u62c9\u8d77\u97f3\u4e50vip\u5f39\u7a97");
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                onResume();
                String url = FAConstant.getMusicVipCardUrl();
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                StatisticsEvents.onEvent(getContext(), "fx_musicbox_storehouse_vipcard_click",
                        StatisticsEvents.buildExtra(LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getRoomId()));
            } else if (id == -2) {
                // Id -2 calls giftClickListener, which must be set, then reports the click.
                giftClickListener.onGiftClick();
                JSONObject location = new JSONObject();
                JSONObject extra = new JSONObject();
                try {
                    location.put("location", gift.x + "#" + gift.y + "#" + gift.z);
                    location.put("location_name", gift.name);
                    extra.put("tab_id", gift.category);
                    extra.put("position", gift.isFromLastSend ? 1 : 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_gift_click.getKey(),
                        String.valueOf(gift.id), location.toString(), extra.toString());
            } else if (id == -1) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                // The red-packet entry raises 300901 carrying isRedPacketEntry.
                handleMessage(Delegate.createMessageWithObject(300901, Boolean.valueOf(isRedPacketEntry)));
                onResume();
                BiStatistics.onEvent(activity, "fx_hongbao_gift_click");
            }
        }
    }

    // Appends app, room and user parameters to a gift web page address.
    public static String buildGiftUrl(Activity activity, String gifUrl, LiveRoomMode liveRoomMode) {
        // A null address gives "". Room and star fields come from the live room when the viewer is
        // in one. Mobile broadcasting then overrides them with the current user. roomType stays ""
        // when neither applies. Parameters are joined with ?, & or nothing by the same rule as the
        // handbook query.
        if (gifUrl == null) {
            return "";
        }

        RequestParamsCompat genH5Params = new RequestParamsCompat();
        genH5Params.put("appId", AppConstants.APP_ID);
        genH5Params.put("platform", AppConstants.PLATFORM);
        genH5Params.put("device", DorvatiaRouter.getFxDeviceId());
        genH5Params.put("version", DorvatiaRouter.getVersionCode());
        genH5Params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        genH5Params.put("muuid", DorvatiaRouter.getUuid());
        genH5Params.put("channel", String.valueOf(DorvatiaRouter.getChannelId()));

        String roomType = "";
        if (!LiveRoomInOneStaticCache.isNotInLiveRoom()) {
            genH5Params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
            genH5Params.put("starUserId", LiveRoomInOneStaticCache.getStarUserId());
            genH5Params.put("starKugouId", LiveRoomInOneStaticCache.getStarKugouId());
            genH5Params.put("starNickName", String.valueOf(LiveRoomInOneStaticCache.getStarNickName()));

            // On PC rooms the first matching mode wins, so a live-type room is "live" even in PK.
            if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC) {
                if (LiveRoomInOneStaticCache.isLiveType()) {
                    roomType = "live";
                } else if (LiveRoomInOneStaticCache.isOfficialChannel()) {
                    roomType = "officialChannel";
                } else if (LiveRoomInOneStaticCache.isGameMode()) {
                    roomType = "game";  // 游戏直播间
                } else if (LiveRoomInOneStaticCache.isMultiVideoRoom() || LiveRoomInOneStaticCache.isMultiVideoChatRoom()) {
                    roomType = "multiVideo";
                } else if (LiveRoomInOneStaticCache.isPartyRoom()) {
                    roomType = "party";
                } else if (liveRoomMode == LiveRoomMode.PK) {
                    roomType = "talentPK";
                } else {
                    roomType = "normal";
                }
            } else if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
                roomType = "mobile";
            }
        }

        if (!MobileLiveStaticCache.isIdle()) {
            genH5Params.put("roomId", MobileLiveStaticCache.getRoomId());
            UserInfoWrapper starUser = GlobalUser.getUserInfo();
            if (starUser != null) {
                genH5Params.put("starUserId", starUser.getUserId());
                genH5Params.put("starKugouId", starUser.getKugouId());
                genH5Params.put("starNickName", starUser.getNickName());
            }
            // 手机直播间
            if (liveRoomMode == LiveRoomMode.PK) {
                roomType = "talentPK";
            } else if (LiveRoomFlagHolder.isOfficialChannel()) {
                roomType = "officialChannel";
            } else if (MobileLiveStaticCache.isLiveModeSpecial()) {
                // 游戏直播间
                roomType = "game";
            } else {
                roomType = "mobile";
            }
        }

        UserInfoWrapper user = GlobalUser.getUserInfo();
        if (user != null) {
            genH5Params.put("userUserId", user.getUserId());
            genH5Params.put("userKugouId", user.getKugouId());
            genH5Params.put("userNickName", user.getNickName());
        }

        genH5Params.put("roomType", roomType);

        String paramStr = genH5Params.getParamString();
        if (gifUrl.contains("?")) {
            if (gifUrl.endsWith("&")) {
                paramStr = gifUrl + paramStr;
            } else {
                paramStr = gifUrl + "&" + paramStr;
            }
        } else {
            paramStr = gifUrl + "?" + paramStr;
        }
        return paramStr;
    }

    /**
     * Finds the page RecyclerView tagged with this position and scrolls it to the top 100ms later.
     * It does nothing when the last found gift index is outside this page's list.
     */
    private void scrollTabToTop(int position) {
        if (!isPanelReady()) {
            return;
        }
        List<GiftListInfo.GiftList> list = this.giftListPanel.getAdapter().getGifts(position);
        if (-1 < this.scrolledToGiftPosition && this.scrolledToGiftPosition < list.size()) {
            RecyclerView childAt = null;
            for (int i = 0; i < this.tabLayout.getPageContainer().getChildCount(); i++) {
                if (this.tabLayout.getPageContainer().getChildAt(i).getTag(R.id.gift_page_position) instanceof Integer) {
                    Integer num = (Integer) this.tabLayout.getPageContainer().getChildAt(i).getTag(R.id.gift_page_position);
                    if (num.intValue() == position) {
                        childAt = (RecyclerView) this.tabLayout.getPageContainer().getChildAt(i);
                        break;
                    }
                }
            }
            // 使得列表滚动到顶部
            RecyclerView finalChildAt = childAt;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalChildAt != null) {
                        finalChildAt.smoothScrollToPosition(0);
                    }
                }
            }, 100);
        }
    }

    /**
     * Picks lastGiftState, or the list panel's selection when useSelectedGift is set, and finds
     * that gift on its page. Upgrade car gifts use the id-0 entry, labelled gifts use findGift,
     * and a labelled gift not found opens the collection tab. The tagged page is then scrolled to
     * centre the gift, which is selected when asked.
     */
    private void scrollToSelectedGift(boolean shouldSelect) {
        if (!isPanelReady() || !this.canScrollToGift) {
            return;
        }

        GiftListInfo.GiftList giftList;
        GiftListPanel.GiftPanelAdapter adapter = this.giftListPanel.getAdapter();
        this.needScrollToGift = true;
        GiftComboState giftComboState = GiftStoreUiCore.lastGiftState;
        if (this.useSelectedGift) {
            GiftListPanel panel = this.giftListPanel;
            if (panel != null && panel.getSelectedGift() != null && this.giftStoreProvider != null) {
                GiftListInfo.GiftList selected = this.giftListPanel.getSelectedGift();
                int tabPosition = this.giftStoreProvider.getGiftPosition(0, selected.category);
                giftComboState = new GiftComboState(selected.id, selected.category, 1, tabPosition, false, selected.price,
                        selected.gameType, selected.specialType, selected.isGlobal);
                giftComboState.count = selected.isWealthGod;
                giftComboState.isCarUpgradeGift = selected.isCarUpgradeGift();
                giftComboState.isChanceGift = selected.isChanceGift();
                giftComboState.isGameGift = selected.isGameGift();
                giftComboState.isFirstRechargePag = selected.isFirstRechargePag();
            }
        }

        // Positions past the adapter's page count and negative columns are skipped.
        if (this.needScrollToGift && giftComboState != null && adapter != null && -1 < giftComboState.column) {
            if (giftComboState.column < adapter.getCount()) {
                List<GiftListInfo.GiftList> gifts = adapter.getGifts(giftComboState.column);
                if (giftComboState.isCarUpgradeGift) {
                    giftList = this.giftStoreProvider.getGiftById(0);
                } else if (!TextUtils.isEmpty(giftComboState.label)) {
                    giftList = this.giftStoreProvider.findGift(0, giftComboState.width, giftComboState.label);

                    if (giftList == null) {
                        int tabIndex = this.giftStoreProvider.getCategoryIndex(FAConstant.getGiftCollectionClassId());
                        if (tabIndex >= 0) {
                            this.tabLayout.selectTab(tabIndex);
                        }
                    }
                } else {
                    giftList = this.giftStoreProvider.getGift(0, giftComboState.width);
                }
                if (gifts != null && giftList != null) {
                    int indexOf = gifts.indexOf(giftList);
                    this.scrolledToGiftPosition = indexOf;
                    if (-1 < indexOf && indexOf < gifts.size()) {
                        RecyclerView childAt = null;
                        for (int i = 0; i < this.tabLayout.getPageContainer().getChildCount(); i++) {
                            View child = this.tabLayout.getPageContainer().getChildAt(i);
                            if (child.getTag(R.id.gift_page_position) instanceof Integer) {
                                Integer num = (Integer) child.getTag(R.id.gift_page_position);
                                if (num.intValue() == giftComboState.column) {
                                    childAt = (RecyclerView) child;
                                    break;
                                }
                            }
                        }
                        if (childAt != null) {
                            AppLog.debug("GiftStoreDialogDelegateOld",
                                    "onScrollToGift isNeedScrolledToGift = false scrolledToGiftPosition=" + this.scrolledToGiftPosition);
                            this.needScrollToGift = false;
                            scrollToPosition(this.scrolledToGiftPosition, childAt);
                            if (shouldSelect) {
                                selectGift(giftList);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Reached when the gift is not in that page's list, so the owed scroll is
                    // dropped.
                    this.needScrollToGift = false;
                }
            }
        }
    }



    private int panelHeight;
    private int lastPosition;

    /**
     * Holds the panel weakly so queued messages do not keep it alive. Messages that arrive after
     * the panel is collected are dropped.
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
                        // A missing or non-Integer payload sends with count 0, which falls back to
                        // the panel count.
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
                        // obj must be an Integer tab.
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
                        impl.clickEntrance((GiftListInfo.GiftList) msg.obj);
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
                            // The request's report fields are overwritten with the values from the
                            // last show.
                            giftStoreDto.giftSendFromForReport = impl.screenHeight;
                            giftStoreDto.sendIndex = impl.contentHeight;
                            impl.showGiftDialog(giftStoreDto);
                        }
                        break;
                    case 15:
                        impl.refreshGiftList();
                        break;
                    case 16:
                        impl.switchGiftTab((int) msg.obj);
                        break;
                    case 17:
                        // detailPresenter must exist here.
                        impl.detailPresenter.setDividerVisible(false);
                        if (impl.singCoinView != null) {
                            impl.singCoinView.scheduleGuide();
                        }
                        break;
                    case 19:
                        impl.updateSidebarPosition();
                        break;
                    case 20:
                        GiftBoardPendantHelper.setGiftListTipShowing(true);
                        impl.selectGift((GiftListInfo.GiftList) msg.obj);
                        break;
                    case 21:
                        impl.notifyPanelShown();
                        GiftBoardPendantHelper.setGiftListTipShowing(false);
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
                            GiftBoardPendantHelper.setGiftListTipShowing(true);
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
                        // Errors while reading the price bundle are ignored.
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
                            GiftBoardPendantHelper.setGiftListTipShowing(true);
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

    /**
     * A page change asks the sing-coin guide to show.
     */
    private void endSingCoin() {
        SingCoinGuide singCoinGuide = singCoinView;
        if (singCoinGuide != null) {
            singCoinGuide.requestGuide();
        }
    }

    /**
     * switchTab passes the new tab to the guide's setColumnCount.
     */
    private void startSingCoin() {
        SingCoinGuide singCoinGuide = singCoinView;
        if (singCoinGuide != null) {
            singCoinGuide.setColumnCount(currentTab);
        }
    }


    /**
     * Centres the item. With a list 800 high and items 200 high, the offset is 400 - 100 = 300. A
     * list with no children or another layout manager falls back to a plain scroll.
     */
    public void scrollToPosition(int position, RecyclerView recyclerView) {
        currentPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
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
            GiftBoardPendantHelper.setDecorationTipShowing(true);
        }
    }

    private void showBanner(DiyRocketGiftDefaultEntity.Banner data) {
        if (detailPresenter != null && data != null) {
            detailPresenter.showRocketBanner(data);
        }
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

    /**
     * true shows the dress-up list and false hides it and its decoration tip. onClose passes true
     * and message 27 passes false.
     */
    private void setLoadingVisible(boolean visible) {
        if (giftBannerListener != null) {
            if (visible) {
                giftBannerListener.show();
            } else {
                giftBannerListener.hide();
                GiftBoardPendantHelper.setDecorationTipShowing(false);
            }
        }
    }

    @Override
    public void showCarUpgrade(CarUpgradeGiftEntity entity) {
        if (giftListPanel != null && giftListPanel.getAdapter() != null) {
            giftListPanel.getAdapter().notifyDataSetChanged();
            giftListPanel.showCarUpgrade(entity);
        }
    }

    @Override
    public void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent data) {
        if (data != null) {
            dataProvider.showUpgradeOver(data);
            if (giftListPanel != null && giftListPanel.getAdapter() != null) {
                giftListPanel.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Loads rich info unless a recharge has been recorded.
        if (rootView != null && detailPresenter != null && !GiftPanelView.readHasRecharged(activity, false)) {
            detailPresenter.loadRichInfo();
        }
    }

    public void onEventMainThread(LastGiftListChangedEvent event) {
        if (event == null || !isAvailable()) {
            return;
        }
        final GiftListPanel giftListHelper = this.giftListPanel;
        if (giftListHelper != null && giftListHelper.getAdapter() != null) {
            giftListHelper.refresh();
        }
    }

    /**
     * Finds the super or normal jade progress view by tag and sets its progress. Other views are
     * ignored.
     */
    public void onEventMainThread(JadeSuperProgressEvent event) {
        if (event == null || rootView == null) return;
        View view;
        if (event.isSuper()) {
            view = rootView.findViewWithTag(JadeDataManager.INSTANCE.getSuperJadeTag());
        } else {
            view = rootView.findViewWithTag(JadeDataManager.INSTANCE.getJadeTag());
        }
        if (view instanceof JadeGiftProgressBarView) {
            ((JadeGiftProgressBarView) view).setProgress(event.getProgress());
        }
    }

    /**
     * Shows the dress-up prompt at most once, because its flag is saved before showing. It needs
     * specialType 12, a non-mobile room, the feature, the downloaded resources and a first-time
     * user. OK opens the dress-up page with source 3 or 2, and the send button dispatches message
     * 1.
     */
    private boolean checkDressUpPrompt(final GiftListInfo.GiftList giftList) {
        if (giftList.specialType != 12 || isMobileLive || !FAConstant.isDressUpGiftEnabled() || !DressUpDownloader.getInstance().isDownloaded()) {
            return false;
        }
        final boolean isShow = (Boolean) DressUpPrefs.get(activity.getApplicationContext(), "flag_dress_show", false);
        UserDressInfo dressInfo = DressInfoCache.getInstance().getMineDressInfo();
        if (isShow || dressInfo == null || dressInfo.getIsFirstTime() != 1) {
            return false;
        }
        DressUpPrefs.put(activity.getApplicationContext(), "flag_dress_show", Boolean.valueOf(true));
        // 弹出dialog弹窗
        View view = View.inflate(activity, R.layout.dress_up_dialog, null);
        dressUpDialog = CustomDialogUtils.showCustomDialog(activity, view, R.id.dress_up_dialog_ok, R.id.dress_up_dialog_cancel, new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                bundle.putInt("source", isMobileLive ? 3 : 2);
                FARouterManager.getInstance().startActivity(activity, 447155143, bundle);
                // 关闭弹窗
                dialog.dismiss();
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

        return true;
    }

    private void attachDecorView() {
        if (detailPresenter != null && dialog != null && dialog.getWindow() != null) {
            View decorView = dialog.getWindow().getDecorView();
            if (decorView != null) {
                detailPresenter.onArtPkViewClick(decorView);
            }
        }

    }

    /**
     * Driven by message 32. It shows the list panel's current gift with the panel count.
     * refreshGiftBalance does the same for the preview on each tab selection.
     */
    private void updateCurrentGift() {
        if (detailPresenter != null) {
            GiftListInfo.GiftList gift = null;
            if (giftListPanel != null) {
                gift = giftListPanel.getCurrentGift();
            }
            long balance = 0;
            if (clickHandler != null) {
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
            balance = clickHandler.onPageHide();
        }
        if (detailPresenter != null) {
            detailPresenter.showArtPkPreview(gift, balance);
        }
    }

    /**
     * Landscape layout is used only when enabled. The root is then panelWidth wide and shifted
     * right by the screen width minus that width (2340 - 1125 = 1215), and any touch on the decor
     * closes the dialog. Portrait fills the window and removes that touch handler.
     */
    private void layoutGiftPanel(boolean isLandscape, int panelWidth, int screenHeight) {
        isLandscape = isLandscape && LiveRoomInOneStaticCache.isLandscapeLayoutEnabled();
        if (rootView != null) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (layoutParams != null) {
                if (isLandscape) {
                    layoutParams.width = panelWidth;
                    layoutParams.height = -1;
                } else {
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                }
                rootView.setLayoutParams(layoutParams);
            }
            if (isLandscape) {
                int screenWidth = DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication());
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
                    decorView.setOnTouchListener(null);
                }
            }
        }
    }

    /**
     * Needs a first-meet entry. Auto-show raises 456 with false, and the page opens on the next
     * handler turn.
     */
    private void showFirstMeetPopup() {
        FirstMeeetEntity meeetEntity = LiveRoomInOneStaticCache.getFirstMeeetEntity();
        if (meeetEntity == null) {
            // 没有配置
            return;
        }
        if (LiveRoomInOneStaticCache.isFirstMeetAutoShow()) {
            handleMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
        }
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                openFirstMeetUrl();
            }
        });
    }

    /**
     * When the entry's countdown or the first-charge time is over, a user who never recharged gets
     * the first-recharge page and anyone else a toast. Otherwise the entry's popup page opens with
     * the countdown, enter 4 and action buy.
     */
    private void openFirstMeetUrl() {
        FirstMeeetEntity meeetEntity = LiveRoomInOneStaticCache.getFirstMeeetEntity();
        final long firstChargeTime = FirstChargeManager.getInstance().getFirstChargeTime();
        if (meeetEntity != null && LiveRoomInOneStaticCache.isFirstMeetPopEnabled()) {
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
                if (TextUtils.isEmpty(meeetEntity.popWindowUrl)) return;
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
