/*
 * Defines the two sides of the recommendation list screen: the view receives list changes, refresh
 * states, errors and per-entry update signals, while the presenter takes paging requests,
 * lifecycle events, visibility changes and item edits from it. The presenter in this package
 * pushes results into the view after its repository reports back, and it reads the view's host
 * activity, page state and list helper to build and gate that work.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.presenter;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.frame.BasePresenter;
import com.zaltatro.dorvatia.allinone.common.frame.BaseView;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RecExtEntity;
import com.zaltatro.dorvatia.core.common.helper.ListHelper.ListHelperCallback;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.List;

public interface RecommendContract {
    interface RecommendView extends BaseView<RecommendPresenter> {
        Activity getHostActivity();

        void showHeadlineRefresh();

        void showBattleData();

        void showBattleComment();

        void appendList(List<Object> appendList, int oldSize);

        void onTalentAndSkillChangeEvent();

        void onSongChangeEvent();

        void onGameStateChangeEvent();

        void showRequestFail(boolean isFromCache, Integer errorCode, String errorMessage);

        void showNetworkError();

        /**
         * Mode is a plain int: the presenter here sends 3 for a manual refresh, 5 for an automatic
         * one, 4 for load more and 9 when business id 1 is reported.
         */
        void showListData(int mode, int dataSize, boolean isFromCache, long requestAt);

        void showLoadMoreResult(int realFromIndex, boolean userNotice, long messageId, int directionHint);

        void showLoadMoreData(int mode, int dataSize, boolean isFromCache, long requestAt, int directionHint);

        void showList(List<Object> incomingItems);

        void showListAt(List<Object> insertedItems, int insertIndex);

        void showListRange(List<Object> updatedItems, int startIndex, int endIndex);

        /**
         * When false, the presenter drops repository errors, and drops successes unless their
         * refresh flag is set.
         */
        boolean isPageActive();

        /**
         * The presenter hands this to its real-time info helper and reads its items after each
         * refresh or load more, so it must not return null.
         */
        ListHelperCallback getHelper();
    }

    interface RecommendPresenter extends BasePresenter {
        int getChannelId();

        void setAutoRefreshEnabled(boolean enabled);

        void setHeaderHidden(boolean enabled);

        void setListPosition(int currentPosition);

        void updateAnchorItem(CategoryAnchorItem anchorItem, int index);

        void onVisibilityChanged(boolean refreshEnabled, boolean forced);

        void requestData(PageRequest pageRequest, boolean pause);

        void requestPartData(boolean isFromCache, boolean isAutomatic);

        void setSortMode(int mode);

        void bindRedPacketHelper(RedPacketHelper redPacketHelper);

        void onExtraRefresh();

        boolean isLoadingMore();

        void setHeaderVisible(boolean flag);

        MediaRequest getMediaPlayer();

        RecExtEntity getRecExtEntity();

        int findPositionByRoomId(int targetRoomId);

        void onStop();

        void onStart();

        void onPause();

        void onDestroy();
    }
}
