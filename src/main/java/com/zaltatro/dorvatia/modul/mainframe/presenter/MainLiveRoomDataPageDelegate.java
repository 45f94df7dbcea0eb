/*
 * Keeps the room list of one home category tab, paged through ListPageBase. requestPage hands each
 * page request to a HomeDataLoader, which answers through onListLoaded or onLoadError, and a room
 * is appended only when its id is not yet in roomIds. The PageView supplies the activity, the tab
 * and the current position, and is told of loads, page requests and errors; loader results are
 * ignored once the view reports it is not alive. For the tab with cid 1002 an LbsUiDelegate is
 * created, and refreshData then goes through it; its callbacks store a new location before calling
 * doRefresh. EnterRoom turns the current list into a room-list entity and opens the live room at
 * the current position.
 */
package com.zaltatro.dorvatia.modul.mainframe.presenter;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.mainframe.data.HomeDataLoader;
import com.zaltatro.dorvatia.modul.mainframe.data.IMainLiveHome;
import com.zaltatro.dorvatia.modul.mainframe.delegate.LbsUiDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.CityInfo2;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 主页直播
 *
 */
public class MainLiveRoomDataPageDelegate extends ListPageBase implements HomeDataLoader.HomeView {
    // 日志tag
    public String tag = "MainLivePresenter";

    /**
     * Only read in this file: getLbsType reports it and needRelocation tests it for 1 and 2. At
     * its starting value 0, needRelocation returns false, so the location helper's nearby refresh
     * is allowed.
     */
    private int locationMode = 0;
    private LbsUiDelegate locationHelper;
    /**
     * Shared with the loader through getCityInfo; the location callbacks overwrite its location
     * info in place rather than replacing the object.
     */
    private CityInfo2 location = new CityInfo2();
    /**
     * rooms and roomIds change together: an id is in roomIds exactly when a room with that id was
     * appended and not yet removed, which is what lets onListLoaded drop repeats across pages.
     */
    private ArrayList<CategoryBaseInfo> rooms = new ArrayList<>();
    /**
     * Set from each loader result and returned by the hasMore override; EnterRoom reads the base
     * class's value instead.
     */
    private boolean hasMore;
    private PageView pageView;
    private HomeDataLoader dataLoader;

    private HashSet<Integer> roomIds = new HashSet<>();
    /**
     * Ids recorded by markRoomExposed; removeRoom leaves them in place, and only clearAll drops
     * them.
     */
    private HashSet<Integer> exposedRoomIds = new HashSet<>();
    private IMainLiveHome enterRoomHandler;

    public interface PageView {
        Activity getActivity();

        void onRoomsLoaded(List<CategoryBaseInfo> rooms);

        void onPageRefreshed();

        ClassifyTabEntity getCategoryTab();

        void onError(int code, String message);

        boolean isViewAlive();

        int getCurrentPosition();
    }

    /**
     * pageView.getCategoryTab() must be non-null here. pageView is stored before
     * initLocationHelper runs because that method reads the activity through it. The loader is
     * built last, and requestPage tolerates its absence.
     */
    public MainLiveRoomDataPageDelegate(PageView pageView) {
        super(pageView.getActivity());
        // The tab name is appended to the log tag, e.g. a tab named Hot logs under
        // MainLivePresenterHot.
        this.tag += pageView.getCategoryTab().getcName();
        this.enterRoomHandler = new EnterRoom();
        this.pageView = pageView;
        if (pageView.getCategoryTab().getcId() == 1002) {
            initLocationHelper();
        }
        dataLoader = new HomeDataLoader(this);
    }

