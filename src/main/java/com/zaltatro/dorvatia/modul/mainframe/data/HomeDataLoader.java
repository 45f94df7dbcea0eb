/*
 * Adapts two list-loading presenters to one HomeView interface, so a caller can load, reload and
 * pause a tab's room list without knowing which presenter serves it. The constructor picks
 * HotRecommendPresenter for tab id 3002 and CategoryPresenter for every other tab. It hands each
 * presenter an anonymous view that flattens results into a new CategoryBaseInfo list for
 * onListLoaded and routes failures to onLoadError. The public methods then dispatch on the runtime
 * type of the shared presenter field, which the presenters can also replace through setPresenter.
 * Tab, location type and city are read from HomeView again on every request.
 */
package com.zaltatro.dorvatia.modul.mainframe.data;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.core.common.helper.RefreshHelper;
import com.zaltatro.dorvatia.core.protocol.request.CategoryRequest;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.mainframe.bi.ExpoObserver;
import com.zaltatro.dorvatia.modul.mainframe.entity.CityInfo2;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryBO;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryFailEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategorySuccessEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.modul.mainframe.presenter.CategoryPresenter;
import com.zaltatro.dorvatia.modul.mainframe.presenter.HotRecommendContract;
import com.zaltatro.dorvatia.modul.mainframe.presenter.HotRecommendPresenter;
import com.zaltatro.dorvatia.modul.mainframe.presenter.MainLiveContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 包装分类&热门的请求逻辑
 */
public class HomeDataLoader {

    /**
     * Host side of the loader: it supplies the tab, activity and location inputs read when
     * requests are built, and receives each loaded list or error.
     */
    public interface HomeView {
        ClassifyTabEntity getClassifyTab();

        Activity getActivity();

        /**
         * 获取定位类型
         */
        int getLbsType();

        /**
         * Read only in loadPage, and only for the tab with id 1002.
         */
        CityInfo2 getCityInfo();

        /**
         * Receives a newly built list on each call. On the hot path fromCache carries the
         * presenter's isSilence flag and updateTime its timeStamp; on the category path both come
         * from LoadCategorySuccessEntity.
         */
        void onListLoaded(List<CategoryBaseInfo> data, int pageSize, boolean fromCache, long updateTime);

        /**
         * Network failures from either path arrive here with fromCache false and code 600001.
         */
        void onLoadError(boolean fromCache, int code, String msg);
    }

    /**
     * Holds the presenter the constructor created, or whatever object a presenter later passes to
     * setPresenter. loadPage, buildRequest, reload and pause treat anything that is not a
     * HotRecommendPresenter as a CategoryPresenter.
     */
    private Object presenter;

    private HomeDataLoader.HomeView view;

