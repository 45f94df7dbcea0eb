/*
 * Sends analytics for a tab page of live rooms: entry and tab-switch exposures, per-room exposures
 * of the rows on screen, room clicks, dwell time, anchor show counts and keyed exposure timers.
 * The host page (listHost) supplies the layout manager, recycler view, list config and source
 * values. The adapter turns a position range into rooms, MV videos or UI entities. Each exposure
 * pass finds the visible range, maps rooms to adapter indexes and passes each room to BiReporter,
 * BiStatistics and StatisticsEvents. The two sets keep MV videos and the dance-rank module from
 * being reported twice until clearExposureRecords empties them; reportListStop and onSubTabChanged
 * do this right after BiReporter.reset.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.ExcellentVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.adapter.SingerRecommendAdapter;
import com.zaltatro.dorvatia.modul.mainframe.bi.RoomExpoReporter;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.GuideEnterRoomEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerExposureHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeTabPage;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分类列表曝光埋点协助类
 */
public class ClassifyListExposureDelegate extends Delegate implements ListExposureCallback {

    // MV 作品的 videoId ，上报一次即可
    protected HashSet<String> exposedVideoIds = new HashSet<>();
    /**
     * UI types of modules already reported. Only getVisibleDanceRankEntity's result is added, so
     * in practice it holds "danceStarRank" at most, and that module is reported once per clear.
     */
    protected HashSet<String> exposedUiTypes = new HashSet<>();

