package com.zaltatro.dorvatia.allinone.watch.playtogether.contract;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.LoadState;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PtTabListUiEntity;

import java.util.List;

/**
 * The play-together tab (PlayTogetherFragment2) and its presenter.
 */
public interface PlayTogetherContract {

    interface View {
        /** A page of rooms arrived; list is that page's rows. */
        void onDataLoaded(List<PtTabListUiEntity> list, LoadState state);

        /** The first page failed. */
        void onLoadFailed(LoadState state);

        /** A later page failed. */
        void onLoadMoreFailed(LoadState state);

        /** The presenter wants the list loaded again from the first page. */
        void onRefreshRequested();

        /** The rows changed outside a page load (headlines arrived, the list was cleared). */
        void onDataChanged();

        Activity getHostActivity();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        /** Loads what is shown above the rooms (the headlines). */
        void requestData();

        /** Loads one page of rooms. */
        void loadPage(ListPageBase.PageRequest page);

        List<PlayRecomRoomEntity> getRoomList();

        List<PtTabListUiEntity> getUiList();

        boolean isListEmpty();

        void onTabSelected(boolean selected, boolean suspended);

        void unbind();

        void destroy();
    }
}
