/*
 * Declares the two interfaces of the home live tab's contract: a Presenter with the calls the page
 * may make on it, and a View2 with the calls the presenter may make back. No behavior lives here;
 * implementations must supply every method listed.
 */
package com.zaltatro.dorvatia.modul.mainframe.presenter;

import android.app.Activity;
import android.util.SparseIntArray;

import com.zaltatro.dorvatia.allinone.common.frame.BasePresenter;
import com.zaltatro.dorvatia.allinone.common.frame.BaseView;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.core.common.helper.RefreshHelper;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryBO;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryFailEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategorySuccessEntity;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeTabPage;

import java.util.List;

/**
 * 首页直播 MVP contract
 **/
public interface MainLiveContract {

    /**
     * 主页直播标签页Presenter
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取当前标签数据
         * @param classifyTab 当前分类
         */
        void refreshTab(boolean cleanFilter, ClassifyTabEntity classifyTab);

        List<HomeListUiEntity> getHomeList();

        SparseIntArray getPositionMap();

        void onFeedLoaded(List<ListHelper.Item> items, boolean isRefresh);

        void onRoomClicked(HomeRoom room, int pos);

        void setLoadingEnabled(boolean enabled);

        void selectTab(int cid);

        void setClassifyTab(ClassifyTabEntity classifyTab);

        void clearData();

        void setNeedRefresh(boolean need);

        /**
         * reloadCategory and loadCategory take the same LoadCategoryBO parameter type, so one
         * request object can drive either call.
         */
        void reloadCategory(LoadCategoryBO param);

        boolean isTabLoaded();

        void setHasMore(boolean hasMore);

        void refreshAll();

        void loadMore();

        void loadCategory(LoadCategoryBO param);

        void cancelRequests();

        void release();

        void setTabSelected(boolean selected);

        void onVisibilityChanged(boolean isVisibleToUser);

        /**
         * Room status updates wait while the list scrolls.
         */
        void setScrollIdle(boolean idle);

        void removeItem(int position);

        boolean isDataEmpty();

    }


    /**
     * View2 joins two roles, a BaseView bound to this Presenter and a HomeTabPage, so any
     * implementing page must satisfy both interfaces at once.
     */
    interface View2 extends BaseView<Presenter>, HomeTabPage {
        /**
         * The three list outputs all pass the UI rows together with the LoadCategorySuccessEntity
         * they were built from, so the view gets both the rows and the raw success result in one
         * call.
         */
        void showCategoryList(List<HomeListUiEntity> list, LoadCategorySuccessEntity t);

        void appendCategoryList(List<HomeListUiEntity> list, LoadCategorySuccessEntity t);

        void showRecommendList(List<HomeListUiEntity> list, LoadCategorySuccessEntity t);

        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void showEmpty();

        /**
         * Failures reach the view by two routes: showCategoryError carries a
         * LoadCategoryFailEntity, while onLoadCategoryNetworkError carries only a message string.
         */
        void showCategoryError(LoadCategoryFailEntity fail);

        void showCallbackStars(CallbackStarListEntity t);

        /**
         * The view, not the presenter, supplies the callback objects for RedPacketHelper,
         * ListHelper and RefreshHelper; the presenter obtains them through these getters.
         */
        RedPacketHelper.RedPacketCallback getRedPacketCallback();

        ListHelper.ListHelperCallback getStreamCallback();

        RefreshHelper.RefreshCallback getRoomCallback();

        /**
         * isFirstLoad and isVisibleToUser let the presenter query the view's state instead of
         * keeping its own copy of it.
         */
        boolean isFirstLoad();

        boolean isVisibleToUser();

        /**
         * Returns a Class object rather than an instance, bounded to Activity subclasses.
         */
        Class<? extends Activity> getActivityClass();

        /**
         * onLoadCategoryFinish and onLoadCategoryBackground take the same argument pair as the
         * show methods above.
         */
        void onLoadCategoryFinish(List<HomeListUiEntity> data, LoadCategorySuccessEntity success);

        void onLoadCategoryBackground(List<HomeListUiEntity> data, LoadCategorySuccessEntity success);

        void onLoadCategoryNetworkError(String errorMsg);

        void onDataChanged();

        void refreshVisibleItems();

        void refreshKeepPosition();
    }

}