    /**
     * Handed to BiReporter.checkGuide with the room map after each full exposure pass. When run,
     * it only posts a GuideEnterRoomEvent on the default EventBus.
     */
    protected Runnable guideEnterRoomTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new GuideEnterRoomEvent());
        }
    };

    /**
     * Host page the delegate reads its state from. Only resolveBiCid and reportRoomExposure check
     * it for null; every other method dereferences it directly, so it must be set for them.
     */
    protected HomeTabPage listHost;

    public ClassifyListExposureDelegate(Activity activity, HomeTabPage listHost) {
        super(activity);
        this.listHost = listHost;
    }

    //分类结构所用的cid兼容
    public String resolveBiCid(int cid) {
        // 配置里有 realBiCid 时直接使用
        if (listHost != null) {
            // A non-empty realBiCid in the host config wins over the given cid on every call. In a
            // switch report, both the from and to sides then get the same string.
            HomeListConfigEntity config = listHost.getListConfig();
            if (config != null && !TextUtils.isEmpty(config.getRealBiCid())) {
                return config.getRealBiCid();
            }
        }
        // 3002 is the only cid with a text form. Any other cid becomes its decimal string, for
        // example 24 gives "24".
        if (cid == 3002) {
            return "hmpg";
        }
        return String.valueOf(cid);
    }

    /**
     * With a fromTab it reports a tab switch that carries both cids; without one it reports a
     * plain list exposure for toTab. A null toTab sends nothing. inoutType goes through unchanged
     * as the entry type.
     */
    @Override
    public void reportListEntry(ClassifyTabEntity fromTab, ClassifyTabEntity toTab, int inoutType) {
        if (toTab == null) {
            return;
        }

        ListExpoBiExtra listExpoBiExtra = new ListExpoBiExtra();
        // The enter source picks the page type: 1 gives "fxofficial", 5 gives "other", and any
        // other value gives "fxhm".
        listExpoBiExtra.setListPageType(resolveListPageType(listHost.getEnterSource()));
        listExpoBiExtra.setListPageEntryType(inoutType);
        if (fromTab != null) {
            String fromCid = resolveBiCid(fromTab.getcId());
            String toCid = resolveBiCid(toTab.getcId());
            BiReporter.onListSwitchExpo(getActivity7(), BiReporter.ENTER_TYPE_SWITCH, fromCid, toCid, listExpoBiExtra);
        } else {
            String toCid = resolveBiCid(toTab.getcId());
            BiReporter.reportListExpo(getActivity7(), toCid, listExpoBiExtra);
        }
    }

    /**
     * One exposure pass over the rows on screen. It runs only while listHost.isVisibleToUser() is true
     * and adapter is non-null. Steps are ordered: game video, singer delay, rooms, guide check,
     * dance rank, then MV videos.
     */
    @Override
    public void reportBiExposure(final ClassifyTabEntity fromTab, final ClassifyTabEntity toTab, final HomeListAdapter adapter) {
        // The visibility gate comes first, so a page in the background sends nothing, not even the
        // empty expo report below.
        if (!listHost.isVisibleToUser()) {
            return;
        }

        if (adapter == null) {
            return;
        }
        // Start time for the duration in the debug log after the room loop.
        final long start = System.currentTimeMillis();
        ExcellentVideoEntity excellentVideo = getExcellentVideo(adapter);
        if (excellentVideo != null) {
            // The once-only flag lives in BiReporter, not in this delegate's sets, so
            // clearExposureRecords does not re-arm the game video event.
            if (!BiReporter.isGameVideoShowReported()) {
                StatisticsEvents.onEvent(getActivity7(), "fx_game_video_show");
                BiReporter.setGameVideoShowReported();
            }
        }
        // 歌手新列表单独做  异步set
        if (adapter instanceof SingerRecommendAdapter) {
            // The singer list collects its star rooms 500 ms later through reportRoomExposure,
            // which re-checks visibility at that point. Posting this task does not stop the
            // synchronous steps below; they still run now for the same adapter.
            HomeTabPage fragment = listHost;
            if (fragment != null) {
                RecyclerView recyclerView = fragment.getRecyclerView();
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // recyclerView is an effectively final local, so the delayed task
                            // reads the same view it was posted on.
                            List<HomeRoom> homeRooms = SingerExposureHelper.collectVisibleStarRooms(recyclerView, (SingerRecommendAdapter) adapter);
                            if (homeRooms != null) {
                                reportRoomExposure(fromTab, toTab, adapter, homeRooms);
                            }
                        }
                    }, 500);
                }
            }
        }
        // Passing true makes RoomExpoReporter refine the last visible position before the room
        // range is read.
        List<HomeRoom> homeRooms = getVisibleRoomsAdjusted(adapter, true);
        // An empty visible list still sends an empty map to the expo observer. The method then
        // returns, so the guide, dance-rank and MV steps are skipped for this pass.
        if (homeRooms == null || homeRooms.isEmpty()) {
            RoomExpoReporter.reportExpo(new HashMap<HomeRoom, Integer>(), listHost.getExpoObserver(), RecommendRoomExpoCache.HOME_LIST);
            return;
        }
        // BiReporter gets the whole visible list, including rooms that mapRoomPositions drops next
        // (roomId <= 0 or not found in the adapter).
        BiReporter.onRoomsExposed(homeRooms);
        // The map is keyed by HomeRoom, so rooms that are equal under its equals collapse into one
        // entry. Iteration order follows the HashMap, not the screen.
        HashMap<HomeRoom, Integer> map = mapRoomPositions(homeRooms, adapter);

        for (Map.Entry<HomeRoom, Integer> entry : map.entrySet()) {
            HomeRoom homeRoom = entry.getKey();
            int index = entry.getValue();
            BaseRoomBiExtra extra = buildRoomBiExtra(homeRoom);
            // Tab cid 31003 is the only case that sets shp shape 2 on the extra.
            if (toTab != null && toTab.getcId() == 31003) {
                extra.setShpShape(2);
            }

            // The adapter index is passed as both position arguments. toTab is dereferenced here
            // without a null check, so it must be non-null whenever any room is mapped.
            if (fromTab != null) {
                BiReporter.reportExposure(null, resolveBiCid(fromTab.getcId()), resolveBiCid(toTab.getcId()),
                        BiReporter.getLeftTagNames(homeRoom), index, index, homeRoom.kugouId, homeRoom.roomId, extra);
            } else {
                BiReporter.reportRoomExpo(resolveBiCid(toTab.getcId()), homeRoom, index, extra);
            }
            // A new column map for each room, shared by the red-packet and singing events below;
            // both send the room's kugouId as "aid".
            Map<String, String> conlumns = new HashMap<>();
            conlumns.put("aid", String.valueOf(homeRoom.getKugouId()));
            // The red-packet event carries the tab name and the adapter index. The singing event
            // below carries the room's own event p1.
            if (homeRoom.isRed()) {
                BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey
                        .fx_hongbao_room_exposure.getKey(), toTab.getcName(), String.valueOf(index),
                        conlumns);
            }
            if (homeRoom.isShowInstrument() || homeRoom.isShowSing()) {
                BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_singing_room_exposure.getKey(),
                        homeRoom.getEventP1(),
                        String.valueOf(index), conlumns);
            }

        }
        // The guide check sees the same filtered map as the exposure reports.
        BiReporter.checkGuide(map, guideEnterRoomTask);
        final long end = System.currentTimeMillis();
        AppLog.debug(BiReporter.TAG, "home list onBiRoomExpo->" + map.size() + " " + (end - start) + "ms");
        // The observer gets the filtered map, not the raw visible list.
        RoomExpoReporter.reportExpo(map, listHost.getExpoObserver(), RecommendRoomExpoCache.HOME_LIST);
        // 舞挑星上报
        if (toTab.getcId() == 24) {
            // Only tab cid 24 looks for the dance-rank module. The first one in range is reported
            // once, then its type is recorded so later passes skip it until the next clear.
            HomeListUiEntity listUiEntity = getVisibleDanceRankEntity(adapter);
            if (listUiEntity != null && !exposedUiTypes.contains(listUiEntity.getUiType())) {
                exposedUiTypes.add(listUiEntity.getUiType());
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_category_dance_list_pg_top3_show");
            }
        }

        // 上报mv视频
        List<MvVideoEntity> mvVideos = getVisibleMvVideos(adapter);
        // New ids are gathered in exposureIds and merged only after the loop, so duplicates within
        // one pass are each reported. Example: visible ids a, b, a with a already stored gives one
        // event for b; with an empty store it gives three events and the store becomes {a, b}. A
        // null entry stops the loop, and later videos wait for a future pass.
        if (mvVideos != null && !mvVideos.isEmpty()) {
            HashSet<String> exposureIds = new HashSet<>();
            for (MvVideoEntity mvVideoEntity : mvVideos) {
                if (mvVideoEntity == null) {
                    break;
                }

                // The isEmpty test only short-cuts; contains on an empty set returns false anyway.
                if (!exposedVideoIds.isEmpty()) {
                    if (exposedVideoIds.contains(mvVideoEntity.videoId)) {
                        continue;
                    }
                }

                exposureIds.add(mvVideoEntity.videoId);
                // The video type, as a decimal string, is the event's only parameter.
                String sourceRoomParam = String.valueOf(mvVideoEntity.videoType);
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_gov_mv_show", sourceRoomParam);
            }

            exposedVideoIds.addAll(exposureIds);
        }
    }

    /**
     * Exposure pass for a room list supplied by the caller, such as the delayed singer path. The
     * host and isVisibleToUser are re-checked because the call can come 500 ms after the list changed.
     * Any exception is swallowed, so a failure silently drops the whole pass. This pass does not
     * run the guide, dance rank or MV steps.
     */
    public void reportRoomExposure(final ClassifyTabEntity fromTab, final ClassifyTabEntity toTab, final HomeListAdapter adapter, final List<HomeRoom> homeRooms) {
        // The try block covers the host dereferences and the reporting calls, so an exception from
        // any reporter ends the pass and leaves rooms after the failing one unreported.
        try {
            if (listHost == null || !listHost.isVisibleToUser()) {
                return;
            }
            if (homeRooms == null) {
                return;
            }
            if (adapter == null) {
                return;
            }
            final long start = System.currentTimeMillis();
            HashMap<HomeRoom, Integer> map = null;
            // Singer lists look up positions through SingerExposureHelper instead of the adapter's
            // own indexOfRoom, to match how their rooms were collected.
            if (adapter instanceof SingerRecommendAdapter) {
                map = mapRoomPositionsForHome(homeRooms, adapter);
            } else {
                map = mapRoomPositions(homeRooms, adapter);
            }

            // Both helpers return a new map, so this branch only guards the empty report that
            // follows.
            if (map == null) {
                map = new HashMap<>(0);
            }

            for (Map.Entry<HomeRoom, Integer> entry : map.entrySet()) {
                // Null entries and keys are skipped here, unlike in reportBiExposure. After that,
                // each room goes through the same extra, report and statistics steps.
                if (entry == null) {
                    continue;
                }
                HomeRoom homeRoom = entry.getKey();
                if (homeRoom == null) {
                    continue;
                }
                int index = entry.getValue();
                BaseRoomBiExtra extra = buildRoomBiExtra(homeRoom);
                if (toTab != null && toTab.getcId() == 31003) {
                    extra.setShpShape(2);
                }

                if (fromTab != null) {
                    BiReporter.reportExposure(null, resolveBiCid(fromTab.getcId()), resolveBiCid(toTab.getcId()),
                            BiReporter.getLeftTagNames(homeRoom), index, index, homeRoom.kugouId, homeRoom.roomId, extra);
                } else {
                    BiReporter.reportRoomExpo(resolveBiCid(toTab.getcId()), homeRoom, index, extra);
                }
                Map<String, String> conlumns = new HashMap<>();
                conlumns.put("aid", String.valueOf(homeRoom.getKugouId()));
                if (homeRoom.isRed()) {
                    BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey
                            .fx_hongbao_room_exposure.getKey(), toTab.getcName(), String.valueOf(index),
                            conlumns);
                }
                if (homeRoom.isShowInstrument() || homeRoom.isShowSing()) {
                    BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_singing_room_exposure.getKey(),
                            homeRoom.getEventP1(),
                            String.valueOf(index), conlumns);
                }

            }
            final long end = System.currentTimeMillis();
            AppLog.debug(BiReporter.TAG, "home list onBiRoomExpo->" + map.size() + " " + (end - start) + "ms");
            // Even an empty map reaches the observer, matching the empty case in reportBiExposure.
            RoomExpoReporter.reportExpo(map, listHost.getExpoObserver(), RecommendRoomExpoCache.HOME_LIST);
        } catch (Exception ignore) {

        }
    }

    /**
     * Builds the per-room extra for exposure passes. A null room returns a bare extra with no host
     * fields. Shp shape and the replay flags are not set here; exposure callers add shp shape
     * themselves, and reportRoomClick builds its own extra.
     */
    public BaseRoomBiExtra buildRoomBiExtra(HomeRoom homeRoom) {
        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        if (homeRoom == null) {
            return extra;
        }
        // From-cid, sub-cid and from-page type come from the host, so every room in one pass
        // shares them.
        extra.setFromCid(listHost.getFromCid());
        extra.setFromSubCid(listHost.getFromSubCid());
        extra.setFromPageListType(listHost.getFromPageListType());
        extra.setListPageType(resolveListPageType(listHost.getEnterSource()));
        extra.setRightIconEntity(BiReporter.getRightIconEntity(homeRoom));
        // The business list is copied only when both the real-time info and its list are present;
        // otherwise the new right icon stays unset.
        if (homeRoom.getRealTimeInfo() != null && homeRoom.getRealTimeInfo().getBusinessList() != null) {
            extra.setNewRightIconEntity(homeRoom.getRealTimeInfo().getBusinessList());
        }
        // Room-hot reporting is turned off only on the nearby tab (cid 1002) in a 3-span grid. For
        // example, 1002 with 2 spans keeps the default.
        if (listHost.getCurrentTab() != null && listHost.getLayoutManager() != null) {
            boolean isNearbyCid = listHost.getCurrentTab().getcId() == 1002;
            int spanCount = listHost.getLayoutManager().getSpanCount();
            if (isNearbyCid && spanCount == 3) {
                extra.setReportRoomHotEnable(false);
            }
        }

        extra.setRoomCast(homeRoom.roomCast);
        extra.setLiveCast(homeRoom.liveCast);
        extra.setRecomJson(homeRoom.recomJson);
        extra.setSignType(homeRoom.getSignType());
        extra.setCategory(homeRoom.getCategory());
        extra.setNearbyIsblank(listHost.getNearbyLocateState());
        // Recommended-singer rooms are marked 1; all others are marked 0.
        extra.setSingerUIType(homeRoom.isSignerRecommend ? 1 : 0);
        return extra;
    }

    /**
     * 清除上报记录
     */
    @Override
    public void clearExposureRecords() {
        // Emptying both sets lets the next pass report the same MV videos and dance module again.
        // BiReporter's own state is reset separately by its callers.
        exposedVideoIds.clear();
        exposedUiTypes.clear();
    }

    /**
     * 同城-上报切换到同城的次数
     */
    @Override
    public void reportSameCityShow() {
        // Uses the delegate's context instead of the application object that most other events
        // here use.
        StatisticsEvents.onEvent(getContext2(), "fx_samecity_show_type_new");
    }

    @Override
    public void reportTabShowCount(ClassifyTabEntity frontTab, ClassifyTabEntity currentTab, HomeListAdapter adapter) {
        // Nothing is sent without a layout manager or an exposed-id set from the host; in both
        // cases the host's ids are kept.
        if (listHost.getLayoutManager() == null) {
            return;
        }
        Set<Integer> selectedIds = listHost.getExposedIds();
        if (selectedIds == null || selectedIds.isEmpty()) {
            return;
        }
        // Uses the unadjusted visible range, unlike the exposure pass.
        List<HomeRoom> homeRooms = getVisibleRooms(adapter);
        if (homeRooms == null || homeRooms.isEmpty()) {
            return;
        }
        // The last visible room serves as the gate. If it has roomId <= 0 or no adapter index, the
        // map has no entry for it, get returns null, nothing is sent and the ids are kept.
        HomeRoom lastRoom = homeRooms.get(homeRooms.size() - 1);
        Integer index = mapRoomPositions(homeRooms, adapter).get(lastRoom);

        if (index != null && index >= 0) {
            // p1 is the number of ids the host collected; for example, 12 ids give "12".
            String p1 = String.valueOf(selectedIds.size());
            // 区分从哪个固定分类tab上报的
            String p2 = String.valueOf(currentTab.getcId());
            String action = String.valueOf(index);
            if ("nova".equals(currentTab.getcKey())) {
                StatisticsEvents.onEvent(activity, "fx3_nova_anchor_show_count", p1);
            } else if ("singer_goodVoice".equals(currentTab.getcKey())) {
                StatisticsEvents.onEvent(activity, "fx3_singer_goodvoice_anchor_show_count", p1);
            } else if ("general".equals(currentTab.getcKey()) && currentTab.getcId() > 0) {
                Map<String, String> columns = new HashMap<>();
                columns.put("p1", p1);
                columns.put("p2", p2);
                StatisticsEvents.onEvent(activity, "fx3_general_anchor_show_count", columns);
            } else if (1002 == currentTab.getcId()) {
                // 同城tab下的上报
                StatisticsEvents.onEvent(activity, "fx3_nearby_anchor_show_count", p1);
            }
            // The host's ids are cleared once the gate passes, even if no branch above matched the
            // tab key.
            listHost.clearExposedIds();
        }
    }

    // 列表页面停留时长上报
    @Override
    public void reportListStop(ClassifyTabEntity frontTab, ClassifyTabEntity currentTab, long startTime, HomeListAdapter adapter) {
        // An unavailable activity skips everything, including the reset and clear at the end.
        if (isActivityUnavailable()) {
            return;
        }
        // startTime must come from SystemClock.elapsedRealtime. For example, 10000 then 25000
        // gives "15000" ms.
        final long differentSum = SystemClock.elapsedRealtime() - startTime;
        // Dwell events go out only for a top-level tab (no frontTab), chosen by key and then by
        // nearby cid.
        if (frontTab == null) {
            if ("nova".equals(currentTab.getcKey())) {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_nova_list_stop_time", String.valueOf(differentSum));
            } else if ("singer_goodVoice".equals(currentTab.getcKey())) {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_singer_goodvoice_list_stop_time", String.valueOf(differentSum));
            } else if ("general".equals(currentTab.getcKey()) && currentTab.getcId() > 0) {
                Map<String, String> columns = new HashMap<>();
                columns.put("p1", String.valueOf(differentSum));
                columns.put("p2", String.valueOf(currentTab.getcId()));
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_general_list_stop_time", columns);
            } else if (1002 == currentTab.getcId()) {
                //同城tab下的上报
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_nearby_list_stop_time", String.valueOf(differentSum));
            }
        }
        // The show count goes out before BiReporter.reset and the clearing of records, so it still
        // sees this visit's host ids.
        reportTabShowCount(frontTab, currentTab, adapter);
        BiReporter.reset();
        clearExposureRecords();
    }

    // 分类点击
    @Override
    public void reportRoomClick(ClassifyTabEntity fromTab, ClassifyTabEntity toTab, HomeRoom homeRoom, int position, int isFromHistory) {
        // Builds its own extra, like buildRoomBiExtra but with both replay flags set from
        // isFromHistory. homeRoom is read from the first lines on, so callers must pass a non-null
        // room.
        if (toTab == null) {
            return;
        }
        final BaseRoomBiExtra extra = new BaseRoomBiExtra();
        extra.setRightIconEntity(BiReporter.getRightIconEntity(homeRoom));
        if (homeRoom.getRealTimeInfo() != null && homeRoom.getRealTimeInfo().getBusinessList() != null) {
            extra.setNewRightIconEntity(homeRoom.getRealTimeInfo().getBusinessList());
        }
        extra.setRecomJson(homeRoom.recomJson);

        extra.setRoomCast(homeRoom.roomCast);
        extra.setLiveCast(homeRoom.liveCast);
        extra.setListPageType(resolveListPageType(listHost.getEnterSource()));
        extra.setIsDanceReplay(isFromHistory);
        extra.setIsReplayVideo(isFromHistory);
        extra.setSignType(homeRoom.getSignType());
        extra.setFromCid(listHost.getFromCid());
        extra.setFromSubCid(listHost.getFromSubCid());
        extra.setCategory(homeRoom.getCategory());
        extra.setFromPageListType(listHost.getFromPageListType());
        extra.setNearbyIsblank(listHost.getNearbyLocateState());
        // toTab is already known to be non-null here; cid 31003 adds shp shape 2, as in the
        // exposure passes.
        if (toTab != null && toTab.getcId() == 31003) {
            extra.setShpShape(2);
        }

        if (homeRoom != null) {
            extra.setSingerUIType(homeRoom.isSignerRecommend ? 1 : 0);
        }
        // As with exposures, a fromTab selects the two-cid click report, and the position is sent
        // twice.
        if (fromTab != null) {
            BiReporter.reportClick(null, resolveBiCid(fromTab.getcId()), resolveBiCid(toTab.getcId()),
                    BiReporter.getLeftTagNames(homeRoom), position, position, homeRoom.kugouId, homeRoom.roomId, extra);
        } else {
            BiReporter.reportRoomClick(resolveBiCid(toTab.getcId()), homeRoom, position, extra);
        }

        // Both loggers run for every click. logUserEnterRoom sends only for top-level tabs or a
        // fromTab with cid 2001; logRoomEnterTag keys on toTab.
        logUserEnterRoom(fromTab, toTab, homeRoom, position);
        logRoomEnterTag(fromTab, toTab, homeRoom, position);

        //上报分类页room点击数
        if (homeRoom.isRed()) {
            Map<String, String> conlumns = new HashMap<>();
            conlumns.put("aid", String.valueOf(homeRoom.getKugouId()));
            BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey
                    .fx_hongbao_room_click.getKey(), toTab.getcName(), "", conlumns);
        }

        if (homeRoom.isShowInstrument() || homeRoom.isShowSing()) {
            Map<String, String> conlumns = new HashMap<>();
            conlumns.put("aid", String.valueOf(homeRoom.getKugouId()));
            BiStatistics.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_singing_room_click.getKey(),
                    homeRoom.getEventP1(), "", conlumns);
        }

        // 同城tab下的上报
        if (1002 == toTab.getcId()) {
            // The nearby events use the room's userId as "aid", while the red-packet and singing
            // events use kugouId.
            StatisticsEvents.onEvent(activity, "fx3_class_page_nearby_enter_room");
            Map<String, String> columns = new HashMap<>();
            columns.put("p2", String.valueOf(position));
            columns.put("aid", String.valueOf(homeRoom.getUserId()));
            columns.put("rid", String.valueOf(homeRoom.getRoomId()));
            HomeDataHelper.appendRoomInfo(columns, homeRoom);
            StatisticsEvents.onEvent(activity, "fx3_nearby_user_enter_room", columns);
        }

        // 推荐房间点击事件
        if (fromTab == null && homeRoom.getRecommendType() == 1) {
            // Sent only for top-level tabs and rooms whose recommend type is 1.
            StatisticsEvents.onEvent(activity, "fx_clan_recommend_click", "" + toTab.getcId(), "" + homeRoom.getKugouId());
        }

        // 直播tag--点击
        if (2 == listHost.getEnterSource()) {
            // Enter source 2 also marks the click as coming from a live tag list.
            StatisticsEvents.onEvent(activity, "fx3_star_tags_live_list_enter_room");
        }
    }

    /**
     * 返回当前可见的房间列表
     */
    private List<HomeRoom> getVisibleRooms(HomeListAdapter adapter) {
        // Plain visible range, without RoomExpoReporter's adjustment of the last position.
        return getVisibleRoomsAdjusted(adapter, false);
    }

    /**
     * Shared range logic: take the first and last visible positions, drop the whole range if
     * either is negative (nothing laid out), and clamp the end to the adapter. For example, last
     * visible 14 with 10 items clamps to 9.
     */
    private List<HomeRoom> getVisibleRoomsAdjusted(HomeListAdapter adapter, boolean adjustReal2) {
        if (adapter == null) {
            return Collections.emptyList();
        }
        FixGridLayoutManager layoutManager2 = listHost.getLayoutManager();
        if (layoutManager2 == null) {
            return Collections.emptyList();
        }
        int first = layoutManager2.findFirstVisibleItemPosition();

        int end = layoutManager2.findLastVisibleItemPosition();
        if (adjustReal2) {
            HomeListConfigEntity classifyListConfig = listHost.getListConfig();
            // Treated as being in a tab unless a config exists and marks the list as a single tab.
            boolean InTab = classifyListConfig == null || !classifyListConfig.isSingleTab();
            end = RoomExpoReporter.getRealLastVisiblePosition(end, listHost.getLayoutManager(), listHost.getRecyclerView(), InTab);
        }

        if (first < 0 || end < 0) {
            return Collections.emptyList();
        }
        // The clamp runs after the adjustment, so an adjusted end past the data is trimmed as
        // well.
        if (end >= adapter.getItemCount()) {
            end = adapter.getItemCount() - 1;
        }
        return adapter.getRoomsInRange(first, end);
    }

    /**
     * 获取可见范围内的优质视频
     */
    private ExcellentVideoEntity getExcellentVideo(HomeListAdapter adapter) {
        // Same range rules without adjustment; the adapter returns the first excellent video
        // between first and end.
        if (adapter == null) {
            return null;
        }
        FixGridLayoutManager layoutManager2 = listHost.getLayoutManager();
        if (layoutManager2 == null) {
            return null;
        }
        int first = layoutManager2.findFirstVisibleItemPosition();

        int end = layoutManager2.findLastVisibleItemPosition();
        if (first < 0 || end < 0) {
            return null;
        }
        if (end >= adapter.getItemCount()) {
            end = adapter.getItemCount() - 1;
        }
        return adapter.getFirstExcellentVideo(first, end);
    }

    /**
     * 返回当前可见的MV视频列表
     */
    private List<MvVideoEntity> getVisibleMvVideos(HomeListAdapter adapter) {
        // Same range rules; the adapter decides which rows in the range are MV videos.
        if (adapter == null) {
            return Collections.emptyList();
        }
        FixGridLayoutManager layoutManager2 = listHost.getLayoutManager();
        if (layoutManager2 == null) {
            return Collections.emptyList();
        }
        int first = layoutManager2.findFirstVisibleItemPosition();

        int end = layoutManager2.findLastVisibleItemPosition();
        if (first < 0 || end < 0) {
            return Collections.emptyList();
        }
        if (end >= adapter.getItemCount()) {
            end = adapter.getItemCount() - 1;
        }
        return adapter.getMvVideos(first, end);
    }

    /**
     * 返回当前可见的第一个舞挑星模块
     */
    private HomeListUiEntity getVisibleDanceRankEntity(HomeListAdapter adapter) {
        // Scans the range inclusively and returns the first entity whose UI type is
        // "danceStarRank", or null if none is visible.
        if (adapter == null) {
            return null;
        }
        FixGridLayoutManager layoutManager2 = listHost.getLayoutManager();
        if (layoutManager2 == null) {
            return null;
        }
        int first = layoutManager2.findFirstVisibleItemPosition();
        int end = layoutManager2.findLastVisibleItemPosition();
        if (first < 0 || end < 0) {
            return null;
        }
        if (end >= adapter.getItemCount()) {
            end = adapter.getItemCount() - 1;
        }
        for (int index = first; index <= end; index++) {
            HomeListUiEntity listUiEntity = adapter.getUiEntity(index);
            if (listUiEntity != null && "danceStarRank".equals(listUiEntity.getUiType())) {
                return listUiEntity;
            }
        }

        return null;
    }

    /**
     * Rooms with roomId <= 0 or no adapter index are left out. The list and its elements are
     * dereferenced unchecked, so neither may be null.
     */
    private HashMap<HomeRoom, Integer> mapRoomPositions(List<HomeRoom> rooms, HomeListAdapter adapter) {
        HashMap<HomeRoom, Integer> map = new HashMap<>();
        for (int i = 0; i < rooms.size(); i++) {
            HomeRoom room = rooms.get(i);
            if (room.roomId > 0) {
                int index = adapter.indexOfRoom(room);
                if (index >= 0) {
                    map.put(room, index);
                }
            }
        }
        return map;
    }


    /**
     * Null-tolerant version for singer lists: it accepts a null list and null rooms, and resolves
     * indexes through SingerExposureHelper.
     */
    private HashMap<HomeRoom, Integer> mapRoomPositionsForHome(List<HomeRoom> rooms, HomeListAdapter adapter) {
        HashMap<HomeRoom, Integer> map = new HashMap<>();
        if (rooms != null) {
            for (int i = 0; i < rooms.size(); i++) {
                HomeRoom room = rooms.get(i);
                if (room != null && room.roomId > 0) {
                    int index = SingerExposureHelper.indexOfRoom(adapter, room);
                    if (index >= 0) {
                        map.put(room, index);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Top-level tabs send an event chosen by key, with toTab's cid as p1. A fromTab with cid 2001
     * sends the feature event with that cid as p1. Any other fromTab sends nothing.
     */
    private void logUserEnterRoom(ClassifyTabEntity fromTab, ClassifyTabEntity toTab, HomeRoom homeRoom, int index) {
        if (fromTab == null) {
            int tFirstCid = toTab.getcId();
            String tabKey = toTab.getcKey();
            Map<String, String> columns = new HashMap<>();
            columns.put("p1", String.valueOf(tFirstCid));
            columns.put("p2", String.valueOf(index));
            columns.put("aid", String.valueOf(homeRoom.getUserId()));
            columns.put("rid", String.valueOf(homeRoom.getRoomId()));
            HomeDataHelper.appendRoomInfo(columns, homeRoom);
            if ("singer_goodVoice".equals(tabKey)) {
                StatisticsEvents.onEvent(activity, "fx3_singer_goodvoice_user_enter_room", columns);
            } else if ("nova".equals(tabKey)) {
                StatisticsEvents.onEvent(activity, "fx3_nova_user_enter_room", columns);
            } else if ("general".equals(tabKey) && tFirstCid > 0) {
                StatisticsEvents.onEvent(activity, "fx3_general_user_enter_room", columns);
            }
        } else if (2001 == fromTab.getcId()) {
            int tFirstCid = fromTab.getcId();
            String fKey = fromTab.getcKey();
            Map<String, String> columns = new HashMap<>();
            columns.put("p1", String.valueOf(tFirstCid));
            columns.put("p2", String.valueOf(index));
            columns.put("aid", String.valueOf(homeRoom.getUserId()));
            columns.put("rid", String.valueOf(homeRoom.getRoomId()));
            HomeDataHelper.appendRoomInfo(columns, homeRoom);
            StatisticsEvents.onEvent(activity, "fx3_feature_user_enter_room", columns);
        }
    }

    /**
     * Only the nova branch sends the room's UMS map, with an empty map in place of null. PK rooms
     * skip the second event in the nova and goodVoice branches.
     */
    private void logRoomEnterTag(ClassifyTabEntity frontTab, ClassifyTabEntity currentTab, HomeRoom homeRoom, int index) {
        Map<String, String> columns = homeRoom.toUmsMap();
        String tabKey = currentTab.getcKey();
        boolean isPk = homeRoom.isPK();
        if ("nova".equals(tabKey)) {
            StatisticsEvents.onEvent(activity, "fx3_class_page_nova_live", (columns == null) ? new HashMap<String, String>() : columns);
            if (!isPk) {
                StatisticsEvents.onEvent(activity, "fx3_class_enterroom_click_newstar", (columns == null) ? new HashMap<String, String>() : columns);
            }
        } else if ("singer_goodVoice".equals(tabKey)) {
            StatisticsEvents.onEvent(activity, "fx3_class_page_singer_goodvoice_live");
            if (!isPk) {
                StatisticsEvents.onEvent(activity, "fx3_class_enterroom_click_singer_goodvoice");
            }
        } else if ("general".equals(tabKey)) {
            StatisticsEvents.onEvent(activity, "fx3_class_tag_enter_room");
        }
    }

    /**
     * Order matters: "general" with cids 19, 20 or 21 gets its own name before the general
     * catch-all, and cid 1002 is checked only when the key matched nothing. For example, a general
     * tab with cid 1002 yields the general name, not the nearby one. Anything else yields "".
     */
    private String getExposureEventName(ClassifyTabEntity currentTab) {
        String kv = currentTab.getcKey();
        int currentTabId = currentTab.getcId();
        if ("nova".equals(kv)) {
            return "fx3_class_exposure_newstar";
        } else if ("singer_goodVoice".equals(kv)) {
            return "fx3_class_exposure_singer_goodvoice";
        } else if ("general".equals(kv) && currentTabId == 19) {
            return "fx3_class_exposure_sound";
        } else if ("general".equals(kv) && currentTabId == 20) {
            return "fx3_class_exposure_goddess";
        } else if ("general".equals(kv) && currentTabId == 21) {
            return "fx3_class_exposure_men";
        } else if ("general".equals(kv)) {
            return "fx3_general_user_exposure";
        } else if (currentTabId == 1002) {
            return "fx3_nearby_user_exposure";
        }
        return "";
    }

    /**
     * Has no general catch-all and no nearby case, so those tabs get "" here while they have an
     * exposure name.
     */
    private String getExposureClickEventName(ClassifyTabEntity currentTab) {
        String kv = currentTab.getcKey();
        int currentTabId = currentTab.getcId();
        if ("nova".equals(kv)) {
            return "fx3_class_exposure_newstar_click";
        } else if ("singer_goodVoice".equals(kv)) {
            return "fx3_class_exposure_singer_goodvoice_click";
        } else if ("general".equals(kv) && currentTabId == 19) {
            return "fx3_class_exposure_sound_click";
        } else if ("general".equals(kv) && currentTabId == 20) {
            return "fx3_class_exposure_goddess_click";
        } else if ("general".equals(kv) && currentTabId == 21) {
            return "fx3_class_exposure_men_click";
        }
        return "";
    }


    /**
     * Starts the tab's exposure period; stopTabTimer reports the anchors seen in it and its length.
     */
    public void startTabTimer(ClassifyTabEntity currentTab) {
        if (currentTab == null) {
            return;
        }
        // The key comes from getExposureEventName and can be "" for tabs it does not match.
        HomeDataHelper.onEventStart(getExposureEventName(currentTab), "");
    }

    /**
     * A null tab is ignored. Otherwise it reports under the same event name startTabTimer used,
     * which pairs the two calls.
     */
    public void stopTabTimer(ClassifyTabEntity currentTab) {
        if (currentTab == null) {
            return;
        }
        reportLiveStarShow(currentTab);
    }

    /**
     * Ends the visit of the sub tab being left: its show count goes out and its records are
     * cleared, so the new sub tab reports its rooms again.
     */
    public void onSubTabChanged(ClassifyTabEntity frontTab, ClassifyTabEntity previousTab, HomeListAdapter adapter) {
        // A null previousTab only skips the show count; the reset and clearing still run.
        if (previousTab != null) {
            reportTabShowCount(frontTab, previousTab, adapter);
        }
        BiReporter.reset();
        clearExposureRecords();
    }

    /**
     * 主播曝光数据上报
     */
    @Override
    public void reportLiveStarShow(ClassifyTabEntity currentTab) {
        // currentTab is dereferenced unchecked; stopTabTimer is the caller that filters nulls.
        HomeDataHelper.onEventLiveStarShow(getExposureEventName(currentTab));
    }

    /**
     * 近期直播展示上报
     */
    @Override
    public void reportRecentLiveShow(ClassifyTabEntity currentTab) {
        // Only nova tabs get an event name; every other tab passes "".
        if ("nova".equals(currentTab.getcKey())) {
            HomeDataHelper.onEventRecentLiveShow("fx_class_page_nova_recent_live_show");
        } else {
            HomeDataHelper.onEventRecentLiveShow("");
        }
    }

    /**
     * 曝光与点击事件上报
     */
    @Override
    public void reportExposureWithClick(ClassifyTabEntity currentTab) {
        // Sends the exposure and click names of the same tab together with its cid; either name
        // can be "" for tabs the lookups do not match.
        HomeDataHelper.onEventExposureWithClick(getExposureEventName(currentTab), getExposureClickEventName(currentTab), currentTab.getcId());
    }

    /**
     * Callers in this class pass the host's enter source, not a tab cid.
     */
    public static String resolveListPageType(int currentCid) {
        if (currentCid == 1) {
            return "fxofficial";
        } else if (currentCid == 5) {
            return "other";
        } else {
            return "fxhm";
        }
    }
}
