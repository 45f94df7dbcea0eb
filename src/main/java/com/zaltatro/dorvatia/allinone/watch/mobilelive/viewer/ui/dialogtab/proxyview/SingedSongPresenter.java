/*
 * Builds and drives the tab page that lists songs already sung in a room. createView inflates the
 * page and wires a SingedPageView, whose pull-to-refresh calls back into loadData; refresh and
 * onShow also lead to loadData. A successful load fills SingedSongAdapter, updates its total,
 * scrolls to a target hash if one was set, and ends the page's loading state. Totals can also
 * arrive from SeatEvent. Row taps come back through orderSong, which orders the song via
 * SongListManager after a login check.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.redloading.ui.RedLoadingHelper;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SingedListProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SingedListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SeatEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.SingedSongAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderTabView;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;

import java.util.Map;

public class SingedSongPresenter implements SingedSongAdapter.OnOrderListener, SongOrderTabView.TabLifecycle {

    private Activity activity;
    private SingedListProtocol requester;
    private SingedPageView pageView;
    private long roomId;
    private RecyclerView recyclerView;
    private TextView hintView;
    private View footerView;
    /**
     * Set at the end of initView, so refresh does nothing until createView has run; the adapter
     * and pageView are built there.
     */
    private boolean ready = false;
    private View createdView;
    /**
     * Hash of a song to scroll to after each successful load; an empty or null value means no
     * scroll.
     */
    private String targetHash;

    private SingedSongAdapter adapter;

    public SingedSongPresenter(Activity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }


    public void setTargetHash(String hash) {
        this.targetHash = hash;
    }

    public View createView() {
        createdView = LayoutInflater.from(activity).inflate(R.layout.singed_song_page, null);
        initView(createdView);
        return createdView;
    }

    private void initView(View v) {
        pageView = new SingedPageView(activity, true, true);
        pageView.attachView(v);

        final TextView returnList = v.findViewById(R.id.return_list);
        returnList.setVisibility(View.GONE);
        pageView.getStateView().setEmptyText("主播还没有演唱歌曲哦\n赶紧去点歌吧~");
        RedLoadingHelper.bind(v, 614406725, getClass());
        recyclerView = (RecyclerView) pageView.getListView();
        hintView = v.findViewById(R.id.singed_song_hint);
        hintView.setVisibility(View.GONE);
        adapter = new SingedSongAdapter(activity, this);
        FixLinearLayoutManager manager = new FixLinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        footerView = v.findViewById(R.id.singed_song_footer);
        footerView.setVisibility(View.GONE);
        ready = true;
    }

    /**
     * Loads only when the list is empty or force is true, so onShow loads on the first show and
     * keeps the list on later shows. The state view shows loading before the request.
     */
    public void refresh(boolean force) {
        if (ready && (adapter.getSongs().isEmpty() || force)) {
            if (pageView != null) {
                pageView.getStateView().showLoading();
            }
            loadData(false);
        }
    }

    public void loadData(final boolean loadMore) {
        if (requester == null) {
            requester = new SingedListProtocol(activity);
        }
        // The protocol object is created once and reused; the request takes no page argument, and
        // loadMore only reaches onLoadFinished.
        requester.requestSingedList(roomId, 4, new SingedListProtocol.Callback() {
            @Override
            public void onSuccess(SingedListEntity data) {

                // Responses that arrive after the activity is finishing are dropped before they
                // touch the adapter or the page.
                if (isActivityGone()) {
                    return;
                }
                updateTotal(data);

                // A null list leaves the adapter's current songs as they are.
                if (data.lists != null) {
                    adapter.setSongs(data.lists);
                }

                if (!TextUtils.isEmpty(targetHash)) {
                    scrollToHash(targetHash);
                }

                pageView.onLoadFinished(loadMore, System.currentTimeMillis());
            }

            @Override
            public void onFail(int code, String msg, String exJson) {
                pageView.onLoadFail(false, code, msg);
            }
        });
    }

    /**
     * Finds the first song whose non-empty hash equals hash by a linear search.
     * scrollToPositionWithOffset with offset 0 then puts that row at the list's top edge rather
     * than only bringing it into view.
     */
    public void scrollToHash(String hash) {
        if (adapter == null || adapter.getSongs() == null || adapter.getSongs().size() <= 0 || TextUtils.isEmpty(hash)) {
            return;
        }
        int index = -1;
        for (int i= 0 ;i < adapter.getSongs().size(); i++) {
            if (!TextUtils.isEmpty(adapter.getSongs().get(i).hash)
                    && hash.equals(adapter.getSongs().get(i).hash)) {
                index = i;
                break;
            }
        }

        recyclerView.scrollToPosition(index);
        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
    }

    /**
     * Takes the total from SeatEvent.seat; a null event is ignored.
     */
    public void onEventMainThread(SeatEvent event) {
        if (event == null) {
            return;
        }
        setTotal(event.seat);
    }

    /**
     * The server total is applied only when it is not negative and the list is non-empty;
     * otherwise the adapter keeps its previous total.
     */
    private void updateTotal(SingedListEntity data) {
        if (data.totalNum >= 0 && data.lists != null && !data.lists.isEmpty()) {
            adapter.setTotal(data.totalNum);
        }
    }

    /**
     * Ignored once the activity is finishing; otherwise it sets the total and redraws every row.
     */
    public void setTotal(int total) {
        if (activity != null && !activity.isFinishing()) {
            adapter.setTotal(total);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isActivityGone() {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return false;
    }


    /**
     * Stores the new room and asks the page to refresh; before createView there is no page, so
     * only the id changes.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
        if (pageView != null) {
            pageView.refresh(true);
        }
    }

    @Override
    public void onShow() {
        refresh(false);
    }

    @Override
    public void onHide() {
    }

    /**
     * Page-state wrapper with pull-to-refresh and pull-to-load-more enabled. It judges emptiness
     * from the adapter's items, and only refresh requests trigger a load, so load-more requests
     * fetch nothing.
     */
    public class SingedPageView extends DelayedPanelBase {

        public SingedPageView(Activity activity, boolean pullToRefresh, boolean pullToLoadMore) {
            super(activity, pullToRefresh, pullToLoadMore);
        }

        @Override
        protected boolean isDataEmpty() {
            return (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty());
        }

        @Override
        protected void requestData(boolean isRefresh) {
            if (isRefresh) {
                loadData(false);
            }
        }
    }

    @Override
    public void orderSong(SongEntity song) {
        if (song == null) {
            return;
        }

        Map<String, String> params = StatisticsEvents.getLiveRoomParams();
        StatisticsEvents.onEvent(activity, "fx_liveroom_xiangting_yc_xtbtn_click", params);

        // The stats event is sent before the login check, so it also counts taps from logged-out
        // users, who are sent to login instead.
        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin((Context) activity);
            return;
        }

        // Uses the song's kugouId unless it is 0, in which case the cached one is used. The room
        // id comes from the static cache, not from this presenter's roomId.
        SongListManager.INSTANCE.orderSong(activity, LiveRoomInOneStaticCache.getRoomId3(), song.kugouId == 0?LiveRoomInOneStaticCache.getKugouId2():song.kugouId , song.id, song.songName, song.singerName, 0, song.hash, 0);
    }
}
