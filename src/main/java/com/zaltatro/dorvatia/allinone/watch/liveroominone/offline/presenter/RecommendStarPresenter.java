/*
 * Loads up to two recommended rooms for an offline live room, shows them in a two-column grid, and
 * reports exposure and click analytics. The constructor binds the views and immediately reports a
 * list exposure. loadStars allows one request at a time, guarded by requesting. The response is
 * de-duplicated by roomId into stars, and refreshView then shows or hides the container. After
 * layout, refreshView posts a room-exposure pass over the visible cells. A click is forwarded to
 * the OnStarClickListener unless it targets the current room, and it also records statistics and a
 * pending enter snapshot for BI.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RecommendStarProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendStarList;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.adapter.RecommendStarAdapter;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.enterproxy.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线推荐Presenter
 *
 */
public class RecommendStarPresenter extends BaseOfflinePresenter implements RecommendStarAdapter.StarClickCallback {

    /**
     * Caps both the page size requested from the server and the number of entries kept.
     */
    private final static int MAX_ARTIST = 2;

    /**
     * This same list instance is handed to the adapter; it is cleared and refilled on each
     * non-null response.
     */
    private List<RecommendStarList.RecommendStarEntity> stars = new ArrayList<>();

    // 页面视图
    private View recommendContainer;
    private RecyclerView recyclerView;
    private RecommendStarAdapter starAdapter;
    private FixGridLayoutManager gridLayoutManager;

    /**
     * True while a request is outstanding; every callback resets it before the activity check, so
     * a later loadStars is never blocked.
     */
    private boolean requesting;

    private OnStarClickListener listener;

    public RecommendStarPresenter(Activity activity, View root, OnStarClickListener listener) {
        super(activity);
        this.listener = listener;

        bindViews(root);
    }

    private void bindViews(View rootView) {
        // With no root, no views are bound and no list exposure is reported.
        if (rootView == null) {
            return;
        }
        // 离线推荐
        recommendContainer = rootView.findViewById(ResourceIds.ViewIds.offline_recommend_container);
        recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.ViewIds.offline_recommend_list);
        starAdapter = new RecommendStarAdapter(getActivity(), this);
        // Two columns, so the two kept stars fill a single row.
        gridLayoutManager = new FixGridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(starAdapter);

