package com.zaltatro.dorvatia.modul.mainframe.presenter;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

import java.util.List;

/**
 * The parts of the positive energy list page: the list view that shows the pages loaded, the
 * host told when the list is pulled at its top, and the loader that fetches a page.
 */
public interface PositiveListContract {

    interface PositiveListView {
        void onLoadSuccess(boolean refresh, List<HomeListUiEntity> dataList, long localCursor, boolean hasMore, long serverCursor);

        void onLoadFailed(Integer code, String message);

        void onLoadEmpty();

        void setItemCallback(PositiveListItemCallback itemCallback);
    }

    interface PositiveListPresenter {
        /** The list came to rest with its first item flush at the top. */
        void onPullRefresh();

        /** The list page is done and leaves its host. */
        void closePage();
    }

    interface PositiveListItemCallback {
        void load(ListPageBase.PageRequest request);
    }
}
