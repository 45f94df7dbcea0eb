/*
 * Base for search result list screens: it binds a grid RecyclerView with a SearchResultAdapter, a
 * loading container and an error view driven by a RefreshStateHelper, and serves as the view side
 * of a search presenter that subclasses supply through createPresenter. A search runs
 * updateSearch, then performSearch, then presenter.search, and the presenter answers through
 * showKeyword, showFailure, showNetworkError, showRecommendList, setHasMore and showSongMap.
 * refreshData2 saves the scroll position before searching and restoreLastPosition puts it back;
 * while that restore is pending, hideLoading and clearResults do nothing, so the old rows stay on
 * screen. bindView must run before any search because mAdapter and mRecyclerView are used without
 * null checks there. Subclasses fill the list through the onDataChanged, onSearchStart,
 * onScrollIdle and buildResultList hooks.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.StyleAdapter;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ViewVisibilityUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ISong;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.RefreshStateHelper;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchBannerEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchTitleEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchKeywordHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchLogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果列表基础Delegate
 */
public abstract class BaseSearchListDelegate extends Delegate implements SearchContract.SearchView {
    //主播列表
    protected SearchResultAdapter mAdapter;
    protected FixGridLayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    /**
     * Recommendation list set by showRecommendList and read lazily by the adapter through its
     * AnchorListProvider; null after clearData.
     */
    protected List<CategoryAnchorInfo> mAnchorList;
    //是否有更多
    protected boolean mHasMore = false;
    //占位数据
    protected List<CategoryAnchorInfo> mPlaceholderList = new ArrayList<>();
    //数据刷新需要重置滑动位置
    private boolean mIsRefreshData = false;
    //记录最后一个展示的位置
    protected int mLastShowItemPosition = 0;
    /**
     * Pixel top of the first visible item when refreshData2 ran, paired with mLastShowItemPosition
     * for scrollToPositionWithOffset.
     */
    private int mLastShowItemOffset = 0;
    //类型
    protected final int mViewType;
    //关键字
    protected String mKeyWord;
    protected String mSubKeyword;
    /**
     * Holds the modularId of the last updateSearch call, which is also passed to the adapter as
     * its mode.
     */
    protected int mCategoryId;
    protected ItemListener mListener;
    //加载动画
    private View mLoadingView;
    //loading类型
    private int mLoadingType;
    //刷新的错误提示View
    private FACommonErrorViewStyle1 mErrorView;
    //显示提示
    private boolean mTipsVisible = true;
    //刷新数据help类
    private RefreshStateHelper helper;
    /**
     * Assigned only through setInteractive; protected so subclasses can read it.
     */
    protected boolean mInteractive = false;
    protected SearchContract.SearchPresenter presenter;
    /**
     * Created only on foldable devices and otherwise left null, which is what
     * unregisterFoldListener checks before unregistering.
     */
    private FoldableHost.ScreenFoldListener mFastDeviceSizeChangeListener;

    /**
     * Called from this constructor before any subclass field initializers run, so implementations
     * must not depend on subclass instance fields.
     */
    protected abstract SearchContract.SearchPresenter createPresenter();

    public BaseSearchListDelegate(Activity context, int viewType, int loadingViewType) {
        super(context);
        presenter = createPresenter();
        mViewType = viewType;
        mLoadingType = loadingViewType;
        // The placeholder list holds DEFAULT_SPAN_COUNT references to this single instance;
        // updateSongNames compares the list by identity to skip it.
        CategoryAnchorInfo info = new CategoryAnchorInfo();
        for (int i = 0; i < SearchResultAdapter.DEFAULT_SPAN_COUNT; i++) {
            mPlaceholderList.add(info);
        }
    }