        /**
         * bi日志
         */
        reportListExpo(1);
    }

    /**
     * 推荐请求
     */
    public void loadStars() {
        if (requesting) {
            return;
        }

        requesting = true;

        // Entry through a deeplink advertisement requests the topic type; every other source
        // requests the default type.
        int recommendType = (LiveRoomInOneStaticCache.getEnterSource() == Source.FX_APP_DEEPLINK_ADVERTISE) ? RecommendStarProtocol.typeTopic : RecommendStarProtocol.typeDefault;

        // Requests page 1 with MAX_ARTIST items for the current room id.
        new RecommendStarProtocol(getActivity()).request(getActivity(), recommendType,
                LiveRoomInOneStaticCache.getRoomId3(), 1, MAX_ARTIST, new NetworkCallbacks.ObjectCallback<RecommendStarList>() {
                    public void handleStars(RecommendStarList starList) {
                        requesting = false;

                        if (isActivityUnavailable()) {
                            return;
                        }

                        // A null response or null list leaves the previous stars in place and just
                        // refreshes.
                        if (starList != null && starList.list != null) {
                            stars.clear();
                            // 去重且最多保留两条数据
                            for (RecommendStarList.RecommendStarEntity tmpStar : starList.list) {
                                // Example: rooms [5, 5, 8, 9] keep 5 and 8, then the loop breaks
                                // before 9 because the cap of 2 is reached.
                                if (stars.size() >= MAX_ARTIST) {
                                    break;
                                }
                                if (tmpStar == null) {
                                    continue;
                                }
                                boolean isContainer = false;
                                for (RecommendStarList.RecommendStarEntity star : stars) {
                                    // Duplicates are judged by roomId alone, and the first
                                    // occurrence wins.
                                    if (star.roomId == tmpStar.roomId) {
                                        isContainer = true;
                                        break;
                                    }
                                }
                                if (!isContainer) {
                                    stars.add(tmpStar);
                                }
                            }
                        }

                        refreshView();
                    }

                    @Override
                    public void onSuccess(RecommendStarList entity) {
                        handleStars(entity);
                    }

                    @Override
                    public void onNetworkError() {
                        // On network errors and failures the previous list is kept and the view is
                        // refreshed.
                        requesting = false;

                        if (isActivityUnavailable()) {
                            return;
                        }

                        refreshView();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        requesting = false;

                        if (isActivityUnavailable()) {
                            return;
                        }

                        refreshView();
                    }
                });
    }

    private void refreshView() {
        if (!stars.isEmpty()) {
            recommendContainer.setVisibility(View.VISIBLE);
            starAdapter.setData(stars);
            starAdapter.notifyDataSetChanged();
            // Posted so that the exposure pass runs after the grid lays out, when the visible
            // positions are known.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    reportExpoRooms();
                }
            });
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStarClick(RecommendStarList.RecommendStarEntity star, int position) {
        if (star == null) {
            return;
        }

        // Clicking the room already being watched shows a toast and skips the listener and all
        // reporting.
        if (star.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
            FxToast.show((Context) getActivity(), "已经在当前直播间");
            return;
        }

        if (listener != null) {
            listener.onStarClick(star, position);
        }

        Map<String, String> map = new HashMap<>();
        map.put("p1", "1");
        map.put("p3", buildTagParam(star));
        StatisticsEvents.onEvent(getActivity(), "fx_liveroom_ofln_recommend_popup_click", map);
        reportRecommendBi(star, position);

    }

    /**
     * 获取标签参数数据
     */
    private String buildTagParam(RecommendStarList.RecommendStarEntity star) {
        // Uses the first tag only, as "tagId#tagName###" (for example "12#Pop###"), or "####" when
        // there are no tags, so both forms contain four '#'.
        StringBuilder texts = new StringBuilder();
        if (star != null && star.tags != null && star.tags.size() > 0) {
            FAMusicTagEntity tabEntity = star.tags.get(0);
            texts.append(tabEntity.tagId).append("#").append(tabEntity.tagName);
            texts.append("###");
        } else {
            texts.append("####");
        }
        return texts.toString();
    }

    private void reportRecommendBi(RecommendStarList.RecommendStarEntity star, int position) {
        // A negative position skips BI reporting entirely.
        if (position >= 0) {
            BaseRoomBiExtra extra = new BaseRoomBiExtra();
            extra.setListPageType("other");
            extra.setFeatureItem(false);
            extra.setRightIconEntity(null);
            extra.setLiveCast(star.liveCast);
            extra.setRoomCast(star.roomCast);
            extra.setRecomJson(star.recomJson);

            CategoryAnchorInfo liveRoom = new CategoryAnchorInfo();
            if (star.tags != null && !star.tags.isEmpty()) {
                liveRoom.setTags(star.tags);
            }
            liveRoom.roomId = star.roomId;
            liveRoom.kugouId = star.kugouId;
            BiReporter.reportRoomClick("offlive_recom", liveRoom, position, extra);
            // The static snapshot is replaced on every reported click, and its leftTags come from
            // the tags copied onto liveRoom.
            RoomBiReporter.pendingEnterSnapshot = new RoomBiReporter.RoomListSnapshot();
            RoomBiReporter.pendingEnterSnapshot.categoryId = "offlive_recom";
            RoomBiReporter.pendingEnterSnapshot.roomIndex = position;
            RoomBiReporter.pendingEnterSnapshot.leftTags = BiReporter.getLeftTagNames(liveRoom);
            RoomBiReporter.pendingEnterSnapshot.extra = extra;
        }
    }

    public void reportListExpo(int entryType) {
        ListExpoBiExtra extra = new ListExpoBiExtra();
        extra.setListPageEntryType(entryType);
        extra.setListPageType("other");
        BiReporter.reportListExpo(getActivity(), "offlive_recom", extra);
    }

    public void reportExpoRooms() {
        if (starAdapter == null || gridLayoutManager == null)
            return;
        // Both positions are negative when nothing is laid out, and in that case nothing is
        // reported.
        int vibleFrom = gridLayoutManager.findFirstVisibleItemPosition();
        int visibleEnd = gridLayoutManager.findLastVisibleItemPosition();

        if (vibleFrom < 0 || visibleEnd < 0) {
            return;
        }

        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        extra.setListPageType("other");
        extra.setFeatureItem(false);

        int num = 0;

        // Bounded by the adapter count as well; a cell with no global visible rect is skipped,
        // while a position with no view is still reported.
        for (; vibleFrom <= visibleEnd && vibleFrom < starAdapter.getItemCount(); vibleFrom++) {
            View view = gridLayoutManager.findViewByPosition(vibleFrom);
            if (view != null) {
                Rect rect = new Rect();
                boolean isShown = view.getGlobalVisibleRect(rect);
                if (!isShown) {
                    continue;
                }
            }
            RecommendStarList.RecommendStarEntity roomInfo = starAdapter.getItem(vibleFrom);
            // The exposed-room set is shared through BiReporter, so a room already in it is not
            // reported again; the extra object is reused and its cast fields are overwritten for
            // each room.
            if (!BiReporter.getExposedRoomIds().contains((long) roomInfo.roomId)) {
                CategoryAnchorInfo liveRoom = new CategoryAnchorInfo();
                if (roomInfo.tags != null && !roomInfo.tags.isEmpty()) {
                    liveRoom.setTags(roomInfo.tags);
                }
                liveRoom.roomId = roomInfo.roomId;
                liveRoom.kugouId = roomInfo.kugouId;
                extra.setLiveCast(roomInfo.liveCast);
                extra.setRoomCast(roomInfo.roomCast);
                extra.setRecomJson(roomInfo.recomJson);
                BiReporter.reportRoomExpo("offlive_recom", liveRoom, vibleFrom, extra);
                BiReporter.getExposedRoomIds().add((long) roomInfo.roomId);

                num++;
            }
        }
        // num counts only the rooms newly reported in this pass.
        AppLog.debug(BiReporter.TAG, "离线推荐 onBiRoomExpo->" + num);
    }

    public RecommendStarList.RecommendStarEntity getFirstStar() {
        // Returns null until a response has produced at least one star.
        if (CollectionUtils.isEmpty(stars)) {
            return null;
        }
        return stars.get(0);
    }

    public interface OnStarClickListener {

        void onStarClick(RecommendStarList.RecommendStarEntity star, int position);

    }

}