    /**
     * view and its getClassifyTab() must be non-null here, because the tab id is read at once to
     * choose the presenter.
     */
    public HomeDataLoader(HomeDataLoader.HomeView view) {
        this.view = view;
        if (view.getClassifyTab().getcId() == 3002) {
            presenter = new HotRecommendPresenter(new HotRecommendContract.HotRecommendView() {

                // Lets the presenter replace the shared field; a null state is ignored, so the
                // previous value stays.
                @Override
                public void setPresenter(HotRecommendContract.HotRecommendState hotRecommendState) {
                    if (hotRecommendState == null) {
                        return;
                    }
                    presenter = hotRecommendState;
                }

                @Override
                public Activity getActivity() {
                    return view.getActivity();
                }

                // The anchors are not passed in as a parameter: the whole accumulated list is read
                // back from the presenter, and a copy without null items is sent on.
                @Override
                public void onDataLoaded(int refreshType, int pageSize, boolean isSilence, long timeStamp) {
                    List<CategoryBaseInfo> newDatas = new ArrayList<>();
                    // 这几种刷新类型不回传列表
                    switch (refreshType) {
                        // For refresh types 1, 2, 6 and 9, HomeView gets no call at all, not even
                        // an empty list; any other value falls through to the copy below.
                        case 2:
                        case 1:
                        case 6:
                        case 9:
                            return;
                    }

                    // The cast requires presenter to implement HotRecommendState at this point.
                    List<CategoryAnchorItem> danceItems = ((HotRecommendContract.HotRecommendState) presenter).getAnchorList();
                    if (danceItems != null && !danceItems.isEmpty()) {
                        for (CategoryAnchorItem oldEntity : danceItems) {
                            if (oldEntity != null) {
                                newDatas.add(oldEntity);
                            }
                        }
                    }
                    // Example: an anchor list of [a, null, b] reaches HomeView as [a, b]; a null
                    // or empty list still produces a call with an empty list.
                    view.onListLoaded(newDatas, pageSize, isSilence, timeStamp);
                }

                @Override
                public void onNetworkError() {
                    // Loss of network becomes an ordinary failure, so HomeView sees it only
                    // through onLoadError.
                    onLoadFailed(false, 600001, "网络异常");
                }

                // errorCode is unboxed into HomeView's int parameter, so a null code throws
                // NullPointerException here.
                @Override
                public void onLoadFailed(boolean isSilence, Integer errorCode, String msg) {
                    view.onLoadError(isSilence, errorCode, msg);
                }
            });
        } else {
            // Every tab other than 3002 goes through CategoryPresenter. This View2 forwards the
            // tab, list results and errors to HomeView, and answers the other page hooks with
            // empty bodies, false, 0 or null.
            presenter = new CategoryPresenter(new MainLiveContract.View2() {

                // Both tab getters return the HomeView's tab, since the loader serves a single
                // tab.
                @Override
                public ClassifyTabEntity getCurrentTab() {
                    return view.getClassifyTab();
                }

                @Override
                public ClassifyTabEntity getClassifyTab() {
                    return view.getClassifyTab();
                }

                // Same rule as the hot path: a null presenter leaves the field unchanged.
                @Override
                public void setPresenter(MainLiveContract.Presenter p) {
                    if (p == null) {
                        return;
                    }
                    presenter = p;
                }

                // Unwraps the room of each UI entity, skipping null entities and entities without
                // room data. For example, three entities where one is null and one has no room
                // yield a one-item list.
                @Override
                public void showCategoryList(List<HomeListUiEntity> entity, LoadCategorySuccessEntity success) {
                    List<CategoryBaseInfo> newDatas = new ArrayList<>();
                    if (entity != null && !entity.isEmpty()) {
                        for (HomeListUiEntity oldEntity : entity) {
                            if (oldEntity != null) {
                                HomeRoom item = oldEntity.getRoomData();
                                if (item != null) {
                                    newDatas.add(item);
                                }
                            }
                        }
                    }
                    // success is dereferenced for page size, cache flag and update time, so it
                    // must be non-null whenever a list is shown.
                    view.onListLoaded(newDatas, success.getPageSize(), success.isFromCache(), success.getLastUpdateTime());
                }

                /**
                 * Later pages reach HomeView the same way as the first; it skips rooms it holds.
                 */
                @Override
                public void appendCategoryList(List<HomeListUiEntity> entity, LoadCategorySuccessEntity success) {
                    showCategoryList(entity, success);
                }

                // Recommended lists reach HomeView the same way as category lists.
                @Override
                public void showRecommendList(List<HomeListUiEntity> entity, LoadCategorySuccessEntity success) {
                    showCategoryList(entity, success);
                }

                // Messages and loading state have no UI in this loader, so showMessage,
                // showLoading, hideLoading and showEmpty do nothing.
                @Override
                public void showMessage(String msg) {

                }

                // getEnterSource stays 0 because setEnterSource stores nothing; clearExposedIds
                // likewise has no set to clear.
                @Override
                public boolean isFirstLoad() {
                    return false;
                }

                @Override
                public int getEnterSource() {
                    return 0;
                }

                @Override
                public void setEnterSource(int enterSource) {

                }

                @Override
                public void clearExposedIds() {

                }

                // Unlike showCategoryError, the message comes from the presenter but the code and
                // cache flag are fixed.
                @Override
                public void onLoadCategoryNetworkError(String msg) {
                    view.onLoadError(false, 600001, msg);
                }

                // Page data reaches HomeView through showCategoryList; this loader has no list of
                // its own to finish, refresh or keep in place.
                @Override
                public void onLoadCategoryFinish(List<HomeListUiEntity> data, LoadCategorySuccessEntity success) {
                }

                @Override
                public void onLoadCategoryBackground(List<HomeListUiEntity> data, LoadCategorySuccessEntity success) {
                }

                @Override
                public void onDataChanged() {
                }

                @Override
                public void refreshVisibleItems() {
                }

                @Override
                public void refreshKeepPosition() {
                }

                // Page hooks of HomeTabPage: this loader is no tab page, so it has no parent tab,
                // bottom bar, padding or tab events.
                @Override
                public ClassifyTabEntity getParentTab() {
                    return null;
                }

                @Override
                public int getTabType() {
                    return 0;
                }

                @Override
                public boolean hasBottomBar() {
                    return false;
                }

                @Override
                public boolean isThreeColumnMode() {
                    return false;
                }

                @Override
                public boolean needLoadOnCreate() {
                    return false;
                }

                @Override
                public int getTopPadding() {
                    return 0;
                }

                @Override
                public boolean supportsSingerCommend() {
                    return false;
                }

                @Override
                public void scrollToTopAndRefresh() {
                }

                @Override
                public void onTabReselected() {
                }

                @Override
                public void notifyTabChanged() {
                }

                @Override
                public void reportPageState(int pageState) {
                }

                // Failure details, including whether the failed load came from cache, pass
                // straight through from LoadCategoryFailEntity; entity must be non-null.
                @Override
                public void showCategoryError(LoadCategoryFailEntity entity) {
                    view.onLoadError(entity.isFromCache(), entity.getErrorCode(), entity.getErrorMessage());
                }

                @Override
                public void showLoading() {

                }

                public void onFirstPageLoaded(List<HomeListUiEntity> entity, LoadCategorySuccessEntity success) {

                }

                public void onMorePageLoaded(List<HomeListUiEntity> entity, LoadCategorySuccessEntity success) {

                }

                // This loader owns no RecyclerView, layout manager, helper callbacks, section
                // items or exposure set, so each such getter here returns null.
                @Override
                public ListHelper.ListHelperCallback getStreamCallback() {
                    return null;
                }

                @Override
                public RefreshHelper.RefreshCallback getRoomCallback() {
                    return null;
                }

                @Override
                public boolean isRefreshing() {
                    return false;
                }

                public boolean isLoadingMore() {
                    return false;
                }

                @Override
                public void hideLoading() {

                }

                @Override
                public void showEmpty() {

                }

                @Override
                public FixGridLayoutManager getLayoutManager() {
                    return null;
                }

                @Override
                public List<HomeDataHelper.SectionItem> getSectionItems(String hotRecommendJson) {
                    return null;
                }

                @Override
                public Set<Integer> getExposedIds() {
                    return null;
                }

                public int getSpanCount() {
                    return 0;
                }

                public void scrollToPosition(int position) {

                }

                // Source-page context (list type, locate state, visible rooms, cids, activity
                // class, list config, listener manager) is reported as null, and showCallbackStars
                // ignores its entity.
                @Override
                public String getFromPageListType() {
                    return null;
                }

                public void scrollToTop() {

                }

                @Override
                public RecyclerView getRecyclerView() {
                    return null;
                }

                // The page is reported as never visible to the user.
                @Override
                public boolean isVisibleToUser() {
                    return false;
                }

                @Override
                public String getNearbyLocateState() {
                    return null;
                }

                @Override
                public ExpoObserver<HomeRoom> getExpoObserver() {
                    return null;
                }

                @Override
                public RedPacketHelper.RedPacketCallback getRedPacketCallback() {
                    return null;
                }

                public boolean isTabSelected() {
                    return false;
                }

                @Override
                public List<HomeRoom> getVisibleRooms() {
                    return null;
                }

                @Override
                public String getFromCid() {
                    return null;
                }

                @Override
                public Class<? extends Activity> getActivityClass() {
                    return null;
                }

                @Override
                public HomeListConfigEntity getListConfig() {
                    return null;
                }

                @Override
                public String getFromSubCid() {
                    return null;
                }

                @Override
                public DelegateManager getListenerManager() {
                    return null;
                }

                @Override
                public void showCallbackStars(CallbackStarListEntity entity) {

                }
            });
        }
    }

