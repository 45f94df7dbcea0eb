package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms a user swipes through: a window over the room list with the current room, its
 * neighbours and a cache of the next page that is merged into the list when a swipe reaches either
 * end. With requeue enabled the list is circular: past the last room comes the first and before the
 * first the last.
 */
public class LiveRoomShowQueue {

    private List<MobileLiveRoomListItemEntity> dataList = new ArrayList<>();
    private List<MobileLiveRoomListItemEntity> nextPageCacheList = new ArrayList<>();
    private MobileLiveRoomListItemEntity current;
    private boolean requeueEnable;

    /**
     * Binds the queue to the list. The current room stays if it is still listed and the queue is
     * not sent back to the start; otherwise the first room becomes current.
     */
    public void updateDataList(List<MobileLiveRoomListItemEntity> list, boolean isGoBackToInit) {
        this.dataList = list != null ? list : new ArrayList<MobileLiveRoomListItemEntity>();
        if (isGoBackToInit || current == null || !dataList.contains(current)) {
            current = dataList.isEmpty() ? null : dataList.get(0);
        }
    }

    public void switchCurrentItem(MobileLiveRoomListItemEntity item) {
        this.current = item;
    }

    public MobileLiveRoomListItemEntity getCurrent() {
        return current;
    }

    private int currentIndex() {
        return current == null ? -1 : dataList.indexOf(current);
    }

    /** The room before the current one; null at the head unless requeue is enabled. */
    public MobileLiveRoomListItemEntity getPrevious() {
        int index = currentIndex();
        if (index < 0) {
            return null;
        }
        if (index > 0) {
            return dataList.get(index - 1);
        }
        if (requeueEnable && dataList.size() > 1) {
            return dataList.get(dataList.size() - 1);
        }
        return null;
    }

    /** The room after the current one; null at the tail unless requeue is enabled. */
    public MobileLiveRoomListItemEntity getNext() {
        int index = currentIndex();
        if (index < 0) {
            return null;
        }
        if (index < dataList.size() - 1) {
            return dataList.get(index + 1);
        }
        if (requeueEnable && dataList.size() > 1) {
            return dataList.get(0);
        }
        return null;
    }

    /** Moves to the next room; stays put when there is none. */
    public void next() {
        MobileLiveRoomListItemEntity next = getNext();
        if (next != null) {
            current = next;
        }
    }

    /** Moves to the previous room; stays put when there is none. */
    public void previous() {
        MobileLiveRoomListItemEntity previous = getPrevious();
        if (previous != null) {
            current = previous;
        }
    }

    /** True when the current room is the last listed one and cached rooms can follow it. */
    public boolean isNeedAddCacheDataAfterSwitchNext() {
        return !nextPageCacheList.isEmpty() && isTheLastLiveRoom();
    }

    /** True when the current room is the first listed one and cached rooms can go before it. */
    public boolean isNeedAddCacheDataAfterSwitchPrevious() {
        return !nextPageCacheList.isEmpty() && isTheFirstLiveRoom();
    }

    public boolean isTheFirstLiveRoom() {
        return !dataList.isEmpty() && currentIndex() == 0;
    }

    public boolean isTheLastLiveRoom() {
        return !dataList.isEmpty() && currentIndex() == dataList.size() - 1;
    }

    /** The first room of the list that was not put in front from the visit history. */
    public MobileLiveRoomListItemEntity getRealFist() {
        for (MobileLiveRoomListItemEntity item : dataList) {
            if (item != null && !item.isFromHistory) {
                return item;
            }
        }
        return dataList.isEmpty() ? null : dataList.get(0);
    }

    public void setRequeueEnable(boolean requeueEnable) {
        this.requeueEnable = requeueEnable;
    }

    public List<MobileLiveRoomListItemEntity> getNextPageCacheList() {
        return nextPageCacheList;
    }

    public void setNextPageCacheList(List<MobileLiveRoomListItemEntity> list) {
        this.nextPageCacheList = list != null ? new ArrayList<>(list) : new ArrayList<MobileLiveRoomListItemEntity>();
    }

    public void clearNextPageCacheList() {
        nextPageCacheList.clear();
    }
}
