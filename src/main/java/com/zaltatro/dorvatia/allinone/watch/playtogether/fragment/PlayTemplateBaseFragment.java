/*
 * Base fragment for a grid list page. It reads the source tag and list config from its arguments,
 * builds a grid RecyclerView whose column count follows the overlay host (4 when wide, else 2),
 * attaches the adapter, and then runs the subclass hooks initPresenter and initDelegates. Load
 * results enter through onLoadFinished, which maps the request's outcome onto the nested
 * PageLoader. The loader's view-state overrides pass loading start/stop and refresh/load-more
 * completion on to the refresh delegate. On foldable models a fold listener calls
 * onFoldStateChanged, and mini-program close events call onSuspendChanged only when the suspended
 * state differs from the last one seen.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.config.MPSquareExtraConfig;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableDetector;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTogetherAdapter;
import com.zaltatro.dorvatia.modul.mainframe.ui.TabFocusFragment;

/**
 * 玩法广场通用父类<p>
 * 抽离复用代码<p>
 * |- 1. 列表处理,分页加载,折叠屏处理<p>
 */
public abstract class PlayTemplateBaseFragment extends TabFocusFragment {
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected com.zaltatro.dorvatia.allinone.watch.playtogether.data.request.PlayListRequest dataProvider;
    protected PageLoader pageLoader;
    protected PlayTogetherAdapter adapter;
    protected com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.RefreshDelegate delegate;
    /**
     * Empty until onArgumentsReady runs; it is handed to the adapter when the view is ready.
     */
    protected String fromSource = "";
    /**
     * After onArgumentsReady this is never null, because a missing argument is replaced by a
     * default instance.
     */
    protected MPSquareExtraConfig extraConfig;
    /**
     * Last seen suspended state, captured on tab entry and updated by close events, so that only
     * real changes reach onSuspendChanged.
     */
    protected boolean miniProgramOpen = false;
    /**
     * Fetched once when the fragment is constructed; its enabled and visible flags alone decide
     * wideMode.
     */
    protected OverlayHost displayConfig = CoreProvider.getProvider().getOverlayHost();
    /**
     * Gives 4 columns only together with supportsWideMode(); the adapter's compact mode takes the
     * raw value.
     */
    protected boolean wideMode = false;
    /** The page's header part, once the page created it. */
    protected Delegate mHeaderDelegate;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onArgumentsReady(Bundle arguments) {
        super.onArgumentsReady(arguments);
        // Bundle returns the default when the key is missing or maps to null, so fromSource stays
        // non-null.
        fromSource = arguments.getString("from_source", "");
        extraConfig = arguments.getParcelable("KEY_PLAY_LIST_CONFIG");
        if (extraConfig == null) {
            extraConfig = new MPSquareExtraConfig();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here because the fold helper needs the host activity.
        initFoldListener();
    }

    /**
     * 处理折叠屏
     */
    private void initFoldListener() {
        // Other models never register, so onFoldStateChanged is never called on them.
        if (FoldableDetector.isFoldableModel()) {
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), new FoldableHost.ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    onFoldStateChanged();
                }
            });
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, View rootView) {
        // With no root view, recyclerView, layoutManager and adapter stay null and no hooks run.
        if (rootView == null) {
            return;
        }
        recyclerView = rootView.findViewById(ResourceIds.IdRes.recycler_view);
        // createLayoutManager refreshes wideMode first, so the compact mode set below matches the
        // initial column count.
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlayTogetherAdapter(getActivity(), fromSource);
        // The hook sees the adapter before compact mode is set and before it is attached to the
        // list.
        onAdapterCreated(adapter);
        adapter.setCompactMode(wideMode);
        // The lookup reads the adapter field on each call, so setting it after the field is
        // assigned matters.
        layoutManager.setSpanSizeLookup(createSpanSizeLookup());
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the presenter and delegates find a working list.
        onContentReady();
        applyBottomPadding();
    }

    private GridLayoutManager createLayoutManager() {
        refreshWideMode();
        // Example: wide mode supported, overlay enabled and visible gives 4 columns; any other
        // combination gives 2.
        return new FixGridLayoutManager(getContext(), supportsWideMode() && wideMode ? 4 : 2);
    }

    private GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    // A full-width item takes the whole row (4 of 4 or 2 of 2), and any other item
                    // takes one column, so rows hold 4 or 2 items. With no adapter every position
                    // is full width.
                    return adapter.isFillInLine(position) ? (supportsWideMode() && wideMode ? 4 : 2) : 1;
                } else {
                    return supportsWideMode() && wideMode ? 4 : 2;
                }
            }
        };
    }

    protected void refreshWideMode() {
        // A disabled overlay forces narrow mode whatever its visibility.
        if (displayConfig.isEnabled()) {
            wideMode = displayConfig.isVisible();
        } else {
            wideMode = false;
        }
    }

    protected void updateSpanCount() {
        // Without wide mode support, or before the view is built, the column count stays as it was
        // created.
        if (!supportsWideMode() || layoutManager == null) {
            return;
        }
        layoutManager.setSpanCount(wideMode ? 4 : 2);
    }

    /**
     * 内容就绪后做的一些额外处理
     */
    protected void onContentReady() {
        initPresenter();
        initDelegates();
    }

    /** The list part that shows the page loader's loading, refresh and load-more state. */
    protected void setRefreshDelegate(com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.RefreshDelegate refreshDelegate) {
        this.delegate = refreshDelegate;
    }

    /** Creates the page's presenter; the list and its adapter exist by then. */
    protected void initPresenter() {
    }

    /** Creates the page's delegates (header, loader and the like) on the root view. */
    protected void initDelegates() {
    }

    /** Sets the column count for the current overlay state (wide mode: 4, else 2). */
    protected void updateLayoutManager() {
        refreshWideMode();
        // Only changes the column count; decorations are laid out again separately by
        // updateItemDecoration.
        updateSpanCount();
    }

    /** Lays the list's item decorations out again (after the column count changed). */
    protected void updateItemDecoration() {
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    /** The page's id (its PageInfoAnnotation), which its loader reports its loads with; 0 without one. */
    protected int getPageType() {
        PageInfoAnnotation pageInfo = getClass().getAnnotation(PageInfoAnnotation.class);
        return pageInfo == null ? 0 : pageInfo.id();
    }

    /** A load of the page ended: the loader shows its result (see onPlayStateChanged). */
    public void onLoadFinished(boolean isRefresh, boolean isSucceed, int code) {
        // The arguments are passed by position: isRefresh becomes the first flag, isSucceed the
        // second and code the third.
        onPlayStateChanged(isRefresh, isSucceed, code);
    }

    /**
     * 适配广场底部
     */
    protected void applyBottomPadding() {
        // Horizontal padding goes on both sides and a bottom padding is added while the top is
        // kept; clipToPadding false lets items scroll into the padded area above the bar.
        if (extraConfig != null && extraConfig.existBottomBar) {
            recyclerView.setPadding(getResources().getDimensionPixelOffset(ResourceIds.DimenRes.play_list_horizontal_padding), recyclerView.getPaddingTop(), getResources().getDimensionPixelOffset(ResourceIds.DimenRes.play_list_horizontal_padding), getResources().getDimensionPixelOffset(ResourceIds.DimenRes.play_list_bottom_padding));
            recyclerView.setClipToPadding(false);
        }
    }

    /**
     * 页卡切换
     * @param pageIndex
     */
    @Override
    protected void onTabEnter(int pageIndex) {
        super.onTabEnter(pageIndex);
        // The captured state is the baseline that close events compare against.
        miniProgramOpen = MPSquareConfigManager.getInstance().isSuspended();
    }

    /**
     * 折叠屏状态变更回调
     */
    protected abstract void onFoldStateChanged();

    /**
     * 小游戏弹窗状态改变通知
     */
    protected void onSuspendChanged(boolean open) {
        // By default this only logs; subclasses react to the change.
        AppLog.debug("PlayTemplateBaseFragment", "myIndex = " + pageIndex + ",isTabFocus = " + isSelected() + ", suspend = " + open);
    }

    /**
     * 根据请求结果更新分页视图
     */
    protected void onPlayStateChanged(boolean isHorizontalLivePlay, boolean isVideoPattern, int playListType) {
        // Without a loader a load result has nothing to show it, so it is dropped.
        if (pageLoader == null) {
            return;
        }
        // Success or failure is read from the request, not from the flags; a null or unfinished
        // request leaves the view unchanged.
        if (dataProvider != null && dataProvider.isFinished()) {
            if (dataProvider.isFailed()) {
                if (createPlayDelegate() != null) {
                    createPlayDelegate().onLoadFailed();
                }
                // 600001 按无网络处理
                if (playListType == 600001) {
                    pageLoader.onNetworkError();
                    pageLoader.showNoNetworkView();
                } else {
                    // Any other code is reported with an empty message, and the error view is
                    // shown.
                    pageLoader.onLoadFail(false, playListType, "");
                    pageLoader.showErrorView();
                }
            } else {
                if (createPlayDelegate() != null) {
                    createPlayDelegate().onLoadSucceeded();
                }
                // The first flag and the current time go to the loader as the success record.
                pageLoader.onLoadSuccess(isHorizontalLivePlay, System.currentTimeMillis());
            }
        }
    }

    /**
     * 小游戏是否关闭
     */
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.playtogether.event.MiniProgramCloseEvent miniProgramClose) {
        // Events that arrive after the page is destroyed, or null events, are ignored.
        if (isPageDestroyed() || miniProgramClose == null) {
            return;
        }
        boolean isSuspend = MPSquareConfigManager.getInstance().isSuspended();
        // A repeated event with an unchanged state does not call onSuspendChanged again.
        if (isSuspend == miniProgramOpen) {
            return;
        }
        miniProgramOpen = isSuspend;
        onSuspendChanged(isSuspend);
    }


    /**
     * 分页加载器
     */
    public abstract class PageLoader extends DelayedPanelBase {
        /**
         * As an inner class, each override reaches the fragment's current delegate field. The
         * error, empty, no-network and error-message views stop its loading, and the content view
         * completes a refresh or a load-more.
         */
        public PageLoader(Activity activity, boolean playVideoFromPlayList, boolean isPlayFromRec) {
            super(activity, playVideoFromPlayList, isPlayFromRec);
        }

        @Override
        protected void showErrorView() {
            super.showErrorView();
            if (delegate != null) {
                delegate.stopLoading();
            }
        }

        @Override
        protected void showEmptyView(String msg) {
            super.showEmptyView(msg);
            if (delegate != null) {
                delegate.stopLoading();
            }
        }

        @Override
        protected void showNoNetworkView() {
            super.showNoNetworkView();
            if (delegate != null) {
                delegate.stopLoading();
            }
        }

        @Override
        protected void showContentView() {
            super.showContentView();
            if (delegate != null) {
                // DelayedPanelBase's first-page flag decides whether the shown content ends a
                // refresh or a load-more.
                if (isFirstPage()) {
                    delegate.onRefreshComplete();
                } else {
                    delegate.onLoadMoreComplete();
                }
            }
        }


        @Override
        protected void showErrorMessage(String msg) {
            super.showErrorMessage(msg);
            if (delegate != null) {
                delegate.stopLoading();
            }
        }

        @Override
        protected void showLoadingView() {
            super.showLoadingView();
            if (delegate != null) {
                delegate.startLoading();
            }
            // The status view is refreshed after both showing and hiding the loading view, so it
            // follows each loading change.
            refreshStatusView();
        }

        @Override
        protected void hideLoadingView() {
            super.hideLoadingView();
            refreshStatusView();
        }
    }

    /**
     * Defaults to 0; subclasses with extra items override it.
     */
    protected int getExtraItemCount() {
        return 0;
    }

    protected void onAdapterCreated(PlayTogetherAdapter adapter) {
    }

    /**
     * The default null makes onPlayStateChanged skip the delegate's success and failure callbacks.
     */
    protected com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.PlayDelegate createPlayDelegate() {
        return null;
    }

    protected boolean supportsWideMode() {
        // Returning false keeps the grid at 2 columns and makes full-width items span 2.
        return true;
    }
}
