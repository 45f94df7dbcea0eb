/*
 * Drives the short-video pager. It feeds the player module's opus list and current index into the
 * page view, loads more items through the list loader and builds one player fragment per item. The
 * VideoPlayer module holds the shared state: page selection writes its current index, loading
 * appends to its list, and switchVideo removes from it before resetting the view. When the page
 * was opened with source 102, it also tracks whether the first item's author is followed, from
 * follow events and from a follow query after login, and it passes that flag into every new
 * fragment. Statistics are sent on page entry, and a list summary is sent on destroy.
 */
package com.zaltatro.dorvatia.shortvideo.player.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.refresh.RefreshUtil;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;
import com.zaltatro.dorvatia.shortvideo.player.page.context.PlayerContext;
import com.zaltatro.dorvatia.shortvideo.player.page.contract.PlayerContract;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.page.loader.PlayerListLoader;
import com.zaltatro.dorvatia.shortvideo.player.view.PlayerLifecycle;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerFragment;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;
import com.zaltatro.dorvatia.utils.ShortVideoListStaticsHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayerListPresenter extends PlayerComponent implements PlayerContract.ListEventListener, PlayerLifecycle {

    private int fromSource;
    private PlayerHost host;
    private PlayerContext playerContext;
    private PlayerContract.PageView listView;
    private VideoPlayer dataManager;
    private PlayerListLoader listLoader;
    /**
     * Guards loadMore so that only one load runs at a time; success, error and finish all clear
     * it.
     */
    private boolean isLoading;
    /**
     * Counts consecutive failed loads; any successful load resets it to zero.
     */
    private int retryCount;
    private Context context;
    private ShortVideoListStaticsHelper staticsHelper;
    private boolean showLiveRoom;
    /**
     * createFragment copies this flag into each fragment's arguments, so it must be current before
     * a page is created.
     */
    private boolean isFollowed = false;

    public PlayerListPresenter(PlayerHost host, PlayerContract.PageView listView, boolean showLiveRoom) {
        super(host);
        this.showLiveRoom = showLiveRoom;
        this.host = host;
        this.playerContext = host.getPlayerContext();
        this.listView = listView;
        this.listView.setPresenter(this);
        this.context = host.getPlayerContext().getActivity().getApplicationContext();

        this.dataManager = this.host.getModule(VideoPlayer.class);
        this.listLoader = new PlayerListLoader(dataManager);

        // Falls back to a page size of 10 when the host has no VideoPlayer module.
        int pageSize = 10;
        if (dataManager != null) {
            pageSize = dataManager.getPageSize();
        }
        this.staticsHelper = new ShortVideoListStaticsHelper(pageSize, 2);
        this.isFollowed = playerContext.getIntent().getBooleanExtra(
                "key.is.follow.star", false);
        this.fromSource = playerContext.getIntent().getIntExtra("key.from", 0);
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onInit() {
        listView.init();
    }

    @Override
    public void onListInit() {
        VideoPlayer videoPlayer = host.getModule(VideoPlayer.class);
        ArrayList<OpusInfo> data = videoPlayer.getOpusList();
        int position = videoPlayer.getCurrentIndex();
        this.listView.setOpusList(data, position);
        // Loads the next page when the list is missing or empty, or when the start index is its
        // last item; for example, size 5 and index 4 gives 5 == 4 + 1.
        if (data == null || data.size() == 0 || data.size() == position + 1) {
            loadMore();
        }
    }

    @Override
    public void onListRefresh() {
        VideoPlayer videoPlayer = this.dataManager = host.getModule(VideoPlayer.class);
        ArrayList<OpusInfo> data = videoPlayer.getOpusList();
        int position = videoPlayer.getCurrentIndex();
        this.listView.resetOpusList(data, position);
        // Unlike onListInit, an empty but non-null list does not trigger a load here.
        if (data == null || data.size() == position + 1) {
            loadMore();
        }
    }

    @Override
    public void onPlayerEvent(int status, int type, Object data) {
        if (listView != null) {
            listView.handlePlayerEvent(status, type, data);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (listView != null) {
            listView.setPlaybackVisible(visible);
        }
    }

    public void onEventMainThread(FollowChangeEvent e) {
        if (fromSource != 102) {
            return;
        }
        if (e == null) {
            return;
        }
        VideoPlayer videoPlayer = this.dataManager = host.getModule(VideoPlayer.class);
        ArrayList<OpusInfo> data = videoPlayer.getOpusList();
        if (data == null || data.size() <= 0) {
            return;
        }
        OpusInfo dataItem = data.get(0);
        if (dataItem != null) {
            // Matches the event against the author of the first list item by either id. Each id
            // must be positive, so two unset zero ids never count as a match.
            boolean isAuthorChange = (e.kugouId > 0 && e.kugouId == dataItem.kugou_id) || (e.userId > 0 && e.userId == dataItem.user_id);
            if (isAuthorChange) {
                // Any action other than 1 marks the author as not followed.
                this.isFollowed = (e.action == 1);
            }
        }
    }

    public void onEventMainThread(UserStatusEvent e) {
        if (fromSource != 102) {
            return;
        }
        if (SessionState.isLoggedIn()) {
            checkFollowState();
        }
    }

    private void checkFollowState() {
        long dstId = 0;
        VideoPlayer videoPlayer = this.dataManager = host.getModule(VideoPlayer.class);
        ArrayList<OpusInfo> data = videoPlayer.getOpusList();
        if (data != null && data.size() > 0) {
            OpusInfo dataItem = data.get(0);
            if (dataItem != null) {
                dstId = dataItem.user_id;
            }
        }
        // Skips the query when no author id is known or when the author is the logged-in user.
        if (dstId > 0 && SessionState.isLoggedIn()) {
            long kgId = SessionState.getUserId();
            if (kgId != dstId) {
                // The anonymous subclass ties request cancellation to the page's own activity
                // class and falls back to the default when the activity is gone.
                FollowRequest request = new FollowRequest(playerContext.getActivity()) {
                    @Override
                    public Class<? extends Activity> cancelWhenActivityDestroy() {
                        if (playerContext.getActivity() == null) {
                            return super.cancelWhenActivityDestroy();
                        } else {
                            return (Class<? extends Activity>) playerContext.getActivity().getClass();
                        }
                    }
                };
                // Only a successful reply changes isFollowed; failures and network errors keep the
                // previous value.
                request.queryFollow(dstId, new NetworkCallbacks.ObjectCallback<FollowEntity>() {
                    @Override
                    public void onSuccess(FollowEntity result) {
                        updateFollowState(result);
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    public void updateFollowState(FollowEntity data) {
                        isFollowed = data.isFollow == 1;
                    }
                });
            }
        }
    }

    @Override
    public void switchVideo(boolean isNext) {
        // When isNext is true, the current item is removed and the view is reset to the remaining
        // list and index; once the list is empty, the view is cleared and the page finishes.
        // Otherwise the pager moves forward one item, but only if that index exists.
        if (isNext) {
            this.dataManager.removeCurrent();
            if (this.dataManager.getOpusList().size() > 0) {
                listView.resetOpusList(this.dataManager.getOpusList(), this.dataManager.getCurrentIndex());
            } else {
                listView.clearData();
                this.playerContext.finish();
            }
        } else {
            int nextPos = this.dataManager.getCurrentIndex() + 1;
            int size = this.dataManager.getOpusList().size();
            if (nextPos >= 0 && nextPos < size) {
                this.listView.setCurrentItem(nextPos);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        VideoPlayer videoPlayer = host.getModule(VideoPlayer.class);
        int currentPos = videoPlayer.getCurrentIndex();
        ArrayList<OpusInfo> list = videoPlayer.getOpusList();
        // Reporting and id recording happen only when the selected page differs from the stored
        // index, so selecting the current page again is not counted twice; the index is stored
        // afterwards.
        if (currentPos != position) {
            reportEnterPlay(position);
            staticsHelper.addVideoId(list.get(position).id);
        }
        videoPlayer.setCurrentIndex(position);

        if (list != null) {
            // The refresh strategy decides from the position and the list size whether the next
            // page should be fetched now.
            if (RefreshUtil.INSTANCE.getRefreshStratey().canRefreshToNextPage(position, list.size(), true)) {
                loadMore();
            }
        }
        host.dispatchEvent(302);
    }

    private void reportEnterPlay(int position) {
        VideoPlayer videoPlayer = host.getModule(VideoPlayer.class);
        ArrayList<OpusInfo> list = videoPlayer.getOpusList();
        int type = videoPlayer.getFrom();
        // The bounds check skips reporting for a position past the end; the same id and source
        // type go out with all three events.
        if (position < list.size()) {
            OpusInfo opusInfo = list.get(position);
            String id = opusInfo.getId();
            StatisticsEvents.onEvent(context, "fx3_short_video_list_enter_play", id, type + "", ShortVideoStatHelper.getEnterPlayParams(opusInfo, type, videoPlayer.getStatExtra()));
            StatisticsEvents.onEvent(context, "fx3_short_video_list_enter_play2", id, type + "", ShortVideoStatHelper.getVideoParams(opusInfo));
            StatisticsEvents.onEvent(context, "fx3_short_video_list_switch_page", id, type + "", ShortVideoStatHelper.getSwitchPageParams(opusInfo, type, videoPlayer.getStatExtra()));
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // 1: SCROLL_STATE_DRAGGING
        if (state == 1) {
            DisplayUtils.hideSoftInput(playerContext.getActivity(), listView.getView());
        }
    }

    @Override
    public Fragment createFragment(OpusInfo info, int pos) {
        AppLog.debug("SVPlayerFragment", "create fragment position = " + pos);
        SVPlayerFragment fragment = new SVPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable("video.fragment.player.info", info);
        args.putInt("video.fragment.index", pos);
        args.putBoolean("KEY_IS_SHOW_LIVEROOM", showLiveRoom);
        // The follow flag is copied when the fragment is created, so fragments made earlier keep
        // the value they were built with.
        args.putBoolean("key.is.follow.star", isFollowed);
        if (this.dataManager != null) {
            QualitySvHelper.logQualityMessage("MainPresenter->getFragmentItem()->KEY_FROM:" + this.dataManager.getFrom());
            args.putInt("key.from", this.dataManager.getFrom());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        VideoPlayer videoPlayer = host.getModule(VideoPlayer.class);
        int pageSize = 10;
        if (videoPlayer != null) {
            pageSize = videoPlayer.getPageSize();
        }
        // The page size is read again here instead of reusing the constructor's value, again with
        // 10 as the fallback.
        this.staticsHelper.setPageSize(pageSize);
        this.staticsHelper.report();
        EventBus2.getInstance().unregister(this);
    }

    private void loadMore() {
        VideoPlayer videoPlayer = host.getModule(VideoPlayer.class);
        if (videoPlayer == null) {
            return;
        }
        if (!videoPlayer.hasMore()) {
            return;
        }
        if (isLoading) {
            return;
        }
        // Set before the request starts, so calls that arrive while it runs return early.
        isLoading = true;

        listLoader.load(context, new LoadCallback() {
            @Override
            public void onLoadSuccess(List<OpusInfo> list) {
                // The view and the player module receive the same page, so their lists stay
                // aligned by index.
                listView.appendOpusList(list);
                videoPlayer.appendList(list);
                retryCount = 0;
                isLoading = false;
            }

            @Override
            public void onLoadError(Integer errCode, String errMsg) {
                // isLoading is cleared before retrying so that the recursive loadMore passes its
                // guard. Four retries are allowed: with retryCount going 0, 1, 2, 3 each failure
                // retries, and the fifth consecutive failure sets hasMore to false, which stops
                // further loading.
                isLoading = false;
                if (retryCount < 4) {
                    retryCount++;
                    loadMore();
                } else {
                    videoPlayer.setHasMore(false);
                }
            }

            @Override
            public void onLoadFinished() {
                isLoading = false;
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Callback contract that loadMore passes to PlayerListLoader.load; in loadMore, each of the
     * three outcomes clears isLoading.
     */
    public interface LoadCallback {

        void onLoadSuccess(List<OpusInfo> list);

        void onLoadError(Integer errCode, String errMsg);

        void onLoadFinished();
    }
}
