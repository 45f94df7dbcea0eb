package com.zaltatro.dorvatia.allinone.watch.playtogether.presenter;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.playtogether.contract.PlayTogetherContract;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.LoadState;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayInteractHeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PtTabListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.protocol.HeadlinesRequest;
import com.zaltatro.dorvatia.allinone.watch.playtogether.protocol.RoomsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the play-together tab: the interactive headlines (row 0) and the square's rooms page by
 * page, and builds the rows the tab's adapter shows (uiType 2 headlines, 1 room, 3 the last-page
 * footer once no page follows).
 */
public class PlayTogetherPresenter implements PlayTogetherContract.Presenter {
    private static final int UI_ROOM = 1;
    private static final int UI_HEADLINE = 2;
    private static final int UI_LAST_PAGE = 3;

    private PlayTogetherContract.View view;
    private final RoomsRequest roomsRequest = new RoomsRequest();
    private final HeadlinesRequest headlinesRequest = new HeadlinesRequest();
    private final List<PlayRecomRoomEntity> rooms = new ArrayList<>();
    private final List<PtTabListUiEntity> uiList = new ArrayList<>();
    private PlayInteractHeadlineEntity headline;
    private boolean hasMore;
    private boolean destroyed;

    public PlayTogetherPresenter(PlayTogetherContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestData() {
        headlinesRequest.requestHeadlines(new NetworkCallbacks.ResponseCallback<PlayInteractHeadlineEntity>() {
            @Override
            public void onSuccess(PlayInteractHeadlineEntity entity) {
                if (destroyed || view == null) {
                    return;
                }
                headline = entity;
                rebuildUiList();
                view.onDataChanged();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public void loadPage(final ListPageBase.PageRequest page) {
        roomsRequest.requestRooms(page.getPage(), page.getPageSize(), new NetworkCallbacks.ResponseCallback<PlayRecomRoomListEntity>() {
            @Override
            public void onSuccess(PlayRecomRoomListEntity entity) {
                if (destroyed || view == null) {
                    return;
                }
                // A first page replaces the rooms; a later one is appended.
                if (page.isFirstPage()) {
                    rooms.clear();
                }
                List<PtTabListUiEntity> pageRows = new ArrayList<>();
                if (entity != null && entity.list != null) {
                    for (PlayRecomRoomEntity room : entity.list) {
                        if (room != null) {
                            rooms.add(room);
                            pageRows.add(new PtTabListUiEntity(UI_ROOM, room));
                        }
                    }
                }
                hasMore = entity != null && entity.hasNext;
                rebuildUiList();
                view.onDataLoaded(pageRows, new LoadState(hasMore));
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                onPageFailed(page, new LoadState(hasMore, errorCode, errorMessage));
            }

            @Override
            public void onNetworkError() {
                onPageFailed(page, new LoadState(hasMore, null, null));
            }
        });
    }

    private void onPageFailed(ListPageBase.PageRequest page, LoadState state) {
        if (destroyed || view == null) {
            return;
        }
        if (page.isFirstPage()) {
            view.onLoadFailed(state);
        } else {
            view.onLoadMoreFailed(state);
        }
    }

    private void rebuildUiList() {
        uiList.clear();
        if (headline != null) {
            uiList.add(new PtTabListUiEntity(UI_HEADLINE, headline));
        }
        for (PlayRecomRoomEntity room : rooms) {
            uiList.add(new PtTabListUiEntity(UI_ROOM, room));
        }
        if (!hasMore && !rooms.isEmpty()) {
            uiList.add(new PtTabListUiEntity(UI_LAST_PAGE, null));
        }
    }

    @Override
    public List<PlayRecomRoomEntity> getRoomList() {
        return new ArrayList<>(rooms);
    }

    @Override
    public List<PtTabListUiEntity> getUiList() {
        return new ArrayList<>(uiList);
    }

    @Override
    public boolean isListEmpty() {
        return rooms.isEmpty();
    }

    /**
     * While the square is suspended its rooms are not shown: selecting the tab then clears them,
     * and the view turns to its empty state.
     */
    @Override
    public void onTabSelected(boolean selected, boolean suspended) {
        if (!selected || !suspended || destroyed || view == null || rooms.isEmpty()) {
            return;
        }
        rooms.clear();
        hasMore = false;
        rebuildUiList();
        view.onDataChanged();
    }

    @Override
    public void unbind() {
        view = null;
    }

    @Override
    public void destroy() {
        destroyed = true;
        rooms.clear();
        uiList.clear();
        headline = null;
    }
}
