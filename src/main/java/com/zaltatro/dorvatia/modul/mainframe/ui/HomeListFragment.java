package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.event.ListRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrInterceptor;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrHandler;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrSimpleHandler;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.provider.FAAppProvider;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.OpenHomeListActivityEntity;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.IntValueHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.NegativeRefreshGuard;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.ExcellentVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvPassParam;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.core.common.helper.RefreshHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;
import com.zaltatro.dorvatia.core.modul.livehall.entity.OpenRoomEntity;
import com.zaltatro.dorvatia.core.protocol.AppVersion;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.core.protocol.cache.CacheTaskManager;
import com.zaltatro.dorvatia.core.protocol.cache.entity.ParamConfig;
import com.zaltatro.dorvatia.core.protocol.request.CategoryRequest;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.CategoryEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.media.mobilelive.helper.LiveRoomHistory;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.excellent.data.ExcellentDataManager;
import com.zaltatro.dorvatia.modul.excellent.entity.GameExcellentEntity;
import com.zaltatro.dorvatia.modul.excellent.entity.GameHistoryEntity;
import com.zaltatro.dorvatia.modul.history.HistoryRequest;
import com.zaltatro.dorvatia.modul.livehall.apm.ListScrollTracker;
import com.zaltatro.dorvatia.modul.livehall.apm.TabApmReporter;
import com.zaltatro.dorvatia.modul.livehall.entity.ConferenceCategoryInfo;
import com.zaltatro.dorvatia.modul.livehall.entity.ConferenceListEntity;
import com.zaltatro.dorvatia.modul.livehall.entity.PromotionEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.bi.CidExpoObserver;
import com.zaltatro.dorvatia.modul.mainframe.bi.ExpoObserver;
import com.zaltatro.dorvatia.modul.mainframe.bi.RoomExpoReporter;
import com.zaltatro.dorvatia.modul.mainframe.bigcard.BigCardHelper;
import com.zaltatro.dorvatia.modul.mainframe.bigcard.manager.event.BigCardEvent;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ClassifyListExposureDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ClassifyTabDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.FilterBtnDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.LocationDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.CityInfo2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryBO;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryFailEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategorySuccessEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.VerticalRankListEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.NoopEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.ApmTimerPair;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryViewHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.ExposureGuardHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.HotRecommendCache;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeRoomListHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameScheduler;
import com.zaltatro.dorvatia.modul.mainframe.helper.NearbyFilterConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.NearbyStatistics;
import com.zaltatro.dorvatia.modul.mainframe.helper.NeighborListHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.SlideRoomMonitor;
import com.zaltatro.dorvatia.modul.mainframe.helper.SongRoomHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.UnfollowHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.LayoutHelper;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.preload.RoomIdCollector;
import com.zaltatro.dorvatia.modul.mainframe.presenter.CategoryPresenter;
import com.zaltatro.dorvatia.modul.mainframe.presenter.MainLiveContract;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadProvider;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadItem;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadRangeUtils;
import com.zaltatro.dorvatia.res.R;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 233499896)
public class HomeListFragment extends BaseMainFrameFragment implements DynamicCallback, CidExpoObserver<HomeRoom>,
        MainLiveContract.View2, HomeTabPage, PlaylistItemProvider, PreloadProvider {
    private HomeListConfigEntity homeListConfig;
    private int enterSource;                    //进入来源
    private int arId;                           //运营位Id
    private int subId;                          //运营位子项Id
    private int topRoomId;                      //将某个房间置顶展示的房间id
    private int liveTypeFilter;
    private String tagName;                     //标签名
    private long resumeTime;
    private long pauseTime;
    private boolean tabClicked;
    private int pageSize;
    private int roomRow;
    private TabApmReporter liveApmTracker;
    protected MainHandler mainHandler;
    private ApmTimerPair verticalAreaTracker;
    private UnfollowHelper unfollowHelper;
    private AutoJumpDelegate headerHelper;
    private ListHelper.ListHelperCallback cacheHelper;
    private int selectedIndex;
    private boolean pendingBigCardRefresh;
    private SlideRoomMonitor exposureHelper;
    private TouchInterceptor touchInterceptor;
    private FoldableHost.ScreenFoldListener foldConfigListener;
    private boolean pendingRefresh;
    private Boolean homeShownCache;
    protected ClassifyListExposureDelegate biDelegate;
    protected boolean visibleToUser;
    protected BigCardHelper bigCardHelper;
    private MainLiveContract.Presenter presenter;
    private RefreshView refreshView;
    private ListVideoPlayController listVideoPlayController;
    private PtrHandler ptrListener;
    private SoftReference<View> cachedRootView;
    private RecyclerView recyclerView;
    private FixGridLayoutManager layoutManager;
    private HomeListAdapter adapter;
    private DelegateManager listenerManager;
    private FilterBtnDelegate filterBtnDelegate;
    private ClassifyTabDelegate classifyDelegate;
    private LocationDelegate rankDelegate;
    // 当前的父分类
    private ClassifyTabEntity parentClassifyTab;
    // 当前的子分类
    private ClassifyTabEntity classifyTab4;
    // 顶部tabs列表
    private List<ClassifyTabEntity> classifyTabList;
    private boolean firstLoad = true;
    private Set<Integer> exposedIds = new HashSet<>();
    private boolean pendingLoginRefresh = SessionState.isLogin();
    private boolean requesting = false;
    private boolean hasNextPage = false;
    private int visibleSex = 0;
    private int visibleLbs = 0;
    private CityInfo2 locationHolder = new CityInfo2();
    private boolean newStar = false;
    private String fromCid = "";
    private String fromPageListType = "";
    private String fromSubCid = "";
    private boolean isGameList = false;
    private boolean firstCacheLoad = true;
    private boolean cityPrompted = false;

    private final FilterBtnDelegate.FilterListener filterListener = new FilterBtnDelegate.FilterListener() {
        @Override
        public void onSexChanged(int sex) {
            visibleSex = sex;
            reloadWithFilter();
        }

        @Override
        public void onNewStarChanged(boolean newStar) {
            HomeListFragment.this.newStar = newStar;
            reloadWithFilter();
        }

        @Override
        public void onLocationChanged(int type, ProvinceInfo p, CityInfo c) {
            visibleLbs = type;
            String empty = "";
            locationHolder.setProvinceCode("");
            locationHolder.setCityCode("");
            if (visibleLbs == 1 && !TextUtils.isEmpty(c.gaodeCode)) {
                locationHolder.setCityCode(c.gaodeCode);
            }
            if (visibleLbs == 2 && !TextUtils.isEmpty(p.areaId)) {
                locationHolder.setProvinceCode(p.areaId);
            }
            if (rankDelegate != null) {
                locationHolder.setLocationInfo(rankDelegate.hasLocationPermission()
                        ? LiveHallLocation.getInstance(getContext()).getLocationInfo() : null);
            }
            if (isNearbyTab() && NearbyFilterConfig.getInstance().useLocatedCity() && visibleLbs == 0) {
                applyLocation(locationHolder.getLocationInfo() == null ? "" : locationHolder.getLocationInfo().citycode, "");
            } else {
                applyLocation(!TextUtils.isEmpty(c.gaodeCode) ? c.gaodeCode : "",
                        !TextUtils.isEmpty(c.cityName) ? c.cityName : empty);
            }
            reloadWithFilter();
            reportNearbyRefresh();
            AppLog.debug("", "HomeListFragment: onChangeLocation: city=" + c.cityName);
        }

        @Override
        public void onFilterOpen() {
            setPlayActive(false);
        }

        @Override
        public void onFilterClose() {
            setPlayActive(true);
        }
    };

    protected final HomeListAdapter.HomeListListener adapterListener = new HomeListAdapter.HomeListListener() {
        @Override
        public void onTitleClick(CategoryTitle title) {
            if (title == null)
                return;
            switch (title.rightBtnId) {
                case 1:  //暂只支持清除观看记录
                    StatisticsEvents.onEvent(hostActivity, "fx_index_history_clear_click", "1");
                    confirmClearHistory();
                    break;
                default:
                    FxToast.showToast(getActivity(), "暂不支持该功能", 0);
                    break;
            }
        }

        @Override
        public void onRoomIdClick(HomeRoom room, int pos, long hmHppId) {
            if (!ClickThrottle.isFastClick() && room != null) {
                enterRoom(room, pos, false, hmHppId, null);
            }
        }

        @Override
        public void onRoomListClick(HomeRoom room, List<HomeRoom> mergedRooms, int pos, long hmHppId) {
            if (!ClickThrottle.isFastClick() && room != null) {
                enterRoom(room, pos, false, hmHppId, mergedRooms);
            }
        }

        @Override
        public void onRoomItemClick(HomeRoom room, int pos) {
            if (!ClickThrottle.isFastClick() && room != null) {
                enterRoom(room, pos, false);
            }
        }

        // A cover tap opens the room like a card tap; the position is the room's index in the list.
        @Override
        public void onRoomSelected(HomeRoom room) {
            if (!ClickThrottle.isFastClick() && room != null) {
                enterRoom(room, adapter != null ? adapter.indexOfRoom(room) : -1, false);
            }
        }

        @Override
        public void onRoomLongClick(final HomeRoom bean, final int pos) {
            boolean following = HotRecommendCache.getInstance().getFollowState(bean.getUserId());
            NegativeReportBiEntity biEntity = new NegativeReportBiEntity(bean.roomId, classifyTab4.getcId(), following);
            if (following) {
                ExposureGuardHelper.show(getActivity(), biEntity, new ExposureGuardHelper.ActionListener() {
                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (adapter != null) {
                            adapter.clearSelection();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        if (adapter != null) {
                            adapter.clearSelection();
                        }
                        submitNegativeFeedback(bean, pos);
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (adapter != null) {
                            adapter.clearSelection();
                        }
                    }
                });
            } else {
                submitNegativeFeedback(bean, pos);
            }
        }

        @Override
        public void onRefreshRequested() {
            scrollToTopAndRefresh();
        }

        @Override
        public void onSelectionCleared() {
            if (adapter != null) {
                adapter.clearSelection();
            }
        }

        @Override
        public void onConferenceClick(ConferenceCategoryInfo entity, int itemPosition) {
            ConferenceListEntity.ConferenceEntity conferenceEntity = entity.conferenceEntity;
            if (conferenceEntity == null || itemPosition < 0)
                return;
            StatisticsEvents.onEvent(hostActivity, "fx3_conference_item_click", conferenceEntity.clanId);
            if (FAConstant.isConferenceNativeEnabled()) {
                Bundle param = new Bundle();
                param.putString("clanId", conferenceEntity.clanId);
                FARouterManager.getInstance().startActivity(hostActivity, 824546142, param);
            } else {
                String url = ConfigManager.getInstance().getValue(ApiUrls.CONFERENCE_URL);
                StringBuilder sb = new StringBuilder(url).append("/").append(conferenceEntity.clanId)
                        .append("/").append(DisplayUtils.getDeviceParam((Context) hostActivity));
                LiveBaseManager.getInstance().showBrowser(hostActivity, sb.toString(), "SOURCE_FROM_CONFERENCE");
            }
        }

        @Override
        public void onPromotionClick(PromotionEntity entity, int positon) {
            if (entity != null) {
                if (entity.jumpToRoom()) {
                    try {
                        long kugouId = Integer.parseInt(entity.appUrl.trim());
                        int cId = classifyTab4.getcId();
                        Object[] pair = LiveBaseManager.getInstance().convertToReferAndSource(classifyTab4.getcKey(), cId, getParentTab() == null);
                        MobileLiveRoomListEntity e = LiveRoomEntityFactory2.createRoomListEntity(0L, kugouId, "", "");
                        FALiveRoomRouter router = FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(e);
                        if (pair.length >= 2) {
                            if (pair[0] instanceof Integer) {
                                router.setRefer((Integer) pair[0]);
                            }
                            if (pair[1] instanceof Source) {
                                router.setFAKeySource((Source) pair[1]);
                            }
                        }
                        router.enter(hostActivity);
                    } catch (Exception e) {
                    }
                } else if (entity.jumoToH5()) {
                    DorvatiaRouter.showBrowserPage(getContext(), entity.appUrl);
                } else if (entity.jumpToRewardSquare()) {
                    jumpPromotion(entity);
                } else if (entity.jumpToTopic()) {
                    String topic = entity.getTopic();
                    if (!TextUtils.isEmpty(topic)) {
                        DorvatiaRouter.startDynamicTopicDetail(getContext(), topic, 7);
                    }
                }
                if (classifyTab4 != null) {
                    StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_game_banner_click.getKey(),
                            "" + classifyTab4.getcId(), entity.key, entity.name);
                }
            }
        }

        @Override
        public void onTitleMoreClick(TitleMoreEntity label, int position) {
            Context context = getContext();
            if (context == null || label == null) {
                return;
            }
            StatisticsEvents.onEvent(hostActivity, "fx_gov_video_more", String.valueOf(label.colomnTitle));

            Bundle bundle = new Bundle();
            bundle.putString("extra_fragment", PositiveEnergyListFragment.class.getName());
            bundle.putString("extra_title", label.colomnTitle);
            bundle.putParcelable("key_params_colomn_object", label);
            DorvatiaRouter.jumpFragmentActivity(context, bundle);
        }

        @Override
        public void onRoomPositionClick(HomeRoom room, int locationId, int position) {
            if (!ClickThrottle.isFastClick() && room != null) {
                enterRoomWithLocation(room, position, locationId);
            }
        }

        @Override
        public void onMvVideoClick(MvVideoEntity data, int pos, int locationId) {
            if (ClickThrottle.isFastClick() || data == null) {
                return;
            }
            Context context = getContext();
            if (context == null) {
                return;
            }
            StatisticsEvents.onEvent(hostActivity, "", String.valueOf(data.videoType));

            List<MvVideoEntity> result = NeighborListHelper.getMvVideos(presenter.getHomeList(), pos);
            MvPassParam params = new MvPassParam();
            DorvatiaRouter.showMvPlayWithParam(context, result, NeighborListHelper.indexOfVideo(result, data), 5,
                    GlobalUser.getUserId(), params);
        }

        @Override
        public void onRankClick() {
            if (!ClickThrottle.isClickAllowed()) {
                return;
            }
            LiveBaseManager.getInstance().showRankDetail(hostActivity, 6, false, true);
            BiStatistics.onEvent(hostActivity, "fx3_home_navigation_rank_click");
        }

        @Override
        public void onNegativeFeedback(CategoryBaseInfo bean, int pos, String source) {
            onCategoryClick(bean, pos, source);
        }

        @Override
        public void onCategoryLabelClick(HomeRoom label) {
            if (!ClickThrottle.isClickAllowed()) {
                return;
            }

            if (label == null)
                return;

            CategoryEntity cateEntity = label.getCategory();
            if (cateEntity == null) {
                return;
            }

            OpenHomeListActivityEntity openHomeListActivityEntity = new OpenHomeListActivityEntity();
            openHomeListActivityEntity.setcId(cateEntity.getCid());
            openHomeListActivityEntity.setcName(cateEntity.getName());
            openHomeListActivityEntity.setEnterSource(6);
            if (classifyTab4 != null) {
                if (parentClassifyTab != null) {
                    String biCatgoryId1 = biDelegate.resolveBiCid(parentClassifyTab.getcId());
                    String biCatgoryId2 = biDelegate.resolveBiCid(classifyTab4.getcId());
                    openHomeListActivityEntity.setFromCid(biCatgoryId1);
                    openHomeListActivityEntity.setFromSubCid(biCatgoryId2);
                } else {
                    openHomeListActivityEntity.setFromCid(biDelegate.resolveBiCid(classifyTab4.getcId()));
                }
                // BI：首页顶部房间标签点击
                BiStatistics.onEvent(getActivity(), "fx_recommendtab_label_click",
                        String.valueOf(cateEntity.getCid()),
                        String.valueOf(classifyTab4.getcId()),
                        ClassifyListExposureDelegate.resolveListPageType(enterSource)
                );
            }
            openHomeListActivityEntity.setFrom_listpg_type(ClassifyListExposureDelegate.resolveListPageType(enterSource));
            DorvatiaRouter.startHomeListActivityCommon(getActivity(), openHomeListActivityEntity);
        }

        @Override
        public void onExcellentVideoClick(ExcellentVideoEntity entity) {
            openGameHistory(entity);
        }

        @Override
        public void onSingerClick(SingerRecommendEntity.Content content, int pos) {
        }

        @Override
        public void onSingerIdClick(SingerRecommendEntity.Content content, int pos, long hmHppId) {
        }

        @Override
        public void onSingerNameClick(SingerRecommendEntity.Content content, int pos, String name) {
        }
    };

    private RedPacketHelper.RedPacketCallback redPacketListener = new RedPacketHelper.RedPacketCallback() {
        @Override
        public List<Long> getVisibleKugouIds() {
            if (layoutManager == null || adapter == null || !visibleToUser)
                return null;

            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int totalCount = adapter.getItemCount() - 1;
            int start = firstPosition > 30 ? firstPosition - 30 : 0;
            int end = lastPosition + 30;
            if (end >= totalCount) {
                end = totalCount;
            }
            return adapter.getKugouIds(start, end);
        }
    };

    @Override
    public DelegateManager getDelegateManager() {
        return getListenerManager();
    }

    @Override
    public void setPresenter(MainLiveContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Decides whether a pull that starts at (downX, downY) belongs to the pull-to-refresh of the
     * list; no interceptor lets every pull through.
     */
    public interface TouchInterceptor {
        boolean shouldIntercept(int downX, int downY);
    }

    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("homelist_lifeCycle", "onCreate");
        if (mainHandler == null) {
            mainHandler = new MainHandler(this);
        }
        parseArguments();
        if (classifyTab4 == null) {
            return;
        }
        this.bigCardHelper = new BigCardHelper(this);
        listenerManager = new DelegateManager();
        presenter = new CategoryPresenter(this);
        biDelegate = new ClassifyListExposureDelegate(hostActivity, this);
        listenerManager.addDelegate(biDelegate);
        headerHelper = new AutoJumpDelegate(hostActivity, this, position -> openRoomAt(position));
        listenerManager.addDelegate(headerHelper);
        if (isNearbyTab()) {
            liveApmTracker = new TabApmReporter(ApmDataEnum.APM_MAIN_TAB_NEARBY_TIME, ApmDataEnum.APM_MAIN_TAB_NEARBY_RATE);
        } else {
            liveApmTracker = new TabApmReporter(ApmDataEnum.APM_MAIN_TAB_CATEGORY_TIME, ApmDataEnum.APM_MAIN_TAB_CATEGORY_RATE);
        }
        if (parentClassifyTab != null) {
            liveApmTracker.setTabId(String.valueOf(parentClassifyTab.getcId()));
        } else {
            liveApmTracker.setTabId(String.valueOf(classifyTab4.getcId()));
        }
        verticalAreaTracker = new ApmTimerPair(ApmDataEnum.APM_MAIN_TAB_VERTICAL_AREA_TIME, ApmDataEnum.APM_MAIN_TAB_VERTICAL_AREA_RATE);
        loadExcellentData();
        exposureHelper = new SlideRoomMonitor();
        reportYsEnter();
    }

    private void openRoomAt(int position) {
        if (adapter != null) {
            HomeRoom room = adapter.getRoom(position);
            if (room != null) {
                enterRoom(room, position, true);
            }
        }
    }

    private void reportYsEnter() {
        if (!isYsTab())
            return;
        if (CoreProvider.getProvider().getYsRoomHost() != null) {
            CoreProvider.getProvider().getYsRoomHost().reportEnterYs();
        }
    }

    private boolean isYsTab() {
        return classifyTab4 != null && classifyTab4.getcId() == 31049;
    }

    private void initLocationDelegate() {
        locationHolder.setLocationInfo(LiveHallLocation.getInstance(getContext()).getLocationInfo());
        applyLocation(locationHolder.getLocationInfo() == null ? "" : locationHolder.getLocationInfo().citycode, "");

        rankDelegate = new LocationDelegate(hostActivity,
                new LocationDelegate.LocationCallback() {

                    @Override
                    public void onReload() {
                        if (refreshView != null) {
                            refreshView.loadNextPageSilently();
                        }
                    }

                    @Override
                    public boolean isLocationFiltered() {
                        return HomeListFragment.this.isLocationFiltered();
                    }

                    @Override
                    public boolean isNearbyTab() {
                        return HomeListFragment.this.isNearbyTab();
                    }

                    @Override
                    public int getLoadingTextRes() {
                        return 918362933;
                    }
                },
                new LocationDelegate.LocationRefreshCallback() {

                    @Override
                    public void onLocating() {
                        if (refreshView != null && refreshView.isDataEmpty()) {
                            if (liveApmTracker != null) {
                                liveApmTracker.start();
                            }
                            FACommonLoadingView loadingView = refreshView.getLoadingView();
                            if (loadingView.isAnimating()) {
                                loadingView.stopAnimation();
                            }
                            loadingView.setLoadingText(918362933);
                            refreshView.setShowLoading(true);
                            refreshView.showLoading();
                        }
                    }

                    @Override
                    public void onLocateSuccess() {
                        if (refreshView == null) {
                            return;
                        }

                        LocationTask.LocationInfo info = LiveHallLocation.getInstance(getContext()).getLocationInfo();
                        locationHolder.setLocationInfo(info);
                        adapter.putExtra("KEY_HOME_LIST_ADAPTER_GD_CODE", info != null && !TextUtils.isEmpty(info.citycode) ? info.citycode : "");
                        if (filterBtnDelegate != null) {
                            filterBtnDelegate.refreshLocation();
                        }

                        if (isNearbyTab() && NearbyFilterConfig.getInstance().isCityFilterActive()
                                && NearbyFilterConfig.getInstance().isOutOfCity()) {
                            resetFilter();
                        }
                        refreshView.refreshWithScroll();
                    }

                    @Override
                    public void onLocateFail() {
                        LiveHallLocation locationRecord = LiveHallLocation.getInstance(getContext());
                        String deviceInfo = Build.MANUFACTURER + "#" + DisplayUtils.getModel() + "#" + DisplayUtils.getOsVersion();
                        String quaityInfo = locationRecord.getQualityInfo();
                        String runningInfo = locationRecord.getLocateStatus() + "#" + locationRecord.getLocateCode() + "#" + locationRecord.getLocateReason();
                        StatisticsEvents.onEvent(getContext(), "fx_near_location_fail", deviceInfo, quaityInfo, runningInfo);

                        // 调试模式下把定位失败信息复制到剪切板
                        if (DevModeHelper.getInstance().isDebugMode()) {
                            String message = deviceInfo + "\n" + quaityInfo + "\n" + runningInfo;
                            FxToast.showMessage(getContext(), "错误信息已复制到剪切板：\n" + message);
                            ClipboardManager clipboard = (ClipboardManager) hostActivity.getSystemService("clipboard");
                            clipboard.setPrimaryClip(ClipData.newPlainText("Label", message));
                        }

                        if (refreshView == null) {
                            return;
                        }
                        if (liveApmTracker != null) {
                            liveApmTracker.start();
                        }
                        refreshView.refreshWithScroll();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listVideoPlayController == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof VideoPlayHost) {
                listVideoPlayController = ((VideoPlayHost) activity).getVideoPlayController();
            }
            if (listVideoPlayController == null) {
                Fragment fragment = getParentFragment();
                while (fragment != null) {
                    if (fragment instanceof VideoPlayHost) {
                        listVideoPlayController = ((VideoPlayHost) fragment).getVideoPlayController();
                        if (listVideoPlayController != null) {
                            break;
                        }
                    }
                    fragment = fragment.getParentFragment();
                }
            }
        }
        if (listVideoPlayController != null) {
            listVideoPlayController.attachRecyclerView(recyclerView);
            PtrFrameLayout ptrLayout = refreshView.getPtrLayout();
            if (ptrLayout != null) {
                ptrLayout.setBackgroundColor(0);
                ptrLayout.addPtrUIHandler(getPtrListener());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DisplayUtils.isFoldDevice()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (!detached && visibleToUser) {
                setPlayActive(false);
                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            HomeListFragment.this.setPlayActive(true);
                        }
                    });
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = cachedRootView != null ? cachedRootView.get() : null;
        if (view != null) {
            // 强制从容器中移出已有的父布局
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            return view;
        }

        view = inflater.inflate(getLayoutRes(), container, false);
        cachedRootView = new SoftReference<>(view);
        initRecycler(view);
        initHeaderViews(view);
        log("homelist_lifeCycle", "onCreateView");
        return view;
    }

    protected int getLayoutRes() {
        return R.layout.fx_home_list_fragment;
    }

    protected void initHeaderViews(View view) {
        // 其它tab
        if (classifyTabList != null && !classifyTabList.isEmpty()) {
            View tabsLayout = view.findViewById(R.id.fx_home_classify_tabs);
            classifyDelegate = new ClassifyTabDelegate(hostActivity, classifyTabList, new ClassifyTabDelegate.OnTabChangeListener() {
                @Override
                public void onApplyTabChange(ClassifyTabEntity currentTab, ClassifyTabEntity previousTab) {
                    AppLog.debug("home-debug", "onApplyTagChange:isRequesting = " + requesting);
                    if (!requesting) {
                        classifyDelegate.applyTabChange(currentTab, previousTab);
                    }
                }

                @Override
                public void onTabChanged(ClassifyTabEntity currentTab, ClassifyTabEntity previousTab) {
                    switchTab(currentTab, previousTab);
                    notifyTabChanged();
                }
            }, selectedIndex);

            classifyDelegate.attach(tabsLayout);
            listenerManager.addDelegate(classifyDelegate);
            getListConfig().setShowTopRoomHolderPadding(false);
        }

        // 附近tab
        if (isNearbyTab()) {
            initLocationDelegate();
            rankDelegate.attach(view);
            listenerManager.addDelegate(rankDelegate);
        }

        List<Integer> filterList = buildFilterTypes();
        View filterBar = view.findViewById(R.id.fx_home_filter_bar);
        if (filterBar != null) {
            if (filterList == null || filterList.isEmpty()) {
                filterBar.setVisibility(View.GONE);
            } else {
                filterBtnDelegate = new FilterBtnDelegate(hostActivity, filterListener, this);
                filterBtnDelegate.attach(filterBar);
                filterBtnDelegate.setFilterTypes(filterList);
                listenerManager.addDelegate(filterBtnDelegate);

                filterBar.setVisibility(View.VISIBLE);
                getListConfig().setShowTopRoomHolderPadding(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log("homelist_lifeCycle", "onViewCreated");
        if (homeListConfig != null && homeListConfig.isSingleTab()) {
            setTabSelected(true);
        }
        updateLoadingAnimation(getUserVisibleHint());
        registerFoldListener();
    }

    @Override
    public void initAutoRefresh() {
        super.initAutoRefresh();
        int tabId = getCurrentTabId();
        AutoRefreshConfig config = createAutoPlayer(tabId);
        config.setInterval(MainFrameScheduler.getRefreshDelay(tabId));
        reportItemShown(config, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        listenerManager.dispatchResume();
        if (isTabSelected()) {
            setVisibleToUser(true);
            biDelegate.reportBiExposure(parentClassifyTab, classifyTab4, adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        listenerManager.dispatchPause();
        if (isTabSelected()) {
            setVisibleToUser(false);
            biDelegate.reportListStop(parentClassifyTab, classifyTab4, resumeTime, adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        listenerManager.dispatchStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        listenerManager.dispatchStop();
    }

    @Override
    public void onDetach() {
        if (refreshView != null) {
            refreshView.release();
        }
        if (cachedRootView != null) {
            cachedRootView.clear();
            cachedRootView = null;
        }
        refreshView = null;
        log("homelist_lifeCycle", "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        presenter.clearData();
        presenter.cancelRequests();
        presenter.release();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (bigCardHelper != null) {
            bigCardHelper.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        exposedIds.clear();
        listenerManager.dispatchDestroy();
        listenerManager.clearDelegates();

        if (biDelegate != null) {
            biDelegate.clearExposureRecords();
        }
        log("homelist_lifeCycle", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateLoadingAnimation(isVisibleToUser);
    }

    public void notifyPresenterVisible(boolean isVisibleToUser) {
        presenter.setTabSelected(isVisibleToUser);
    }

    @Override
    public void setTabSelected(boolean isVisibleToUser) {
        super.setTabSelected(isVisibleToUser);
        setVisibleToUser(isVisibleToUser);
        presenter.setTabSelected(isVisibleToUser);

        if (isVisibleToUser) {
            if (isNearbyTab() && !cityPrompted && rankDelegate != null) {
                NearbyStatistics.reportTabShow(getContext(), rankDelegate.hasLocationPermission());
            }
            cityPrompted = true;
            refreshIfNeeded();
            if (filterBtnDelegate != null && isNearbyTab()) {
                filterBtnDelegate.onTabShow();
            }
            if (biDelegate != null) {
                biDelegate.startTabTimer(classifyTab4);
                biDelegate.reportRecentLiveShow(classifyTab4);
            }
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (biDelegate != null) {
                            biDelegate.reportBiExposure(parentClassifyTab, classifyTab4, adapter);
                        }
                    }
                }, 500L);
            }
            notifyTabChanged();
            if (isNearbyTab() && rankDelegate != null) {
                rankDelegate.onTabShow();
            }
        } else if (previousVisible) {
            if (biDelegate != null) {
                biDelegate.stopTabTimer(classifyTab4);
                biDelegate.reportListStop(parentClassifyTab, classifyTab4, resumeTime, adapter);
            }
        }
        if (isVisibleToUser) {
            AppLifeCycleAgent.getInstance().getPreloadManager().clearCandidates();
            List<PlaylistItemInfo> list = getPlayCandidates();
            if (list != null && !list.isEmpty()) {
                for (PlaylistItemInfo item : list) {
                    AppLifeCycleAgent.getInstance().getPreloadManager().addCandidate(item.streamKey);
                }
                AppLifeCycleAgent.getInstance().getPreloadManager().startPreload();
            }
        }
    }

    public void refreshVisible() {
        refreshIfNeeded();
    }

    public void refreshIfNeeded() {
        if (requesting) {
            return;
        }
        boolean isListEmpty = refreshView == null || refreshView.isDataEmpty();
        boolean refreshNow = pendingRefresh || isListEmpty;

        if (refreshView != null && refreshNow) {
            if (rankDelegate != null && isNearbyTab()) {
                rankDelegate.requestLocation(true);
                reportNearbyRefresh();
            } else {
                if (liveApmTracker != null) {
                    liveApmTracker.start();
                }
                refreshView.load(true);
            }
        }
    }

    @Override
    public void onHomeShown() {
        super.onHomeShown();
        pendingLoginRefresh = true;
        notifyAdapter();
        onLoginStateChanged();
    }

    @Override
    public void onHomeHidden() {
        super.onHomeHidden();
        if (pendingLoginRefresh) {
            pendingLoginRefresh = false;
            notifyAdapter();
        }
        onLoginStateChanged();
    }

    protected void setVisibleToUser(boolean isVisibleToUser) {
        if (detached && isVisibleToUser) {
            return;
        }
        this.visibleToUser = isVisibleToUser;
        if (presenter != null) {
            presenter.onVisibilityChanged(isVisibleToUser);
        }
        if (isVisibleToUser && isVerticalTab() && pendingBigCardRefresh) {
            refreshVerticalRank();
            pendingBigCardRefresh = false;
        }
        if (bigCardHelper != null) {
            bigCardHelper.onVisibilityChanged(isVisibleToUser, adapter);
        }
        if (isVisibleToUser) {
            checkAutoRefresh();
        } else {
            MainFrameScheduler.cancelRefresh(mainHandler);
        }
        if (isVisibleToUser && mainHandler != null) {
            mainHandler.sendEmptyMessageDelayed(1, 0L);
        }
        if (isVisibleToUser && verticalAreaTracker != null && classifyTab4 != null && classifyTab4.getcId() == 31003 && !verticalAreaTracker.isStarted()) {
            verticalAreaTracker.start();
        }
        if (isVisibleToUser)
            resumeTime = SystemClock.elapsedRealtime();
        else {
            pauseTime = SystemClock.elapsedRealtime();
        }
        if (!isVisibleToUser && adapter != null) {
            adapter.clearSelection();
        }
        notifyItemsVisible(visibleToUser);
    }

    private PtrHandler getPtrListener() {
        if (ptrListener == null) {
            ptrListener = new PtrSimpleHandler() {
                @Override
                public void onUIRefreshComplete(PtrFrameLayout layout) {
                    super.onUIRefreshComplete(layout);
                    if (!detached) {
                        setPlayActive(true);
                        if (bigCardHelper != null) {
                            bigCardHelper.onPullFinished();
                        }
                    }
                }

                @Override
                public void onUIRefreshPrepare(PtrFrameLayout layout) {
                    super.onUIRefreshPrepare(layout);
                    setPlayActive(false);
                    if (bigCardHelper != null) {
                        bigCardHelper.onPullStarted();
                    }
                }
            };
        }
        return ptrListener;
    }

    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            arId = args.getInt("KEY_ARID", 0);
            subId = args.getInt("SUB_ID", 0);
            topRoomId = args.getInt("KEY_TOP_ROOM_ID", 0);
            liveTypeFilter = args.getInt("KEY_LIVE_TYPE_FILTER", 0);
            enterSource = args.getInt("KEY_ENTER_SOURCE", 0);
            tagName = args.getString("KEY_TAG_NAME", "");
            classifyTab4 = (ClassifyTabEntity) args.getParcelable("KEY_CLASSIFY_TAB");
            homeListConfig = (HomeListConfigEntity) args.getSerializable("KEY_HOME_LIST_CONFIG");
            fromCid = args.getString("KEY_FROM_CID", "");
            fromSubCid = args.getString("KEY_FROM_SUB_CID", "");
            fromPageListType = args.getString("KEY_FROM_LIST_PAGETYPE", "");
            isGameList = args.getBoolean("KEY_IS_GAME_LIST", false);

            if (classifyTab4 == null) {
                return;
            }
            List<ClassifyTabEntity> cList = classifyTab4.getcList();
            if (cList != null && !cList.isEmpty()) {
                int selectCid = args.getInt("KEY_SELECT_SUB_CID", -1);
                if (selectCid > 0) {
                    for (int i = 0; i < cList.size(); i++) {
                        if (cList.get(i).getcId() == selectCid) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }
                parentClassifyTab = classifyTab4;
                classifyTab4 = cList.get(selectedIndex);
                classifyTabList = cList;
            }

            roomRow = 2;
            if (isNearbyTab()) {
                if (!RemoteConfig.isNearbyFilterEnabled()) {
                    roomRow = 3;
                } else {
                    homeListConfig.setShowDistanceView(true);
                }
            }
            roomRow = calcSpanCount();
        }
    }

    private int getCurrentTabId() {
        int tabId = 0;
        if (parentClassifyTab != null) {
            tabId = parentClassifyTab.getcId();
        } else if (classifyTab4 != null) {
            tabId = classifyTab4.getcId();
        }
        return tabId;
    }

    private void registerFoldListener() {
        if (FoldScaleHelper.isFoldEnabled() && foldConfigListener == null) {
            this.foldConfigListener = config -> HomeListFragment.this.onFoldChanged(config);
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), foldConfigListener);
        }
    }

    private void onFoldChanged(Config config) {
        refreshSpan();
    }

    private void refreshSpan() {
        int span = calcSpanCount();
        roomRow = span;
        if (layoutManager != null) {
            layoutManager.setSpanCount(span);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private int calcSpanCount() {
        return FoldScaleHelper.resolveColumnCount(isThreeColumnMode() ? 3 : 2);
    }

    private List<Integer> buildFilterTypes() {
        if (classifyTab4 == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        if (classifyTab4.getcId() == 1009) {
            list.add(2);
        } else if (classifyTab4.getcId() == 1002) {
            list.add(1);
            list.add(2);
            list.add(3);
        }
        return list;
    }

    private void applyLocation(String gaodeCode, String cityName) {
        if (adapter != null) {
            adapter.putExtra("KEY_HOME_LIST_ADAPTER_GD_CODE", gaodeCode);
            adapter.putExtra("KEY_HOME_LIST_ADAPTER_CITY_NAME", cityName);
        }
        if (homeListConfig != null) {
            if (RemoteConfig.isNearbyFilterEnabled() && !isLocationFiltered()) {
                homeListConfig.setShowDistanceView(true);
            } else {
                homeListConfig.setShowDistanceView(false);
            }
        }
    }

    private void reportNearbyRefresh() {
        if (biDelegate != null && RemoteConfig.isNearbyFilterEnabled() && !isLocationFiltered()) {
            biDelegate.reportSameCityShow();
        }
    }

    private boolean refreshLayoutForList(List<HomeListUiEntity> list) {
        if (!isNearbyTab())
            return false;
        boolean hasZytjItem = false;
        if (isNearbyTab() && list != null) {
            for (HomeListUiEntity uiEntity : list) {
                if (uiEntity != null && "".equals(uiEntity.getUiType())) {
                    hasZytjItem = true;
                    break;
                }
            }
        }
        int newSpanCount = FoldScaleHelper.resolveColumnCount((hasZytjItem && visibleLbs == 0 && !RemoteConfig.isNearbyFilterEnabled()) ? 3 : 2);
        applySpanCount(newSpanCount);
        return true;
    }

    private boolean isLocationFiltered() {
        return visibleLbs == 2 || (visibleLbs == 1 && (locationHolder.getLocationInfo() == null
                || TextUtils.isEmpty(locationHolder.getCityCode())
                || !locationHolder.getCityCode().equals(locationHolder.getLocationInfo().citycode)));
    }

    private void confirmClearHistory() {
        String content = "确认清空所有观看记录吗？";
        DialogUtils3.showConfirmDialog(getContext(), "", content, "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dlg) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                clearHistory();
            }

            @Override
            public void onCancelClick(DialogInterface dlg) {
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });
    }

    public void clearHistory() {
        new HistoryRequest().withPage(0, 0).asClearAll().send(new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (isHostFinishing())
                    return;

                LiveRoomHistory.INSTANCE.clearHistory();
                requestRefresh();
            }

            @Override
            public void onNetworkError() {
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostFinishing())
                    return;
                if (!TextUtils.isEmpty(errorMsg)) {
                    FxToast.showText(getActivity(), errorMsg);
                }
            }
        });
    }

    private void openGameHistory(final ExcellentVideoEntity video) {
        StatisticsEvents.onEvent(getActivity(), "fx_game_video_click");
        if (RemoteConfig.getGameVideoMode() == 0) {
            FARouterManager.getInstance().startActivity(hostActivity, 974053627);
        } else {
            HttpClientFactory.create().url("https://api.example/gamelive/history/videoCardList")
                    .apmId(HttpRequestType.GAME_VIDEO_CARD_LIST).useGet().param("deviceId", AppVersion.getDeviceId())
                    .param("gameType", Integer.valueOf(video.gameType)).param("pageSize", Integer.valueOf(20))
                    .request(new ObjectCallback<GameHistoryEntity>() {
                        @Override
                        public void onSuccess(GameHistoryEntity response) {
                            handleResult(response);
                        }

                        public void handleResult(GameHistoryEntity result) {
                            if (isHostFinishing()) {
                                return;
                            }
                            if (result != null && result.list != null && !result.list.isEmpty()) {
                                playGameVideos(result.list, video.gameType);
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMsg) {
                            if (StringUtils2.isEmpty((CharSequence) errorMsg)) {
                                FxToast.showToast(getActivity(), "", 0);
                            } else {
                                FxToast.showToast(getActivity(), errorMsg, 0);
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            FxToast.showToast(getActivity(), "", 0);
                        }
                    });
        }
    }

    private void playGameVideos(List<GameExcellentEntity> list, int gameType) {
        ArrayList<DynamicsDetailEntity.DynamicsItem> videoEntities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GameExcellentEntity cs = list.get(i);
            DynamicsDetailEntity.DynamicsItem item = new DynamicsDetailEntity.DynamicsItem(5);
            item.id = cs.dynamicId;
            item.kugouId = cs.kugouId;
            item.gameType = gameType;
            videoEntities.add(item);
        }
        DorvatiaRouter.showHighLightListPlay(getBaseActivity(), videoEntities, 0, "3", true);
    }

    private void jumpPromotion(PromotionEntity bean) {
        int initIndex = 0;
        if (!TextUtils.isEmpty(bean.appUrl)) {
            try {
                initIndex = new JSONObject(bean.appUrl).optInt("jumpIndex", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("page_index", initIndex);
            FARouterManager.getInstance().startActivity(getContext(), 381176693, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected HomeListAdapter createAdapter() {
        return new HomeListAdapter(getBaseActivity(), this, adapterListener, bigCardHelper);
    }

    private void initRecycler(View root) {
        refreshView = new RefreshView(getBaseActivity());
        refreshView.setListViewId(R.id.fx_home_list_content);
        refreshView.setRefreshViewId(R.id.fx_home_list_content);
        refreshView.setAutoRefreshInterval(300000L);
        refreshView.setLoadingViewId(R.id.fx_home_list_loading);
        refreshView.setRefreshEnabled(true);
        if (TextUtils.isEmpty(homeListConfig.getEmptyDesc())) {
            refreshView.getEmptyView().setEmptyText(getBaseActivity().getString(R.string.fx_home_list_empty));
        } else {
            refreshView.getEmptyView().setEmptyText(homeListConfig.getEmptyDesc());
        }
        refreshView.init(root, getPageId());
        refreshView.setTouchInterceptor(new PtrInterceptor() {
            @Override
            public boolean shouldIntercept(MotionEvent event, int downX, int downY, int moveX, int moveY) {
                if (touchInterceptor != null) {
                    return touchInterceptor.shouldIntercept(downX, downY);
                }
                return false;
            }
        });
        if (isTabSelected()) {
            refreshView.load(true);
        }

        adapter = createAdapter();
        adapter.setCategoryId(classifyTab4.getcId());
        adapter.setTabId(parentClassifyTab == null ? 0 : parentClassifyTab.getcId());
        adapter.setHideCategoryLabel(isGameList);
        recyclerView = (RecyclerView) refreshView.getListView();
        applySpanCount(roomRow);

        if (homeListConfig != null && homeListConfig.isExistBottomBar()) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(),
                    hostActivity.getResources().getDimensionPixelOffset(R.dimen.fx_home_bottom_bar_height));
            recyclerView.setClipToPadding(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }

                int firstItem = layoutManager.findFirstVisibleItemPosition();
                checkLoadMore();
                if (firstItem == 0 && layoutManager.findViewByPosition(0).getTop() == 0) {
                    onScrollToTop();
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tabClicked = false;
                    MainFrameScheduler.scheduleRefresh(classifyTab4.getcId(), mainHandler);
                    presenter.setScrollIdle(true);
                    AppLifeCycleAgent.getInstance().getPreloadManager().startPreload();
                    biDelegate.reportBiExposure(parentClassifyTab, classifyTab4, adapter);
                    biDelegate.reportRecentLiveShow(classifyTab4);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessageDelayed(1, 0L);
                    }
                    CategoryViewHelper.updateVisibleSwitchers(recyclerView, layoutManager);
                    if (FAConstant.isSlideExposureMonitorEnabled() && exposureHelper != null) {
                        exposureHelper.start(getContext(), String.valueOf(classifyTab4.getcId()), layoutManager, adapter, presenter);
                    }
                } else {
                    tabClicked = true;
                    MainFrameScheduler.cancelRefresh(mainHandler);
                    presenter.setScrollIdle(false);
                    if (adapter != null) {
                        adapter.clearSelection();
                    }
                }
                if (bigCardHelper != null) {
                    bigCardHelper.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (bigCardHelper != null) {
                    bigCardHelper.onScrolled(dx, dy);
                }
                if (RoomExpoReporter.hasValidPosition(dx, dy)) { //滑动列表时，实时上报已经曝光的房间
                    RoomExpoReporter.recordScrollPosition(view);
                }
            }
        });
        addItemDecoration();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        pauseTime = SystemClock.elapsedRealtime();
    }

    // 滚动到底部且还有下一页时加载更多
    private void checkLoadMore() {
        if (layoutManager == null) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (totalItemCount >= 1 && last >= totalItemCount - 1 && hasNextPage) {
            refreshView.loadMore();
        }
    }

    private void addItemDecoration() {
        recyclerView.addItemDecoration(new HomeListItemDecoration(new HomeListItemDecoration.Callback() {
            @Override
            public int getColumnIndex(int position) {
                if (isFollowTab()) {
                    return position;
                }
                if (isCityLabelTab() && adapter.isCityLabelItem(position)) {
                    return adapter.getCityLabelIndex(position);
                }
                return adapter.getIndexInSection(position);
            }

            @Override
            public boolean isNoDecoration(int position) {
                return adapter.isNoDecoration(position);
            }

            @Override
            public boolean isFullSpan(int position) {
                return adapter.isFullSpanPosition(position);
            }

            @Override
            public int getEdgeSpacing() {
                if (isNearbyTab() && roomRow == 3) {
                    return MainFrameSpacing.getHorizontalSpacing() / 2;
                }
                return MainFrameSpacing.getEdgeSpacing();
            }

            @Override
            public int getHorizontalSpacing() {
                return MainFrameSpacing.getHorizontalSpacing();
            }

            @Override
            public int getTopSpacing(int position) {
                if (isNearbyTab() && roomRow == 3 && position < 3) {
                    return MainFrameSpacing.getVerticalSpacing() / 2;
                }
                if (!FoldScaleHelper.isExpandAllowed()
                        && (position == 0 || position == 1 && adapter.isHeaderItem(0) && !adapter.isFullSpanPosition(0))) {
                    return MainFrameSpacing.getVerticalSpacing() / 2;
                }
                int singerCommendMode = FAConstant.getSingerCommendMode();
                if (singerCommendMode == 1 || singerCommendMode == 3 && presenter != null) {
                    List<HomeListUiEntity> list = presenter.getHomeList();
                    if (position < list.size()) {
                        HomeListUiEntity entity = list.get(position);
                        if (entity != null && "singer_commend".equals(entity.getUiType())) {
                            return 0;
                        }
                    }
                }
                return MainFrameSpacing.getVerticalSpacing();
            }
        }));
    }

    private void applySpanCount(int numOfColumn) {
        if (layoutManager != null && roomRow == numOfColumn)
            return;
        roomRow = numOfColumn;
        layoutManager = new FixGridLayoutManager(hostActivity, roomRow, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isFullSpanPosition(position)) {
                    return roomRow;
                }
                if (adapter.isRowFiller(position)) {
                    int sectionPosition = LayoutHelper.getSectionIndex(adapter, position);
                    if ((sectionPosition + 1) % roomRow != 0) {
                        return roomRow - sectionPosition % roomRow;
                    }
                }
                return 1;
            }
        });
        layoutManager.setLogTag(HomeListFragment.class.getSimpleName());
        recyclerView.setLayoutManager(layoutManager);
    }

    public void selectTab(int index) {
        if (classifyDelegate != null) {
            classifyDelegate.selectTab(index);
        }
    }

    /**
     * Selects the sub tab with the given cid, as the KEY_SELECT_SUB_CID argument does when the page
     * is created. A cid that is not among the sub tabs changes nothing.
     */
    public void setClassifyPosition(int subCid) {
        if (classifyTabList == null || subCid <= 0) {
            return;
        }
        for (int i = 0; i < classifyTabList.size(); i++) {
            if (classifyTabList.get(i).getcId() == subCid) {
                selectTab(i);
                return;
            }
        }
    }

    private void switchTab(ClassifyTabEntity currentTab, ClassifyTabEntity previousTab) {
        this.classifyTab4 = currentTab;
        if (adapter != null) {
            adapter.setCategoryId(currentTab.getcId());
        }
        biDelegate.onSubTabChanged(parentClassifyTab, previousTab, adapter);
        presenter.clearData();
        presenter.cancelRequests();
        presenter.setClassifyTab(this.classifyTab4);
        adapter.clear();
        reloadWithFilter();
        reportPageState(2);
        StatisticsEvents.onEvent(getActivity(), "fx_feature_lable_item_click",
                String.valueOf(this.classifyTab4.getcId()));
    }

    private void updateLoadingAnimation(boolean isVisibleToUser) {
        if (refreshView != null) {
            FACommonLoadingView loadingView = refreshView.getLoadingView();
            if (loadingView != null) {
                loadingView.setAutoStart(false);
                if (!refreshView.isLoadingShown()) {
                    return;
                }
                if (isVisibleToUser) {
                    if (loadingView.isAnimating()) {
                        loadingView.stopAnimation();
                    }
                    loadingView.startAnimation();
                } else {
                    loadingView.pauseAnimation();
                }
            }
        }
    }

    protected void onCategoryClick(CategoryBaseInfo info, int position, String source) {
        if (unfollowHelper == null) {
            unfollowHelper = new UnfollowHelper(0);
        }
        if (classifyTab4 != null) {
            unfollowHelper.setBiCid(classifyTab4.getcId());
        }
        unfollowHelper.unfollow(getContext(), info, source, new UnfollowHelper.ResultCallback() {
            @Override
            public void onResult(boolean canEnter) {
                if (canEnter) {
                    removeCategoryItem(info, position);
                } else if (adapter != null) {
                    adapter.clearSelection();
                }
            }
        });
    }

    public void onEventMainThread(IntValueHolder holder) {
        if (!isHostFinishing() && holder != null && holder.getValue() > 0) {
            if (adapter != null) {
                int itemCount = adapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    HomeRoom room = adapter.getRoom(i);
                    if (room instanceof CategoryBaseInfo) {
                        CategoryBaseInfo item = (CategoryBaseInfo) room;
                        if (item != null && item.roomId == holder.getValue()) {
                            removeCategoryItem(item, i);
                            NegativeRefreshGuard.logMessage("" + getDefaultCid() + "" + item.roomId);
                            return;
                        }
                    }
                }
            }
        }
    }

    protected void removeCategoryItem(CategoryBaseInfo info, int position) {
        pausePlay();
        if (adapter != null) {
            adapter.clearSelection();
        }
        if (presenter != null) {
            presenter.removeItem(position);
        }
        notifyRoomRemoved(info);
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resumePlay();
                }
            });
        }
    }

    private void submitNegativeFeedback(HomeRoom room, int position) {
        if (!NetworkUtils.isNetworkAvailable(DorvatiaRouter.getAppContext())) {
            FxToast.showMessage(DorvatiaRouter.getAppContext(), "");
            return;
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
        removeRecommendItem(room, position);
        ExposureGuardHelper.reportNegative(hostActivity, room.roomId, room.kugouId, 0);
        ExposureGuardHelper.syncNegative(hostActivity);
    }

    protected void enterRoom(HomeRoom room, int position, boolean isAuto) {
        enterRoom(room, position, isAuto, 0L, null, false);
    }

    protected void enterRoom(HomeRoom room, int position, boolean isAuto, long hmHppId, List<HomeRoom> mergedRoom) {
        enterRoom(room, position, isAuto, hmHppId, mergedRoom, false);
    }

    protected void enterRoom(HomeRoom room, int position, boolean isAuto, long hmHppId, List<HomeRoom> mergedRoom, boolean isFromPK) {
        List<HomeRoom> emptyRooms = new ArrayList<>(0);
        enterRoom(room, position, isAuto, hmHppId, mergedRoom, isFromPK,
                presenter != null ? HomeRoomListHelper.extractRooms(presenter.getHomeList()) : emptyRooms);
    }

    protected void enterRoom(HomeRoom room, int position, boolean isAuto, long hmHppId, List<HomeRoom> mergedRoom, boolean isFromPK, List<HomeRoom> rooms) {
        List<HomeRoom> roomSource = rooms == null ? new ArrayList<HomeRoom>(0) : rooms;
        int cId = classifyTab4 != null ? classifyTab4.getcId() : -1;
        ArrayList<MobileLiveRoomListItemEntity> roomList = LiveRoomEntityFactory2.convertRoomList(roomSource, (long) cId);
        if (mergedRoom != null && !mergedRoom.isEmpty()) {
            roomList.addAll(0, LiveRoomEntityFactory2.convertMergedRooms(mergedRoom));
        }
        LoadCategoryBO bo = new LoadCategoryBO();
        bo.setUiMode(0);
        bo.setAutoRefresh(false);
        bo.setLastStayPageIndex(-1);
        bo.setFirstStayPageIndex(-1);
        bo.setRoomRow(roomRow);
        bo.setcId(cId);
        bo.setcKey(classifyTab4.getcKey());
        bo.setSex(visibleSex);
        bo.setNewStar(newStar);
        bo.setPageItem(null);
        bo.setLiveTypeFilter(liveTypeFilter);
        bo.setTopRoomId(topRoomId);
        bo.setArId(arId);
        bo.setSubId(subId);
        bo.setEntranceType(mapEntranceType(getEnterSource()));
        OpenRoomEntity params = new OpenRoomEntity();
        if (SongRoomHelper.INSTANCE.isSongRoomCategory(classifyTab4.getcId()) && isFromPK) {
            params.setFromSongRoom(true);
        }

        params.setPk(room.isPK());
        params.setTimeMachine(room.getTimeMachineType() > 0 || (room.getDanceTimeMach() == 1 && !room.isDanceStatus()));
        params.setDrawAndGuess(room.isDrawAndGuess());
        params.setSingAndGuess(room.isSingAndGuess());
        params.setTopLevelTab(parentClassifyTab == null);
        params.setTimeMachineType(room.getTimeMachineType());
        params.setTagName(tagName);
        params.setEnterSource(enterSource);

        // 附近tab根据定位数据判断定位是否成功
        if (isNearbyTab() && locationHolder != null) {
            LocationTask.LocationInfo info = locationHolder.getLocationInfo();
            if (info != null)
                params.setLocated(info.latitude > 0.0 || info.longitude > 0.0);
        }

        if (room.isRoomCastOfKuqun()) {
            MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
            entity.setLiveRoomLists(roomList);
            entity.setCurrentPositionRoom(room.roomId);
            entity.setCurrentPage(refreshView.getCurrentPage());
            entity.setPageSize(pageSize);
            entity.setHasNextPage(hasNextPage);
            entity.setRequestProtocol(new CategoryRequest(bo));
            entity.setEnterRoomPosition(position);
            entity.setCanLoadMore(true);

            Bundle extraBundle = buildEnterBiBundle(room, position);
            if (FAConstant.isKuqunSlideListEnabled()) {
                extraBundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true);
                LiveRoomEntityCache.put(entity);
            }
            LiveApi.getNavigationApi().getNavigationProvider().openKuqunChatFragment(getActivity(), room.getYsGroupId(), room.getKugouId(),
                    31, "", "103_" + getCurrentTab().getcId(), extraBundle);
        } else {
            MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
            entity.setLiveRoomLists(roomList);
            entity.setCurrentPositionRoom(room.roomId);
            entity.setCurrentPage(refreshView.getCurrentPage());
            entity.setPageSize(pageSize);
            entity.setHasNextPage(hasNextPage);
            entity.setRequestProtocol(new CategoryRequest(bo));
            entity.setEnterRoomPosition(position);
            if (parentClassifyTab != null) {
                entity.setBiCategoryId(biDelegate.resolveBiCid(parentClassifyTab.getcId()));
                entity.setBiSubCategoryId(biDelegate.resolveBiCid(cId));
            } else {
                entity.setBiCategoryId(biDelegate.resolveBiCid(cId));
            }
            entity.setLeftTagNameList(BiReporter.getLeftTagNames(room));
            entity.setRightIconList(BiReporter.getRightIcons(room, BiReporter.getRightIconEntity(room)));
            entity.setListPageType(ClassifyListExposureDelegate.resolveListPageType(enterSource));
            entity.setRoomCast(room.roomCast);
            entity.setLiveCast(room.liveCast);
            entity.setSignType(room.getSignType());
            entity.setIsAuto(isAuto ? 1 : 0);
            entity.setFromCid(fromCid);
            entity.setCategoryEntity(room.getCategory());
            entity.setFromSubCid(fromSubCid);
            entity.setFromPageListType(fromPageListType);
            entity.setRecommendSongName(room.recommendSongName);
            if (homeListConfig != null && !TextUtils.isEmpty(homeListConfig.getRecomJson())) {
                entity.setRecomJson(BiReporter.combineMultiJson(new String[]{}));
            } else {
                entity.setRecomJson(room.recomJson);
            }
            LiveTitleEntity liveTitleEntityII = room.getShowingLiveTitleII();
            if (liveTitleEntityII != null) {
                entity.setLivingTitleTypeII(liveTitleEntityII.getTitleType());
                entity.setLivingTitleIdII(liveTitleEntityII.getTitleId());
                entity.setLivingTitleII(liveTitleEntityII.getTitle());
            }
            if (room.getLabelV2() != null) {
                LiveTitleEntity liveTitleEntity = room.getLabelV2();
                entity.setLivingTitleType(liveTitleEntity.getTitleType());
                entity.setLivingTitleId(liveTitleEntity.getTitleId());
                entity.setLivingTitle(liveTitleEntity.getTitle());
            }
            if (BiReporter.isRoomHotEnabled() && room.hot > 0L) {
                entity.setRoomHot(room.hot);
            }
            entity.setEnterRoomId(room.getRoomId());
            entity.setStarKugouId(room.getKugouId());
            if (!TextUtils.isEmpty(room.entrySource)) {
                entity.setFromCid(room.entrySource);
            }
            classifyTab4.getcId();
            boolean autoCover = isAutoCover((long) room.roomId);
            if (autoCover) {
                entity.setCoverShortVideoId(room.getVideoCoverShortVideoId());
            }
            entity.setRoomShortVideoShow(room.getRoomShortVideoShow());
            entity.setShortvideo(autoCover ? 1 : 0);
            if (room.getVideoCoverType() == 1 && !StringUtils2.isEmpty((CharSequence) room.getOriginVideoCoverHash())) {
                entity.setGameTimeMachine(true, room.getVideoCoverType(), room.getOriginVideoCoverHash());
            }
            entity.setNearbyIsblank(getNearbyLocateState());
            LiveBaseManager.getInstance().enterLiveRoomFromCategory(hostActivity, entity, classifyTab4.getcKey(), cId, params, hmHppId, autoCover);
        }
        // 发送打点
        biDelegate.reportRoomClick(parentClassifyTab, classifyTab4, room, position, params.isTopLevelTab() ? 1 : 0);
        reportGameHeroClick();
        if (isFromPK) {
            HashMap<String, String> map = new HashMap<>(0);
            map.put("", String.valueOf(room.getKugouId()));
            map.put("", String.valueOf(room.getRoomId()));
            StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_classification_song_room_click.getKey(),
                    "" + FAConstant.getSingerCommendMode(), map);
        }
    }

    private void enterRoomWithLocation(HomeRoom room, int position, int locationId) {
        List<HomeRoom> rooms = NeighborListHelper.getRooms(presenter.getHomeList(), position);
        ArrayList<MobileLiveRoomListItemEntity> roomList = LiveRoomEntityFactory2.convertRooms(rooms);
        int cId = classifyTab4.getcId();
        LoadCategoryBO bo = new LoadCategoryBO();
        bo.setUiMode(0);
        bo.setAutoRefresh(false);
        bo.setLastStayPageIndex(-1);
        bo.setFirstStayPageIndex(-1);
        bo.setRoomRow(roomRow);
        bo.setcId(cId);
        bo.setcKey(classifyTab4.getcKey());
        bo.setSex(visibleSex);
        bo.setNewStar(newStar);
        bo.setPageItem(null);
        bo.setLiveTypeFilter(liveTypeFilter);
        bo.setTopRoomId(topRoomId);
        bo.setArId(arId);
        bo.setSubId(subId);
        bo.setEntranceType(mapEntranceType(getEnterSource()));
        MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
        entity.setLiveRoomLists(roomList);
        entity.setCurrentPositionRoom(room.roomId);
        entity.setCurrentPage(1);
        entity.setPageSize(pageSize);
        entity.setHasNextPage(true);
        entity.setRequestProtocol(new CategoryRequest(bo));
        entity.setEnterRoomPosition(NeighborListHelper.indexOfRoom(rooms, room));
        if (parentClassifyTab != null) {
            entity.setBiCategoryId(biDelegate.resolveBiCid(parentClassifyTab.getcId()));
            entity.setBiSubCategoryId(biDelegate.resolveBiCid(cId));
        } else {
            entity.setBiCategoryId(biDelegate.resolveBiCid(cId));
        }
        entity.setLeftTagNameList(BiReporter.getLeftTagNames(room));
        entity.setRightIconList(BiReporter.getRightIcons(room, BiReporter.getRightIconEntity(room)));
        entity.setListPageType(ClassifyListExposureDelegate.resolveListPageType(enterSource));
        entity.setRoomCast(room.roomCast);
        entity.setLiveCast(room.liveCast);
        entity.setSignType(room.getSignType());
        entity.setStarKugouId(room.getKugouId());
        if (homeListConfig != null && !TextUtils.isEmpty(homeListConfig.getRecomJson())) {
            entity.setRecomJson(BiReporter.combineMultiJson(new String[]{}));
        } else {
            entity.setRecomJson(room.recomJson);
        }
        OpenRoomEntity params = new OpenRoomEntity();
        params.setPk(room.isPK());
        params.setTimeMachine(room.getTimeMachineType() > 0 || (room.getDanceTimeMach() == 1 && !room.isDanceStatus()));
        params.setDrawAndGuess(room.isDrawAndGuess());
        params.setSingAndGuess(room.isSingAndGuess());
        params.setTopLevelTab(parentClassifyTab == null);
        params.setTimeMachineType(room.getTimeMachineType());
        LiveBaseManager.getInstance().enterLiveRoomFromCategory(hostActivity, entity, classifyTab4.getcKey(), cId, params, 0L, false);
        // 发送打点
        biDelegate.reportRoomClick(parentClassifyTab, classifyTab4, room, locationId, params.isTopLevelTab() ? 1 : 0);
        reportGameHeroClick();
    }

    public void requestRefresh() {
        if (isTabSelected()) {
            scrollToTopAndRefresh();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void scrollToTopAndRefresh() {
        if (isTabSelected()) {
            if (rankDelegate != null && isNearbyTab()) {
                rankDelegate.requestLocation(false);
            } else if (refreshView != null) {
                refreshView.refreshWithScroll();
            }

            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void reportGameHeroClick() {
        if (enterSource == 4 || enterSource == 3)
            StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_game_4968_heropage_live_click.getKey(), enterSource == 3 ? "1" : "2");
    }

    private void reloadWithFilter() {
        presenter.clearData();
        notifyAdapter();
        if (rankDelegate != null && isNearbyTab()) {
            if (cityPrompted) {
                rankDelegate.requestLocation(false);
            }
        } else if (refreshView != null) {
            refreshView.loadNextPageSilently();
        }
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<PreloadItem> getPreloadItems(boolean nextPage, int count) {
        if (adapter == null || recyclerView == null || classifyTab4 == null) {
            return null;
        }
        String cKey = classifyTab4.getcKey();
        if (cKey == null || "voiceLive".equals(cKey) || "guilds".equals(cKey)) {
            return null;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        Pair<Integer, Integer> range = PreloadRangeUtils.getPreloadRange(lm, nextPage, count);
        return adapter.getPreloadItems(range.getFirst().intValue(), range.getSecond().intValue());
    }

    @Override
    public int getTabType() {
        return homeListConfig != null && homeListConfig.isSingleTab() ? 2 : 1;
    }

    @Override
    public BaseRoomBiExtra buildBiExtra(HomeRoom room, int position) {
        if (biDelegate != null) {
            return biDelegate.buildRoomBiExtra(room);
        }
        return new BaseRoomBiExtra();
    }

    @Override
    public String getDefaultCid() {
        if (classifyTab4 != null && biDelegate != null) {
            return biDelegate.resolveBiCid(classifyTab4.getcId());
        }
        return "";
    }

    @Override
    public String getCid() {
        if (parentClassifyTab != null && biDelegate != null) {
            return biDelegate.resolveBiCid(parentClassifyTab.getcId());
        }
        return "";
    }

    @Override
    public Pair<Integer, HomeRoom> getRoomAtPosition(int position) {
        if (adapter == null) {
            return null;
        }
        Pair<Integer, HomeRoom> pair = null;
        HomeRoom room = adapter.getRoom(position);
        if (room != null) {
            int index = adapter.indexOfRoom(room);
            if (index >= 0) {
                pair = new Pair<>(index, room);
            }
        }
        return pair;
    }

    private LoadCategoryBO buildLoadCategoryBO(ListPageBase.PageRequest page, boolean refreshing, boolean pullToRefresh, boolean autoRefresh, int lastStayPageIndex) {
        LoadCategoryBO bo = new LoadCategoryBO();
        bo.setIsPullToRefresh(pullToRefresh);
        bo.setUiMode(!refreshing && !pullToRefresh ? 0 : 1);
        bo.setAutoRefresh(autoRefresh && !refreshing);
        bo.setLastStayPageIndex(lastStayPageIndex);
        bo.setRoomRow(roomRow);
        bo.setcId(classifyTab4.getcId());
        bo.setcKey(classifyTab4.getcKey());
        bo.setPageItem(page);
        bo.setSex(visibleSex);
        bo.setNewStar(newStar);
        bo.setLiveTypeFilter(liveTypeFilter);
        bo.setTopRoomId(topRoomId);
        bo.setArId(arId);
        bo.setSubId(subId);
        bo.setEntranceType(mapEntranceType(getEnterSource()));
        bo.setLbsType(visibleLbs);
        if (classifyTab4.getcId() == 1002) {
            if (visibleLbs == 1) {
                if (!TextUtils.isEmpty(locationHolder.getCityCode())) {
                    bo.setCityCode(locationHolder.getCityCode());
                } else if (!TextUtils.isEmpty(locationHolder.getProvinceCode())) {
                    bo.setProvinceCode(locationHolder.getProvinceCode());
                }
            }
            if (visibleLbs == 2 && !TextUtils.isEmpty(locationHolder.getProvinceCode())) {
                bo.setProvinceCode(locationHolder.getProvinceCode());
            }
            if (visibleLbs == 0) {
                if (locationHolder.getLocationInfo() != null) {
                    bo.setLatitude(locationHolder.getLocationInfo().latitude);
                    bo.setLongitude(locationHolder.getLocationInfo().longitude);
                } else {
                    bo.setLatitude(0.0);
                    bo.setLongitude(0.0);
                }
            }
        }
        return bo;
    }

    private void applyListData(LoadCategorySuccessEntity entity) {
        applyListData(entity, false);
    }

    protected void applyListData(LoadCategorySuccessEntity entity, boolean fromRefresh) {
        applyListData(entity, presenter.getHomeList(), fromRefresh);
    }

    protected void applyListData(LoadCategorySuccessEntity entity, List<HomeListUiEntity> layer, boolean fromRefresh) {
        if (layer != null && homeListConfig != null && !layer.isEmpty() && !TextUtils.isEmpty(homeListConfig.getRecomJson())) {
            long start = System.currentTimeMillis();
            for (HomeListUiEntity item : layer) {
                if (item != null && item.getRoomData() != null) {
                    item.getRoomData().recomJson = BiReporter.combineMultiJson(new String[]{});
                }
            }
            if (AppLog.printLog) {
                AppLog.debug("homelist", "applyChangeListData: combineMultiJson spend time: " + (System.currentTimeMillis() - start));
            }
        }

        if (refreshLayoutForList(layer)) {
            fromRefresh = false;
        }
        // 下拉刷新或自动刷新时不做列表动画
        boolean animate = fromRefresh && (refreshView == null || !refreshView.autoRefresh && !refreshView.isRefreshing());
        adapter.setGroupPositions(presenter.getPositionMap());
        adapter.setItemsWithDiff(layer, animate);
        if (layer != null) {
            if (entity != null && entity.getPageItem() != null) {
                log("homelist_refresh", "setData:" + layer.size() + " page:" + entity.getPageItem().getPage());
            } else {
                log("homelist_refresh", "setData:" + layer.size());
            }
        }

        handleAutoJump();
        notifyHomeShown(true);
    }

    @Override
    public void onLoadCategoryFinish(List<HomeListUiEntity> data, LoadCategorySuccessEntity success) {
        if (liveApmTracker != null) {
            if (success != null) {
                liveApmTracker.setFromCache(success.isPreload());
            }
            liveApmTracker.setSuccess(true);
            liveApmTracker.end();
            ListScrollTracker.INSTANCE.reportPreLoad(getCurrentTabId());
        }
        if (verticalAreaTracker != null && classifyTab4 != null && classifyTab4.getcId() == 31003) {
            verticalAreaTracker.setSuccess(true);
            verticalAreaTracker.finish();
        }
    }

    @Override
    public void showCategoryList(List<HomeListUiEntity> data, LoadCategorySuccessEntity success) {
        requesting = false;
        if (isHostFinishing()) {
            return;
        }
        if (success.getLoadCategoryBO().getcId() != classifyTab4.getcId()) {
            return;
        }
        if (visibleToUser) {
            pausePlay();
        }
        applyListData(success, true);
        ListPageBase.PageRequest page = success.getPageItem();
        if (mainHandler != null) {
            mainHandler.sendEmptyMessageDelayed(1, 0L);
        }
        AppLifeCycleAgent.getInstance().getPreloadManager().reset();

        boolean autoRefresh = success != null ? success.isAutoRefresh() : false;
        if (refreshView.autoRefresh || refreshView.isRefreshing()) {
            recyclerView.scrollToPosition(0);
        }

        presenter.setScrollIdle(true);
        presenter.onFeedLoaded(getVisibleRoomItems(), page.isFirstPage());
        restoreScrollPosition(success);
        refreshView.onLoadSuccess(data.size(), success.isFromCache(), System.currentTimeMillis());
        hasNextPage = success.isHasNextPage();
        pageSize = success.getPageSize();

        final boolean finalAutoRefresh = autoRefresh;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success.getLoadCategoryBO().getUiMode() == 1) {
                    AppLog.debug("homelist_refresh", "下拉刷新下一页，需要清空已曝光房间");
                    BiReporter.clearExposedRooms();
                    if (biDelegate != null) {
                        biDelegate.clearExposureRecords();
                    }
                }
                if (visibleToUser) {
                    biDelegate.reportRecentLiveShow(classifyTab4);
                    biDelegate.reportBiExposure(parentClassifyTab, classifyTab4, adapter);
                }
                if (success.getLoadCategoryBO().getUiMode() == 1 && page.isFirstPage() && visibleToUser) {
                    if (!listVideoPlayController.isPlaying()) {
                        listVideoPlayController.startPlay();
                    }
                    restartPlay();
                }
                if (recyclerView != null && finalAutoRefresh) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isKeepScrollEnabled()) {
                                checkLoadMore();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A later page: the adapter gets the presenter's whole list again, the page view ends its load.
     */
    @Override
    public void appendCategoryList(List<HomeListUiEntity> data, LoadCategorySuccessEntity success) {
        requesting = false;
        if (isHostFinishing() || success.getLoadCategoryBO().getcId() != classifyTab4.getcId()) {
            return;
        }
        applyListData(success, false);
        refreshView.onLoadSuccess(data.size(), success.isFromCache(), System.currentTimeMillis());
        hasNextPage = success.isHasNextPage();
        pageSize = success.getPageSize();
        presenter.onFeedLoaded(getVisibleRoomItems(), false);
    }

    @Override
    public void showRecommendList(List<HomeListUiEntity> data, LoadCategorySuccessEntity success) {
        showCategoryList(data, success);
    }

    @Override
    public void showLoading() {
        if (refreshView != null) {
            refreshView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (refreshView != null && !isHostFinishing()) {
            refreshView.updateEmptyState();
        }
    }

    @Override
    public void showMessage(String msg) {
        if (!isHostFinishing() && !TextUtils.isEmpty(msg)) {
            FxToast.showToast(getActivity(), msg, 0);
        }
    }

    /**
     * The first page came back empty: the list is cleared and the empty view shown.
     */
    @Override
    public void showEmpty() {
        requesting = false;
        if (isHostFinishing()) {
            return;
        }
        applyListData(null, true);
        refreshView.onLoadSuccess(0, false, System.currentTimeMillis());
        hasNextPage = false;
    }

    @Override
    public boolean isFirstLoad() {
        return firstLoad;
    }

    private void loadExcellentData() {
        if (isExcellentEnabled()) {
            ExcellentDataManager.getInstance().load(true, new BaseStringCallback() {
                @Override
                public void onSuccess(String pagingInfo) {
                    if (adapter != null) {
                        android.util.Pair<Integer, Integer> visibleRange = getVisibleRange();
                        int startPosition = visibleRange.first;
                        int endPosition = visibleRange.second;
                        if (startPosition >= 0 && endPosition >= 0 && startPosition <= endPosition) {
                            adapter.refreshVisibleItems(startPosition, endPosition);
                        }
                    }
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

    @Override
    public void showCallbackStars(CallbackStarListEntity entityList) {
        if (adapter != null) {
            adapter.updateCallbackStarList(entityList);
        }
    }

    @Override
    public void onLoadCategoryNetworkError(String errorMsg) {
        requesting = false;
        if (isHostFinishing()) {
            return;
        }
        if (!refreshView.isDataEmpty()) {
            FxToast.showToast(getActivity(), "网络似乎不太好哦", 0);
        }
        refreshView.showNetworkError();
        if (liveApmTracker != null) {
            liveApmTracker.setSuccess(false);
            liveApmTracker.setError(errorMsg, "01", 100000);
            liveApmTracker.end();
        }
        if (verticalAreaTracker != null && classifyTab4 != null && classifyTab4.getcId() == 31003) {
            verticalAreaTracker.setSuccess(false);
            verticalAreaTracker.setError(errorMsg, "01", 100000);
            verticalAreaTracker.finish();
        }
        notifyHomeShown(false);
    }

    @Override
    public void showCategoryError(LoadCategoryFailEntity failEntity) {
        requesting = false;
        if (isHostFinishing() || failEntity == null) {
            return;
        }
        refreshView.onLoadFail(false, failEntity.getErrorCode(), failEntity.getErrorMessage());

        Integer code = failEntity.getErrorCode();
        boolean needFilter = code != null && code.equals(1100008);

        if (needFilter) {
            if (presenter != null) {
                presenter.clearData();
            }
            if (adapter != null) {
                adapter.clear();
            }
        }
        if (liveApmTracker != null) {
            if (needFilter) {
                liveApmTracker.setSuccess(true);
            } else {
                liveApmTracker.setSuccess(false);
                if (failEntity.getErrorCode() == null) {
                    liveApmTracker.setError(failEntity.getErrorType(), "01", 200001);
                } else {
                    liveApmTracker.setError(failEntity.getErrorType(), "01", failEntity.getErrorCode().intValue());
                }
            }
            liveApmTracker.end();
        }
        if (verticalAreaTracker != null && classifyTab4 != null && classifyTab4.getcId() == 31003) {
            verticalAreaTracker.setSuccess(false);
            if (failEntity.getErrorCode() == null) {
                verticalAreaTracker.setError(failEntity.getErrorType(), "01", 200001);
            } else {
                verticalAreaTracker.setError(failEntity.getErrorType(), "01", failEntity.getErrorCode().intValue());
            }
            verticalAreaTracker.finish();
        }
        notifyHomeShown(false);
    }

    @Override
    public void onDataChanged() {
        if (refreshView != null) {
            refreshView.updateEmptyState();
        }
        applyListData((LoadCategorySuccessEntity) null);
    }

    @Override
    public void refreshVisibleItems() {
        if (adapter != null) {
            android.util.Pair<Integer, Integer> visibleRange = getVisibleRange();
            int startPosition = visibleRange.first;
            int endPosition = visibleRange.second;
            if (startPosition >= 0 && endPosition >= 0 && startPosition <= endPosition) {
                adapter.refreshVisibleItems(startPosition, endPosition);
                CategoryViewHelper.updateVisibleSwitchers(recyclerView, layoutManager);
            }
        }
    }

    private void updatePreloadRooms() {
        if (isHostFinishing()) {
            return;
        }
        if (tabClicked) {
            return;
        }
        if (layoutManager == null || adapter == null) {
            return;
        }
        List<Integer> candidates = new ArrayList<>();
        List<HomeDataHelper.SectionItem> items = adapter.getVisibleRoomKeys(layoutManager);
        if (items != null) {
            for (HomeDataHelper.SectionItem item : items) {
                if (item != null && item.roomId > 0) {
                    candidates.add(item.roomId);
                    exposedIds.add(item.roomId);
                }
            }
            List<Integer> availableRoomIds = RoomIdCollector.collectVisibleRoomIds(adapter.getItems(), layoutManager);
            if (!CollectionUtils.isEmpty(availableRoomIds)) {
                candidates.clear();
                candidates.addAll(availableRoomIds);
            }
            AppLifeCycleAgent.getInstance().getRoomPreloader().updateRoomIds(candidates);
        }
    }

    @Override
    public List<PlaylistItemInfo> getPlayCandidates() {
        if (adapter == null || recyclerView == null || classifyTab4 == null) {
            return null;
        }
        String cKey = classifyTab4.getcKey();
        if (cKey != null && !"voiceLive".equals(cKey) && !"guilds".equals(cKey)) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int start = lm.findFirstCompletelyVisibleItemPosition();
            int end = lm.findLastCompletelyVisibleItemPosition();
            List<PlaylistItemInfo> result = adapter.getPlayListItems(lm, start, end);
            log("homelist_play", "getCandidateItems:" + (result != null ? result.size() : 0));
            return result;
        }
        return null;
    }

    @Override
    public RedPacketHelper.RedPacketCallback getRedPacketCallback() {
        return redPacketListener;
    }

    @Override
    public ListHelper.ListHelperCallback getStreamCallback() {
        if (cacheHelper == null) {
            cacheHelper = new ListHelper.ListHelperCallback() {
                @Override
                public List<ListHelper.Item> getItems() {
                    return collectPreloadItems();
                }
            };
        }
        return cacheHelper;
    }

    @Override
    public RefreshHelper.RefreshCallback getRoomCallback() {
        return new RefreshHelper.RefreshCallback() {
            @Override
            public int getRefreshPage() {
                if (isThreeColumnMode() && presenter != null && HomeRoomListHelper.shouldRefreshFirstPage(presenter.getHomeList())) {
                    return 0;
                }
                return super.getRefreshPage();
            }
        };
    }

    @Override
    public void onLoadCategoryBackground(List<HomeListUiEntity> data, LoadCategorySuccessEntity success) {
        AppLog.debug("homelist", ">>>>>>>>>>>>onLoadCategoryBackground");
        if (isHostFinishing()) {
            return;
        }
        if (success.getLoadCategoryBO().getcId() != classifyTab4.getcId()) {
            return;
        }
        if (visibleToUser) {
            pausePlay();
        }
        onDataChanged();
        ListPageBase.PageRequest page = success.getPageItem();
        presenter.setScrollIdle(true);
        presenter.onFeedLoaded(getVisibleRoomItems(), page.isFirstPage());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visibleToUser) {
                    resumePlay();
                }
            }
        });
    }

    @Override
    public boolean hasBottomBar() {
        return homeListConfig != null && homeListConfig.isExistBottomBar();
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        final Activity activity = getActivity();
        return activity == null ? null : activity.getClass();
    }

    protected List<ListHelper.Item> getVisibleRoomItems() {
        List<ListHelper.Item> list = new ArrayList<>();
        if (layoutManager != null && presenter != null && presenter.getHomeList() != null) {
            List<HomeListUiEntity> items = presenter.getHomeList();
            int first = layoutManager.findFirstVisibleItemPosition();
            int startIndex = Math.max(first - RemoteConfig.getPrefetchRange(), 0);
            int endIndex = Math.min(first + RemoteConfig.getPrefetchRange(), items.size() - 1);
            for (int i = startIndex; i <= endIndex; i++) {
                HomeListUiEntity item = items.get(i);
                if (item != null && !"offlineStar".equals(item.getUiType()) && item.getData() != null && item.getRoomData() != null) {
                    list.add(new ListHelper.Item(item.getRoomData().getKugouId(), item.getRoomData().roomId));
                } else if (item != null && item.getData() != null && item.getDataCastSafe(VerticalRankListEntity.class) != null) {
                    List<HomeRoom> rooms = item.getDataCastSafe(VerticalRankListEntity.class).list;
                    if (rooms != null) {
                        for (HomeRoom room : rooms) {
                            if (room == null) {
                                continue;
                            }
                            list.add(new ListHelper.Item(room.getKugouId(), room.roomId));
                            log("homelist", "" + (room != null ? room.getNickName() : "") + ";roomId=" + (room != null ? room.roomId : ""));
                        }
                    }
                }
            }
        }
        return list;
    }

    private void checkAutoRefresh() {
        if (!isTabSelected()) {
            return;
        }
        if (classifyTab4 == null) {
            return;
        }
        if (firstLoad && !tabClicked && (pauseTime == 0L || SystemClock.elapsedRealtime() - pauseTime > MainFrameScheduler.getRefreshDelay(classifyTab4.getcId()))) {
            log("homelist_refresh", "check auto pass");
            if (LiveStreamPreloadConfig.isAutoRefreshOptimizeEnable()) {
                return;
            }
            refreshKeepPosition();
        } else {
            log("homelist_refresh", "check auto not pass");
            MainFrameScheduler.scheduleRefresh(classifyTab4.getcId(), mainHandler);
        }
    }

    @Override
    public void refreshKeepPosition() {
        //标记开始页和结束页
        int end = -1;
        int start = -1;
        if (recyclerView != null) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            end = lm.findLastVisibleItemPosition();
            start = lm.findFirstVisibleItemPosition();
        }
        if (refreshView != null) {
            refreshView.stayIndex = start;
            refreshView.setPendingScrollPosition(end);
        }
    }

    private void handleAutoJump() {
        if (headerHelper != null) {
            headerHelper.handleIntent(getActivity().getIntent());
        }
    }

    // 首次成功加载后只通知一次首页切换事件
    private void notifyHomeShown(boolean isSuccess) {
        ClassifyTabEntity tab = getCurrentTab();
        if (adapter != null && tab != null && homeShownCache == null && HotRecommendConfig.isEnabled()
                && tab.getcId() == HotRecommendConfig.getTargetCid()) {
            if (homeShownCache = isTabSelected() && adapter.hasData() && isSuccess) {
                LiveBaseManager.getInstance().postMainPageChangeEventAboutHome();
            }
            homeShownCache = false;
        }
    }

    private void restoreScrollPosition(LoadCategorySuccessEntity entity) {
        if (refreshView == null || recyclerView == null || entity == null) {
            return;
        }
        boolean autoRefresh = entity.isAutoRefresh();
        int lastStayPageIndex = entity.getLastStayPageIndex();

        if (autoRefresh && isKeepScrollEnabled()) {
            int stayIndex = entity.getFirstStayPageIndex();
            if (stayIndex < 0) {
                stayIndex = 0;
            }
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                MainFrameScheduler.scrollToPositionSafe((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, stayIndex, true);
            }
        } else if (autoRefresh && pageSize > 0 && lastStayPageIndex >= 0 && lastStayPageIndex > pageSize) {
            MainFrameScheduler.scrollToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, pageSize / 2);
            log("homelist_refresh", "" + pageSize / 2);
        }
        MainFrameScheduler.scheduleRefresh(classifyTab4.getcId(), mainHandler);
        reportTabLoaded(getCurrentTabId());
    }

    private void setPlayActive(boolean active) {
        if (active) {
            if (isTabSelected()) {
                resumePlay();
                log("homelist_play", "resume");
            }
        } else {
            pausePlay();
            log("homelist_play", "pause");
        }
    }

    private boolean isNearbyTab() {
        return classifyTab4 != null && classifyTab4.getcId() == 1002;
    }

    private boolean isFollowTab() {
        return classifyTab4 != null && classifyTab4.getcId() == 3003;
    }

    /** Reports that the list of the tab tabId has loaded and shows its rooms. */
    private void reportTabLoaded(int tabId) {
        StatisticsEvents.onEvent(getContext(), "fx_home_list_tab_loaded", String.valueOf(tabId));
    }

    private boolean isCityLabelTab() {
        return classifyTab4 != null && classifyTab4.getcId() == 1015;
    }

    private boolean isVerticalTab() {
        return classifyTab4 != null && classifyTab4.getcId() == 31003;
    }

    protected void log(String tag, String message) {
        int cid = classifyTab4 != null ? classifyTab4.getcId() : 0;
        AppLog.info(tag + "_" + cid, message);
    }

    private void resetFilter() {
        if (filterBtnDelegate != null) {
            filterBtnDelegate.resetFilter();
        }
    }

    public void notifyItemsVisible(boolean visible) {
        if (adapter != null) {
            android.util.Pair<Integer, Integer> visibleRange = getVisibleRange();
            int startPosition = visibleRange.first;
            int endPosition = visibleRange.second;
            if (startPosition >= 0 && endPosition >= 0 && startPosition <= endPosition) {
                adapter.notifyHolderRange(visible, startPosition, endPosition);
            }
        }
    }

    public void onLoginStateChanged() {
        if (classifyTab4 != null && classifyTab4.shouldRefreshWhenLoginChanged()) {
            requestRefresh();
        }
        if (adapter != null) {
            adapter.refreshVisibleHolders(recyclerView, layoutManager);
        }
    }

    private int getPageId() {
        if (classifyTab4 != null && classifyTab4.getcId() == 31003)
            return 351941867;
        if (classifyTab4 != null && classifyTab4.getcId() == 1002)
            return 111273192;
        return 233499896;
    }

    @Override
    public void notifyTabChanged() {
        if (tabListener != null) {
            tabListener.onTabChanged(getParentTab(), getCurrentTab());
        }
    }

    @Override
    public FixGridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public Set<Integer> getExposedIds() {
        return exposedIds;
    }

    @Override
    public void clearExposedIds() {
        exposedIds.clear();
    }

    @Override
    public List<HomeDataHelper.SectionItem> getSectionItems(String exportId) {
        if (adapter == null || layoutManager == null) {
            return new ArrayList<>();
        }
        return adapter.getVisibleRoomKeysWithSource(layoutManager, exportId);
    }

    @Override
    public ClassifyTabEntity getParentTab() {
        return parentClassifyTab;
    }

    @Override
    public ClassifyTabEntity getCurrentTab() {
        return classifyTab4;
    }

    @Override
    public int getEnterSource() {
        return enterSource;
    }

    @Override
    public void setEnterSource(int enterSource) {
        this.enterSource = enterSource;
    }

    @Override
    public ClassifyTabEntity getClassifyTab() {
        return classifyTab4;
    }

    @Override
    public boolean isRefreshing() {
        return refreshView != null && refreshView.isRefreshing();
    }

    @Override
    public void reportPageState(int pageState) {
        if (biDelegate != null) {
            biDelegate.reportListEntry(parentClassifyTab, classifyTab4, pageState);
        }
    }

    @Override
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public boolean isThreeColumnMode() {
        return isNearbyTab() && visibleLbs == 0 && !RemoteConfig.isNearbyFilterEnabled();
    }

    @Override
    public HomeListConfigEntity getListConfig() {
        return homeListConfig == null ? new HomeListConfigEntity() : homeListConfig;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getTabName() {
        String tabName = null;
        ClassifyTabEntity classifyTab = null;
        if (getParentTab() != null) {
            classifyTab = getParentTab();
        } else if (getCurrentTab() != null) {
            classifyTab = getCurrentTab();
        }
        if (classifyTab != null) {
            tabName = classifyTab.getcName();
        }
        return tabName;
    }

    public android.util.Pair<Integer, Integer> getVisibleRange() {
        if (layoutManager == null) {
            return new android.util.Pair<Integer, Integer>(-1, -1);
        }
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        return new android.util.Pair<Integer, Integer>(startPosition, endPosition);
    }

    @Override
    public List<HomeRoom> getVisibleRooms() {
        android.util.Pair<Integer, Integer> visibleRange = getVisibleRange();
        int startPosition = visibleRange.first;
        int endPosition = visibleRange.second;
        if (startPosition < 0 || endPosition < 0) {
            return null;
        }
        if (adapter != null) {
            return adapter.getRoomsInRange(startPosition, endPosition);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public DelegateManager getListenerManager() {
        return listenerManager;
    }

    @Override
    public String getFromCid() {
        return fromCid;
    }

    @Override
    public String getFromSubCid() {
        return fromSubCid;
    }

    @Override
    public String getFromPageListType() {
        return fromPageListType;
    }

    @Override
    public String getNearbyLocateState() {
        if (isNearbyTab()) {
            if (locationHolder != null) {
                LocationTask.LocationInfo info = locationHolder.getLocationInfo();
                if (info != null && (info.latitude > 0.0 || info.longitude > 0.0))
                    return "1";
            }
            return "2";
        } else {
            return "-1";
        }
    }

    @Override
    public ClassifyTabEntity getRootTab() {
        if (parentClassifyTab != null) {
            return parentClassifyTab;
        } else if (classifyTab4 != null) {
            return classifyTab4;
        } else {
            return super.getRootTab();
        }
    }

    public void onEventMainThread(ListRefreshEvent event) {
        if (event == null)
            return;

        if (adapter == null)
            return;
        if (classifyTab4 != null && SongRoomHelper.INSTANCE.isSongRoomCategory(classifyTab4.getcId()) && supportsSingerCommend()
                && FAConstant.getSingerCommendMode() != 0 && getPresenter() != null) {
            getPresenter().refreshTab(true, classifyTab4);
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(BigCardEvent event) {
        if (event != null && isVerticalTab()) {
            log("homelist", "");
            if (visibleToUser) {
                refreshVerticalRank();
            } else {
                pendingBigCardRefresh = true;
            }
            if (bigCardHelper != null) {
                bigCardHelper.onDataRefreshed(System.currentTimeMillis());
            }
        }
    }

    private void refreshVerticalRank() {
        try {
            if (presenter != null && classifyTab4 != null && refreshView != null) {
                LoadCategoryBO bo = buildLoadCategoryBO(refreshView.createPageRequest(true, 1), true, true, false, -1);
                bo.setFindUiType("verticalRank");
                presenter.reloadCategory(bo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MainLiveContract.Presenter getPresenter() {
        return presenter;
    }

    public ListVideoPlayController getListVideoPlayController() {
        return listVideoPlayController;
    }

    protected void resumePlay() {
        if (listVideoPlayController != null) {
            listVideoPlayController.resumePlay();
        }
    }

    protected void pausePlay() {
        if (listVideoPlayController != null) {
            listVideoPlayController.pausePlay();
        }
    }

    protected void restartPlay() {
        if (listVideoPlayController != null) {
            listVideoPlayController.resetPlay();
        }
    }

    protected void notifyRoomRemoved(CategoryBaseInfo info) {
        if (info == null) {
            return;
        }
        if (listVideoPlayController != null) {
            listVideoPlayController.removeRoom(info.roomId);
        }
    }

    protected void removeRecommendItem(CategoryBaseInfo item, int position) {
        if (presenter != null) {
            presenter.removeItem(position);
        }
        notifyRoomRemoved(item);
    }

    protected FixGridLayoutManager getListLayoutManager() {
        return layoutManager;
    }

    protected void showNegativeFeedback(HomeRoom room, int position, String source) {
        adapterListener.onNegativeFeedback(room, position, source);
    }

    protected List<ListHelper.Item> collectPreloadItems() {
        return getVisibleRoomItems();
    }

    public void onPageVisibilityChanged(boolean visibility) {
        if (visibility) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    protected void releasePlay() {
        if (listVideoPlayController != null) {
            listVideoPlayController.releasePlayer();
        }
    }

    protected boolean containsRoom(long roomId) {
        if (presenter == null || presenter.getHomeList() == null) {
            return false;
        }
        for (HomeListUiEntity item : presenter.getHomeList()) {
            if (item != null && item.getData() != null && item.getRoomData() != null && item.getRoomData().roomId == roomId) {
                return true;
            }
        }
        return false;
    }

    protected boolean isAutoCover(long roomId) {
        ListVideoPlayController controller = getListVideoPlayController();
        if (controller != null) {
            return controller.isPlayingRoom(roomId);
        }
        return false;
    }

    private Bundle buildEnterBiBundle(HomeRoom room, int index) {
        Bundle bundle = new Bundle();
        JSONObject json = new JSONObject();
        try {
            json.put("listpg_type", ClassifyListExposureDelegate.resolveListPageType(enterSource));
            List<String> leftIcons = BiReporter.getLeftTagNames(room);
            json.put("left_tag", TextUtils.join(",", leftIcons == null ? Collections.<String>emptyList() : leftIcons));
            json.put("recomJson", room.recomJson);
            json.put("rm_idx", index);
            json.put("", classifyTab4.getcId());
            bundle.putString("kan_list_page_enter_bi_json", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private boolean isKeepScrollEnabled() {
        return RemoteConfig.isKeepScrollPositionEnabled();
    }

    private boolean isExcellentEnabled() {
        return false;
    }

    private int mapEntranceType(int enterType) {
        if (enterType == 1)
            return 1;
        if (enterType == 3 || enterType == 4)
            return 3;
        if (enterType == 5)
            return 6;
        return 0;
    }

    @Override
    public boolean needLoadOnCreate() {
        return true;
    }

    @Override
    public int getTopPadding() {
        return 0;
    }

    @Override
    public void onTabReselected() {
    }

    @Override
    public boolean supportsSingerCommend() {
        return false;
    }

    @Override
    public ExpoObserver<HomeRoom> getExpoObserver() {
        return this;
    }

    // what == 1：更新预加载房间；what == 2：检查自动刷新
    public static class MainHandler extends Handler {
        private WeakReference<HomeListFragment> owner;

        public MainHandler(HomeListFragment owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null || owner.get() == null)
                return;
            HomeListFragment tabFragment = owner.get();
            if (msg.what == 1) {
                if (!tabFragment.tabClicked)
                    tabFragment.updatePreloadRooms();
            } else if (msg.what == 2) {
                tabFragment.checkAutoRefresh();
            }
        }
    }

    private class RefreshView extends ListPageBase {
        private boolean autoRefresh = false;
        private boolean scrollPending = false;
        private int pendingScrollPosition = -1;
        int stayIndex = -1;

        public RefreshView(Activity activity) {
            super(activity);
        }

        @Override
        protected void showLoading() {
            super.showLoading();
            if (isDataEmpty() && getLoadingView() != null && HomeListFragment.this.isTabSelected() && pageVisible) {
                getLoadingView().startAnimation();
            }
        }

        @Override
        protected boolean isDataEmpty() {
            return HomeListFragment.this.presenter.isDataEmpty();
        }

        @Override
        protected void showLoadMoreFooter() {
            if (manualLoadMore || !scrollPending) {
                super.showLoadMoreFooter();
            }
        }

        public void updateEmptyState() {
            if (HomeListFragment.this.refreshView.isDataEmpty()) {
                HomeListFragment.this.refreshView.showEmptyView();
            } else {
                HomeListFragment.this.refreshView.showContent();
            }
        }

        @Override
        protected void onLoadFinished() {
            scrollPending = false;
            super.onLoadFinished();
            FxEventBus.getInstance().post(new NoopEvent());
        }

        @Override
        public boolean hasMore() {
            return HomeListFragment.this.hasNextPage;
        }

        public void setPendingScrollPosition(int position) {
            pendingScrollPosition = position;
            scrollPending = true;
            autoRefresh = true;
            load(true);
        }

        public void refreshWithScroll() {
            pendingScrollPosition = -1;
            stayIndex = -1;
            scrollPending = false;
            autoRefresh = true;
            getPtrLayout().refreshComplete();
            load(true);
        }

        public void loadNextPageSilently() {
            pendingScrollPosition = -1;
            stayIndex = -1;
            scrollPending = false;
            autoRefresh = true;
            HomeListFragment.this.hasNextPage = false;
            load(true);
        }

        public void loadMore() {
            pendingScrollPosition = -1;
            stayIndex = -1;
            scrollPending = false;
            autoRefresh = false;
            load(true);
        }

        private boolean shouldAutoLoadMore() {
            if (HomeListFragment.this.classifyTab4.getRefreshMode() != 1) {
                return false;
            }
            if (!HomeListFragment.this.hasNextPage) {
                return false;
            }
            if (scrollPending) {
                return false;
            }
            return HomeListFragment.this.classifyTab4.getcId() != 3003;
        }

        @Override
        public void load(boolean showLoading) {
            HomeListFragment.this.pendingRefresh = false;
            if (isRefreshing() || autoRefresh || isDataEmpty()) {
                autoRefresh = true;
                if (shouldAutoLoadMore()) {
                    requestData(showLoading);
                } else {
                    super.load(showLoading);
                }
            } else {
                autoRefresh = false;
                requestData(showLoading);
            }
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest page) {
            if (HomeListFragment.this.classifyTab4 == null) {
                return;
            }
            if (HomeListFragment.this.classifyTab4 != null && HomeListFragment.this.classifyTab4.getcId() == 31003
                    && HomeListFragment.this.verticalAreaTracker != null) {
                HomeListFragment.this.verticalAreaTracker.start();
            }
            HomeListFragment.this.requesting = true;

            setPageId(HomeListFragment.this.getPageId());
            if (HomeListFragment.this.adapter != null) {
                HomeListFragment.this.adapter.clearSelection();
            }
            LoadCategoryBO bo = HomeListFragment.this.buildLoadCategoryBO(page, isRefreshing(), autoRefresh, scrollPending, pendingScrollPosition);
            if (bo != null) {
                if (HomeListFragment.this.firstCacheLoad && page != null && hasPageCache(page.getPage())) {
                    bo.setFromCache(CacheTaskManager.INSTANCE.acceptConfig(new ParamConfig(bo.getcId(), page.getPage())));
                }
                bo.setFirstStayPageIndex(stayIndex);
            }
            HomeListFragment.this.firstCacheLoad = false;
            HomeListFragment.this.presenter.loadCategory(bo);
            if (isRefreshing()) {
                HomeListFragment.this.loadExcellentData();
            }
            if (bo.isAutoRefresh()) {
                HomeListFragment.this.log("homelist_refresh", "request_page:" + page.getPage() + " lastStayPageIndex:" + pendingScrollPosition);
            } else {
                HomeListFragment.this.log("homelist_refresh", "request_page:" + page.getPage());
            }
        }
    }
}
