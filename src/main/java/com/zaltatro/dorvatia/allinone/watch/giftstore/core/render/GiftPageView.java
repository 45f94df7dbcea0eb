/*
 * Contract for one page of the gift panel. It covers the page's lifecycle as it is shown, hidden
 * and destroyed, and the gift list it holds and can clear or refresh. It also covers its loading,
 * refreshing and empty states, the detail and combo state of a selected gift, and the tab it
 * belongs to. Implementations decide what each call does.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

public interface GiftPageView {
    void onDestroyView();

    void setTabIndex(int index);

    void setItemCounts(int count, int total);

    void setHeaderView(View view);

    void setOnTabChangeListener(GiftNumPanel.DismissListener dismissListener);

    void showGiftList(GiftListInfo.GiftList gift);

    void setLoadingState(boolean loading);

    void updateGiftInfo(boolean selected, GiftComboState giftComboState, int position);

    void showGiftDetail(boolean show, GiftListInfo.GiftList gift);

    void setPageState(boolean show, boolean animate, int mode, int offsetX, int offsetY);

    int onPageHide();

    void setRefreshing(boolean refreshing);

    void setEmptyState(boolean empty);

    boolean isLoading();

    void setTopBarVisible(boolean visible);

    boolean isVisibleToUser();

    void onPageShow();

    void clearGifts();

    void refreshList();

    String getTabTitle();

    int getCurrentTab();
}
