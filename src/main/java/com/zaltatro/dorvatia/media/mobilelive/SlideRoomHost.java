/*
 * Contract between the slide room screen and its page delegates. The delegates read from it the
 * current room, its position, the room list and request context such as cid and song. They report
 * back through onDataChange, onDataRequestFail and the next-page cache methods.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;

import java.util.List;

public interface SlideRoomHost {

    String getCid();

    int getRecommendType();

    String getEnterRoomSource();

    /**
     * Delegates clear this list and add to it in place, so it must be the host's own mutable list.
     */
    List<MobileLiveRoomListItemEntity> getCurrentList();

    MobileLiveRoomListItemEntity getCurrent();

    int getCurrentPosition();

    int getEnterRoomListSize();

    void onDataChange(int requestType, boolean preCached);

    void onDataRequestFail(int requestType, RequestParam requestParam);

    String getSongName();

    String getSongHash();

    String getSingerName();

    MobileLiveRoomListItemEntity getEntranceLiveRoomEntity();

    MobileLiveRoomListItemEntity getFirstEnterRoomEntity();

    boolean canLoadMoreRoom();

    void addListToNextPageCache(List<MobileLiveRoomListItemEntity> firstPageEntities);

    void onlyAddListToNextPageCache(List<MobileLiveRoomListItemEntity> firstPageEntities);

    List<MobileLiveRoomListItemEntity> insertRecommendData(List<MobileLiveRoomListItemEntity> firstPageEntities);
}
