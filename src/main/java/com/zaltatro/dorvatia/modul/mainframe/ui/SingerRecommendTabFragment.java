/*
 * Runs the singer-recommendation tab of the home list: it extends HomeListFragment with a
 * SingerRecommendAdapter and, when the config allows it, a PlaylistManager that auto-plays rooms
 * in the visible rows. createAdapter sends most clicks on to the inherited adapterListener. It
 * handles singer cards itself, either entering the selected room or reporting disinterest,
 * sometimes after a confirm dialog. isYsTab, run from onActivityCreated, gives playback either to
 * the playlist manager or to the inherited list video controller. The lifecycle and visibility
 * overrides then pause, resume, stop or release that player. Negative feedback, from an event or a
 * click, removes the room from the adapter's owner, the list controller and the playlist manager.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RecommendSongHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.IntValueHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.NegativeRefreshGuard;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.ExcellentVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.modul.livehall.entity.ConferenceCategoryInfo;
import com.zaltatro.dorvatia.modul.livehall.entity.PromotionEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.adapter.SingerRecommendAdapter;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.VerticalRankListEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.PlaylistCandidateHelper;
import com.zaltatro.dorvatia.modul.mainframe.presenter.MainLiveContract;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.PlaylistPlayListener;
import com.zaltatro.dorvatia.modul.playlist.autoplay.callback.PlaylistRefreshCallback;
import com.zaltatro.dorvatia.modul.playlist.autoplay.manager.PlaylistManager;
import com.zaltatro.dorvatia.modul.playlist.config.PlaylistConfig;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 677963114)
public class SingerRecommendTabFragment extends HomeListFragment {

    @Override
    protected int getLayoutRes() {
        return ResourceIds.layout.singer_tab_list;
    }

    /**
     * Created only by isYsTab, when the playlist size exceeds 1 and the singer list type is 1 or
     * 3; otherwise it stays null, so every use below checks for null first.
     */
    private PlaylistManager playlistManager;
    /**
     * Set in onCreate and cleared in onDestroy. In the non-playlist branch of isYsTab, the
     * adapter's refresh hook calls this callback, which runs ac to notify the visible children.
     */
    private PlaylistRefreshCallback playlistCallback;
    /** While set, a visible event does not restart the playlist (no caller sets it yet). */
    private boolean ignoreVisibilityEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Held in a field rather than calling ac from the hook directly, so onDestroy can null it
        // and later hook calls do nothing.
        playlistCallback = new PlaylistRefreshCallback() {
            @Override
            public void onPlaylistRefresh() {
                ac();
            }
        };
    }

    /**
     * Cached so repeated createAdapter calls return one instance, and the playlist manager, the
     * controllers and the click handlers all work on the same adapter.
     */
    private SingerRecommendAdapter homeListAdapter;

    @Override
    protected HomeListAdapter createAdapter() {
        // The adapter and its listener are built only once; later calls skip straight to the
        // return.
        if (homeListAdapter == null) {
            homeListAdapter = new SingerRecommendAdapter(getBaseActivity(), this, new HomeListAdapter.HomeListListener() {
                @Override
                public void onRoomIdClick(HomeRoom bean, int position, long tagId) {
                    adapterListener.onRoomIdClick(bean, position, tagId);
                }

                @Override
                public void onSingerIdClick(SingerRecommendEntity.Content bean, int position, long tagId) {
                    // Only the singer card's selected room can be entered; if no star is selected,
                    // the click does nothing.
                    HomeRoom room = bean.getSelectStar();
                    if (room != null) {
                        if (bean != null) {
                            room.recommendSongName = bean.songName;
                        }
                        // Types 1 and 3 are the same ones for which isYsTab may create the
                        // playlist manager. Candidate mode 2 builds candidates around position
                        // with a false flag, mode 0 builds them with a true flag, and any other
                        // mode takes all candidates. With no presenter the list is empty, and
                        // toRooms maps the candidates back to HomeRoom objects for enterRoom.
                        int singerListType = FAConstant.getHomeSingerListType();
                        if (singerListType == 1 || singerListType == 3) {
                            MainLiveContract.Presenter presenter = getPresenter();
                            List<PlaylistItemInfo> candidateList = presenter != null ? (PlaylistConfig.getCandidateMode() == 2 ? PlaylistCandidateHelper.buildCandidates(presenter.getHomeList(), position, false) : PlaylistConfig.getCandidateMode() == 0? PlaylistCandidateHelper.buildCandidates(presenter.getHomeList(), position, true) : PlaylistCandidateHelper.buildAllCandidates(presenter.getHomeList())) : new ArrayList<>(0);
                            // The flag is set on the shared room object before enterRoom receives
                            // it.
                            room.isSignerRecommend = true;
                            enterRoom(room, position, false, tagId, null, true, PlaylistCandidateHelper.toRooms(presenter != null ? presenter.getHomeList() : null, candidateList));
                        } else {
                            enterRoom(room, position, false, tagId, null, true);
                        }

                        // The song choice is recorded after entering the room, using the card's
                        // mixSongId.
                        if (bean != null) {
                            RecommendSongHelper.onSongSelected(getContext(), bean.mixSongId, null);
                        }
                    }
                }

                @Override
                public void onSingerClick(SingerRecommendEntity.Content bean, int position) {
                    HomeRoom room = bean.getSelectStar();
                    if (room == null) {
                        return;
                    }
                    // needConfirm on the host's user id decides whether a confirm dialog comes
                    // before the report, and the same flag is stored in the BI entity. Every
                    // dialog outcome clears the adapter selection. Only proceed reports the room;
                    // dismiss also closes the dialog, and cancel only clears the selection.
                    boolean isStopShowing = HotRecommendHelper.HotRecommendCache.getInstance().needConfirm(room.getUserId());
                    NegativeReportBiEntity biEntity = new NegativeReportBiEntity(room.roomId, getCurrentTab().getcId(), isStopShowing);
                    if (isStopShowing) {
                        HotRecommendHelper.ExposureGuardHelper.showConfirmDialog(getActivity(), biEntity, new HotRecommendHelper.ExposureGuardHelper.ConfirmListener() {
                            @Override
                            public void onDismissClick(DialogInterface dialog) {
                                if (homeListAdapter != null) homeListAdapter.clearSelection();
                                dialog.dismiss();
                            }

                            @Override
                            public void onProceedClick(DialogInterface dialog) {
                                if (homeListAdapter != null) homeListAdapter.clearSelection();
                                SingerRecommendTabFragment.this.reportNegativeRoom(bean, room, position);
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (homeListAdapter != null) homeListAdapter.clearSelection();
                            }
                        });
                    } else {
                        SingerRecommendTabFragment.this.reportNegativeRoom(bean, room, position);
                    }
                }

                @Override
                public void onSingerNameClick(SingerRecommendEntity.Content bean, int position, String bi) {
                    HomeRoom room = bean.getSelectStar();
                    if (room == null) {
                        return;
                    }
                    // Marking the room sends the later removeRecommendItem call down the pause,
                    // remove and resume path instead of the superclass path.
                    room.isRecommendSinger = true;
                    SingerRecommendTabFragment.this.showNegativeFeedback(room, position, bi);
                }

                @Override
                public void onRoomListClick(HomeRoom bean, List<HomeRoom> roomList, int position, long lastRoomId) {
                    adapterListener.onRoomListClick(bean, roomList, position, lastRoomId);
                }

                @Override
                public void onRoomItemClick(HomeRoom bean, int position) {
                    adapterListener.onRoomItemClick(bean, position);
                }

                @Override
                public void onSelectionCleared() {
                    adapterListener.onSelectionCleared();
                }

                // Title clicks do nothing on this tab, unlike the forwarding callbacks around it.
                @Override
                public void onTitleClick(CategoryTitle bean) {
                }

                @Override
                public void onConferenceClick(ConferenceCategoryInfo bean, int position) {
                    adapterListener.onConferenceClick(bean, position);
                }

                @Override
                public void onPromotionClick(PromotionEntity bean, int position) {
                    adapterListener.onPromotionClick(bean, position);
                }

                @Override
                public void onTitleMoreClick(TitleMoreEntity bean, int position) {
                    // The selection is cleared before the presenter refreshes the current tab, so
                    // no stale highlight survives the reload.
                    if (homeListAdapter != null) {
                        homeListAdapter.clearSelection();
                    }
                    getPresenter().refreshTab(false, getCurrentTab());
                }

                @Override
                public void onRoomPositionClick(HomeRoom bean, int roomPosition, int position) {
                    adapterListener.onRoomPositionClick(bean, roomPosition, position);
                }

                @Override
                public void onMvVideoClick(MvVideoEntity bean, int roomPosition, int position) {
                    adapterListener.onMvVideoClick(bean, roomPosition, position);
                }

                @Override
                public void onRefreshRequested() {
                    adapterListener.onRefreshRequested();
                }

                @Override
                public void onNegativeFeedback(CategoryBaseInfo item, int index, String recReason) {
                    adapterListener.onNegativeFeedback(item, index, recReason);
                }

                @Override
                public void onRoomSelected(HomeRoom item) {
                    adapterListener.onRoomSelected(item);
                }

                @Override
                public void onRoomLongClick(HomeRoom item, int position) {
                    adapterListener.onRoomLongClick(item, position);
                }

                @Override
                public void onRankClick() {
                    adapterListener.onRankClick();
                }

                @Override
                public void onCategoryLabelClick(HomeRoom label) {
                    adapterListener.onCategoryLabelClick(label);
                }

                @Override
                public void onExcellentVideoClick(ExcellentVideoEntity excellentVideoEntity) {
                    adapterListener.onExcellentVideoClick(excellentVideoEntity);
                }
            }, bigCardHelper);
            // If the playlist manager is still null here, isYsTab hands it to the adapter once it
            // creates one.
            homeListAdapter.setVideoListener(playlistManager);
        }
        return homeListAdapter;
    }

    @Override
    public void onEventMainThread(IntValueHolder valueHolder) {
        // The event's value is a room id, and only positive values are handled. Adapter rows are
        // scanned in order, and the first match is removed before returning, so each event removes
        // at most one room. Example: value 42 found as the second star of the card at row 3 calls
        // removeRecommendItem(room, 3) with isRecommendSinger true. A plain room row with id 42 is
        // removed with the flag false.
        if (isPageDestroyed()) return;
        if (valueHolder != null && valueHolder.getValue() > 0 && homeListAdapter != null) {
            int count = homeListAdapter.getItemCount();
            HomeListUiEntity entity;
            for (int i = 0; i < count; i++) {
                entity = homeListAdapter.getUiEntity(i);
                if ((entity instanceof HomeListUiEntity)) {
                    if (entity != null) {
                        SingerRecommendEntity.Content bean = entity.getDataCastSafe(SingerRecommendEntity.Content.class);
                        if (bean != null && !CollectionUtils.isEmpty(bean.starList)) {
                            int listCount = bean.starList.size();
                            for (int k = 0; k < listCount; k++) {
                                HomeRoom room = bean.starList.get(k);
                                if (room != null && room.roomId == valueHolder.getValue()) {
                                    room.isRecommendSinger = true;
                                    removeRecommendItem(room, i);
                                    NegativeRefreshGuard.logMessage("首页-歌手分类tab卡片->删除了:" + room.roomId);
                                    return;
                                }
                            }
                        }

                        // A row holding a single room takes the superclass removal path, so the
                        // flag is cleared first.
                        HomeRoom room = entity.getDataCastSafe(HomeRoom.class);
                        if (room != null && room.roomId == valueHolder.getValue()) {
                            room.isRecommendSinger = false;
                            removeRecommendItem(room, i);
                            NegativeRefreshGuard.logMessage("首页-歌手分类tab->删除了:" + room.roomId);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void removeRecommendItem(CategoryBaseInfo item, int position) {
        // The flag is read and then reset, so a room object seen again later does not take the
        // singer path by mistake. Items that are not HomeRoom are ignored. Resume is posted rather
        // than called, so it runs after the current main-thread message, after the removal has
        // been handed off.
        if (item instanceof HomeRoom) {
            HomeRoom room = (HomeRoom) item;
            boolean isRecommendSinger = room.isRecommendSinger;
            room.isRecommendSinger = false;
            if (isRecommendSinger) {
                pausePlay();
                onRoomNegative(room, position);
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resumePlay();
                        }
                    });
                }
            } else {
                super.removeRecommendItem(item, position);
            }
        }
    }

    /**
     * Clears the selection, then tells the presenter about the room through onRoomClicked. It then
     * drops the room from the list video controller by numeric id and from the playlist manager by
     * the string form of the id.
     */
    private void onRoomNegative(HomeRoom room, int position) {
        if (homeListAdapter != null) {
            homeListAdapter.clearSelection();
        }
        if (room != null) {
            if (getPresenter() != null) {
                getPresenter().onRoomClicked(room, position);
            }
            if (getListVideoPlayController() != null) {
                getListVideoPlayController().removeRoom(room.roomId);
            }
            if (playlistManager != null) {
                playlistManager.removeRoom(String.valueOf(room.roomId));
            }
        }
    }


    /**
     * 负反馈不感兴趣
     */
    private void reportNegativeRoom(SingerRecommendEntity.Content bean, HomeRoom room, int position) {
        // Without a network, only a toast is shown, and nothing is removed or reported. Otherwise,
        // syncNegative runs even when room is null.
        if (!NetworkUtils.isNetworkAvailable(DorvatiaRouter.getAppContext())) {
            FxToast.show(DorvatiaRouter.getAppContext(), "网络连接失败，请重试");
            return;
        }

        if (homeListAdapter != null) {
            homeListAdapter.clearSelection();
        }

        if (room != null) {
            onRoomNegative(room, position);
            HotRecommendHelper.ExposureGuardHelper.reportNegative(hostActivity, room.roomId, room.kugouId, 0);
        }
        HotRecommendHelper.ExposureGuardHelper.syncNegative(hostActivity);
    }

    @Override
    protected List<ListHelper.Item> collectPreloadItems() {
        List<ListHelper.Item> preloadItems = new ArrayList<>();
        if (getListLayoutManager() != null) {
            List<HomeListUiEntity> homeListUiEntities = homeListAdapter.getItems();
            int startPos = getListLayoutManager().findFirstVisibleItemPosition();
            int preloadStart = Math.max(startPos - RemoteConfig.getRequestSongnameSize(), 0);
            int preloadEnd = Math.min(startPos + RemoteConfig.getRequestSongnameSize(), homeListUiEntities.size() - 1);
            for (int i = preloadStart; i <= preloadEnd; i++) {
                HomeListUiEntity entity = homeListUiEntities.get(i);
                if (entity == null || entity.getData() == null)
                    continue;

                if (entity.getRoomData() != null) {
                    preloadItems.add(new ListHelper.Item(entity.getRoomData().getKugouId(), entity.getRoomData().roomId));
                } else if (entity.getDataCastSafe(VerticalRankListEntity.class) != null) {
                    List<HomeRoom> roomList = entity.getDataCastSafe(VerticalRankListEntity.class).list;
                    if (roomList != null) {
                        for (HomeRoom room : roomList) {
                            if (room == null) continue;
                            preloadItems.add(new ListHelper.Item(room.getKugouId(), room.roomId));
                        }
                    }
                } else if (entity.getDataCastSafe(SingerRecommendEntity.Content.class) != null) {
                    List<HomeRoom> roomList = entity.getDataCastSafe(SingerRecommendEntity.Content.class).starList;
                    if (roomList != null) {
                        for (HomeRoom room : roomList) {
                            if (room == null) continue;
                            preloadItems.add(new ListHelper.Item(room.kugouId, room.roomId));
                        }
                    }
                }
            }
        }
        return preloadItems;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs isYsTab to decide which player drives playback on this tab.
        isYsTab();
    }

    /**
     * When a manager is created, it is attached to the recycler view if one exists. It takes its
     * candidates from reportYsEnter and its play position from this fragment, is handed to the
     * adapter, and runs ac on each refresh. The null check keeps repeated calls from building a
     * second manager. In the other branch, the adapter gets the list controller and a hook that
     * goes through playlistCallback.
     */
    private void isYsTab() {
        int playlistSize = PlaylistConfig.getPlaylistSize();
        if (playlistSize > 1 && (FAConstant.getHomeSingerListType() == 1
                || FAConstant.getHomeSingerListType() == 3)) {
            if (playlistManager == null) {
                playlistManager = new PlaylistManager(getContext(), playlistSize);
                RecyclerView recyclerView = getRecyclerView();
                if (recyclerView != null) {
                    playlistManager.attach(recyclerView);
                }
                playlistManager.setItemProvider(new PlaylistItemProvider() {
                    @Override
                    public List<PlaylistItemInfo> getPlayCandidates() {
                        if (homeListAdapter != null) {
                            return reportYsEnter();
                        } else {
                            return new ArrayList<>(0);
                        }
                    }

                    @Override
                    public int getPlayPosition() {
                        return SingerRecommendTabFragment.this.getPlayPosition();
                    }
                });
                if (homeListAdapter != null)
                    homeListAdapter.setVideoListener(playlistManager);

                playlistManager.setRefreshCallback(new PlaylistRefreshCallback() {
                    @Override
                    public void onPlaylistRefresh() {
                        ac();
                    }
                });
            }
        } else {
            if (homeListAdapter != null)
                homeListAdapter.setPlayControllers(getListVideoPlayController(), () -> {
                    if (playlistCallback != null) playlistCallback.onPlaylistRefresh();
                });
        }
    }

    @Override
    public void showLoading() {
        // While visible, playback is paused and the adapter video stopped around the loading
        // state, and resume is posted to run after it. In both branches the loading state is shown
        // exactly once.
        if (mainHandler != null && visibleToUser) {
            pausePlay();
            if (homeListAdapter != null) homeListAdapter.stopVideo();
            super.showLoading();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resumePlay();
                }
            });
        } else {
            super.showLoading();
        }

        // Exposure reporting is posted only while visible, so it runs after the current message
        // has finished.
        if (mainHandler != null && visibleToUser) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (biDelegate != null)
                        biDelegate.reportBiExposure(getParentTab(), getCurrentTab(), homeListAdapter);
                }
            });
        }
    }

    @Override
    public List<PlaylistItemInfo> getPlayCandidates() {
        if (homeListAdapter == null || getRecyclerView() == null) {
            return new ArrayList<>(0);
        } else {
            if (playlistManager != null) {
                RecyclerView.LayoutManager orientation = getRecyclerView().getLayoutManager();
                if (orientation != null && orientation instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) orientation;
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    int lastVisibleItem = manager.findLastVisibleItemPosition();

                    boolean hasRecommendSinger = homeListAdapter.hasPlayableItems(manager, firstVisibleItem, lastVisibleItem);

                    if (hasRecommendSinger) {
                        if (getListVideoPlayController() != null) {
                            getListVideoPlayController().stopPlay();
                        }
                        return new ArrayList<>(0);
                    }
                }

                playlistManager.resetCandidates();
            }
            return super.getPlayCandidates();
        }
    }

    /**
     * Supplies the playlist manager's candidates from the visible range. A non-empty result stops
     * the list controller, so the two players do not run at once. The adapter's list is returned
     * as is, and a non-linear layout manager gives an empty list.
     */
    public List<PlaylistItemInfo> reportYsEnter() {
        if (homeListAdapter == null || getRecyclerView() == null) {
            return new ArrayList<>(0);
        } else {
            RecyclerView.LayoutManager orientation = getRecyclerView().getLayoutManager();
            if (orientation != null && orientation instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) orientation;
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                List<PlaylistItemInfo> candidateItems = homeListAdapter.collectPlayItems(manager, firstVisibleItem, lastVisibleItem);
                AppLog.debug("singerTab_list_play", "getCandidateItems:" + (candidateItems != null ? candidateItems.size() : 0));
                if (candidateItems != null && !candidateItems.isEmpty() && getListVideoPlayController() != null) {
                    getListVideoPlayController().stopPlay();
                }
                return candidateItems;
            } else {
                return new ArrayList<>(0);
            }
        }
    }

    @Override
    public void onPageVisibilityChanged(boolean visibility) {
        super.onPageVisibilityChanged(visibility);
        setPlaylistVisible(visibility, true);
    }

    @Override
    public void onPause() {
        // getPtrListener stops the playlist manager and the adapter video when the fragment
        // pauses.
        super.onPause();
        getPtrListener();
    }

    @Override
    public void onDestroy() {
        // The play listener is cleared before destroy, then the adapter players are released,
        // BiReporter is reset and the callback is dropped, so the lambda from isYsTab becomes a
        // no-op.
        super.onDestroy();
        if (playlistManager != null) {
            playlistManager.setPlayListener((PlaylistPlayListener) null);
            playlistManager.destroy();
        }
        if (homeListAdapter != null) {
            homeListAdapter.releasePlayers();
        }
        BiReporter.reset();
        playlistCallback = null;
    }

    /**
     * Returns true unconditionally, whatever the actual page state.
     */
    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // Its argument goes through unchanged as the visibility with forceStop false. With
        // ignoreVisibilityEvent set, a true argument returns before the playlist is touched.
        super.onVisibilityChanged(hidden);
        if (ignoreVisibilityEvent && hidden) return;

        setPlaylistVisible(hidden, false);
    }

    @Override
    protected void resumePlay() {
        // After the inherited player resumes, the playlist manager resumes too, if one exists.
        super.resumePlay();
        if (playlistManager != null)
            playlistManager.resume();
    }

    @Override
    protected void pausePlay() {
        // After the inherited pause, the playlist manager is fully stopped, not paused, along with
        // the adapter video.
        super.pausePlay();
        getPtrListener();
    }

    @Override
    protected void releasePlay() {
        // Releases the playlist manager together with the inherited player.
        super.releasePlay();
        if (playlistManager != null)
            playlistManager.release();
    }

    @Override
    protected boolean containsRoom(long roomId) {
        // A room counts as present if either the superclass or the playlist manager holds it, and
        // the manager is asked with the id as a string.
        boolean result = super.containsRoom(roomId);
        if (!result && playlistManager != null) {
            result = playlistManager.containsRoom(String.valueOf(roomId));
        }
        return result;
    }

    /**
     * The playlist shows only when both the visibility argument and the tab selection are true,
     * for example visible but unselected gives false. Showing resumes the manager. Hiding
     * deactivates it, and it also stops the manager only when forceStop is false.
     */
    public void setPlaylistVisible(boolean visibility, boolean forceStop) {
        boolean shouldShow = visibility && isTabSelected();
        if (playlistManager != null) {
            playlistManager.setActive(shouldShow);
            if (shouldShow) {
                playlistManager.resume();
            } else {
                if (!forceStop)
                    getPtrListener();
            }
        }
    }

    /**
     * Tells the adapter the first and last visible positions so it can update those children. It
     * does nothing without an adapter, a recycler view or a LinearLayoutManager.
     */
    private void ac() {
        if (homeListAdapter == null || getRecyclerView() == null) {
            return;
        } else {
            RecyclerView.LayoutManager orientation = getRecyclerView().getLayoutManager();
            if (orientation != null && orientation instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) orientation;
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                homeListAdapter.notifyVisibleChildren(manager, firstVisibleItem, lastVisibleItem);
            }
        }
    }

    /**
     * Stops the playlist manager and the adapter video, but only when a manager exists; without
     * one, the adapter video keeps running.
     */
    private void getPtrListener() {
        if (playlistManager != null) {
            playlistManager.stop();
            if (homeListAdapter != null) homeListAdapter.stopVideo();
        }
    }
}
