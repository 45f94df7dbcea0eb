/*
 * Shows the play-together tab as a two-column grid of rooms and banners, with a presenter that
 * fetches pages and owns the item list. The fragment creates the presenter in onCreate and builds
 * the inner PageLoader and the adapter in onViewReady. It starts the first load from onResume or
 * setSelected once the tab is selected, and the requested flag limits that to one load per
 * fragment instance. PageLoader forwards page requests to the presenter, and the View callbacks
 * rebind the adapter from presenter.getUiList() and move PageLoader between content, error and
 * empty states. Scrolling to the last item loads again while hasMoreData, copied from the latest
 * LoadState, is true.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager
import com.zaltatro.dorvatia.allinone.watch.playtogether.contract.PlayTogetherContract
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTabAdapter
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherEvent
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.LoadState
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayBroadcastEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PtTabListUiEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.presenter.PlayTogetherPresenter
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayRecomRoomLauncher
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherTracker
import com.zaltatro.dorvatia.modul.mainframe.ui.TabFocusFragment

@PageInfoAnnotation(id = 426952419)
open class PlayTogetherFragment2 : TabFocusFragment(), PlayTogetherContract.View {
    private var presenter: PlayTogetherContract.Presenter? = null
    /**
     * Holds MPSquareConfigManager's isSuspended() result from the last selection or event; while
     * it is true, selecting the tab skips loadData.
     */
    private var miniProgramEnabled: Boolean = false
    /**
     * Copied from the last successful LoadState; it gates both the scroll-to-end load and
     * PageLoader.hasMore().
     */
    private var hasMoreData: Boolean = false
    private var recyclerView: RecyclerView? = null
    /**
     * Built once by setupRecyclerView and reused; the scroll listener reads item counts and the
     * last visible position from it.
     */
    private var layoutManager: FixGridLayoutManager? = null
    private var adapter: PlayTabAdapter? = null
    private var pageLoader: PageLoader? = null
    /**
     * Set by the first loadData call and cleared only in onDestroy, so onResume and setSelected
     * trigger at most one load per fragment instance.
     */
    private var requested: Boolean = false
    private var cacheMap: HashMap<*, *>? = null
    /**
     * Taken from the from_source argument and empty when that is absent; "1" changes the list's
     * bottom padding, and the value is passed on when rooms are opened.
     */
    private var fromSource: String = ""

    protected override fun getLayoutId(): Int {
        return R.layout.play_together_tab_fragment;
}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        presenter = PlayTogetherPresenter(this);
    }

    protected override fun onArgumentsReady(arguments: Bundle?) {
        super.onArgumentsReady(arguments);
        fromSource = arguments?.getString("from_source", "") ?: "";
    }

    public override fun onDestroy() {
        super.onDestroy();
        val p: PlayTogetherContract.Presenter? = presenter;
        if (p != null) {
            p.unbind();
            p.destroy();
        }
        // Clearing the flag lets loadData run again if this instance is used again.
        requested = false;
    }

    public override fun onResume() {
        super.onResume();
        // Only the visible tab loads and reports exposure; loadData itself returns early after the
        // first request.
        if (isSelected()) {
            loadData();
            PlayTogetherTracker.trackTabExpo(getContext(), 1004);
        }
    }

    protected override fun onViewReady(savedInstanceState: Bundle?, contentView: View) {
        super.onViewReady(savedInstanceState, contentView);
        // The refresh view and the list view both point at list_view, and the loader attaches to
        // content_root.
        val p: PageLoader = PageLoader(getHostActivity());
        p.setRefreshViewId(R.id.list_view);
        p.setListViewId(R.id.list_view);
        p.setEmptyViewId(R.id.empty_view);
        p.setRefreshEnabled(true);
        p.getStatusHelper().setFirstText("暂无数据");
        p.attachView(contentView.findViewById(R.id.content_root), 426952419);
        pageLoader = p;
        adapter = PlayTabAdapter(getHostActivity(), object : PlayTabAdapter.PlayTabListener {
            public override fun onRoomClick(room: PlayRecomRoomEntity?, position: Int) {
                // Null rooms and taps that ClickThrottle.tryAcquire1000ms rejects are dropped.
                if (room == null || !ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                // Without a presenter an empty list is passed, so the launcher always receives a
                // non-null list.
                val list: List<PlayRecomRoomEntity> = presenter?.getRoomList() ?: ArrayList();
                PlayRecomRoomLauncher.openMergedRoomList(getContext(), room, position, fromSource, list, null);
                // The tracker gets the position minus one as text; for example, adapter position 3
                // is reported as "2".
                PlayTogetherTracker.trackTabRoomClick(DorvatiaRouter.getApplication(), (position - 1).toString());
            }

            public override fun onBroadcastClick(entity: PlayBroadcastEntity?) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                // Unlike room clicks, a null entity and a null room list are passed through
                // unchanged.
                PlayRecomRoomLauncher.openBroadcastRoomList(getContext(), entity, fromSource, presenter?.getRoomList());
            }

            public override fun isEnabled(): Boolean {
                return isSelected();
            }
        });
        // The cast requires list_view in the layout to be a RecyclerView; the !! relies on
        // pageLoader having been set a few lines above.
        val rv: RecyclerView = pageLoader!!.getListView() as RecyclerView;
        rv.setAdapter(adapter);
        recyclerView = rv;
        // The bottom padding is the list_bottom_padding dimension when fromSource is "1" and 20 dp
        // otherwise.
        rv.setPadding(rv.getPaddingLeft(), rv.getPaddingTop(), rv.getPaddingRight(), if ("1" == fromSource) rv.getResources().getDimensionPixelOffset(R.dimen.list_bottom_padding) else DensityUtils.dp2px(20.0f).toInt());
        // With clipToPadding off, the last rows scroll through the bottom padding instead of being
        // cut off at its edge.
        rv.setClipToPadding(false);
        // This runs after recyclerView is assigned, so the layout manager is attached to it.
        setupRecyclerView();
        var r: RecyclerView? = recyclerView;
        if (r != null) {
            r.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                public override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState);
                    // An empty adapter never triggers paging.
                    if ((adapter?.getItemCount() ?: 0) == 0) {
                        return;
                    }
                    val lm: FixGridLayoutManager = layoutManager ?: return;
                    val total: Int = lm.getItemCount();
                    val lastVisible: Int = lm.findLastVisibleItemPosition();
                    // Loads when the last item is visible and more pages exist; for example, with
                    // 20 items a lastVisible of 19 meets total - 1 = 19.
                    if (total >= 1 && lastVisible >= total - 1 && hasMoreData) {
                        pageLoader?.resetAndLoad();
                    }
                }
            });
        }
    }

    private fun loadData() {
        if (requested) {
            return;
        }
        val p: PlayTogetherContract.Presenter = presenter ?: return;
        requested = true;
        // An empty presenter list goes through loadFirstPage, which takes the full-refresh path;
        // otherwise the existing content is refreshed. In both cases the presenter's requestData
        // runs afterwards.
        if (p.isListEmpty()) {
            pageLoader?.loadFirstPage(true);
        } else {
            pageLoader?.refresh(true, false);
        }
        p.requestData();
    }

    private fun setupRecyclerView() {
        if (layoutManager == null) {
            val layoutManager: FixGridLayoutManager = FixGridLayoutManager(getHostActivity(), 2, 1, false);
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                public override fun getSpanSize(position: Int): Int {
                    // Fixed positions span both columns, and so does every position while the
                    // adapter is null; other items take one span, so two of them share a row.
                    return if (adapter?.isFixedAt(position) ?: true) 2 else 1;
            }
            });
            layoutManager.setDebugTag("javaClass");
            this.layoutManager = layoutManager;
        }
        var rv: RecyclerView? = recyclerView;
        if (rv != null) {
            rv.setLayoutManager(layoutManager);
        }
    }

    public override fun setSelected(selected: Boolean) {
        super.setSelected(selected);
        if (selected) {
            // The flag is refreshed on every selection, and loadData runs only when isSuspended()
            // returned false.
            miniProgramEnabled = MPSquareConfigManager.getInstance().isSuspended();
            if (!miniProgramEnabled) {
                loadData();
            }
            PlayTogetherTracker.onHomeTabClickEvent(getContext(), 1004);
            PlayTogetherTracker.trackTabExpo(getContext(), 1004);
        }
        // The presenter is told about both selection and deselection, with the flag from the
        // latest selection.
        presenter?.onTabSelected(selected, miniProgramEnabled);
    }

    public override fun onDataLoaded(list: List<PtTabListUiEntity>, state: LoadState) {
        // Results that arrive after the host is gone are dropped.
        if (isHostInvalid()) {
            return;
        }
        // PageLoader gets the size of this page, while the adapter is rebound from the presenter's
        // whole UI list.
        pageLoader?.onRequestSuccess(list.size, false, System.currentTimeMillis());
        adapter?.setItems(presenter?.getUiList());
        // Stored last; it decides whether scrolling to the end loads again.
        hasMoreData = state.hasMore;
    }

    public override fun onLoadFailed(state: LoadState) {
        if (isHostInvalid()) {
            return;
        }
        // The toast appears only when content is already shown; an empty list relies on the error
        // state alone.
        if (presenter?.isListEmpty() == false) {
            FxToast.show(getHostActivity(), "网络似乎不太好哦", 0);
        }
        pageLoader?.onLoadNetworkError();
    }

    public override fun onLoadMoreFailed(state: LoadState) {
        if (isHostInvalid()) {
            return;
        }
        // A failed later page keeps the existing items and passes the error code and message to
        // PageLoader.
        pageLoader?.onLoadFail(false, state.errorCode, state.errorMessage);
    }

    public override fun onRefreshRequested() {
        pageLoader?.refresh(true, false);
    }

    public override fun onDataChanged() {
        adapter?.setItems(presenter?.getUiList());
        // Shows the content state, and item 0 is notified again after the full rebind.
        pageLoader?.refreshAll();
        adapter?.notifyItemChanged(0);
        // If the presenter list is now empty, reload switches PageLoader to the empty view.
        if (presenter?.isListEmpty() == true) {
            pageLoader?.reload();
        }
    }

    public override fun getHostActivity(): Activity? {
        return getActivity();
    }

    public override fun setPresenter(presenter: PlayTogetherContract.Presenter?) {
        // Only the first non-null presenter is kept; later calls are ignored, including calls made
        // after onCreate has set one.
        if (this.presenter == null && presenter != null) {
            this.presenter = presenter;
        }
    }

    public fun onEventMainThread(event: PlayTogetherEvent?) {
        if (!isHostInvalid()) {
            if (event != null) {
                // Only the suspension flag is refreshed; the event's contents are not read, and
                // nothing reloads until the next selection.
                miniProgramEnabled = MPSquareConfigManager.getInstance().isSuspended();
            }
        }
    }

    public fun clearCache() {
        cacheMap?.clear();
    }

    public override fun onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    // Paged list state helper whose data comes from the presenter
    private inner class PageLoader(activity: Activity?) : ListPageBase(activity, 100, 1) {
        /**
         * Set when loadFirstPage takes the full-refresh path, and it stays set until resetAndLoad
         * clears it.
         */
        private var fullRefresh: Boolean = false
        private var skipLoading: Boolean = false
        private var pendingIndex: Int = -1
        private var forceShowLoading: Boolean = false

        override fun showError() {
            super.showError();
            // An error with no data falls back to the empty view.
            if (isDataEmpty()) {
                showEmptyView();
            }
        }

        fun refreshAll() {
            showContent();
        }

        override fun isDataEmpty(): Boolean {
            // A missing presenter counts as empty, which sends loadFirstPage onto the full-refresh
            // path.
            return presenter?.isListEmpty() ?: true;
        }

        override fun showLoading() {
            if (forceShowLoading || !skipLoading) {
                super.showLoading();
            }
        }

        override fun reset(showLoading: Boolean) {
            skipLoading = false;
            super.reset(showLoading);
        }

        override fun hasMore(): Boolean {
            // Paging stops once a LoadState reports that no more data exists.
            return hasMoreData;
        }

        override fun showContent() {
            super.showContent();
            // The content state and the empty state both end the pull-to-refresh indicator.
            showRefreshComplete();
        }

        override fun showEmptyView() {
            super.showEmptyView();
            showRefreshComplete();
        }

        fun reload() {
            // Only shows the empty view; no data is requested.
            showEmptyView();
        }

        fun resetAndLoad() {
            // Clearing the flags leaves loadFirstPage to choose by isLoaded and isDataEmpty
            // alone.
            pendingIndex = -1;
            skipLoading = false;
            fullRefresh = false;
            loadFirstPage(true);
        }

        fun loadFirstPage(showLoading: Boolean) {
            // A full refresh runs when nothing has loaded yet, when the last first-page load was
            // full, or when the list is empty. Only a loaded, non-empty list after a non-full load
            // refreshes without it, and the second refresh argument carries that choice.
            if (!isLoaded() || fullRefresh || isDataEmpty()) {
                fullRefresh = true;
                refresh(showLoading, true);
            } else {
                fullRefresh = false;
                refresh(showLoading, false);
            }
        }

        override fun requestPage(page: ListPageBase.PageRequest) {
            // Fetching is left to the presenter; this class holds no list data of its own.
            presenter?.loadPage(page);
        }
    }
}
