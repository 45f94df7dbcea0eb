package com.zaltatro.dorvatia.modul.mainframe.recommend.slide;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.provider.FAAppProvider;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomEnterHelper;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ListRedStateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.allinone.common.utils.ParseUtils;
import com.zaltatro.dorvatia.modul.mainframe.helper.BannerViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.OfficialRecommendViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.helper.SafeRunnable;
import com.zaltatro.dorvatia.modul.mainframe.helper.ThreadSwitcher;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表的「曝光埋点 / 点击埋点 / 点进房间」逻辑。
 *
 * 本类通过 {@link RecommendDataSource} 接口获取列表数据与状态，自身不直接耦合
 * 具体 Activity 类。
 */
public class RecommendListExposure {

    /** Activity 状态与数据源。 */
    private final RecommendDataSource dataSource;
    private final WeakReference<Activity> activityRef;

    /** 已展示过的房间 id 集合（用于 fx3_all_anchor_show_count）。 */
    private final HashSet<Integer> anchorShowIds = new HashSet<>();
    /** 上一次屏幕可视范围内出现过的房间 id 列表，用于增量计数曝光。 */
    private final List<Integer> lastVisibleRoomIds = new ArrayList<>();

    /** 累计曝光数（全量 / 关注 / 非关注），由 flushExposureCounts 上报。 */
    private int allExposureCount = 0;
    private int followExposureCount = 0;
    private int hotExposureCount = 0;

    /** 列表开始时间（来自 SystemClock.elapsedRealtime），用于计算停留时长。 */
    private long listStartTime;

    /** 官方推荐区域是否已上报过展示。 */
    private boolean hasReportedShow;

    public RecommendListExposure(Activity activity, RecommendDataSource dataSource) {
        this.dataSource = dataSource != null ? dataSource : new NoOpDataSource();
        this.activityRef = new WeakReference<>(activity);
    }

    // ==================== 生命周期 ====================

    public void setStartTime(long elapsedRealtime) {
        this.listStartTime = elapsedRealtime;
    }

