/*
 * Shows the anchor results of a search as a paged list. Each result page passes through
 * onDataLoaded, which converts the stars into row entities, appends them to the page's own anchors
 * list and rebuilds the adapter from that list through refreshAdapter. When the first row is a
 * full match, two extra requests fetch a dynamics detail and a callback star for it, and
 * refreshAdapter attaches both to that row. Follow and user status events update the held rows or
 * rerun the search, and onReset clears all held state between searches.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowCounter;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia2.allinone.watch.search.AnchorSearchPresenter;
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchAnchorEmptyEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchAnchorEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchStarResult;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.StarShowTracker;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主播Tab内容页
 */
public class SearchAnchorListPage extends BaseListPage {

    /**
     * Rows in display order, including the feedback entrance sentinel once it is added;
     * refreshAdapter rebuilds the adapter from this list.
     */
    private final List<SearchAnchorEntity> anchors = new ArrayList<>();
    /**
     * Dynamics of the first full-match anchor; refreshAdapter copies it onto that row, and page 1
     * or onReset clears it.
     */
    private DynamicsDetailEntity dynamicsDetail;
    private CallbackStarListEntity.CallbackStarSingleEntityWrap callbackStar;
    /**
     * Star id of the latest dynamics request, 0 meaning none; it skips repeat requests and lets
     * older responses be dropped.
     */
    private long dynamicsStarId;
    /**
     * Star id of the latest callback star request, with the same 0 meaning and stale-response role
     * as dynamicsStarId.
     */
    private long lastCallbackStarId;
    /**
     * Set by refreshAdapter when the first row is a full match and cleared only in onReset; it
     * suppresses the empty placeholder and gates the extra requests.
     */
    private boolean fullMatchShown = false;
    /**
     * Keeps addFeedBackEntrance from inserting the sentinel row twice until page 1 or onReset
     * clears it.
     */
    private boolean feedBackAdded = false;

    public SearchAnchorListPage(Activity activity, int categoryId, int position, PlaylistHost host) {
        super(activity, categoryId, position, host);
    }

    @Override
    protected SearchContract.SearchPresenter createStateCallback() {
        return new AnchorSearchPresenter(this);
    }

