/*
 * Declares what a tab page in the home list exposes to its helpers: tab entities and source ids,
 * visible rooms, the RecyclerView with its grid layout manager and list config, exposure tracking,
 * layout flags, and actions for refreshing, reselection, tab changes and page state reporting.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.modul.mainframe.bi.ExpoObserver;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;

import java.util.List;
import java.util.Set;

/**
 * 描述：分类页
 */
public interface HomeTabPage {
    /**
     * @return 获取分类tabs
     */
    List<HomeDataHelper.SectionItem> getSectionItems(String exportId);

    /**
     * AutoJumpDelegate does nothing while this returns null and otherwise compares its getcId()
     * with the intent's mainSubTabCid extra.
     */
    ClassifyTabEntity getCurrentTab();

    String getFromSubCid();

    String getFromCid();

    List<HomeRoom> getVisibleRooms();

    int getEnterSource();

    ClassifyTabEntity getClassifyTab();

    boolean isVisibleToUser();

    DelegateManager getListenerManager();

    boolean isRefreshing();

    void setEnterSource(int enterSource);

    /**
     * Paired with clearExposedIds so helpers can record exposed ids and reset them together.
     */
    Set<Integer> getExposedIds();

    void clearExposedIds();

    String getFromPageListType();

    String getNearbyLocateState();

    RecyclerView getRecyclerView();

    FixGridLayoutManager getLayoutManager();

    HomeListConfigEntity getListConfig();

    ExpoObserver<HomeRoom> getExpoObserver();

    ClassifyTabEntity getParentTab();

    int getTabType();

    boolean hasBottomBar();

    boolean isThreeColumnMode();

    boolean needLoadOnCreate();

    int getTopPadding();

    boolean supportsSingerCommend();

    void scrollToTopAndRefresh();

    void onTabReselected();

    void notifyTabChanged();

    void reportPageState(int pageState);
}