    /**
     * 上报停留时长和曝光房间计数。
     */
    public void reportStop() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        long stopTime = SystemClock.elapsedRealtime() - listStartTime;
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_all_list_stop_time", String.valueOf(stopTime));
        if (!anchorShowIds.isEmpty()) {
            StatisticsEvents.onEvent(activity, "fx3_all_anchor_show_count", String.valueOf(anchorShowIds.size()));
            anchorShowIds.clear();
        }
    }

    // ==================== 曝光 ====================

    /**
     * 累计可见房间曝光并上报官方推荐曝光。
     */
    public void reportVisibleExposure(LinearLayoutManager manager, int entryType) {
        if (activityRef.get() == null) {
            return;
        }

        if (manager == null) {
            return;
        }
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        List<Integer> lastVisibleRoomIds = new ArrayList<>();
        if (firstVisibleItemPosition <= lastVisibleItemPosition && !dataSource.getItems().isEmpty()) {
            Set<Integer> displayPos = new HashSet<>();
            for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
                if (displayPos.contains(position)) {
                    continue;
                }
                displayPos.add(position);
                Object item = dataSource.getItem(position);
                CategoryAnchorItem anchorItem = item instanceof CategoryAnchorItem ? (CategoryAnchorItem) item : null;
                if (anchorItem == null) {
                    continue;
                }
                if (!this.lastVisibleRoomIds.contains(anchorItem.getRoomId())) {
                    allExposureCount++;
                    if (anchorItem.isFollow()) {
                        followExposureCount++;
                    } else {
                        hotExposureCount++;
                    }
                    lastVisibleRoomIds.add(anchorItem.getRoomId());
                    reportItemShow(anchorItem.getRoomId(), anchorItem.getUserId(), anchorItem.getItemPosition(), anchorItem);
                }
            }
        }

        reportOfficialRecommendShow(firstVisibleItemPosition, lastVisibleItemPosition, entryType);

        this.lastVisibleRoomIds.clear();
        this.lastVisibleRoomIds.addAll(lastVisibleRoomIds);
    }

    /**
     * 切换线程后执行 {@link #reportVisibleExposure}。
     */
    public void dispatchExposure(LinearLayoutManager layoutManager, int entryType) {
        ThreadSwitcher.INSTANCE.runOnWorkThread(new SafeRunnable() {
            @Override
            public void execute() {
                reportVisibleExposure(layoutManager, entryType);
            }
        });
    }

    private void reportOfficialRecommendShow(int startPosition, int endPosition, int entryType) {
        AppLog.debug("pxfd-oc_recommend","onEventOfficialRecommendShow startPos = " + startPosition + ", endPos = " + endPosition + ", entryType = " + entryType);

        if (activityRef.get() == null) {
            return;
        }
        OfficialRecommendViewHolder record = getRecommendRecord(startPosition, endPosition);
        // 如果前面轮播图已经上报过，直接return
        if (record != null) {
            if(hasReportedShow && (entryType == 3 || entryType == 1)) {
                if (entryType == 1) {
                    BiReporter.getExposedRoomIds(BiReporter.OFFICIAL_RECOMMEND).clear();

                    resetHelper();
                    record.reportVisibleExposure();
                }
                return;
            }
            ListExpoBiExtra bi = new ListExpoBiExtra();
            bi.setListPageType("");
            bi.setListPageEntryType(entryType);
            bi.setRecomJson(record.getRecomJson());
            BiReporter.reportListExpo(activityRef.get(), "", bi);

            resetHelper();
            record.reportVisibleExposure();
            hasReportedShow = true;
        } else {
            hasReportedShow = false;
        }
    }

    private void resetHelper() {
        OfficialRecommendManager.getInstance().onLoadComplete();
    }

    /**
     * 按当前可视范围上报官方推荐曝光。
     */
    public void reportRangeExposure(LinearLayoutManager layoutManager, int entryType) {
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        reportOfficialRecommendShow(firstVisibleItemPosition, lastVisibleItemPosition, entryType);
    }

    /**
     * 上报并清零累计曝光数。
     */
    public void flushExposureCounts() {
        if (allExposureCount > 0) {
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx3_home_exposure_all", String.valueOf(allExposureCount));
            allExposureCount = 0;
        }
        if (followExposureCount > 0) {
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx3_home_exposure_follow", String.valueOf(followExposureCount));
            followExposureCount = 0;
        }
        if (hotExposureCount > 0) {
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx3_home_exposure_hot", String.valueOf(hotExposureCount));
            hotExposureCount = 0;
        }
    }

    /**
     * 单个房间曝光埋点（含合集、红包、唱歌房等扩展事件）。
     */
    private void reportItemShow(int roomId, long userId, int adapterPosition, CategoryAnchorItem anchorItem) {
        if (anchorItem == null) {
            return;
        }
        AppLog.debug("ListBiUtils", "reportHomeAllShow - " + adapterPosition + " " + userId);
        if (roomId > 0 && userId > 0) {
            String position = String.valueOf(adapterPosition);
            String sourceKey = anchorItem.isFollow() ? "follow" : anchorItem.isHourRank() ? "hour"
                    : "recommend_" + anchorItem.getSource();
            Map<String, String> paramsMap = new HashMap<>();
            if (anchorItem.isRecommendSource()) {
                paramsMap.put("", String.valueOf(anchorItem.getRecommendSource()));
            } else {
                paramsMap.put("", sourceKey);
            }
            paramsMap.put("", position);
            paramsMap.put("", String.valueOf(anchorItem.getUserId()));
            paramsMap.put("", String.valueOf(anchorItem.getRoomId()));
            HomeDataHelper.appendBiParams(paramsMap, anchorItem);

            if (anchorItem.isRecommendSource()) {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(),
                        StatisticsEvents.hmpgRmRecommendShow, paramsMap);
            } else {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx3_all_user_exposure", paramsMap);
            }
        } else if (anchorItem.isCollCollocation()) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("", String.valueOf(anchorItem.getId()));
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_collection_list_show", paramsMap);
            paramsMap.clear();
            paramsMap.put("", "collection");
            paramsMap.put("", String.valueOf(adapterPosition));
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx3_all_user_exposure", paramsMap);

        } else if (anchorItem.isPkCollCollocation()) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("", "collection");
            paramsMap.put("", String.valueOf(adapterPosition));
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx3_all_user_exposure", paramsMap);
        }

        if (dataSource.hasHongbao(anchorItem.getKugouId())) {
            Map<String, String> params = new HashMap<>();
            params.put("", String.valueOf(anchorItem.getKugouId()));
            BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_hongbao_room_exposure.getKey(), "", String.valueOf(adapterPosition), params);
        }

        if (anchorItem.isShowInstrument() || anchorItem.isShowSing()) {
            Map<String, String> params = new HashMap<>();
            params.put("", String.valueOf(anchorItem.getKugouId()));
            BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_singing_room_exposure.getKey(),
                    anchorItem.getEventP1(), String.valueOf(adapterPosition), params);
        }
    }

    public int getMaxExposureCount() {
        return RemoteConfig.getHomeTabListAutoRefreshInterval();
    }

    // ==================== 滚动查询 ====================

    /** 滚动到指定位置。 */
    public void scrollToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position, boolean allowLowerBounds) {
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // 位置越界时滚到最后一项
        if (allowLowerBounds) {
            int totalCount = layoutManager.getItemCount();
            if (position >= totalCount) {
                recyclerView.scrollToPosition(totalCount - 1);
                return;
            }
        }

        if (position <= firstVisible) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisible) {
            View child = recyclerView.getChildAt(position - firstVisible);
            recyclerView.scrollBy(0, child.getTop());
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    // ==================== 点击 / 进房间 ====================

    /**
     * 推荐列表的点击入口：进房间并异步上报点击统计。
     */
    public void onItemClick(CategoryAnchorItem anchorItem,
            int adapterPosition, int page, int lastVisibleId,
            Map<String, String> shortVideoParams, long lastDownTime) {
        if (ClickThrottle.getFlag()) {
            return;
        }
        if (activityRef.get() == null || anchorItem == null) {
            return;
        }

        enterRoom(anchorItem, adapterPosition, page, lastVisibleId, true, shortVideoParams, lastDownTime);
        reportClickAsync(anchorItem, adapterPosition, shortVideoParams);
    }

    private void reportClickAsync(final CategoryAnchorItem anchorItem, final int adapterPosition,
            final Map<String, String> shortVideoParams) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                AppLog.debug("", "上报进房统计");
                reportEnterRoom(anchorItem, adapterPosition);
                if (dataSource.hasHongbao(anchorItem.getKugouId())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("", String.valueOf(anchorItem.getKugouId()));
                    BiStatistics.onEvent(DorvatiaRouter.getApplication(),
                            FAStatisticsKey.fx_hongbao_room_click.getKey(), "", "");
                }

                if (anchorItem.isShowInstrument() || anchorItem.isShowSing()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("", String.valueOf(anchorItem.getKugouId()));
                    BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_singing_room_click.getKey(), anchorItem.getEventP1(), "", params);
                }

                reportRoomBi(anchorItem, adapterPosition, shortVideoParams);
            }
        });
    }

    /**
     * 进房间时的统计上报。
     */
    private void reportEnterRoom(CategoryAnchorItem anchorItem, int adapterPosition) {
        Activity activity = activityRef.get();
        if (anchorItem.getRoomId() == ListVideoPlayController.getPlayingRoomId()){
            StatisticsEvents.onEvent(activity, StatisticsEvents.homeAutoPlayLive);
        }

        StatisticsEvents.onEvent(activity, "fx3_class_page_recommend_enter_room");
        BiStatistics.onEvent(activity, "fx3_home_click_all");
        //首页开播列表点击
        BiStatistics.onEvent(activity, "fx2_homepage_liveroom_click");
        String position = String.valueOf(adapterPosition);
        String sourceKey = anchorItem.isFollow() ? "follow" : anchorItem.isHourRank() ? "hour"
                : "recommend_" + anchorItem.getSource();
        String userId = String.valueOf(anchorItem.getUserId());
        String roomId = String.valueOf(anchorItem.getRoomId());
        Map<String, String> paramsNew = new HashMap<>();
        if (anchorItem.isRecommendSource()) {
            paramsNew.put("", String.valueOf(anchorItem.getRecommendSource()));
        } else {
            paramsNew.put("", sourceKey);
        }
        paramsNew.put("", position);
        paramsNew.put("", userId);
        paramsNew.put("", roomId);
        HomeDataHelper.appendBiParams(paramsNew, anchorItem);

        if (anchorItem.isRecommendSource()) {
            StatisticsEvents.onEvent(activity, StatisticsEvents.hmpgRmRecommendClick, paramsNew);
        } else {
            StatisticsEvents.onEvent(activity, "fx3_all_user_enter_room", paramsNew);
        }
        if (anchorItem.isFollow()) {
            BiStatistics.onEvent(activity, StatisticsEvents.homeFollowLive);
        } else if (anchorItem.getSource() == 1) {
            BiStatistics.onEvent(activity, StatisticsEvents.homeInvisibleRecommendationLive);
        } else {
            BiStatistics.onEvent(activity, StatisticsEvents.homeHotLive);
        }

        if (anchorItem.isFollow()) {
            StatisticsEvents.onEvent(activity, "fx3_home_page_follow_tab_item_click",
                    anchorItem.getUserId() + "#" + anchorItem.getKugouId());
        }
    }

    // ==================== 进房间（跳 Activity） ====================

    private void enterRoom(CategoryAnchorItem anchorItem, int adapterPosition, int page, int lastVisibleId,
            boolean isPlayVideo, Map<String, String> shortVideoParams, long lasDownTime) {
        enterRoomWithCover(anchorItem, adapterPosition, page, lastVisibleId, isPlayVideo,
                shortVideoParams, lasDownTime, anchorItem.isPlayingVideoCover());
    }

    private void enterRoomWithCover(CategoryAnchorItem anchorItem, int adapterPosition, int page, int lastVisibleId,
            boolean isPlayVideo, Map<String, String> shortVideoParams, long lasDownTime, boolean isPlayingVideo) {
        Activity activity = activityRef.get();
        if (anchorItem.isRoomCastOfKuqun()) {
            String cid = "" + (anchorItem.getCategory() != null ? anchorItem.getCategory().getCid() : -1);
            FAAppProvider.getFactory().getYsRoomHost().openKuqunChatFragmentByKgId(activity, anchorItem.getKugouId(), 31, cid, "100_1", buildBiBundle(anchorItem, adapterPosition));
            return;
        }

        String listPageCategory = anchorItem.isFollow() ? "key_follow"
                : anchorItem.isHourRank() ? "key_hour_rank"
                : anchorItem.getSource() == 1 ? "key_recommendation" : "key_hot";
        List roomListTmp = new ArrayList<>();

        List<CategoryAnchorItem> anchorItems = RecommendItemHelper.getAnchorItems(dataSource.getItems());
        if (!anchorItems.isEmpty()) {
            roomListTmp.addAll(anchorItems);
        }
        boolean isEnterSingleRoom = roomListTmp.isEmpty() || LiveRoomEnterHelper.shouldEnterSingleRoom(anchorItem.getRoomId());
        if (isEnterSingleRoom) {
            MobileLiveRoomListEntity mobileLiveRoomListEntity = LiveRoomEntityFactory2.createRoomListEntity(anchorItem.getKugouId(),
                    anchorItem.getRoomId(), anchorItem.getImgPath(), anchorItem.getNickName());
            mobileLiveRoomListEntity.setSignType(anchorItem.getSignType());
            mobileLiveRoomListEntity.setStarKugouId(anchorItem.getKugouId());
            LiveBaseManager.getInstance().enterLiveRoomFromMain(activity, mobileLiveRoomListEntity, "1", listPageCategory, anchorItem.isRecommendSource() ? anchorItem
                    .getRecommendSource() : 0, anchorItem.isChannelRoom(), dataSource.isLiveRoomTagged(anchorItem.kugouId), lasDownTime,
                    isPlayingVideo);
        } else {
            MobileLiveRoomListEntity mobileLiveRoomListEntity = new MobileLiveRoomListEntity();
            mobileLiveRoomListEntity.setLiveRoomLists(LiveRoomEntityFactory2.toRoomItemList(roomListTmp, isPlayVideo));
            mobileLiveRoomListEntity.setCurrentPositionRoom(anchorItem.getRoomId());
            mobileLiveRoomListEntity.setCurrentPage(page);
            mobileLiveRoomListEntity.setHasNextPage(true);
            mobileLiveRoomListEntity.setPageSize(lastVisibleId);
            mobileLiveRoomListEntity.setEnterRoomPosition(adapterPosition);
            mobileLiveRoomListEntity.setBiCategoryId("");

            mobileLiveRoomListEntity.setLeftTagNameList(BiReporter.getLeftTagNames(anchorItem));
            mobileLiveRoomListEntity.setRightIconList(BiReporter.getRightIcons(anchorItem, dataSource.getRightIconEntity(anchorItem)));
            mobileLiveRoomListEntity.setNewRightIconList(dataSource.getLeftTags(anchorItem));
            mobileLiveRoomListEntity.setLeftBottomTag(BiReporter.getLeftBottomTag(anchorItem));
            mobileLiveRoomListEntity.setListPageType("");
            mobileLiveRoomListEntity.setRoomCast(anchorItem.roomCast);
            mobileLiveRoomListEntity.setLiveCast(anchorItem.liveCast);
            mobileLiveRoomListEntity.setLiveStatus(anchorItem.getLiveStatus());
            mobileLiveRoomListEntity.setRecomJson(anchorItem.recomJson);
            mobileLiveRoomListEntity.setCategoryEntity(anchorItem.getCategory());
            mobileLiveRoomListEntity.setIsEnterGuide(dataSource.shouldShowEnterGuide(adapterPosition, false) ? 1 : 0);
            mobileLiveRoomListEntity.setRequestProtocol(dataSource.getMediaPlayer());
            mobileLiveRoomListEntity.setSignType(anchorItem.getSignType());
            LiveTitleEntity preTitle = anchorItem.getShowingLiveTitleII();
            if (preTitle != null) {
                mobileLiveRoomListEntity.setLivingTitleTypeII(preTitle.getTitleType());
                mobileLiveRoomListEntity.setLivingTitleIdII(preTitle.getTitleId());
                mobileLiveRoomListEntity.setLivingTitleII(preTitle.getTitle());
            }

            if (anchorItem.getLabelV2() != null) {
                LiveTitleEntity vipTitle = anchorItem.getLabelV2();
                mobileLiveRoomListEntity.setLivingTitleType(vipTitle.getTitleType());
                mobileLiveRoomListEntity.setLivingTitleId(vipTitle.getTitleId());
                mobileLiveRoomListEntity.setLivingTitle(vipTitle.getTitle());
            }

            // 记录外部cid
            if (!TextUtils.isEmpty(anchorItem.entrySource)) {
                mobileLiveRoomListEntity.setFromCid(anchorItem.entrySource);
            }

            if (BiReporter.isRoomHotEnabled()) {
                if (anchorItem.hot > 0) {
                    mobileLiveRoomListEntity.setRoomHot(anchorItem.hot);
                }
            }
            mobileLiveRoomListEntity.setEnterRoomId(anchorItem.getRoomId());
            mobileLiveRoomListEntity.setInsertStatus(anchorItem.getInsertStatus());
            mobileLiveRoomListEntity.setStarKugouId(anchorItem.getKugouId());
            if(shortVideoParams != null){
                mobileLiveRoomListEntity.setShortvideo(ParseUtils.parseInt(shortVideoParams.get("shortvideo"), 0));
            }
            if (isPlayingVideo) {
                mobileLiveRoomListEntity.setCoverShortVideoId(anchorItem.getVideoCoverShortVideoId());
            }
            mobileLiveRoomListEntity.setRoomShortVideoShow(anchorItem.getRoomShortVideoShow());

            if (anchorItem.getVideoCoverType() == 1 && !StringUtils2.isEmpty((CharSequence) anchorItem.getOriginVideoCoverHash())) {
                mobileLiveRoomListEntity.setGameTimeMachine(true, anchorItem.getVideoCoverType(), anchorItem.getOriginVideoCoverHash());
            }

            LiveBaseManager.getInstance().enterLiveRoomFromMain(activity, mobileLiveRoomListEntity, "1", listPageCategory, anchorItem.isRecommendSource() ? anchorItem
                    .getRecommendSource() : 0
                    , anchorItem.isChannelRoom(), dataSource.isLiveRoomTagged(anchorItem.kugouId), lasDownTime, isPlayingVideo);
        }
    }

    private static Bundle buildBiBundle(CategoryAnchorItem anchorItem, int adapterPosition) {
        Bundle bundle = new Bundle();
        JSONObject bi = new JSONObject();

        try {
            bi.put("listpg_type", "");
            List<String> ltString = BiReporter.getLeftTagNames(anchorItem);
            bi.put("left_tag", TextUtils.join(",", ltString != null ? ltString : Collections.emptyList()));
            bi.put("recomJson", anchorItem.recomJson);
            bi.put("rm_idx", adapterPosition);
            bi.put("", "");

            bundle.putString("kan_list_page_enter_bi_json", bi.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    // ==================== 房间列表集合 ====================

    public List<Integer> fetchRecommendRooms(int first, int last) {
        List<Integer> roomIds = RecommendListHelper.collectRoomIds(dataSource.getItems(), first, last);
        if (roomIds.size() > 0) {
            anchorShowIds.addAll(roomIds);
        }
        return roomIds;
    }

    // ==================== 可见性 ====================

    public void onItemUpdated(CategoryAnchorItem item, boolean singleStage) {
    }

    public void reset() {
        anchorShowIds.clear();
        lastVisibleRoomIds.clear();
        allExposureCount = 0;
        followExposureCount = 0;
        hotExposureCount = 0;
    }

    public void onVisibilityChanged(boolean isVisible) {
        BannerViewHolder bannerHolder = getRecommendHelper();
        if (bannerHolder != null) {
            if (isVisible) {
                bannerHolder.startAutoScroll();
            } else {
                bannerHolder.stopAutoScroll();
            }
        }
    }

    // ==================== 视图查询 ====================

    private OfficialRecommendViewHolder getRecommendRecord(int startPosition, int endPosition) {
        return RecommendListHelper.findOfficialViewHolder(dataSource.getRecyclerView(), startPosition, endPosition);
    }

    private BannerViewHolder getRecommendHelper() {
        return RecommendListHelper.findBannerViewHolder(dataSource.getRecyclerView());
    }

    /**
     * 点击进房后的房间 BI 上报。
     */
    private void reportRoomBi(CategoryAnchorItem anchorItem, int adapterPosition, Map<String, String> shortVideoParams) {
        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        extra.setRightIconEntity(dataSource.getRightIconEntity(anchorItem));
        extra.setNewRightIconEntity(dataSource.getLeftTags(anchorItem));
        extra.setRecomJson(anchorItem.recomJson);
        extra.setRoomCast(anchorItem.roomCast);
        extra.setLiveCast(anchorItem.liveCast);
        extra.setCategory(anchorItem.getCategory());
        extra.setSignType(anchorItem.getSignType());

        if(shortVideoParams != null){
            extra.setShortvideo(ParseUtils.parseInt(shortVideoParams.get("shortvideo"), 0));
        }
        extra.setIsEnterGuide(dataSource.shouldShowEnterGuide(adapterPosition, false) ? 1 : 0);
        BiReporter.reportRoomClick("", anchorItem, adapterPosition, extra);
    }

    // ==================== DataSource 接口 ====================

    /**
     * {@link RecommendListExposure} 需要从外部获取的状态与列表数据。
     */
    public interface RecommendDataSource {
        /** 返回 RecyclerView 实体，用于定位各 ViewHolder。 */
        RecyclerView getRecyclerView();

        /** 返回列表数据。 */
        List<Object> getItems();

        /** 返回指定位置的列表元素（统计/点击用）。 */
        Object getItem(int position);

        /** 获取某个房间的右侧图标 BI 数据。 */
        ListRedStateEntity getRightIconEntity(CategoryBaseInfo baseRoomInfo);

        /** 获取房间新版右侧图标列表。 */
        List<String> getLeftTags(CategoryBaseInfo baseRoomInfo);

        /** 进房时传入的房间标记。 */
        boolean isLiveRoomTagged(long kugouId);

        /** 房间是否带红包。 */
        boolean hasHongbao(long kugouId);

        /** 是否展示进房引导。 */
        boolean shouldShowEnterGuide(int adapterPosition, boolean isPageChange);

        /** 进房请求协议（可空）。 */
        MediaRequest getMediaPlayer();
    }

    /** 仅占位：使 exposure 在 dataSource=null 场景下也能安全降级。 */
    private static class NoOpDataSource implements RecommendDataSource {
        @Override public RecyclerView getRecyclerView() { return null; }
        @Override public List<Object> getItems() { return new ArrayList<>(0); }
        @Override public Object getItem(int position) { return null; }
        @Override public ListRedStateEntity getRightIconEntity(CategoryBaseInfo baseRoomInfo) { return null; }
        @Override public List<String> getLeftTags(CategoryBaseInfo baseRoomInfo) { return null; }
        @Override public boolean isLiveRoomTagged(long kugouId) { return false; }
        @Override public boolean hasHongbao(long kugouId) { return false; }
        @Override public boolean shouldShowEnterGuide(int adapterPosition, boolean isPageChange) { return false; }
        @Override public MediaRequest getMediaPlayer() { return null; }
    }

}