    private void registerFoldListener() {
        if (DeviceUtils.isFoldable()) {
            mFastDeviceSizeChangeListener = new FoldableHost.ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    // A fold change can change the column count, so the span count is read again,
                    // subclasses rebuild through onDataChanged (column indices in buildResultList
                    // depend on it), and every row is rebound.
                    if (mLayoutManager != null) {
                        mLayoutManager.setSpanCount(GridSpanHelper.INSTANCE.getColumnCount());
                    }
                    onDataChanged();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            };
            // Registered against the activity and removed in destroy.
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), mFastDeviceSizeChangeListener);
        }
    }

    private void unregisterFoldListener() {
        if (mFastDeviceSizeChangeListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), mFastDeviceSizeChangeListener);
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        mRecyclerView = rootView.findViewById(R.id.search_list_recycler);
        // Nested scrolling is off, so this list does not hand its scroll to a nested-scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The column count is taken once here and changed later only by the fold listener.
        mLayoutManager = new FixGridLayoutManager(activity, GridSpanHelper.INSTANCE.getColumnCount(), RecyclerView.VERTICAL, false);
        mLayoutManager.setLogTag("SearchLiveDelegate");
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLoadingView = rootView.findViewById(R.id.loading_container);
        FACommonLoadingView loadingView = (FACommonLoadingView) mLoadingView.findViewById(R.id.loading_view);
        loadingView.setLoadingType(mLoadingType);
        if (mLoadingView != null) {
            mLoadingView.setTag(805306114, Integer.valueOf(mLoadingType));
        }
        mErrorView = rootView.findViewById(R.id.error_view);
        mAdapter = new SearchResultAdapter(getActivity(), mViewType);
        // The provider returns mAnchorList at call time, so later reassignments reach the adapter
        // without setting a new provider.
        mAdapter.setAnchorProvider(new SearchResultAdapter.AnchorListProvider() {
            @Override
            public List<CategoryAnchorInfo> getAnchors() {
                return mAnchorList;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //距离底部不足15个时，请求更多
                int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLayoutManager.getItemCount();
                // Example: 40 items with the last visible at 26 leaves 14, which is at most 15, so
                // another page is requested. This runs on every scroll state change, idle
                // included, so the presenter can get several requests while the list is near the
                // bottom.
                if ((itemCount - lastVisiblePosition) <= 15) {
                    // setHasMore decides the branch: loadNextPage while search pages remain,
                    // loadMore once they are used up.
                    if (mHasMore) {
                        if (presenter != null) {
                            presenter.loadNextPage();
                        }
                    } else {
                        if (presenter != null) {
                            presenter.loadMore();
                        }
                    }
                }
                // While the list moves the adapter is expanded and the item info overlays are
                // hidden; on idle both are reversed and the subclass hook runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.setExpanded(false);
                    setTipsVisible(true);
                    onScrollIdle();
                } else {
                    setTipsVisible(false);
                    mAdapter.setExpanded(true);
                }
            }
        });
        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats only the presenter search with the adapter's last keyword; mode,
                // tag and onSearchStart are not touched, and an empty keyword does nothing.
                if (mAdapter != null) {
                    String keyword = mAdapter.getKeyword();
                    if (!TextUtils.isEmpty(keyword)) {
                        performSearch(keyword);
                    }
                }
            }
        };
        mErrorView.setOnClickListener(refreshListener);
        // Created after the error view is bound; before bindView helper is null, which is why
        // every use checks it.
        this.helper = new RefreshStateHelper(mErrorView);
        registerFoldListener();
    }

    public void reloadData(String keyword, int modularId, String subKeyword) {
        // A plain reload drops any pending position restore, so the new results start from their
        // own position.
        mIsRefreshData = false;
        updateSearch(keyword, modularId, subKeyword);
    }

    public void updateSearch(String keyword, int modularId, String subKeyword) {
        mKeyWord = keyword;
        mCategoryId = modularId;
        mSubKeyword = subKeyword;
        // With the loading view mode on and the screen hidden, showing the loader is deferred
        // through pendingLoading until onVisibilityChanged reports it visible.
        if (useLoadingView) {
            if (!visibleToUser) {
                pendingLoading = true;
            }
            if (mLoadingView != null) {
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        }
        // The adapter gets the mode and sub keyword before the search, so the rows that come back
        // are built with them.
        mAdapter.setMode(modularId);
        mAdapter.setTag(subKeyword);
        showEmpty();
        onSearchStart();
        performSearch(keyword);
    }

    /**
     * Saves the first visible position and its top offset, marks a restore as pending, then
     * searches. Example: item 12 at top -80 is later restored by scrolling to 12 with offset -80.
     */
    public void refreshData2(String keyword, int modularId, String subKeyword) {
        RecyclerView.LayoutManager layoutManager = mLayoutManager;
        if (layoutManager != null) {
            View itemView;
            int position = mLayoutManager.findFirstVisibleItemPosition();
            itemView = mLayoutManager.findViewByPosition(position);
            int top = 0;
            if (itemView != null) {
                top = itemView.getTop();
            }
            mLastShowItemPosition = position;
            mLastShowItemOffset = top;
            mIsRefreshData = true;
            SearchLogHelper.logMessage(this.getClass().getSimpleName() + " refreshData()->lastShowItemPosition:" + mLastShowItemPosition +
                    " lastShowItemOffset:" + mLastShowItemOffset + " itemCount:" + mLayoutManager.getItemCount() + " isRefreshData:" + mIsRefreshData);
        }
        updateSearch(keyword, modularId, subKeyword);
    }

    /**
     * 还原滚动位置
     */
    public void restoreLastPosition() {
        if (!hasRestorePending()) {
            return;
        }
        if (mLayoutManager != null) {
            // The pending flag clears only once the saved position fits the current item count.
            // Example: saved 30 with 20 items keeps it pending, so a later call can try again
            // after more rows load; the scroll is still attempted.
            if (mLastShowItemPosition <= mLayoutManager.getItemCount()) {
                mIsRefreshData = false;
            }
            SearchLogHelper.logMessage(this.getClass().getSimpleName() + " resetLastItemPosition()->lastShowItemPosition:" + mLastShowItemPosition +
                    " lastShowItemOffset:" + mLastShowItemOffset + " itemCount:" + mLayoutManager.getItemCount() + " isRefreshData:" + mIsRefreshData);
            mLayoutManager.scrollToPositionWithOffset(mLastShowItemPosition, mLastShowItemOffset);
        } else {
            // Without a layout manager there is nothing to scroll, so the restore is dropped.
            mIsRefreshData = false;
        }
    }

    /**
     * 是否有待还原的滚动位置
     */
    public boolean hasRestorePending() {
        return mIsRefreshData;
    }

    public void performSearch(String keyword) {
        // The keyword is stored in the adapter, which the error-view retry reads, and recorded
        // with SearchKeywordHelper before the presenter searches.
        mAdapter.setKeyword(keyword);
        SearchKeywordHelper.onSearch(keyword);
        presenter.search(keyword);
    }

    /**
     * 显示提示
     *
     * @param visible 是否显示
     */
    public void setTipsVisible(boolean visible) {
        // Returns early when the state is unchanged, so repeated scroll events don't walk all the
        // children each time.
        if (mTipsVisible == visible || mRecyclerView == null) return;
        mTipsVisible = visible;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            final View rootView = mRecyclerView.getChildAt(i);
            View infoVg = rootView.findViewById(R.id.info_layout);
            if (infoVg == null) return;
            if (visible) {
                ViewVisibilityUtils.show(infoVg);
            } else {
                ViewVisibilityUtils.hide(infoVg);
            }
        }
    }

    @Override
    public void showLoading() {
        if (helper != null) {
            // The simple style passes only the loading type; the other style also passes
            // mFragment.
            if (StyleAdapter.isSimpleStyle()) {
                helper.showLoading(mLoadingType);
            } else {
                helper.showLoading(false, mFragment, mLoadingType);
            }
        }
    }

    @Override
    public void setHasMore(boolean more) {
        mHasMore = more;
        if (mErrorView != null) {
            // If the error view is not attached yet, the decision waits until it is attached; the
            // listener removes itself on attach or detach, so it acts at most once.
            if (mErrorView != null && !ViewCompat.isAttachedToWindow(mErrorView)) {
                final View finalEmptyView = mErrorView;
                mErrorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (v == finalEmptyView) {
                            // Content is shown when more pages exist or the adapter already has
                            // rows; otherwise the helper's current error or loading state stays.
                            if (more || (mAdapter != null && mAdapter.getItemCount() != 0)) {
                                if (helper != null) {
                                    helper.showContent();
                                }
                            }
                            finalEmptyView.removeOnAttachStateChangeListener(this);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (v == finalEmptyView) {
                            finalEmptyView.removeOnAttachStateChangeListener(this);
                        }
                    }
                });
            } else {
                // Same rule as the deferred branch, applied at once because the view is already
                // attached.
                if (!more && (mAdapter == null || mAdapter.getItemCount() == 0)) {
                    return;
                }
                if (helper != null) {
                    helper.showContent();
                }
            }
        }
    }

    @Override
    public void showSongMap(Map<Integer, ISong> map) {
        updateSongNames(map);
    }

    public void updateSongNames(Map<Integer, ISong> map) {
        // Nothing is done for a null map, a missing list or the placeholder list. Each anchor's
        // song name is looked up by room id, so ids missing from the map get whatever map.get
        // returns for them.
        if (map == null || mAnchorList == null || mAnchorList == mPlaceholderList) {
            return;
        }
        for (CategoryAnchorInfo anchor : mAnchorList) {
            if (anchor == null) {
                continue;
            }
            anchor.setSongName(map.get(anchor.getRoomId()));
        }
        onDataChanged();
    }

    @Override
    public void showRecommendList(List<CategoryAnchorInfo> list) {
        // Keeps the list reference as given, then lets subclasses rebuild.
        mAnchorList = list;
        onDataChanged();
    }

    @Override
    public void hideLoading() {
        // While a position restore is pending the recommendation list is kept, so the rows under
        // the saved position don't disappear.
        if (hasRestorePending()) {
            return;
        }
        clearData();
    }

    /** Drops the recommendation list and rebuilds the list without it. */
    protected void clearData() {
        mAnchorList = null;
        onDataChanged();
    }

    @Override
    public void clearResults() {
        // Skipped while a restore is pending so the list stays visible to scroll back into;
        // otherwise the loader shows and the list hides.
        if (hasRestorePending()) {
            return;
        }
        showLoadingIfNeeded();
        mRecyclerView.setVisibility(View.GONE);
        if (helper != null) {
            helper.reset();
        }
    }

    @Override
    public void showKeyword(String keyword) {
        // Results are coming, so the loader and the error state go and the list is shown again.
        hideLoading2();
        if (helper != null) {
            helper.reset();
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailure(String message) {
        // Same handling as showNetworkError: the loader hides, the style-specific error shows and
        // the list hides.
        hideLoading2();
        if (helper != null) {
            if (StyleAdapter.isSimpleStyle()) {
                helper.showError();
            } else {
                helper.showError(R.drawable.load_error_icon, getContext().getString(R.string.load_error_tips));
            }
        }
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError(String message) {
        hideLoading2();
        if (helper != null) {
            if (StyleAdapter.isSimpleStyle()) {
                helper.showError();
            } else {
                helper.showError(R.drawable.load_error_icon, getContext().getString(R.string.load_error_tips));
            }
        }
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public boolean isFinishing() {
        // The presenter's finishing check is answered by whether the activity is unavailable.
        return isActivityUnavailable();
    }

    @Override
    public void showEmpty() {

    }

    public ItemListener getListener() {
        return mListener;
    }

    public SearchResultAdapter getAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean getHasMore() {
        return mHasMore;
    }

    public void setListener(ItemListener listener) {
        // The adapter exists only after bindView; a listener set earlier is stored but not passed
        // to the adapter.
        mListener = listener;
        if (mAdapter != null) {
            mAdapter.setActionInfo(listener);
        }
    }

    @Override
    public void destroy() {
        // Teardown order: the base class, then the presenter, the refresh helper, the adapter's
        // player, and finally the fold listener.
        super.destroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (helper != null) {
            helper.release();
        }
        if (mAdapter != null) {
            mAdapter.releasePlayer();
        }
        unregisterFoldListener();
    }

    @Override
    public void onForegroundChanged(boolean fg) {
        super.onForegroundChanged(fg);
        // Going to the foreground means not hidden, so visibleToUser ends up equal to fg.
        onVisibilityChanged(!fg);
    }


    /**
     * True when a loader request came in while the screen was hidden; it is consumed by
     * onVisibilityChanged and cleared by hideLoading2.
     */
    private boolean pendingLoading = false;
    private boolean useLoadingView = false;
    private boolean visibleToUser = false;

    private BaseFragment mFragment;

    public void onVisibilityChanged(boolean hidden) {
        // When the screen becomes visible with a deferred loader, the container is shown once and
        // the flag is cleared; the helper always gets the new visibility.
        visibleToUser = !hidden;
        if (useLoadingView && visibleToUser) {
            if (pendingLoading) {
                if (mLoadingView != null) {
                    if (mLoadingView.getVisibility() == View.GONE) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                }
                pendingLoading = false;
            }
        }
        if (helper != null) {
            helper.setVisibleToUser(visibleToUser);
        }
    }

    private void showLoadingIfNeeded() {
        // In loading view mode the container shows only when it is not deferred; otherwise it
        // always shows.
        if (useLoadingView) {
            if (!pendingLoading) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading2() {
        if (mLoadingView != null) {
            // Clears the deferred flag too, so a later visibility change won't bring back a loader
            // for a finished request.
            pendingLoading = false;
            mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void onSearchStart() {

    }

    protected void onScrollIdle() {

    }

    public void onDataChanged() {

    }

    protected void buildResultList() {
        // Does nothing for a null or empty list or before bindView; otherwise it adds a title row,
        // then a copy of the list.
        if (ListUtils.isEmpty(mAnchorList) || mAdapter == null) {
            return;
        }
        List<CategoryAnchorInfo> result = new ArrayList<>(mAnchorList);
        //添加推荐直播title
        mAdapter.addItem(new SearchTitleEntity(FAConstant.getSearchEmptyRecommendTitle()));
        int size = result.size();
        for (int i = 0; i < size; i++) {
            CategoryAnchorInfo info = result.get(i);
            if (info != null) {
                //当前这个item所在的列
                info.mItemCol = GridSpanHelper.INSTANCE.getSpanIndex(i, GridSpanHelper.INSTANCE.getColumnCount());
            }
        }
        mAdapter.addItems(result);
    }

    @Override
    public void showStarList(int modularId, List<StarEntity> starList) {

    }

    @Override
    public void showBanner(SearchBannerEntity banner) {

    }

    @Override
    public void showTopicList(List<TopicItemEntity> list) {

    }

    @Override
    public void showGameList(List<GameItemEntity> list) {

    }

    /**
     * Passed to the adapter as its action info through setListener.
     */
    public interface ItemListener {
        void onItemClicked(View v, String keyword, String tag, int cid);

        void onCategorySelected(int moduleId);
    }

    public void setInteractive(boolean interactive) {
        this.mInteractive = interactive;
    }

}