    private void initLocationHelper() {
        // Seeds the stored location from the LiveHallLocation singleton, so requests carry a
        // location before the helper reports one.
        location.setLocationInfo(LiveHallLocation.getInstance(pageView.getActivity()).getLocationInfo());
        locationHelper = new LbsUiDelegate(activity, new LbsUiDelegate.RefreshListener() {
            @Override
            public void onRefresh() {
                MainLiveRoomDataPageDelegate.this.doRefresh(true);
            }

            @Override
            public boolean isNearbyRefreshAllowed() {
                // The helper may refresh nearby content only while needRelocation() is false.
                return !needRelocation();
            }
        }, new LbsUiDelegate.LbsCallback() {
            @Override
            public void onLocating() {
                if (!pageView.isViewAlive()) {
                    return;
                }
            }

            @Override
            public void onLocated() {
                if (!pageView.isViewAlive()) {
                    return;
                }
                // A new fix is read again from LiveHallLocation and copied into the shared
                // CityInfo2 before the first page reloads with the loading indicator shown.
                LocationTask.LocationInfo info = LiveHallLocation.getInstance(pageView.getActivity()).getLocationInfo();
                location.setLocationInfo(info);

                MainLiveRoomDataPageDelegate.this.doRefresh(true);
            }

            @Override
            public void onLocateFailed() {
                if (!pageView.isViewAlive()) {
                    return;
                }
                if (pageView != null) {
                    // A location failure reaches the page as error code -2 with a fixed message;
                    // the room list itself is left unchanged.
                    pageView.onError(-2, "定位失败");
                }
            }
        });
    }

    /** Loads the first page anew, without going through the location helper. */
    private void doRefresh(boolean showLoading) {
        super.refresh(showLoading);
    }

    /**
     * With a location helper, showLoading is ignored and the refresh goes through refresh(true);
     * the helper calls back into doRefresh or relocates.
     */
    public void refreshData(boolean showLoading) {
        if (locationHelper != null) {
            locationHelper.refresh(true);
        } else {
            super.refresh(showLoading);
        }
    }

    /**
     * 是否需要重新定位
     */
    private boolean needRelocation() {
        // Worked cases: mode 2 is always true. Mode 1 is true when no location info is stored,
        // when the city code is null or empty, or when it differs from the location info's
        // citycode. Mode 0 and any other value give false.
        return locationMode == 2
                || (locationMode == 1
                        && (location.getLocationInfo() == null || TextUtils.isEmpty(location.getCityCode())
                                || !location.getCityCode().equals(location.getLocationInfo().citycode)));
    }

    public CategoryBaseInfo getRoomAt(int pos) {
        // Out-of-range positions, including the -1 that indexOfRoom returns for a miss, give null
        // instead of throwing.
        if (pos >= 0 && pos < rooms.size()) {
            return rooms.get(pos);
        }
        return null;
    }

    public int getRoomCount() {
        return rooms.size();
    }

