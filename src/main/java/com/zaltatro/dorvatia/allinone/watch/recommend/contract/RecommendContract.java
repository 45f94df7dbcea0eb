package com.zaltatro.dorvatia.allinone.watch.recommend.contract;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommedClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendPageEntity;

import java.util.List;

/**
 * The room list of one recommend tab: the presenter builds the page request and loads it; the
 * view hears the rows.
 */
public interface RecommendContract {

    RecommendPageEntity buildPageEntity(int lastPosition, int roomRow, int uiMode, boolean autoRefresh,
                                        RecommedClassifyTabEntity tabEntity, ListPageBase.PageRequest pageRequest);

    void loadPage(RecommendPageEntity pageEntity, RecommedClassifyTabEntity tabEntity);

    interface RecommendContractView {
        void onLoadStarted();

        void onLoadFinished();

        /** requestType 2: the server refused (errorCode, errorMessage); 3: network error. */
        void onLoadFailed(Integer errorCode, String errorMessage, int requestType);

        /** requestType 2: a following page, to append; 1: the first page, to replace. */
        void onLoadSuccess(int pageIndex, int requestType, List<RecommendListUiEntity> uiEntities, boolean hasMore, boolean isRefresh);
    }
}