    /**
     * On the hot tab, pageRequest goes to the presenter unchanged with false as the second
     * argument. Other tabs get a LoadCategoryBO with UI mode 1, auto refresh off, the tab's id and
     * key, the page and the location type; tab 1002 also gets location fields.
     */
    public void loadPage(ListPageBase.PageRequest pageRequest) {
        if (presenter instanceof HotRecommendPresenter) {
            ((HotRecommendPresenter) presenter).loadData(pageRequest, false);
        } else {
            LoadCategoryBO param = new LoadCategoryBO();
            param.setUiMode(1);
            param.setAutoRefresh(false);
            param.setcId(view.getClassifyTab().getcId());
            param.setcKey(view.getClassifyTab().getcKey());
            param.setPageItem(pageRequest);
            param.setLbsType(view.getLbsType());
            //附近页的定位参数
            if (view.getClassifyTab().getcId() == 1002) {
                // All values come from getCityInfo(), which must be non-null for this tab. Type 1
                // sends the city code, or the province code only when the city code is empty. Type
                // 2 sends a non-empty province code. Type 0 sends latitude and longitude when a
                // location exists. Any other type adds nothing.
                if (view.getLbsType() == 1) { // 市&省
                    if (!TextUtils.isEmpty(view.getCityInfo().getCityCode())) {
                        param.setCityCode(view.getCityInfo().getCityCode());
                    } else if (!TextUtils.isEmpty(view.getCityInfo().getProvinceCode())) {
                        param.setProvinceCode(view.getCityInfo().getProvinceCode());
                    }
                }
                if (view.getLbsType() == 2 && !TextUtils.isEmpty(view.getCityInfo().getProvinceCode())) { // 省
                    param.setProvinceCode(view.getCityInfo().getProvinceCode());
                }
                if (view.getLbsType() == 0 && view.getCityInfo().getLocation() != null) { // GPS
                    param.setLatitude(view.getCityInfo().getLocation().latitude);
                    param.setLongitude(view.getCityInfo().getLocation().longitude);
                }
            }
            ((CategoryPresenter) presenter).loadCategory(param);
        }
    }

