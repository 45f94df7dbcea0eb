package com.zaltatro.android.kuqun.kuqunchat.slidebar.ui;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunFriendOnLineEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunMydressEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideRecMoreEntity;

import java.util.List;

/**
 * The room's slide bar: the panel (KuqunSlideBarDelegate) and the presenter that loads its data
 * (KuqunSlideBarPresenter). The row adapters report to the panel too.
 */
public interface SlideBarContract {

    /** The presenter, as the panel drives it. */
    interface SlideBarView {

        /** The panel was shown: builds the rows and starts loading friends, dress and more. */
        void initData();

        /** The panel was dismissed. */
        void unregisterEvents();

        boolean hasMoreItems();

        void onRefresh();

        void onReload();

        /** Adds the leading entries of the base action row. */
        void addCaptainTaskItem(List<KuqunNoticeBuilder> items);

        /** Adds the middle entries of the base action row. */
        void addPushMusicItem(List<KuqunNoticeBuilder> items);

        void updatePlayButton();

        void toggleLink(boolean isOpen);

        /** The room page paused. */
        void pausePanel();

        /** The room page is gone. */
        void releasePanel();

        /** The room's audio (mic) state changed. */
        void setAudioState(boolean audioState);

        /** The panel's list changed its scroll state. */
        void onListScrollStateChanged();
    }

    /** The panel, as its presenter and its row adapters drive it. */
    interface SlideBarListener {

        boolean isSlideBarShowing();

        void dismissSlideBar();

        void onFriendListLoaded(List<KuqunFriendOnLineEntity.FriendVoList> friendVoList);

        void onMydressLoaded(KuqunMydressEntity entity);

        void onRecMoreLoaded(List<KuqunSlideRecMoreEntity.Item> recMoreList, boolean isFirstPage);

        /** A row action was picked; the room handles it. */
        void onActionSelected(KuqunNoticeBuilder builder);

        /** Rebuilds the base action row. */
        void loadBaseActions();

        /** Rebuilds the room sections from the given actions. */
        void loadRoomActions(List<KuqunNoticeBuilder> builders);

        String getSourceTag();

        String getChatSource();
    }
}
