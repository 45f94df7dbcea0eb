package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A result tab of the search page (stars, anchors, music): BaseSearchListDelegate's list, loading
 * and error views, with the state a tab page reads (keyword, paging, the visible position) and the
 * hooks the tab pages override. Each page overrides its own hook of a family; the base runs the
 * family through one entry point:
 * results: onResult -> onDataLoaded -> onLoadSuccess;
 * reset at a new search: resetPaging -> onReset -> resetData;
 * list rebuild: onDataChanged -> refreshAdapter -> refreshList;
 * the page's id: getPageCode -> getModuleId -> getTabType.
 */
public abstract class BaseListPage extends BaseSearchListDelegate implements PlaylistItemProvider {

    /** Hears the result total of a search (the search page shows it as the tab's count). */
    public interface ResultCountListener {
        void onResultCount(int total);

        void onTotalChanged(int total);
    }

    protected final PlaylistHost playlistHost;
    /** The jump source the search page was opened with. */
    protected final int entryType;
    protected String entryName;
    /** The search page's id. */
    protected final int pageType;
    protected int currentTabIndex = -1;

    protected SearchResultAdapter adapter;
    protected RecyclerView recyclerView;
    protected FixGridLayoutManager layoutManager;
    protected View contentView;

    protected String keyword;
    protected String subKeyword;
    protected int categoryId;
    protected int searchType;

    protected final int firstPage = 1;
    protected int currentPage = firstPage;
    protected boolean hasMore;
    protected boolean interactive;

    /** The first visible row saved by refreshData2, to come back to after the reload. */
    protected int lastShowItemPosition;
    protected int lastVisiblePosition;
    protected int renderedPosition;

    protected ResultCountListener resultCountListener;
    protected ResultCountListener resultListener;
    protected ResultCountListener listener;

    /** Passes a result total on to the ItemListener the search page set (as the tab's count). */
    private final ResultCountListener countListener = new ResultCountListener() {
        @Override
        public void onResultCount(int total) {
            if (mListener != null) {
                mListener.onCategorySelected(total);
            }
        }

        @Override
        public void onTotalChanged(int total) {
            onResultCount(total);
        }
    };

    public BaseListPage(Activity activity, int entryType, int pageType, PlaylistHost playlistHost) {
        super(activity, entryType, pageType);
        this.entryType = entryType;
        this.pageType = pageType;
        this.playlistHost = playlistHost;
    }

    /** The presenter of a page that names its factory createStateCallback instead. */
    @Override
    protected SearchContract.SearchPresenter createPresenter() {
        return createStateCallback();
    }

    /** Pages that override createPresenter never reach this; it then has no presenter to give. */
    protected SearchContract.SearchPresenter createStateCallback() {
        return null;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        initView(rootView);
    }

    /** Takes the views and the adapter that bindView made. */
    public void initView(View root) {
        adapter = mAdapter;
        recyclerView = mRecyclerView;
        layoutManager = mLayoutManager;
        contentView = mRecyclerView;
    }

    @Override
    public void setListener(ItemListener itemListener) {
        super.setListener(itemListener);
        ResultCountListener l = itemListener != null ? countListener : null;
        resultCountListener = l;
        resultListener = l;
        listener = l;
    }

    public void setItemListener(ItemListener itemListener) {
        setListener(itemListener);
    }

    public PlaylistHost getPlaylistHost() {
        return playlistHost;
    }

    /** The visible cards of the list that can preview a room, for the search page's list player. */
    @Override
    public List<PlaylistItemInfo> getPlayCandidates() {
        List<PlaylistItemInfo> list = new ArrayList<>();
        if (mRecyclerView == null) {
            return list;
        }
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child instanceof PlaylistItemView && !((PlaylistItemView) child).isOutOfCenter()) {
                PlaylistItemInfo info = new PlaylistItemInfo();
                info.itemView = (PlaylistItemView) child;
                info.roomId = info.itemView.getItemId();
                info.position = mRecyclerView.getChildAdapterPosition(child);
                info.sourceType = entryType;
                list.add(info);
            }
        }
        return list;
    }

    public void setCurrentTabIndex(int tabIndex) {
        currentTabIndex = tabIndex;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    // ---- a new search ----

    @Override
    protected void onSearchStart() {
        keyword = mKeyWord;
        categoryId = mCategoryId;
        searchType = mCategoryId;
        subKeyword = mSubKeyword;
        lastShowItemPosition = mLastShowItemPosition;
        lastVisiblePosition = mLastShowItemPosition;
        resetPaging();
    }

    protected void resetPaging() {
        onReset();
    }

    protected void onReset() {
        resetData();
    }

    protected void resetData() {
        currentPage = firstPage;
        hasMore = false;
    }

    /** Runs the search of the current keyword again. */
    public void reload() {
        reloadData(mKeyWord, mCategoryId, mSubKeyword);
    }

    // ---- results ----

    @Override
    public void showSearchResult(int page, Object result, String keyword) {
        currentPage = page;
        onResult(page, result, keyword);
    }

    public void onResult(int page, Object result, String keyword) {
        onDataLoaded(page, result, keyword);
    }

    public void onDataLoaded(int page, Object result, String keyword) {
        onLoadSuccess(page, result, keyword);
    }

    /** The page's result hook: pages override this or one of the two above. */
    public void onLoadSuccess(int page, Object result, String keyword) {
    }

    @Override
    public void showStarList(int requestPage, List<StarEntity> list) {
        onStarListLoaded(requestPage, list);
    }

    public void onStarListLoaded(int requestPage, List<StarEntity> list) {
    }

    // ---- the list ----

    @Override
    public void onDataChanged() {
        refreshAdapter();
    }

    public void refreshAdapter() {
        refreshList();
    }

    /** Rebuilds the list: by default only the recommended stars of an empty result. */
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        buildResultList();
        adapter.refresh();
        onListRefreshed();
    }

    /** The list holds no result: asks the presenter for recommendations. */
    protected void onEmptyResult() {
        if (presenter != null) {
            presenter.loadRecommend();
        }
    }

    /** The list was rebuilt: goes back to the position saved by refreshData2. */
    protected void onListRefreshed() {
        restoreLastPosition();
    }

    /** Draws the list again from what is held, unless a refresh is still waiting to restore. */
    public void showPlaceholder() {
        if (shouldDefer()) return;
        renderedPosition = lastVisiblePosition;
        onDataChanged();
    }

    /** A refresh (refreshData2) is waiting to restore its saved position. */
    protected boolean shouldDefer() {
        return hasRestorePending();
    }

    @Override
    protected void onScrollIdle() {
        if (layoutManager != null) {
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
        showVisibleAnchorInfo();
    }

    /** Exposure of the rows on screen; pages with exposure statistics override it. */
    protected void showVisibleAnchorInfo() {
    }

    public void onVisibleChanged(boolean isVisibleToUser) {
        onVisibilityChanged(!isVisibleToUser);
    }

    @Override
    public void setInteractive(boolean interactive) {
        super.setInteractive(interactive);
        this.interactive = interactive;
    }

    public boolean isPageDestroyed() {
        return isActivityUnavailable();
    }

    public Context getPageContext() {
        return getContext();
    }

    // ---- the page's id ----

    protected int getPageCode() {
        return getModuleId();
    }

    protected int getModuleId() {
        return getTabType();
    }

    protected int getTabType() {
        return mCategoryId;
    }
}
