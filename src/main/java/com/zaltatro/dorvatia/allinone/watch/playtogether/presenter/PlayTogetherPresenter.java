/*
 * Serves two list views: the play-together tab, which pages recommended rooms and a headline into
 * adapter rows, and the square's game tab, which loads the game classify bar and the paged rooms
 * of one game. Each constructor wires up only one of the two views, and the halves share only the
 * destroyed flag. Game tab requests carry a sequence number taken when they start, and refresh and
 * switchGame raise it so answers of older requests are dropped. The play-together half keeps rooms
 * as its source and rebuilds uiList from them and the headline after each change.
 */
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

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyListEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.room.SquareClassifyProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.room.SquareGameRoomListProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.PlayCenterReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the play-together tab: the interactive headlines (row 0) and the square's rooms page by
 * page, and builds the rows the tab's adapter shows (uiType 2 headlines, 1 room, 3 the last-page
 * footer once no page follows).
 */
public class PlayTogetherPresenter implements PlayTogetherContract.Presenter,
        com.zaltatro.dorvatia.allinone.watch.playtogether.presenter.PlayTogetherContract.IPresenter {
    /**
     * Row type codes given to PtTabListUiEntity; rebuildUiList orders the rows headline, rooms,
     * then the footer.
     */
    private static final int UI_ROOM = 1;
    private static final int UI_HEADLINE = 2;
    private static final int UI_LAST_PAGE = 3;

    /**
     * Set to null by unbind; every play-together callback checks it before touching the view.
     */
    private PlayTogetherContract.View view;
    private final RoomsRequest roomsRequest = new RoomsRequest();
    private final HeadlinesRequest headlinesRequest = new HeadlinesRequest();
    /**
     * The rooms of all answered pages in order; uiList is derived from these and the headline.
     */
    private final List<PlayRecomRoomEntity> rooms = new ArrayList<>();
    private final List<PtTabListUiEntity> uiList = new ArrayList<>();
    private PlayInteractHeadlineEntity headline;
    /**
     * Comes from the last answered page; failure states carry this previous value.
     */
    private boolean hasMore;
    /**
     * Set by destroy; both halves check it so no answer reaches a view afterwards.
     */
    private boolean destroyed;

    /**
     * Registers itself on the view at once, so view must not be null; squareView stays null with
     * this constructor, so game tab answers return at their null check.
     */
    public PlayTogetherPresenter(PlayTogetherContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    // ---- The play square's game tab (PlayTogetherFragment): game classify bar and paged game rooms ----

    private static final String ALL_GAME = "ALL_GAME";
    /**
     * Rooms asked for per game tab page.
     */
    private static final int SQUARE_PAGE_SIZE = 20;

    private com.zaltatro.dorvatia.allinone.watch.playtogether.presenter.PlayTogetherContract.IView squareView;
    /**
     * Empty and ALL_GAME both mean every game; requestGameRooms sends an empty code for either.
     */
    private String gameCode = "";
    private MPSquareConfigEntity squareConfig;
    private final List<MPSquareGameRoom> gameRooms = new ArrayList<>();
    private final List<MPSquareClassifyItem> gameNavData = new ArrayList<>();
    /**
     * Number of the last page that answered successfully; the next request asks for one more.
     */
    private int squarePage;
    /**
     * Starts true so the first loadMore is allowed before any page answered.
     */
    private boolean squareHasMore = true;
    /**
     * True after the current first page answered, with success or failure.
     */
    private boolean roomsAnswered;
    private boolean classifyAnswered;
    /**
     * Reflects only the last room page answer of the current sequence.
     */
    private boolean squareFailed;
    /**
     * Set when a room page is requested and cleared only by an answer of the current sequence;
     * loadMore waits while it is set.
     */
    private boolean squareLoading;
    /**
     * The last room range seen, as list indexes; -1 means no range yet, and switchGame resets it.
     */
    private int exposureBegin = -1;
    private int exposureEnd = -1;
    /**
     * While true, reportExposure sends nothing.
     */
    private boolean squareHidden;
    private boolean squareEntered;
    /** Bumped by every refresh and game switch; answers of older requests are dropped. */
    private int squareRequestSeq;

    /**
     * The presenter of the square's game tab; {@code category} is the game shown first (ALL_GAME for
     * every game).
     */
    public PlayTogetherPresenter(com.zaltatro.dorvatia.allinone.watch.playtogether.presenter.PlayTogetherContract.IView view, String category) {
        // Unlike the other constructor, this one does not register itself on the view and leaves
        // view null.
        this.squareView = view;
        // A null category becomes empty, which requests rooms of every game.
        this.gameCode = category == null ? "" : category;
    }

    public void setSquareConfig(MPSquareConfigEntity config) {
        this.squareConfig = config;
    }

    @Override
    public List<MPSquareClassifyItem> getGameNavData() {
        // A copy, so callers cannot change the presenter's list.
        return new ArrayList<>(gameNavData);
    }

    @Override
    public List<MPSquareClassifyItem> getClassifyTabs() {
        // The classify popup shows the same games as the classify bar.
        return getGameNavData();
    }

    @Override
    public List<MPSquareGameRoom> getGameRoomList() {
        return new ArrayList<>(gameRooms);
    }

    @Override
    public void refresh() {
        if (destroyed) {
            return;
        }
        // isAllLoaded stays false until a classify answer sets this again.
        classifyAnswered = false;
        requestClassify();
        requestGameRooms(true, false);
    }

    @Override
    public void loadMore() {
        // Only one page is in flight at a time, and none is asked for after the last page.
        if (destroyed || squareLoading || !squareHasMore) {
            return;
        }
        requestGameRooms(false, false);
    }

    @Override
    public void reloadAll(boolean force) {
        // Without force a running page request is left alone; with force refresh starts anyway,
        // and its newer sequence drops the running request's answer.
        if (!force && squareLoading) {
            return;
        }
        refresh();
    }

    @Override
    public void switchGame(String gameCode) {
        if (destroyed) {
            return;
        }
        // Old rooms and the exposure range go at once, so nothing of the previous game is reported
        // while the new page loads.
        this.gameCode = gameCode == null ? "" : gameCode;
        gameRooms.clear();
        exposureBegin = -1;
        exposureEnd = -1;
        // A first page, which raises the sequence, so a pending page of the previous game is
        // dropped.
        requestGameRooms(true, true);
    }

    @Override
    public boolean isAllLoaded() {
        // Failures count as answered, so this also turns true after failed loads.
        return roomsAnswered && classifyAnswered;
    }

    @Override
    public boolean isDataEmpty() {
        return gameRooms.isEmpty();
    }

    @Override
    public boolean isFinished() {
        return isAllLoaded() && !squareLoading;
    }

    @Override
    public boolean isFailed() {
        // Only the room list decides this; a failed classify request does not.
        return squareFailed;
    }

    @Override
    public void reportExposure(boolean isIdle, int begin, int end, boolean countable) {
        // Only a valid range replaces the stored one; passing -1, -1 reports the range stored
        // last.
        if (begin >= 0 && end >= begin) {
            updateExposureRange(begin, end);
        }
        // Reported once scrolling settled, while the tab shows, for the range seen last.
        if (!isIdle || !countable || squareHidden || squareView == null || exposureBegin < 0) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        // The range is clipped to the rooms held: range 18 to 25 with 20 rooms reports indexes 18
        // and 19, and null rooms are skipped.
        for (int i = exposureBegin; i <= exposureEnd && i < gameRooms.size(); i++) {
            MPSquareGameRoom room = gameRooms.get(i);
            if (room == null) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(room.roomId);
        }
        // No event is sent when the range held no room.
        if (ids.length() > 0) {
            PlayCenterReporter.onRecomplayExpoEvent(squareView.getMActivity(), ids.toString());
        }
    }

    @Override
    public void updateExposureRange(int begin, int end) {
        // Stored as given; a range whose end is below its begin makes reportExposure report
        // nothing.
        exposureBegin = begin;
        exposureEnd = end;
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        squareHidden = hidden;
    }

    @Override
    public void onEnter() {
        squareEntered = true;
    }

    @Override
    public void onExit() {
        squareEntered = false;
    }

    private void requestClassify() {
        // Captured now and compared in each answer, which is dropped once a later refresh or game
        // switch raised the sequence.
        final int seq = squareRequestSeq;
        new SquareClassifyProtocol().requestClassify(new NetworkCallbacks.ObjectCallback<MPSquareClassifyListEntity>() {
            @Override
            public void onSuccess(MPSquareClassifyListEntity entity) {
                if (destroyed || squareView == null || seq != squareRequestSeq) {
                    return;
                }
                // Set before the list is filled, and also on failure, so isAllLoaded can turn true
                // either way.
                classifyAnswered = true;
                gameNavData.clear();
                if (entity != null && entity.tabList != null) {
                    for (int i = 0; i < entity.tabList.size(); i++) {
                        MPSquareClassifyItem item = entity.tabList.get(i);
                        if (item != null) {
                            // Index in the server's list, counting skipped nulls: for [a, null,
                            // b], b gets 2.
                            item.originIndex = i;
                            // Marks the tab whose gameCode equals the current code; with an empty
                            // code only a tab with an empty gameCode is marked.
                            item.isSelect = TextUtils.equals(item.gameCode, gameCode);
                            gameNavData.add(item);
                        }
                    }
                }
                squareView.onClassifyLoaded(getGameNavData());
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (destroyed || squareView == null || seq != squareRequestSeq) {
                    return;
                }
                classifyAnswered = true;
                squareView.onClassifyFailed(errorCode, errorMessage);
            }

            @Override
            public void onNetworkError() {
                // Network errors go through onFail with code 600001, so they pass the same
                // sequence check.
                onFail(600001, null);
            }
        });
    }

    /**
     * Loads the first page ({@code first}) or the next one of the current game; {@code switched}
     * when the first page follows a game switch.
     */
    private void requestGameRooms(final boolean first, final boolean switched) {
        // Only a first page raises the sequence, so a later page answer that arrives after a
        // refresh or switch is dropped.
        if (first) {
            squareRequestSeq++;
            roomsAnswered = false;
        }
        final int seq = squareRequestSeq;
        // First pages ask for page 1; after page 2 answered, loadMore asks for page 3.
        final int page = first ? 1 : squarePage + 1;
        squareLoading = true;
        String code = TextUtils.isEmpty(gameCode) || ALL_GAME.equals(gameCode) ? "" : gameCode;
        new SquareGameRoomListProtocol(code).requestRoomPage(page, SQUARE_PAGE_SIZE, new NetworkCallbacks.ObjectCallback<SquareGameRoomListProtocol.RoomPage>() {
            @Override
            public void onSuccess(SquareGameRoomListProtocol.RoomPage data) {
                // A dropped answer leaves squareLoading set; the current request's answer clears
                // it.
                if (destroyed || squareView == null || seq != squareRequestSeq) {
                    return;
                }
                squareLoading = false;
                roomsAnswered = true;
                squareFailed = false;
                // Moves only on success, so a failed loadMore asks for the same page again.
                squarePage = page;
                // Only hasNextPage equal to 1 allows more pages; a null page ends paging.
                squareHasMore = data != null && data.hasNextPage == 1;
                List<MPSquareGameRoom> pageRooms = new ArrayList<>();
                if (data != null && data.list != null) {
                    for (MPSquareGameRoom room : data.list) {
                        if (room != null) {
                            pageRooms.add(room);
                        }
                    }
                }
                // Taken before the list changes: with 40 rooms held, the new page's first room is
                // at index 40.
                int firstIndex = first ? 0 : gameRooms.size();
                if (first) {
                    gameRooms.clear();
                }
                gameRooms.addAll(pageRooms);
                // The delegate always gets the whole list, not only the new page.
                squareView.getDelegate().setRoomList(getGameRoomList(), squareHasMore);
                // A game switch reports through onGameRoomListLoaded even though it is also a
                // first page.
                if (switched) {
                    squareView.onGameRoomListLoaded(true, pageRooms);
                } else if (first) {
                    squareView.onRoomListLoaded(true, pageRooms);
                } else {
                    // The second argument passed is squareHasMore, and firstIndex is where this
                    // page starts.
                    squareView.onMoreRoomsLoaded(pageRooms, squareHasMore, firstIndex);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (destroyed || squareView == null || seq != squareRequestSeq) {
                    return;
                }
                squareLoading = false;
                roomsAnswered = true;
                squareFailed = true;
                // A missing error code is reported as -1.
                int code = errorCode == null ? -1 : errorCode;
                if (first) {
                    squareView.onRoomListFailed(code, errorMessage);
                } else {
                    squareView.onMoreRoomsFailed(code, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(600001, null);
            }
        });
    }

    @Override
    public void requestData() {
        // Failures are ignored, so the rows keep the last headline that arrived.
        headlinesRequest.requestHeadlines(new NetworkCallbacks.ResponseCallback<PlayInteractHeadlineEntity>() {
            @Override
            public void onSuccess(PlayInteractHeadlineEntity entity) {
                if (destroyed || view == null) {
                    return;
                }
                // A null answer removes the headline row on rebuild.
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
                // Holds only this page's rooms; the view gets these, while uiList holds every row.
                List<PtTabListUiEntity> pageRows = new ArrayList<>();
                if (entity != null && entity.list != null) {
                    for (PlayRecomRoomEntity room : entity.list) {
                        if (room != null) {
                            rooms.add(room);
                            pageRows.add(new PtTabListUiEntity(UI_ROOM, room));
                        }
                    }
                }
                // A null answer ends paging.
                hasMore = entity != null && entity.hasNext;
                rebuildUiList();
                view.onDataLoaded(pageRows, new LoadState(hasMore));
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // The failure state keeps the hasMore of the last successful page.
                onPageFailed(page, new LoadState(hasMore, errorCode, errorMessage));
            }

            @Override
            public void onNetworkError() {
                // A network error carries no code and no message.
                onPageFailed(page, new LoadState(hasMore, null, null));
            }
        });
    }

    private void onPageFailed(ListPageBase.PageRequest page, LoadState state) {
        if (destroyed || view == null) {
            return;
        }
        // The page decides whether the whole list or only the footer shows the failure.
        if (page.isFirstPage()) {
            view.onLoadFailed(state);
        } else {
            view.onLoadMoreFailed(state);
        }
    }

    /**
     * Example: a headline, two rooms and no next page give types 2, 1, 1, 3; with no rooms there
     * is no footer, only the headline row if one is held.
     */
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
        // Copies, so callers cannot change the presenter's lists.
        return new ArrayList<>(rooms);
    }

    @Override
    public List<PtTabListUiEntity> getUiList() {
        return new ArrayList<>(uiList);
    }

    @Override
    public boolean isListEmpty() {
        // The headline row does not count; only rooms do.
        return rooms.isEmpty();
    }

    /**
     * While the square is suspended its rooms are not shown: selecting the tab then clears them,
     * and the view turns to its empty state.
     */
    @Override
    public void onTabSelected(boolean selected, boolean suspended) {
        // Acts only when the tab is selected while suspended and rooms are held; otherwise the
        // list stays as it is.
        if (!selected || !suspended || destroyed || view == null || rooms.isEmpty()) {
            return;
        }
        rooms.clear();
        // With hasMore false and no rooms, the rebuilt list has no footer.
        hasMore = false;
        rebuildUiList();
        view.onDataChanged();
    }

    @Override
    public void unbind() {
        // Later answers of the play-together half are dropped; squareView is not touched.
        view = null;
    }

    @Override
    public void destroy() {
        // The game tab lists are kept, but refresh, loadMore and switchGame return at once and
        // their answers are dropped.
        destroyed = true;
        rooms.clear();
        uiList.clear();
        headline = null;
    }
}