    public int indexOfRoom(long roomId) {
        int index = -1;
        // Linear scan that skips null entries and returns the first match, or -1 when no room
        // matches.
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i) != null && rooms.get(i).roomId == roomId) {
                return i;
            }
        }
        return index;
    }

    /**
     * clearAll runs first, so the loader is paused before its reference is dropped. Afterwards
     * requestPage and setAutoRefresh do nothing, and getRequestProtocol returns null.
     */
    public void onDestroy() {
        clearAll();
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        if (dataLoader != null) {
            dataLoader = null;
        }
    }

    @Override
    protected boolean isDataEmpty() {
        return rooms.isEmpty();
    }

    @Override
    protected void requestPage(PageRequest pageRequest) {
        // onPageRefreshed is called on every page request, load-more included, right after the
        // request is handed to the loader.
        if (dataLoader != null) {
            dataLoader.loadPage(pageRequest);
        }
        if (pageView != null) {
            pageView.onPageRefreshed();
        }
    }

    @Override
    public void onListLoaded(List<CategoryBaseInfo> items, int page, boolean hasMore, long ts) {
        if (pageView != null && !pageView.isViewAlive()) {
            return;
        }
        // hasMore is updated even when the page brings no items.
        this.hasMore = hasMore;
        if (items != null && !items.isEmpty()) {
            AppLog.debug(this.tag, "onRequestedSuccess: 排重前：" + this.rooms.size() + " " + items.size());
            for (CategoryBaseInfo item : items) {
                // Worked example: rooms holds ids 5 and 7 and a page brings 7, 9, 9; only the
                // first 9 is appended, leaving three rooms.
                if (item != null && !roomIds.contains(item.getRoomId())) {
                    roomIds.add(item.getRoomId());
                    this.rooms.add(item);
                }
            }
        }
        // The base list gets the raw page size (3 in the example above), not the number of rooms
        // actually appended, and the view likewise gets the items before de-duplication.
        onLoadSuccess(items != null ? items.size() : 0, false, ts);
        AppLog.debug(this.tag, "onRequestedSuccess: 排重后：" + this.rooms.size());
        if (pageView != null) {
            pageView.onRoomsLoaded(items);
        }
    }

    @Override
    public void onLoadError(boolean isRefresh, int code, String message) {
        if (pageView != null && !pageView.isViewAlive()) {
            return;
        }
        // The code and message go both to the base list's failure handling and to the view.
        onLoadFail(false, code, message);
        if (pageView != null) {
            pageView.onError(code, message);
        }
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public CityInfo2 getCityInfo() {
        return location;
    }

    @Override
    public int getLbsType() {
        return locationMode;
    }

    @Override
    public ClassifyTabEntity getClassifyTab() {
        return pageView.getCategoryTab();
    }

    /**
     * Empties the room list, its id set and the exposure record, and pauses the loader; the
     * location helper and the stored location are kept.
     */
    public void clearAll() {
        if (dataLoader != null) {
            dataLoader.pause();
        }
        if (roomIds != null) {
            roomIds.clear();
        }
        if (rooms != null) {
            rooms.clear();
        }
        if (exposedRoomIds != null) {
            exposedRoomIds.clear();
        }
    }

    public void removeRoom(int currentPosition, int sourcePosition) {
        if (currentPosition != -1 && currentPosition < rooms.size() && rooms != null) {
            CategoryBaseInfo room = rooms.remove(currentPosition);
            if (room != null) {
                roomIds.remove(room.getRoomId());
            }
            // Worked example: with rooms A, B, C, D, removeRoom(0, 1) drops A, then moves the last
            // room D to the front because 0 < 1 and 1 < 3, giving D, B, C. removeRoom(1, 3) on the
            // same list drops B and stops, because 3 is not below the new size 3.
            if (currentPosition >= sourcePosition || sourcePosition >= rooms.size()) {
                return;
            }
            rooms.add(0, rooms.remove(rooms.size() - 1));
        }
    }

    public void markRoomExposed(int pos) {
        CategoryBaseInfo room = getRoomAt(pos);
        if (room != null) {
            // Exposure is recorded by room id, not by position, so it still matches the right room
            // after removeRoom shifts the list.
            exposedRoomIds.add(room.roomId);
        }
    }

    public boolean isRoomExposed(int roomId) {
        return exposedRoomIds != null && exposedRoomIds.contains(roomId);
    }

    /**
     * Null once onDestroy has dropped the loader; EnterRoom then leaves the entity's request
     * protocol unset.
     */
    private MediaRequest getRequestProtocol() {
        if (dataLoader != null) {
            return dataLoader.buildRequest();
        }
        return null;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        if (dataLoader != null) {
            dataLoader.setAutoRefresh(autoRefresh);
        }
    }

    /**
     * The handler is created once in the constructor, and every call returns that same instance.
     */
    public IMainLiveHome getEnterRoomHandler() {
        return enterRoomHandler;
    }

    /**
     * An inner class, so it reads the delegate's rooms, pageView and loader directly. It has no
     * state of its own: writeToParcel writes nothing and the Parcel constructor reads nothing.
     */
    private class EnterRoom implements IMainLiveHome {

        /**
         * createFromParcel and newArray only forward to readRoom and newRoomArray.
         */
        public final Parcelable.Creator<EnterRoom> CREATOR = new Parcelable.Creator<EnterRoom>() {
            public EnterRoom readRoom(Parcel source) {
                return new EnterRoom(source);
            }

            public EnterRoom[] newRoomArray(int size) {
                return new EnterRoom[size];
            }

            @Override
            public EnterRoom createFromParcel(Parcel source) {
                return this.readRoom(source);
            }

            @Override
            public EnterRoom[] newArray(int size) {
                return this.newRoomArray(size);
            }
        };

        public EnterRoom() {
        }

        protected EnterRoom(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public void onEnterRoom(Runnable onIntercepted) {
            if (pageView == null) {
                return;
            }
            int currentPosition = pageView.getCurrentPosition();
            CategoryBaseInfo categoryInfo = getRoomAt(currentPosition);
            // An invalid current position ends the call here, and onIntercepted is not run.
            if (categoryInfo == null) {
                return;
            }

            MobileLiveRoomListEntity entity =
                    LiveRoomEntityFactory2.createListEntity(categoryInfo.kugouId, categoryInfo.roomId, "", "");
            // The loop works on a copy of rooms rather than on the live list.
            ArrayList<CategoryBaseInfo> roomListTmp = new ArrayList<>(rooms);
            ArrayList<MobileLiveRoomListItemEntity> liveRoomListTmp = new ArrayList<>();
            List<CategoryAnchorItem> anchorItemList = new ArrayList<>();
            List<HomeRoom> homeRoomList = new ArrayList<>();
            // Rooms are split by type. A room that is both a CategoryAnchorItem and a HomeRoom
            // goes into both lists, and a room of neither type is dropped. The combined list puts
            // all anchor items before all home rooms, so its order can differ from rooms.
            if (!roomListTmp.isEmpty()) {
                for (int i = 0; i < roomListTmp.size(); i++) {
                    CategoryBaseInfo info = roomListTmp.get(i);
                    if (info != null) {
                        if (info instanceof CategoryAnchorItem) {
                            anchorItemList.add((CategoryAnchorItem) info);
                        }
                        if (info instanceof HomeRoom) {
                            homeRoomList.add((HomeRoom) info);
                        }
                    }
                }
            }
            liveRoomListTmp.addAll(LiveRoomEntityFactory2.fromAnchorItems(anchorItemList));
            liveRoomListTmp.addAll(LiveRoomEntityFactory2.fromHomeRooms(homeRoomList));
            entity.setLiveRoomLists(liveRoomListTmp);
            MediaRequest requestProtocol = getRequestProtocol();
            if (requestProtocol != null) {
                entity.setRequestProtocol(requestProtocol);
            }
            // The room to open is named by its id rather than by its index in the rebuilt list.
            entity.setCurrentPositionRoom(categoryInfo.roomId);
            // A next page is available while the last page came full (the base list's rule; the
            // hasMore field holds the loader's fromCache flag). The page count is the base list's.
            entity.setHasNextPage(MainLiveRoomDataPageDelegate.super.hasMore());
            entity.setCurrentPage(getCurrentPage());
            // The sub-source is set on the object this Source constant holds, not on a copy, and
            // carries the tab's cid as text, e.g. "1002" for the tab that uses the location
            // helper.
            Source enterRoomSource = Source.FX_APP_MAIN_LIVE_ENTER_LIVE_ROOM;
            enterRoomSource.setSubSource(String.valueOf(pageView.getCategoryTab().getcId()));
            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(entity)
                    .setIsNotShowFloatWindowExitRoomForce(true)
                    .setRefer(2497)
                    .setFAKeySource(enterRoomSource)
                    .enter(pageView.getActivity());
            // onIntercepted runs only when a room was found, and only after the router's enter
            // call has returned.
            if (onIntercepted != null) {
                onIntercepted.run();
            }
        }
    }
}
