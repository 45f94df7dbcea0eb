/*
 * Builds the page request of one recommend tab and loads that page through a new
 * RecommendListProtocol, relaying the outcome to the view. loadPage works out the page index,
 * request type and refresh flag before the request starts, and the callbacks report those captured
 * values. On success, server failure or network error, onLoadFinished is called first, closing the
 * onLoadStarted call made before the request.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend.contract.presenter;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.recommend.contract.RecommendContract;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommedClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListProtocolEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendPageEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.protocol.RecommendListProtocol;

/**
 * Loads the pages of a recommend tab's rooms through RecommendListProtocol (the tab's cid) and
 * reports them to the view.
 */
public class RecommendPresenter implements RecommendContract {
    private final RecommendContractView view;

    public RecommendPresenter(RecommendContractView view) {
        this.view = view;
    }

    @Override
    public RecommendPageEntity buildPageEntity(int lastPosition, int roomRow, int uiMode, boolean autoRefresh,
                                               RecommedClassifyTabEntity tabEntity, ListPageBase.PageRequest pageRequest) {
        RecommendPageEntity entity = new RecommendPageEntity();
        entity.setRoomRow(roomRow);
        entity.setUiMode(uiMode);
        entity.setAutoRefresh(autoRefresh);
        // A null tab gives cid 0; the tab's int id widens into the entity's long field.
        entity.setcId(tabEntity != null ? tabEntity.cId : 0);
        entity.setPageItem(pageRequest);
        return entity;
    }

    @Override
    public void loadPage(final RecommendPageEntity pageEntity, RecommedClassifyTabEntity tabEntity) {
        // With no page entity or no page request, the load counts as the first page: index
        // DEFAULT_FIRST_PAGE, requestType 1 (replace), not a refresh. A request whose
        // isFirstPage() is false gives requestType 2, so the view appends the rows.
        final ListPageBase.PageRequest pageItem = pageEntity != null ? pageEntity.getPageItem() : null;
        final int pageIndex = pageItem != null ? pageItem.getPage() : ListPageBase.DEFAULT_FIRST_PAGE;
        final int requestType = pageItem == null || pageItem.isFirstPage() ? 1 : 2;
        final boolean isRefresh = pageItem != null && pageItem.isRefresh();
        if (view != null) {
            view.onLoadStarted();
        }
        // A fresh protocol object serves each load, so nothing carries over from one load to the
        // next.
        new RecommendListProtocol().request(pageEntity, requestType, new RecommendListProtocol.Callback() {
            @Override
            public void onSuccess(RecommendListProtocolEntity result) {
                // The view is fixed at construction; when it is null, every outcome is dropped.
                if (view == null) {
                    return;
                }
                view.onLoadFinished();
                // A null result is reported as no rows and no next page.
                view.onLoadSuccess(pageIndex, requestType, result != null ? result.getList() : null,
                        result != null && result.hasNextPage(), isRefresh);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (view == null) {
                    return;
                }
                view.onLoadFinished();
                // Server refusals go out as type 2 with the server's code and message, and network
                // errors as type 3 with both null, matching the view contract.
                view.onLoadFailed(errorCode, errorMessage, 2);
            }

            @Override
            public void onNetworkError() {
                if (view == null) {
                    return;
                }
                view.onLoadFinished();
                view.onLoadFailed(null, null, 3);
            }
        });
    }
}