    @Override
    public void onDataLoaded(int page, Object data, String keyword) {
        // Results of any other type are ignored, leaving the list unchanged.
        if (!(data instanceof SearchStarResult)) return;
        SearchStarResult anchorResult = (SearchStarResult) data;
        if (anchorResult != null) {
            // Page 1 passes null because its rows replace everything held; later pages pass a
            // snapshot copy of the held rows.
            DisplayUtils.filterList(anchorResult.starList, page == 1 ? null : new ArrayList<StarEntity>(anchors));
        }
        // The total is taken only from page 1, and only while a listener is set.
        if (page == 1 && listener != null) {
            listener.onTotalChanged(anchorResult.total);
            adapter.setTotal(anchorResult.total);
        }
        recyclerView.setVisibility(View.VISIBLE);
        hasMore = anchorResult.hasNext;
        appendAnchors(toAnchors(anchorResult.starList), page, hasMore);
        // Posted so the RecyclerView lays out the new rows before the visible range is read for
        // show reporting.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                showVisibleAnchorInfo();
            }
        });

        // A new first page forgets the last requested ids, so the same top star is requested again
        // for a fresh search.
        if (page == 1) {
            dynamicsStarId = 0L;
            lastCallbackStarId = 0L;
        }
        // fullMatchShown has just been set by the refreshAdapter run inside appendAnchors, so this
        // sees whether the new first row is a full match.
        if (page == 1 && fullMatchShown && anchorResult.starList != null && !anchorResult.starList.isEmpty()) {
            StarEntity starEntity = anchorResult.starList.get(0);
            requestDynamics(starEntity);
            requestCallbackStar(starEntity);
        }
    }

    /**
     * The anchor rows of a result page: the search answers plain StarEntity items, which are
     * copied field by field into SearchAnchorEntity (the row type with the feedback flags).
     */
    private static List<SearchAnchorEntity> toAnchors(List<StarEntity> stars) {
        // A null list returns null, and appendAnchors then adds no rows.
        if (stars == null) {
            return null;
        }
        Gson gson = new Gson();
        List<SearchAnchorEntity> rooms = new ArrayList<>(stars.size());
        for (StarEntity star : stars) {
            // Items that are already rows are reused; others go through a JSON round trip, so only
            // fields Gson serializes by name reach the new row.
            rooms.add(star instanceof SearchAnchorEntity ? (SearchAnchorEntity) star
                    : gson.fromJson(gson.toJson(star), SearchAnchorEntity.class));
        }
        return rooms;
    }

    /**
     * The request id is stored before the call, so a later call for another star makes this one's
     * response stale.
     */
    private void requestDynamics(final StarEntity starEntity) {
        if (starEntity == null) {
            return;
        }

        //已经有的动态不用请求
        if (dynamicsStarId != 0 && starEntity.kugouId == dynamicsStarId) return;
        dynamicsStarId = starEntity.kugouId;

        // Failures and network errors are ignored, so the full-match row just shows no dynamics.
        new DynamicsProtocol(getContext2()).requestDetail(
                false, dynamicsStarId, 1, true, false, 1, new NetworkCallbacks.ResponseCallback<DynamicsDetailEntity>() {
                    @Override
                    public void onSuccess(DynamicsDetailEntity data) {
                        onDetailLoaded(data);
                    }

                    void onDetailLoaded(DynamicsDetailEntity data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        //有多个请求
                        if (dynamicsStarId != starEntity.kugouId) {
                            return;
                        }
                        dynamicsDetail = data;
                        refreshAdapter();
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    private void requestCallbackStar(final StarEntity starEntity) {
        // Skipped entirely when the recall display switch is off, so callbackStar stays null.
        if (!FAConstant.anchorRecallSearchShow()) {
            return;
        }

        if (starEntity == null) {
            return;
        }

        if (lastCallbackStarId != 0 && starEntity.kugouId == lastCallbackStarId) return;
        lastCallbackStarId = starEntity.kugouId;

        CallbackStarApi.instance.fetchHighStarRecall(lastCallbackStarId, 3,
                new NetworkCallbacks.ObjectCallback<CallbackStarListEntity>() {
                    @Override
                    public void onSuccess(CallbackStarListEntity data) {
                        onListLoaded(data);
                    }

                    void onListLoaded(CallbackStarListEntity listEntity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        //有多个请求
                        if (lastCallbackStarId != starEntity.kugouId) {
                            return;
                        }
                        if (listEntity == null) {
                            return;
                        }
                        List<CallbackStarListEntity.CallbackStarSingleEntity> data = listEntity.getList();
                        if (data != null && data.size() > 0) {
                            if (callbackStar == null) {
                                callbackStar = new CallbackStarListEntity.CallbackStarSingleEntityWrap();
                            }
                            // Only the first recalled star is kept, and the wrapper object is
                            // reused across responses.
                            callbackStar.setData(data.get(0));
                        }
                        // Runs even when the list is empty, keeping any earlier callbackStar.
                        refreshAdapter();
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (adapter != null) {
            adapter.setVisibleToUser(isVisibleToUser);
        }
        // On becoming visible, both dynamics reporting and anchor show reporting run for the rows
        // already on screen.
        if (isVisibleToUser) {
            refreshVisibleDynamics();
            showVisibleAnchorInfo();
        }
    }

    /**
     * 遍历当前可见的带动态的主播项，通知其上报动态
     */
    private void refreshVisibleDynamics() {
        if (recyclerView == null || layoutManager == null ||
                adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (firstVisible < 0 || lastVisible < 0) {
            return;
        }
        // Guards against a layout range that no longer matches the adapter, such as during a
        // rebuild.
        if (firstVisible > lastVisible || lastVisible >= adapter.getItemCount()) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            Object obj = adapter.getItem(i);
            // Only rows that refreshAdapter gave a dynamics entity count, which is at most the
            // first full-match row.
            boolean isAnchorType = obj instanceof SearchAnchorEntity && ((SearchAnchorEntity) obj)._dynamicsEntity != null;
            if (!isAnchorType) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            // A row may be visible but not yet bound, or bound to another holder type; those are
            // skipped.
            if (!(holder instanceof AnchorViewHolder)) {
                continue;
            }
            AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
            if (dynamicsDetail != null) {
                anchorViewHolder.reportVisibleDynamics();
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        dynamicsDetail = null;
        callbackStar = null;
        anchors.clear();
        fullMatchShown = false;
        feedBackAdded = false;
        // Clears the shown records so the next search reports anchor exposure again.
        StarShowTracker.clearShownRecords();
    }

    @Override
    protected void showVisibleAnchorInfo() {
        // Nothing is reported while the page is not interactive.
        if (!interactive) return;
        if (adapter == null) return;
        if (this.layoutManager == null) return;
        int lastVisibleItemPos = this.layoutManager.findLastVisibleItemPosition();
        int firstVisibleItemPos = this.layoutManager.findFirstVisibleItemPosition();
        int itemCount = this.adapter.getItemCount();
        // A first position of -1 is clamped to 0; the last position is then -1, so the range check
        // below returns.
        if (firstVisibleItemPos < 0) {
            firstVisibleItemPos = 0;
        }
        if (firstVisibleItemPos >= itemCount || lastVisibleItemPos < firstVisibleItemPos || lastVisibleItemPos >= itemCount) {
            return;
        }
        for (int i = firstVisibleItemPos; i <= lastVisibleItemPos; i++) {
            Object obj = adapter.getItem(i);
            if (!(obj instanceof SearchAnchorEntity)) continue;
            SearchAnchorEntity anchor = (SearchAnchorEntity) obj;
            // The feedback sentinel row has show info turned off and is never reported.
            if (anchor != null && anchor.isShowAnchorInfo()) {
                StarShowTracker.reportShowOnce(getContext2(), anchor);
            }
        }
    }

    public void appendAnchors(List<SearchAnchorEntity> rooms, int page, boolean hasNextPage) {
        // An empty page changes nothing: held rows, attached details and the feedback flag stay as
        // they were.
        if (CollectionUtils.isEmpty(rooms)) {
            return;
        }
        boolean isFirstPage = page == 1;
        // Page 1 drops all held rows and the attached dynamics and callback star, so leftovers
        // from a previous keyword never reach the new top row.
        if (isFirstPage) {
            dynamicsDetail = null;
            callbackStar = null;
            feedBackAdded = false;
            this.anchors.clear();
        }
        this.anchors.addAll(rooms);
        // Example: one page with no more puts the sentinel after page 1; with several pages it
        // goes after page 2's rows, and later pages append below it.
        if (hasNextPage) {
            if (page == 2) {
                addFeedBackEntrance();
            }
        } else {
            addFeedBackEntrance();
        }
        refreshAdapter();
    }

    private void addFeedBackEntrance() {
        if (feedBackAdded) {
            return;
        }
        feedBackAdded = true;
        // The sentinel is a blank row flagged to show the feedback entrance instead of anchor
        // info.
        SearchAnchorEntity feedBackEntity = new SearchAnchorEntity();
        feedBackEntity.setShowAnchorInfo(false);
        feedBackEntity.setShowFeedBackEntrance(true);
        this.anchors.add(feedBackEntity);
    }

    @Override
    public void refreshAdapter() {
        try {
            if (adapter == null) {
                return;
            }
            // The shallow copy keeps subList and the adapter off the anchors list, while changes
            // to the first row still reach the held object.
            List<SearchAnchorEntity> listCopy = null;
            SearchAnchorEntity starEntity = null;
            if (!CollectionUtils.isEmpty(anchors)) {
                listCopy = new ArrayList<>(anchors);
                starEntity = listCopy.get(0);
            }
            adapter.clear();

            //第一个完全匹配的主播单独展示
            if (starEntity != null && starEntity.isFullMatch()) {
                fullMatchShown = true;
                // uiType 1 marks the separate layout; the dynamics and callback star set here stay
                // on the held row until the next rebuild.
                starEntity.uiType = 1;
                //放入动态跟callbackStar
                starEntity._dynamicsEntity = dynamicsDetail;
                starEntity.mCallbackStarEntity = callbackStar;
                adapter.addItem(starEntity);

                // Drops the full-match row from the rest; if it was the only row, the remainder is
                // empty but no placeholder is shown.
                listCopy = listCopy.subList(1, listCopy.size());
            }

            //如果列表不为空，添加剩余的主播
            if (!CollectionUtils.isEmpty(listCopy)) {
                adapter.addItems(listCopy);

                //如果列表为空，且没有展示过完全匹配的主播，显示空界面
            } else if (!fullMatchShown) {
                adapter.addItem(new SearchAnchorEmptyEntity());
            }
            adapter.notifyChanged();
            onScrollIdle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        // Event code 257 reruns the whole search with the current keyword, category and sub
        // keyword.
        if (event.code == 257) {
            refreshData2(this.keyword, this.categoryId, this.subKeyword);
        }
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        // The new follow state is applied to every held row of that user.
        updateFollowState(event.action, event.userId);
    }

    public void onEventMainThread(FollowCounter count) {
        if (isActivityUnavailable()) {
            return;
        }
        if (count == null) {
            return;
        }
        updateFollowState(count.getCount(), count.getLastTime());
    }

    /**
     * Rows matching the user id all get the new value, so duplicates stay consistent; the adapter
     * is rebuilt only when some row matched.
     */
    private void updateFollowState(int isFollow, long userId) {
        if (com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils.isEmpty(anchors)) {
            return;
        }
        boolean changed = false;
        for (SearchAnchorEntity anchor : anchors) {
            if (anchor != null && anchor.userId == userId) {
                anchor.isFollow = isFollow;
                changed = true;
            }
        }
        if (changed) {
            refreshAdapter();
        }
    }

    @Override
    protected int getModuleId() {
        return 4004;
    }

}
