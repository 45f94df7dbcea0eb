/*
 * Shows a group's song orders as one scrolling list with three sections: the user's own orders
 * (or, in snap-up mode, orders waiting to be grabbed), the song being sung, and the queue of
 * waiting songs. Showing the page, hiding it, or tapping the hint calls loadOrders, which requests
 * page 1 of the queue and of the user's section together. Each network callback drops answers for
 * an outdated team id and applies its page to its own section list. refreshList then joins the
 * sections into the one list the adapter shows. Later pages come from scrolling (queue) or the
 * adapter's view-all action (own orders), and rows with a deadline get a countdown redrawn once a
 * second by a handler tick.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.page;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.OrderListAdapter;
import com.zaltatro.android.kuqun.kuqunchat.song.event.OrderInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.OrderListUiEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.SnapUpSongResultEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsMyOrderListResultEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderListResultEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsSnapOrderListResultEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongConfig;
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerFrame;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerView;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.dynamics.widget.recyclerview.OnYsScrollListener;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderedSongListSubPage extends AbsSongPage implements View.OnClickListener {

    private KG11KuqunPullToRefreshRecyclerView pullRecyclerView;
    private KG11KuqunPullToRefreshRecyclerFrame pullRecyclerFrame;
    private OrderListAdapter adapter;
    private int userId;
    /**
     * The list the adapter is given in initView; refreshList clears and refills this same instance
     * from the three section lists.
     */
    private List<OrderListUiEntity> allEntities = new ArrayList<>();
    private List<OrderListUiEntity> singingEntities = new ArrayList<>();
    /**
     * Queue section, the waiting title followed by one row per waiting song, built up page by page
     * in applyOrderList.
     */
    private List<OrderListUiEntity> waitingEntities = new ArrayList<>();
    /**
     * First section of the combined list: the user's orders or snap-up orders, with a title at
     * index 0 and, when more pages exist, a "more" row at the end.
     */
    private List<OrderListUiEntity> myOrderEntities = new ArrayList<>();

    /**
     * Set while a queue request is in flight so a second request, including a scroll-triggered
     * one, is skipped; cleared in every callback path except those that return early on detached.
     */
    private boolean orderLoading;
    /**
     * Shared by requestMyOrderList and requestSnapOrderList, so only one request for the user's
     * section runs at a time, whichever mode is active.
     */
    private boolean myOrderLoading;
    /**
     * Read from OrderSongConfig in loadData; picks the snap-up endpoint over the my-orders
     * endpoint and chooses which empty-list hint is shown.
     */
    private boolean snapUpMode;
    /**
     * songOrderId values already added to myOrderEntities; a later page that repeats an order is
     * skipped rather than shown twice.
     */
    private List<Long> myOrderSongIds = new ArrayList<>();
    private List<Long> waitingSongIds = new ArrayList<>();
    /**
     * The title and "more" rows are kept as single instances so they can be found, removed and
     * re-placed in the section list each time a page arrives.
     */
    private OrderListUiEntity myOrderTitle;
    private OrderListUiEntity waitingTitle;
    private OrderListUiEntity moreEntity;
    private boolean myOrderHasNext = false;
    private boolean waitingHasNext = false;
    /**
     * Page numbers of the last page applied; the load-more paths ask for page + 1, and a page-1
     * response resets the section.
     */
    private int myOrderPage = 1;
    private int waitingPage = 1;
    private String defaultEmptyHint;
    /**
     * Empty before each queue request and set to the load-failure text when it fails, so
     * refreshList shows that text instead of the ordinary empty-list hint.
     */
    private String emptyHintOverride;
    /**
     * Indexes in the combined list of rows whose countdown should tick; entries are dropped once
     * out of range, without a view holder, or expired.
     */
    private List<Integer> countdownPositions = new ArrayList<>();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * page.
     */
    private Handler handler = new Handler();
    // Refreshes the countdown of visible items once per second
    private Runnable countdownRunnable = new Runnable() {
        // Walks the positions from the end so remove(i), which takes the int index overload, does
        // not shift entries not yet visited. Positions scrolled off screen are kept for later
        // ticks. It then cancels any pending tick and posts itself again only while positions
        // remain.
        @Override
        public void run() {
            if (detached) {
                return;
            }
            for (int i = countdownPositions.size() - 1; i >= 0; i--) {
                int pos = countdownPositions.get(i);
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("mTimerRunnable", "the count down item position: " + pos);
                }
                // Positions go stale when the list shrinks after they were recorded; anything
                // outside the adapter's current data is dropped for good.
                if (pos < 0 || pos >= adapter.getDataCount()) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("mTimerRunnable", " the pos :" + pos + " is error,remove it ");
                    }
                    countdownPositions.remove(i);
                } else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) pullRecyclerView.getRefreshableView().getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisiableItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisiableItemPosition = layoutManager.findLastVisibleItemPosition();
                        RecyclerView.ViewHolder viewHolder = null;
                        // Only visible rows are redrawn; an off-screen position stays in the list
                        // and is checked again on the next tick.
                        if (pos >= firstVisiableItemPosition && pos <= lastVisiableItemPosition) {
                            View view = layoutManager.findViewByPosition(pos);
                            if (view != null) {
                                viewHolder = pullRecyclerView.getRefreshableView().getChildViewHolder(view);
                            }

                            // A visible position without a laid-out child view is treated as
                            // unusable and removed rather than retried.
                            if (viewHolder == null) {
                                countdownPositions.remove(i);
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("mTimerRunnable", " the pos :" + pos + " viewHolder is null, remove it");
                                }
                            } else {
                                OrderListUiEntity item = adapter.getItem(pos);
                                if (item == null || !(item.getData() instanceof YsOrderInfoEntity)) {
                                    continue;
                                }
                                YsOrderInfoEntity info = (YsOrderInfoEntity) item.getData();
                                // Rows that are not type 1 or already have a toStar value are
                                // skipped but stay in the list, so they are looked at again every
                                // second.
                                if (info.getSong() == null || info.getSong().getType().intValue() != 1 || info.getToStar() != null) {
                                    continue;
                                }
                                // Remaining seconds from the local deadline set when the page was
                                // applied. Example: local deadline 5060 and elapsedRealtime
                                // 5030000 ms gives 5060 - 5030 = 30 seconds.
                                final long secondTime = info.getSong().getLocalDeadline() - SystemClock.elapsedRealtime() / 1000;
                                // An expired row is removed from the tick list, yet still rebound
                                // below once so its view shows the final state.
                                if (secondTime <= 0) {
                                    countdownPositions.remove(i);
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("mTimerRunnable", " the pos :" + pos + " secondTime is zero, remove it");
                                    }
                                }

                                // Only these two holder types have a countdown to bind; any other
                                // holder type at a recorded position is left as it is.
                                if (viewHolder instanceof OrderListAdapter.SingleOrderViewHolder) {
                                    ((OrderListAdapter.SingleOrderViewHolder) viewHolder).bindCountdown(info);
                                } else if (viewHolder instanceof OrderListAdapter.SongOrderViewHolder) {
                                    ((OrderListAdapter.SongOrderViewHolder) viewHolder).bindCountdown(info);
                                }
                            }
                        } else {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("mTimerRunnable", " the pos :" + pos + " is not show, not update");
                            }
                        }
                    }
                }

            }
            stopCountdown();
            if (!countdownPositions.isEmpty()) {
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    public OrderedSongListSubPage(Context context) {
        super(context);
    }

    public OrderedSongListSubPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderedSongListSubPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onHide() {
        if (detached) {
            return;
        }
        loadOrders();
    }

    @Override
    public void onResume() {
        if (detached) {
            return;
        }
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    protected void initView(Context context) {
        // Kept so a failed queue request can swap this text in for the normal empty-list hint.
        defaultEmptyHint = context.getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail);
        pullRecyclerView = (KG11KuqunPullToRefreshRecyclerView) findViewById(KuqunResources.IdRes.ordered_song_recycler_view);
        pullRecyclerFrame = (KG11KuqunPullToRefreshRecyclerFrame) findViewById(KuqunResources.IdRes.ordered_song_recycler_frame);
        pullRecyclerFrame.setRefreshView(pullRecyclerView);
        // Pull-to-refresh is turned off; reloading happens through onShow, onHide and taps on the
        // hint view.
        pullRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRecyclerView.getRefreshableView().setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        pullRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
        pullRecyclerView.getRefreshableView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every child with a valid layout position gets 10dp below it; views without a
                // position (NO_POSITION, -1) get no extra offset.
                int pos = parent.getChildLayoutPosition(view);
                if (pos >= 0) {
                    outRect.bottom = SystemUtils.dpToPx(10.0F);
                }
            }
        });
        contentView = findViewById(KuqunResources.IdRes.ordered_song_content);
        hintView = (TextView) findViewById(KuqunResources.IdRes.ordered_song_hint);
        hintView.setOnClickListener(this);
        pullRecyclerView.getRefreshableView().addOnScrollListener(new OnYsScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads the next queue page when the scroll listener reports the end, only if the
                // server said more exist and the adapter is not already showing a loading footer.
                if (waitingHasNext && adapter != null && !adapter.isLoading()) {
                    loadMoreWaiting();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter = new OrderListAdapter(getContext(), new OrderListAdapter.OrderActionListener() {

            @Override
            public void onCancelOrder(YsOrderInfoEntity entity) {
                if (entity == null) {
                    return;
                }
                if (GroupStatusManager.getInstance().isLiveMode3() && GroupStatusManager.getInstance().hasSongs()) {
                    KuqunUtils.showToast("当前已有歌曲在演唱，请稍候");
                    return;
                }
                if (!NetworkUtils.checkNetworkWithToast(getContext())) {
                    return;
                }
                EventBus.getDefault().post(new OrderInfoEvent(entity));
            }

            @Override
            public void onSnatchOrder(YsOrderInfoEntity entity) {
                snatchSong(entity);
            }

            @Override
            public void onViewAllRecords() {
                loadMoreMyOrders();
            }
        });

        // Hands the adapter the shared allEntities list, which refreshList refills in place.
        adapter.replaceData(allEntities);
        pullRecyclerView.getRefreshableView().setAdapter(adapter);
    }

    /**
     * The "more" row's data is a Boolean loading flag; the whole adapter is notified so the row
     * redraws. Nothing happens until the row exists.
     */
    private void setMoreLoading(boolean isLoading) {
        if (moreEntity != null) {
            moreEntity.setData(isLoading);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the next page of the user's section through the endpoint that matches snapUpMode,
     * marking the "more" row as loading first. It needs network, a server-reported next page and
     * no request already running.
     */
    private void loadMoreMyOrders() {
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            return;
        }
        if (!myOrderHasNext) {
            return;
        }
        if (myOrderLoading) {
            return;
        }
        setMoreLoading(true);
        if (snapUpMode) {
            requestSnapOrderList(userId, myOrderPage + 1);
        } else {
            requestMyOrderList(userId, myOrderPage + 1);
        }
    }

    /**
     * Uses the team id straight from GroupStatusManager, the same source loadOrders copies into
     * userId, so the response passes the stale-id check.
     */
    private void loadMoreWaiting() {
        if (orderLoading) {
            return;
        }
        if (adapter != null) {
            adapter.setLoading();
            requestOrderList(GroupStatusManager.getInstance().getTeamId(), waitingPage + 1);
        }
    }

    @Override
    public void loadData() {
        snapUpMode = OrderSongConfig.INSTANCE.isEnabled();
        if (adapter != null) {
            adapter.setCanOperate(snapUpMode);
        }
    }

    @Override
    public void onShow() {
        loadOrders();
    }

    /**
     * Refreshing userId first makes callbacks from requests started for an earlier team id
     * recognise themselves as outdated and discard their results.
     */
    private void loadOrders() {
        userId = GroupStatusManager.getInstance().getTeamId();
        hideHint();
        if (allEntities == null || allEntities.isEmpty()) {
            setContentVisible(true);
        }

        // The queue and the user's section are requested at the same time; each callback redraws
        // the joined list itself, so either may finish first.
        requestOrderList(userId, 1);
        if (!snapUpMode) {
            requestMyOrderList(userId, 1);
        } else {
            requestSnapOrderList(userId, 1);
        }
    }

    /**
     * Loads one page of the queue; a call made while another queue request runs is dropped, even
     * for a different page.
     */
    private void requestOrderList(final int userId, final int page) {
        if (orderLoading) {
            return;
        }
        orderLoading = true;
        emptyHintOverride = "";
        OrderSongApi.INSTANCE.loadOrderList(userId, page, new NetworkCallbacks.ResponseCallback<YsOrderListResultEntity>() {

            @Override
            public void onSuccess(YsOrderListResultEntity resultEntity) {
                if (detached) {
                    return;
                }
                // The response belongs to an earlier team id: the loading flag is freed so new
                // requests can start, but nothing is applied.
                if (userId != OrderedSongListSubPage.this.userId) {
                    orderLoading = false;
                    return;
                }
                orderLoading = false;
                applyOrderList(page, resultEntity);
                if (adapter != null) {
                    adapter.setLoadFinished();
                }
            }


            @Override
            public void onFail(Integer errorId, String errorStr) {
                if (userId != OrderedSongListSubPage.this.userId) {
                    orderLoading = false;
                    return;
                }
                if (detached) {
                    return;
                }
                // A failed later page closes the adapter's loading footer and shows a toast; a
                // failed first page relies on the empty-hint text set just below.
                if (page > 1 && adapter != null) {
                    adapter.setLoadFinished();
                    KuqunUtils.showToast(getContext().getResources().getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail_toast));
                }
                orderLoading = false;
                emptyHintOverride = defaultEmptyHint;
                // Redraws so an empty list now shows the load-failure text held in
                // emptyHintOverride.
                refreshList();
            }

            @Override
            public void onNetworkError() {
                if (userId != OrderedSongListSubPage.this.userId) {
                    orderLoading = false;
                    return;
                }
                if (detached) {
                    return;
                }
                if (page > 1 && adapter != null) {
                    adapter.setLoadFinished();
                    KuqunUtils.showToast(getContext().getResources().getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail_toast));
                }
                orderLoading = false;
                emptyHintOverride = defaultEmptyHint;
                refreshList();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both checks return on their own, so onFinish does no work beyond the superclass
                // call.
                if (userId != OrderedSongListSubPage.this.userId) {
                    return;
                }
                if (detached) {
                    return;
                }
            }
        }, chatFragment.getActivity().getClass());

    }

    /**
     * Loads one page of the user's own orders; shares myOrderLoading with requestSnapOrderList, so
     * a snap-up request in flight blocks this one too.
     */
    private void requestMyOrderList(final int userId, final int page) {
        if (myOrderLoading) {
            return;
        }
        myOrderLoading = true;
        OrderSongApi.INSTANCE.loadMyOrders(userId, page, new NetworkCallbacks.ResponseCallback<YsMyOrderListResultEntity>() {

            @Override
            public void onSuccess(YsMyOrderListResultEntity resultEntity) {
                if (detached) {
                    return;
                }
                if (userId != OrderedSongListSubPage.this.userId) {
                    myOrderLoading = false;
                    return;
                }
                myOrderLoading = false;
                applyMyOrderList(page, resultEntity);
            }


            @Override
            public void onFail(Integer errorId, String errorStr) {
                if (detached) {
                    return;
                }
                if (userId != OrderedSongListSubPage.this.userId) {
                    myOrderLoading = false;
                    return;
                }
                myOrderLoading = false;
                // Resets the "more" row so it can be tapped again after the failure.
                setMoreLoading(false);
                refreshList();
                if (page > 1) {
                    KuqunUtils.showToast(getContext().getResources().getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail_toast));
                }
            }

            @Override
            public void onNetworkError() {
                if (detached) {
                    return;
                }
                if (userId != OrderedSongListSubPage.this.userId) {
                    myOrderLoading = false;
                    return;
                }
                myOrderLoading = false;
                setMoreLoading(false);
                refreshList();
                if (page > 1) {
                    KuqunUtils.showToast(getContext().getResources().getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail_toast));
                }
            }

        }, chatFragment.getActivity().getClass());

    }


    /**
     * Merges one page of the user's orders into myOrderEntities and queues countdowns for rows
     * still open. Page 1 wipes the section, its ids and all countdown positions first. Duplicate
     * orders by songOrderId are skipped. Without an inflated view, the response is ignored.
     */
    private void applyMyOrderList(int page, YsMyOrderListResultEntity resultEntity) {
        if (!inflated) {
            return;
        }
        if (resultEntity != null && resultEntity.getHasNext() != null) {
            myOrderHasNext = resultEntity.getHasNext().booleanValue();
        } else {
            myOrderHasNext = false;
        }
        myOrderPage = page;
        if (page == 1) {
            countdownPositions.clear();
            myOrderEntities.clear();
            myOrderSongIds.clear();
        }
        // An empty page leaves the rows already shown in place and only settles the "more" row:
        // removed if no pages remain, otherwise set back to not loading; no countdown is started
        // here.
        if (resultEntity == null || resultEntity.getList() == null || resultEntity.getList().isEmpty()) {
            if (!myOrderHasNext) {
                if (myOrderEntities.contains(moreEntity)) {
                    myOrderEntities.remove(moreEntity);
                }
            } else {
                setMoreLoading(false);
            }
            refreshList();
            return;
        }
        // Title and "more" rows are taken out so new rows append straight after the existing ones;
        // both are placed back below, title at index 0 and "more" at the end.
        if (myOrderEntities.contains(moreEntity)) {
            myOrderEntities.remove(moreEntity);
        }
        if (myOrderEntities.contains(myOrderTitle)) {
            myOrderEntities.remove(myOrderTitle);
        }

        for (YsOrderInfoEntity orderInfo : resultEntity.getList()) {
            if (orderInfo == null || orderInfo.getSong() == null || myOrderSongIds.contains(orderInfo.getSong().getSongOrderId())) {
                continue;
            }
            myOrderSongIds.add(orderInfo.getSong().getSongOrderId());
            OrderListUiEntity entity = new OrderListUiEntity();
            entity.setUiType("my_order");
            entity.setData(orderInfo);
            YsOrderSongInfoEntity songInfo = orderInfo.getSong();

            // A countdown only applies to type 1 orders whose snap-up status and status are both 0
            // and whose deadline is still ahead of the server time; every missing field rules it
            // out.
            if (songInfo.getType() != null && songInfo.getType() == 1
                    && songInfo.getSnapUpStatus() != null && songInfo.getSnapUpStatus() == 0
                    && songInfo.getStatus() != null && songInfo.getStatus() == 0
                    && songInfo.getDeadline() != null && songInfo.getSysTime() != null
                    && (songInfo.getDeadline() > songInfo.getSysTime())) {
                // Turns the server's remaining time into a deadline on the elapsedRealtime clock
                // in seconds, which changes to the wall clock do not affect. Example: elapsed 5000
                // s, deadline 1000, sysTime 940 gives 5060.
                orderInfo.getSong().setLocalDeadline((SystemClock.elapsedRealtime() / 1000) + songInfo.getDeadline() - songInfo.getSysTime());
                // +1 accounts for the title entry placed in front of the list
                countdownPositions.add(myOrderEntities.size() + 1);
            }
            myOrderEntities.add(entity);
        }

        // A title only appears once at least one row exists, so an empty section adds nothing to
        // the joined list.
        if (myOrderEntities != null && !myOrderEntities.isEmpty()) {
            if (myOrderTitle == null) {
                myOrderTitle = createTitleEntity("我的点唱");
            }
            if (!myOrderEntities.contains(myOrderTitle)) {
                myOrderEntities.add(0, myOrderTitle);
            }

            // The "more" row is kept at the end only while the server reports further pages, and
            // its loading flag is reset because this page has arrived.
            if (myOrderHasNext) {
                if (moreEntity == null) {
                    moreEntity = createMoreEntity();
                }
                if (!myOrderEntities.contains(moreEntity)) {
                    myOrderEntities.add(moreEntity);
                }
                moreEntity.setData(false);
            }

        }

        refreshList();
        // Restarts the tick after the list is redrawn so recorded positions match the new rows.
        if (countdownPositions.size() >= 0) {
            startCountdown();
        }
    }

    /**
     * Same flow as requestMyOrderList but asks for snap-up orders and applies them with
     * applySnapOrderList.
     */
    private void requestSnapOrderList(final int userId, final int page) {
        if (myOrderLoading) {
            return;
        }
        myOrderLoading = true;
        OrderSongApi.INSTANCE.loadSnapUpOrders(userId, page, new NetworkCallbacks.ResponseCallback<YsSnapOrderListResultEntity>() {

            @Override
            public void onSuccess(YsSnapOrderListResultEntity resultEntity) {
                if (detached) {
                    return;
                }
                if (userId != OrderedSongListSubPage.this.userId) {
                    myOrderLoading = false;
                    return;
                }
                myOrderLoading = false;
                applySnapOrderList(page, resultEntity);
            }


            @Override
            public void onFail(Integer errorId, String errorStr) {
                if (detached) {
                    return;
                }
                if (userId != OrderedSongListSubPage.this.userId) {
                    myOrderLoading = false;
                    return;
                }
                myOrderLoading = false;
                setMoreLoading(false);
                refreshList();
                if (page > 1) {
                    KuqunUtils.showToast(getContext().getResources().getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail_toast));
                }
            }

            @Override
            public void onNetworkError() {
                if (detached) {
                    return;
                }
                if (userId != OrderedSongListSubPage.this.userId) {
                    myOrderLoading = false;
                    return;
                }
                myOrderLoading = false;
                setMoreLoading(false);
                refreshList();
                if (page > 1) {
                    KuqunUtils.showToast(getContext().getResources().getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail_toast));
                }
            }

        }, chatFragment.getActivity().getClass());

    }

    /**
     * Snap-up counterpart of applyMyOrderList: same page-1 reset, duplicate skipping, title and
     * "more" handling, but rows are labelled wait_snatch_order.
     */
    private void applySnapOrderList(int page, YsSnapOrderListResultEntity resultEntity) {
        if (!inflated) {
            return;
        }
        if (resultEntity != null && resultEntity.getHasNext() != null) {
            myOrderHasNext = resultEntity.getHasNext().booleanValue();
        } else {
            myOrderHasNext = false;
        }
        myOrderPage = page;
        if (page == 1) {
            countdownPositions.clear();
            myOrderEntities.clear();
            myOrderSongIds.clear();
        }
        if (resultEntity == null || resultEntity.getList() == null || resultEntity.getList().isEmpty()) {
            if (!myOrderHasNext) {
                if (myOrderEntities.contains(moreEntity)) {
                    myOrderEntities.remove(moreEntity);
                }
            } else {
                setMoreLoading(false);
            }
            refreshList();
            return;
        }
        if (myOrderEntities.contains(moreEntity)) {
            myOrderEntities.remove(moreEntity);
        }
        if (myOrderEntities.contains(myOrderTitle)) {
            myOrderEntities.remove(myOrderTitle);
        }

        for (YsOrderInfoEntity orderInfo : resultEntity.getList()) {
            if (orderInfo == null || orderInfo.getSong() == null || myOrderSongIds.contains(orderInfo.getSong().getSongOrderId())) {
                continue;
            }
            myOrderSongIds.add(orderInfo.getSong().getSongOrderId());
            // Forces type 1 so the countdown tick, which ignores other types, updates every
            // snap-up row. Each of these rows that carries a deadline and server time gets a local
            // deadline and a countdown position without checking its status.
            orderInfo.getSong().setType(1);
            OrderListUiEntity entity = new OrderListUiEntity();
            entity.setUiType("wait_snatch_order");
            entity.setData(orderInfo);
            if (orderInfo.getSong().getDeadline() != null && orderInfo.getSong().getSysTime() != null) {
                orderInfo.getSong().setLocalDeadline((SystemClock.elapsedRealtime() / 1000) + orderInfo.getSong().getDeadline() - orderInfo.getSong().getSysTime());
                // +1 accounts for the title entry placed in front of the list
                countdownPositions.add(myOrderEntities.size() + 1);
            }
            myOrderEntities.add(entity);
        }

        if (myOrderEntities != null && !myOrderEntities.isEmpty()) {
            if (myOrderTitle == null) {
                // The title instance is created once and reused, so its text is whichever was set
                // when it was first created.
                myOrderTitle = createTitleEntity("待抢单");
            }
            if (!myOrderEntities.contains(myOrderTitle)) {
                myOrderEntities.add(0, myOrderTitle);
            }

            if (myOrderHasNext) {
                if (moreEntity == null) {
                    moreEntity = createMoreEntity();
                }
                if (!myOrderEntities.contains(moreEntity)) {
                    myOrderEntities.add(moreEntity);
                }
                moreEntity.setData(false);
            }

        }

        refreshList();
        if (countdownPositions.size() >= 0) {
            startCountdown();
        }
    }


    /**
     * A "more" row whose Boolean data starts as false, meaning not loading.
     */
    private OrderListUiEntity createMoreEntity() {
        OrderListUiEntity entity = new OrderListUiEntity();
        entity.setUiType("more");
        entity.setData(false);
        return entity;
    }

    /**
     * A title row whose data is the text to display.
     */
    private OrderListUiEntity createTitleEntity(String title) {
        OrderListUiEntity entity = new OrderListUiEntity();
        entity.setUiType("title");
        entity.setData(title);
        return entity;
    }

    /**
     * Merges one page of the queue. Page 1 clears both the singing and waiting sections and
     * rebuilds the singing section as a title plus the current song, when the response has one.
     * Waiting songs follow the waiting title and skip ids already shown.
     */
    private void applyOrderList(int page, YsOrderListResultEntity resultEntity) {
        if (!inflated) {
            return;
        }
        if (resultEntity != null && resultEntity.getHasNext() != null) {
            waitingHasNext = resultEntity.getHasNext().booleanValue();
        } else {
            waitingHasNext = false;
        }
        waitingPage = page;
        if (page == 1) {
            singingEntities.clear();
            waitingEntities.clear();
            waitingSongIds.clear();
            if (resultEntity != null && resultEntity.getSinging() != null) {
                OrderListUiEntity entity = new OrderListUiEntity();
                entity.setUiType("singsing");
                entity.setData(resultEntity.getSinging());
                singingEntities.add(createTitleEntity("演唱中"));
                singingEntities.add(entity);
            }
        }
        // A page with no waiting songs still redraws, because page 1 may have changed the singing
        // section.
        if (resultEntity == null || resultEntity.getWaiting() == null || resultEntity.getWaiting().isEmpty()) {
            refreshList();
            return;
        }
        if (!waitingEntities.contains(waitingTitle)) {
            if (waitingTitle == null) {
                waitingTitle = createTitleEntity("");
            }
            // The title text is rewritten with the total from each response, so it follows the
            // server's latest count even on later pages.
            waitingTitle.setData("待演唱 (" + resultEntity.getTotal() + ")");
            waitingEntities.add(waitingTitle);
        } else {
            waitingTitle.setData("待演唱 (" + resultEntity.getTotal() + ")");
        }

        for (int i = 0; i < resultEntity.getWaiting().size(); i++) {
            YsOrderInfoEntity orderInfo = resultEntity.getWaiting().get(i);
            if (orderInfo == null || orderInfo.getSong() == null || waitingSongIds.contains(orderInfo.getSong().getSongOrderId())) {
                continue;
            }
            // Index of the song among waiting songs only, with the title excluded: with just the
            // title present size is 1, so the first song gets 0, the next 1.
            orderInfo.setRealPosition(waitingEntities.size() - 1);
            OrderListUiEntity entity = new OrderListUiEntity();
            entity.setUiType("waitsing");
            entity.setData(orderInfo);
            waitingSongIds.add(orderInfo.getSong().getSongOrderId());
            waitingEntities.add(entity);
        }
        refreshList();
    }

    /**
     * Joins the sections in fixed order: own orders, singing, waiting. That order puts own-order
     * rows at the same indexes used for countdownPositions.
     */
    private void refreshList() {
        allEntities.clear();
        if (myOrderEntities != null && !myOrderEntities.isEmpty()) {
            allEntities.addAll(myOrderEntities);
        }
        allEntities.addAll(singingEntities);
        allEntities.addAll(waitingEntities);

        if (adapter != null) {
            adapter.replaceData(allEntities);
        }

        // With nothing to show, the hint is only set once both requests have finished; while one
        // is still loading the visibility is left as it is.
        if (allEntities.isEmpty()) {
            if (!orderLoading && !myOrderLoading) {
                setContentVisible(false);
                String hint = snapUpMode ? "暂无歌曲，快去邀请观众点歌吧~" : "当前暂无点歌，现在即点即唱哦~";
                // Uses the load-failure text set by a failed queue request, otherwise the empty
                // message chosen by mode.
                showEmptyHint(allEntities.isEmpty(), StringUtil.isEmpty(emptyHintOverride) ? hint : emptyHintOverride);
            }
        } else {
            setContentVisible(false);
        }
    }

    /**
     * When flag is set but the list has rows, only a failure toast is shown; otherwise the hint
     * text is set and shown or hidden to match flag.
     */
    protected void showEmptyHint(boolean flag, String hintStr) {
        if (flag && !shouldAutoRefresh()) {
            KuqunUtils.showToast(getContext().getResources().getString(KuqunResources.StringRes.kuqun_ordered_song_load_fail_toast));
        } else {
            if (hintView != null) {
                hintView.setText(hintStr);
                hintView.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        }
        if (flag) {
            setContentVisible(false);
        }
    }

    @Override
    protected boolean shouldAutoRefresh() {
        // True whenever no rows are in the combined list.
        return allEntities == null || allEntities.size() <= 0;
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing until the login check passes.
        if (!LoginChecker.checkLogin()) {
            return;
        }
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Tapping the hint retries the full load, but only with network available.
        if (id == KuqunResources.IdRes.ordered_song_hint) {
            if (!NetworkUtils.checkNetworkWithToast(getContext())) {
                return;
            }
            loadOrders();
        }
    }


    @Override
    public void onStateChanged(int state) {
        setCurrentState(state);
    }

    @Override
    public void destroy() {
        super.destroy();
        stopCountdown();
    }

    /**
     * Empties every section, the own-order id set and the adapter, and stops the countdown.
     */
    public void reset() {
        stopCountdown();
        if (allEntities != null && !allEntities.isEmpty()) {
            allEntities.clear();
        }
        singingEntities.clear();
        waitingEntities.clear();
        myOrderEntities.clear();
        myOrderSongIds.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Asks the server to snap up the order by its songOrderId for the current team id, with a
     * loading view shown until the call answers. The success toast depends on whether songs
     * already exist. A failure shows the server's message when it has one, else a default text.
     */
    private void snatchSong(YsOrderInfoEntity order) {
        if (order == null || order.getSong() == null) {
            return;
        }

        showLoading();
        OrderSongApi.INSTANCE.snapUpSong(order.getSong().getSongOrderId(), GroupStatusManager.getInstance().getTeamId(),
                new NetworkCallbacks.ResponseCallback<SnapUpSongResultEntity>() {
                    @Override
                    public void onSuccess(SnapUpSongResultEntity success) {
                        if (detached) {
                            return;
                        }
                        hideLoading();
                        if (GroupStatusManager.getInstance().hasSongs()) {
                            KuqunUtils.showToast("恭喜抢单成功，歌曲已放入待演唱点歌列表");
                        } else {
                            KuqunUtils.showToast("恭喜抢单成功，快去演唱吧");
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (detached) {
                            return;
                        }
                        KuqunUtils.showToast(StringUtil.isEmpty(errorMessage) ? "抢单失败，再试一次吧" : errorMessage);
                        hideLoading();
                    }

                    @Override
                    public void onNetworkError() {
                        if (detached) {
                            return;
                        }
                        KuqunUtils.showToast("抢单失败，再试一次吧");
                        hideLoading();
                    }
                }, chatFragment.getActivity().getClass());
    }

    /**
     * Cancels before posting so only one tick is ever queued; the first tick runs one second
     * later.
     */
    private void startCountdown() {
        stopCountdown();
        if (KgLog.isLogEnabled()) {
            StringBuilder builder = new StringBuilder();
            for (int pos : countdownPositions) {
                builder.append(pos);
                builder.append("，");
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("mTimerRunnable", "the count down item position: " + builder.toString());
            }
        }
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void stopCountdown() {
        // Removes every pending post of the runnable from this handler.
        handler.removeCallbacks(countdownRunnable);
    }
}
