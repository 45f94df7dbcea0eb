/*
 * Callbacks FansRankPresenter uses to report loading, rank-list, empty, error and top-member
 * results for a rank tab.
 */
package com.zaltatro.android.kuqun.gift.listener;

import java.util.ArrayList;

public interface GiftRankView {

    void onLoadStart();

    int getCurrentTab();

    boolean tryShowLoading(boolean holdState, int holdRank);

    void showRankList(Object response, int rank);

    void showEmpty(int rank);

    void showError(int rankType);

    void showTopMembers(ArrayList<String> membears);
}