    /**
     * Builds request parameters without loading. The hot tab asks its presenter; other tabs wrap a
     * LoadCategoryBO like loadPage's, but with no page item and no location fields.
     */
    public MediaRequest buildRequest() {
        if (presenter instanceof HotRecommendPresenter) {
            return ((HotRecommendPresenter) presenter).getRequestParams();
        } else {
            LoadCategoryBO param = new LoadCategoryBO();
            param.setUiMode(1);
            param.setAutoRefresh(false);
            param.setcId(view.getClassifyTab().getcId());
            param.setcKey(view.getClassifyTab().getcKey());
            param.setLbsType(view.getLbsType());
            return new CategoryRequest(param);
        }
    }

    /**
     * Reload is a stop followed by a refresh on whichever presenter is active; pause below is the
     * stop alone.
     */
    public void reload() {
        if (presenter instanceof HotRecommendPresenter) {
            ((HotRecommendPresenter) presenter).stopRequest();
            ((HotRecommendPresenter) presenter).refresh();
        } else {
            ((CategoryPresenter) presenter).stopRequest();
            ((CategoryPresenter) presenter).refresh();
        }
    }

    public void pause() {
        if (presenter instanceof HotRecommendPresenter) {
            ((HotRecommendPresenter) presenter).stopRequest();
        } else {
            ((CategoryPresenter) presenter).stopRequest();
        }
    }

    /**
     * Only CategoryPresenter has an auto-refresh switch here; on the hot tab this call has no
     * effect.
     */
    public void setAutoRefresh(boolean needRefresh) {
        if (presenter instanceof CategoryPresenter) {
            ((CategoryPresenter) presenter).setAutoRefresh(needRefresh);
        }
    }
}
