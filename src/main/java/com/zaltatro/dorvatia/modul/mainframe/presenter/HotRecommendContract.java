package com.zaltatro.dorvatia.modul.mainframe.presenter;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.frame.BaseView;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;

import java.util.List;

/**
 * MVP contract of the hot-recommend tab (cid 3002).
 */
public interface HotRecommendContract {

    /**
     * Refresh types passed to HotRecommendView.onDataLoaded: a first page replaces the list, a
     * next page is appended to it.
     */
    int REFRESH_TYPE_FIRST_PAGE = 0;
    int REFRESH_TYPE_NEXT_PAGE = 3;

    /**
     * What the view reads back from the presenter.
     */
    interface HotRecommendState {
        /**
         * The rooms of the page loaded last.
         */
        List<CategoryAnchorItem> getAnchorList();
    }

    interface HotRecommendView extends BaseView<HotRecommendState> {
        Activity getActivity();

        void onDataLoaded(int refreshType, int pageSize, boolean isSilence, long timeStamp);

        void onNetworkError();

        void onLoadFailed(boolean isSilence, Integer errorCode, String msg);
    }
}
