/*
 * Shows the room's song orders in a RecyclerView that this class builds itself, and loads them
 * through SongOrderListProtocol. The dialog drives it through onShow and onHide. Showing the tab
 * with an empty list loads page 1, and when a scroll settles at the bottom while the tab is shown,
 * the next page loads. Only one request runs at a time. Order actions come back from
 * SongOrderAdapter and become EventBus2 events: SongPayToListenEvent for a click, or
 * SongPayBackEvent for the primary action on an order that has a single user.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderTabView;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongWantHearUser;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayBackEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent;
import com.zaltatro.dorvatia.allinone.watch.song.protocol.SongOrderListProtocol;

/**
 * The song order tab of the order dialog (SongOrderTabView): the room's song orders, page by page
 * (SongOrderListProtocol), the next page loading when the list is scrolled to its end. A tap on an
 * order asks the reward dialog to open for it (SongPayToListenEvent); the primary action of an
 * order that a single user rewarded opens that user's card.
 */
public class SongRankPresenter implements SongOrderTabView.TabLifecycle,
        SongOrderAdapter.OrderActionListener, SongOrderAdapter.ItemClickListener {

    private final FragmentActivity activity;
    private final RecyclerView listView;
    private final SongOrderAdapter adapter;
    /**
     * While this is 0 or below, no request is sent at all.
     */
    private int roomId;
    /**
     * The last page loaded with success. Page 1 comes before any answer, so the first scroll load
     * would ask for page 2.
     */
    private int page = 1;
    /**
     * A refresh made while a request is under way is dropped, not queued.
     */
    private boolean loading;
    /**
     * Stays false until a full page arrives, so scrolling loads nothing before the first load.
     */
    private boolean hasMore;
    /** The tab is the shown one; more pages load only then. */
    private boolean shown;

    public SongRankPresenter(FragmentActivity activity, int roomId) {
        this.activity = activity;
        this.roomId = roomId;
        this.adapter = new SongOrderAdapter(activity, this);
        this.adapter.setItemClickListener(this);
        this.listView = new RecyclerView(activity);
        this.listView.setLayoutManager(new LinearLayoutManager(activity));
        this.listView.setAdapter(adapter);
        this.listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when a scroll comes to rest and the list cannot scroll further down, that
                // is, at its end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && shown && hasMore
                        && !recyclerView.canScrollVertically(1)) {
                    requestOrders(page + 1);
                }
            }
        });
    }

    public View getView() {
        return listView;
    }

    public void setRoomId(int roomId) {
        // Only stores the id: the shown orders stay those of the old room until refresh runs, or
        // until onShow finds the list empty.
        this.roomId = roomId;
    }

    /** Loads the orders again from the first page. */
    public void refresh() {
        requestOrders(1);
    }

    @Override
    public void onShow() {
        shown = true;
        // A list that already has orders is kept as it is when the tab comes back into view.
        if (adapter.songOrders.isEmpty()) {
            refresh();
        }
    }

    @Override
    public void onHide() {
        shown = false;
    }

    private void requestOrders(final int requestPage) {
        if (loading || roomId <= 0) {
            return;
        }
        loading = true;
        SongOrderListProtocol.request(activity, roomId, requestPage, new ObjectCallback<SongOrderList>() {
            @Override
            public void onSuccess(SongOrderList data) {
                // Cleared before the finishing check, so the flag never stays set even when the
                // answer is dropped.
                loading = false;
                if (activity.isFinishing()) {
                    return;
                }
                int count = data != null && data.list != null ? data.list.size() : 0;
                if (requestPage == 1) {
                    // Page 1 always goes through replaceItems, even when data or its list is null.
                    // Later pages append only when they bring orders.
                    adapter.replaceItems(data != null ? data.list : null);
                } else if (count > 0) {
                    adapter.appendItems(data.list);
                }
                page = requestPage;
                // For example, when count equals PAGE_SIZE, more may follow; a shorter page stops
                // the scroll loads.
                hasMore = count >= SongOrderListProtocol.PAGE_SIZE;
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // On failure page and hasMore are unchanged, so the next scroll to the bottom
                // retries the same page.
                loading = false;
            }

            @Override
            public void onNetworkError() {
                loading = false;
            }
        });
    }

    @Override
    public void onOrderPrimary(SongOrderEntity songOrderEntity) {
        // When getTheOnlyOne gives a user with a userFxId above 0, the user's kugou and user ids
        // go out in a SongPayBackEvent. Otherwise the action falls back to a click.
        SongWantHearUser songWantHearUser = songOrderEntity.getTheOnlyOne();
        if (songWantHearUser == null || songWantHearUser.userFxId <= 0) {
            onOrderClick(songOrderEntity);
        } else {
            MobileViewerEntity viewerEntity = new MobileViewerEntity();
            viewerEntity.kugouId = songWantHearUser.userKugouId;
            viewerEntity.userId = songWantHearUser.userFxId;
            EventBus2.getDefault().post(new SongPayBackEvent(700, viewerEntity));
        }
    }

    @Override
    public void onOrderSecondary(SongOrderEntity songOrderEntity) {
        onOrderClick(songOrderEntity);
    }

    @Override
    public void onOrderClick(SongOrderEntity songOrderEntity) {
        // A null order posts nothing and records no statistic.
        if (songOrderEntity == null) {
            return;
        }
        // The event carries the order's id, hash, song name and cover, together with this room's
        // id and the id from LiveRoomInOneStaticCache.getKugouId2().
        SongPayToListenEvent event = new SongPayToListenEvent(
                3,
                songOrderEntity.orderId,
                songOrderEntity.requestHash,
                songOrderEntity.songName,
                songOrderEntity.albumCoverUrl,
                roomId,
                LiveRoomInOneStaticCache.getKugouId2());
        event.setOrderType(songOrderEntity.orderType);
        EventBus2.getDefault().post(event);
        // Recorded once for each posted reward request, after the event goes out.
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_listen_songlist_reward.getKey(), "", "1");
    }
}
