/*
 * Loads the hot-recommend rooms one page at a time through HotRecommendProtocol and tells the view
 * what kind of page arrived. The view then reads the rooms back through getAnchorList. anchorList
 * holds only the page loaded last, so collecting pages is up to the view. Each load takes a new
 * request number and stopRequest bumps it, so an answer counts only if no later load or stop came
 * after it.
 */
package com.zaltatro.dorvatia.modul.mainframe.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.HotRecommendProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the hot-recommend rooms page by page through HotRecommendProtocol and reports each page to
 * the view. A stopped request's answer is dropped.
 */
public class HotRecommendPresenter implements HotRecommendContract.HotRecommendState {

    private final HotRecommendContract.HotRecommendView view;
    /**
     * Replaced, not appended, on each accepted answer. It is left empty when the answer has no
     * list.
     */
    private final List<CategoryAnchorItem> anchorList = new ArrayList<>();
    /**
     * Page request of the latest load, stored before its answer, so refresh reuses its page size
     * even after a failure.
     */
    private ListPageBase.PageRequest lastPage;
    /**
     * Bumped by every request and by stopRequest; an answer is used only while it still matches.
     */
    private int requestSeq;

    public HotRecommendPresenter(HotRecommendContract.HotRecommendView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public List<CategoryAnchorItem> getAnchorList() {
        return anchorList;
    }

    /**
     * Falls back to DorvatiaRouter's context when the view has no activity.
     */
    private Context getContext() {
        Activity activity = view.getActivity();
        return activity != null ? activity : DorvatiaRouter.getContext();
    }

    /**
     * isPullDown marks a pull-to-refresh; it is sent as the ui mode of the request.
     */
    public void loadData(final ListPageBase.PageRequest pageRequest, boolean isPullDown) {
        lastPage = pageRequest;
        // The pre-increment gives this load a number no earlier load has. Any later load or
        // stopRequest makes it stale.
        final int seq = ++requestSeq;
        final int page = pageRequest.getPage();
        final int pageSize = pageRequest.getPageSize();
        final boolean firstPage = pageRequest.isFirstPage();
        // isPullDown is sent as 1 or 0.
        new HotRecommendProtocol(getContext()).requestHotRecommend(page, pageSize, firstPage, isPullDown ? 1 : 0, "",
                new ObjectCallback<HotRecommendEntity>() {
                    @Override
                    public void onSuccess(HotRecommendEntity entity) {
                        if (seq != requestSeq) {
                            return;
                        }
                        anchorList.clear();
                        if (entity != null && entity.getList() != null) {
                            anchorList.addAll(entity.getList());
                        }
                        // A cached answer is reported as silent. A null entity counts as not
                        // cached.
                        boolean fromCache = entity != null && entity.isFromCache();
                        // The refresh type follows the request's first-page flag, not the answer.
                        // The timestamp comes from the elapsed-realtime clock.
                        view.onDataLoaded(firstPage ? HotRecommendContract.REFRESH_TYPE_FIRST_PAGE : HotRecommendContract.REFRESH_TYPE_NEXT_PAGE,
                                pageSize, fromCache, SystemClock.elapsedRealtime());
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Failures are always reported as not silent.
                        view.onLoadFailed(false, errorCode, msg);
                    }

                    @Override
                    public void onNetworkError() {
                        if (seq != requestSeq) {
                            return;
                        }
                        view.onNetworkError();
                    }
                });
    }

    /**
     * Loads the first page again with the page size last used.
     */
    public void refresh() {
        // With nothing loaded yet, the page size is 0.
        int pageSize = lastPage != null ? lastPage.getPageSize() : 0;
        loadData(new ListPageBase.PageRequest(true, 1, pageSize), true);
    }

    public void stopRequest() {
        // Only marks pending answers as stale. The network call itself keeps running.
        requestSeq++;
    }

    /**
     * The protocol a room slider pages these rooms with.
     */
    public MediaRequest getRequestParams() {
        // Each call builds a new protocol on the current context.
        return new HotRecommendProtocol(getContext());
    }
}
