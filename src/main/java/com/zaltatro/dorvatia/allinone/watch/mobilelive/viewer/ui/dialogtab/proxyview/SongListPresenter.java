/*
 * Builds a room's paged song-list page and connects its parts. SongListView shows the rows and
 * reports pull-to-refresh and end-of-list. This presenter forwards those to SongListLoader, which
 * fetches pages through SongWorkListProtocol and feeds them back into the view. Taps on a row's
 * want-hear button pass a throttle, login, anchor-online and already-ordered check before the song
 * is ordered through SongListManager. Other row taps go to the listener set by setListListener,
 * and the enclosing page can be asked to scroll through ScrollListener.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrClassicFrameLayout;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.SongWorkListAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongWorkDataEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongWorkListProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderTabView;

import java.util.Map;

public class SongListPresenter implements SongListView.LoadListener, SongOrderTabView.TabLifecycle {
    private Activity activity;
    /**
     * Set by the first constructor or by setRoomId; sent with each page request and each order.
     */
    private long roomId;
    private View rootView;
    private SongListView listView;
    private SongListLoader loader;
    private int page = 0;
    /**
     * Passed to SongListView and on to its adapter; it stays false when the roomId constructor is
     * used.
     */
    private boolean canOrder;
    private PtrClassicFrameLayout refreshLayout;
    private SongListView.OnActionListener listListener;
    private ScrollListener scrollListener;

    public SongListPresenter(Activity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
        initView();
    }

    /**
     * A list for the current room whose rows may offer ordering (canOrder).
     */
    public SongListPresenter(Activity activity, boolean canOrder) {
        this.activity = activity;
        this.canOrder = canOrder;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.song_list_page, null);
        refreshLayout = rootView.findViewById(R.id.song_list_refresh_layout);
        listView = new SongListView(activity, refreshLayout, canOrder);
        listView.setItemListener(this);
        loader = new SongListLoader(activity);
        loader.attachView(rootView);
        // No further page is requested until a loaded page reports hasNext, so reaching the end of
        // the list before any load fetches nothing.
        loader.setHasMore(false);
        loader.getStatusHelper().setEmptyIcon(0);
        loader.getStatusHelper().setErrorIconRes(0);

        listView.setAdapterListener(new SongWorkListAdapter.OnSongClickListener() {
            @Override
            public void onWantHearClick(final SongEntity song) {
                // Taps rejected by the throttle return before the stats event, so rapid repeats
                // are neither counted nor ordered.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                Map<String, String> params = StatisticsEvents.getLiveRoomParams();
                StatisticsEvents.onEvent(activity, "fx_liveroom_xiangting_songlist_xtbtn_click", params);
                // The checks run in order. A logged-out user goes to login. An offline anchor, or
                // a song already marked haveOrder == 1, shows a toast. Only a song that passes all
                // of them is ordered.
                if (!GlobalUser.isLoggedIn()) {
                    DorvatiaRouter.startLogin((Context) activity);
                    return;
                }
                if (LiveRoomInOneStaticCache.isAnchorOffline()) {
                    FxToast.showMessage((Context) activity, "主播未开播，暂不能点想听哦", 0);
                    return;
                }
                if (song.haveOrder == 1) {
                    FxToast.showMessage((Context) activity, "你已经告知主播想听该歌曲");
                    return;
                }
                orderSong(song);
            }

            @Override
            public void onItemClick(SongEntity song) {
                if (listListener != null) {
                    listListener.onSongClick(song);
                }
            }
        });
    }

    public void setListListener(SongListView.OnActionListener listener) {
        this.listListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /** Shows the loading state over the list, or the list again. */
    public void setLoading(boolean loading) {
        loader.setLoading(loading);
    }

    /** Starts the pull-to-refresh animation (and with it a reload), or ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshing) {
            refreshLayout.autoRefresh();
        } else {
            refreshLayout.refreshComplete();
        }
    }

    /** Brings the list back to its first song. */
    public void reset() {
        listView.scrollToTop();
    }

    public void refresh() {
        loader.reload(true);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onShow() {
        Map<String, String> params = StatisticsEvents.getLiveRoomParams();
        StatisticsEvents.onEvent(activity, "fx_liveroom_xiangting_songlist_pg_show", params);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onLoadMore() {
        // The end of the list was reached: the enclosing page is asked to bring the list's top
        // (its y on screen) to its own top.
        if (scrollListener != null) {
            int[] pos = new int[2];
            rootView.getLocationOnScreen(pos);
            scrollListener.onScrollTo(pos[1]);
        }
        // With hasMore false, reaching the end only reports the scroll position.
        if (loader.hasMore()) {
            loader.loadNextPage(true);
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Sends the cached room id together with this presenter's roomId. The cover path is turned
     * into a full URL, and canChorus counts as true only for "1" (ignoring case).
     */
    private void orderSong(final SongEntity song) {
        SongListManager.INSTANCE.orderSong(activity, 0, LiveRoomInOneStaticCache.getRoomId3(), roomId,
                song.audioId, song.songName, song.singerName, ImageUrlHelper.getFullUrl(song.albumCoverUrl), 0L, song.hashValue, song.songLen, "1".equalsIgnoreCase(song.canChorus), false, false);
    }

    /**
     * Stores the room and reloads the list through the loader.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
        if (loader != null) {
            loader.reload(true);
        }
    }

    /** Told the screen y to which the enclosing page should bring the list's top. */
    public interface ScrollListener {
        void onScrollTo(int scrollToY);
    }

    /**
     * Paging loader for the list. requestPage fetches one page of 20 songs, and hasMore follows
     * the server's hasNext rather than the page size.
     */
    private class SongListLoader extends ListPageBase {
        private SongWorkListProtocol songApi;
        /** The server's hasNext of the last page loaded. */
        private boolean hasMore;

        public SongListLoader(Activity activity) {
            super(activity, 20, 1);
        }

        @Override
        protected void requestPage(final PageRequest request) {
            if (this.songApi == null) {
                // Created on the first request and reused; the loader itself is handed to the
                // protocol.
                this.songApi = new SongWorkListProtocol(loader);
            }
            songApi.request(LiveRoomInOneStaticCache.getRoomId3(), roomId, request.getPage(), 20, new NetworkCallbacks.ObjectCallback() {

                @Override
                public void onSuccess(BaseEntity data) {
                    handleData((SongWorkDataEntity) data);
                }

                public void handleData(SongWorkDataEntity data) {
                    // A first page replaces the rows and scrolls to the top when it has songs. A
                    // null list leaves the old rows, since SongListView.setSongs ignores null.
                    // Later pages are appended.
                    if (request.isFirstPage()) {
                        listView.setSongs(data.list);
                        if (data.list != null && data.list.size() > 0) {
                            listView.scrollToTop();
                        }
                    } else {
                        listView.addSongs(data.list);
                    }
                    // Example: a page of 20 songs with hasNext 1 keeps paging on, while hasNext 0
                    // stops onLoadMore from requesting further pages. The count passed to
                    // onLoadSuccess is 0 for a null list.
                    loader.setHasMore(data.hasNext == 1);
                    loader.onLoadSuccess(data.list == null ? 0 : data.list.size(), false, getLastUpdateTime());
                }

                @Override
                public void onFail(Integer status, String msg) {
                    // Failures and network errors both report the same watchdog code before the
                    // loader shows its failure state. A network error has no status or message, so
                    // 0 and null are passed.
                    WatchdogReporter.getInstance().reportError(2003);
                    loader.onLoadFail(false, status, msg);
                }

                @Override
                public void onNetworkError() {
                    WatchdogReporter.getInstance().reportError(2003);
                    loader.onLoadFail(false, 0, null);
                }
            });
        }

        void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        /**
         * Switches between the loading and content states of the page base.
         */
        void setLoading(boolean loading) {
            if (loading) {
                showLoading();
            } else {
                showContent();
            }
        }

        /** Whether the server said a page follows the last one loaded (SongWorkDataEntity.hasNext). */
        @Override
        public boolean hasMore() {
            return hasMore;
        }

        /**
         * Counts as empty only when the adapter exists and has no items; with no view or no
         * adapter, it reports not empty.
         */
        @Override
        protected boolean isDataEmpty() {
            return listView != null && listView.getAdapter() != null && listView.getAdapter().getItemCount() == 0;
        }
    }
}
