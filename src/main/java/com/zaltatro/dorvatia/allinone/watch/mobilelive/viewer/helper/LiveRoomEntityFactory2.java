package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The names under which the newer pages build room list entities; all build them as
 * LiveRoomEntityFactory does (whose methods this class also answers to).
 */
public class LiveRoomEntityFactory2 extends LiveRoomEntityFactory {

    public static MobileLiveRoomListEntity createMobileEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createSingleRoomEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createSingleRoom(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createStarEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createMobileRoomEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createMobileLiveRoomEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createWithInfo(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createWithKugouId(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static ILiveRoomListEntity createDefaultEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createLiveEntity(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        return create(roomId, imgPath, streamType, liveMode, isPk, nickName);
    }

    public static MobileLiveRoomListEntity createFromBanner(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        return create(roomId, imgPath, streamType, liveMode, isPk, nickName);
    }

    /** One room; with noShowPK the list leaves out rooms in a PK. */
    public static MobileLiveRoomListEntity createForRoom(long kugouId, long roomId, String imgPath, String nickName, boolean noShowPK) {
        return createEntityOf(createItem(kugouId, roomId, imgPath, nickName), noShowPK);
    }

    /**
     * An entry into a random room: the list holds no room yet (enterRandom picks it); homeType is the
     * home list the room is drawn from, kept as the list page type. With excludePk rooms in a PK are
     * left out.
     */
    public static MobileLiveRoomListEntity createRandomEntity(String homeType, boolean excludePk) {
        MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity(excludePk);
        entity.setListPageType(homeType);
        return entity;
    }

    /** Rows of a follow list; offline rooms are left out with skipOffline, except currentRoomId. */
    public static ArrayList<MobileLiveRoomListItemEntity> buildLiveRoomList(List<?> list, boolean skipOffline, long currentRoomId) {
        return toItems(list, skipOffline, currentRoomId);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> buildRoomList(List<?> list, boolean skipOffline, long currentRoomId) {
        return toItems(list, skipOffline, currentRoomId);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> buildRoomListItems(List<?> list, boolean skipOffline, long currentRoomId) {
        return toItems(list, skipOffline, currentRoomId);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> fromFollowList(List<?> list, boolean skipOffline, long currentRoomId) {
        return toItems(list, skipOffline, currentRoomId);
    }

    /** Rows of a recommendation list; offline rooms are left out, except currentRoomId. */
    public static ArrayList<MobileLiveRoomListItemEntity> fromRecommendList(List<?> list, long currentRoomId) {
        return toItems(list, true, currentRoomId);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> toRoomItemList(List<?> list, boolean skipOffline) {
        return toItems(list, skipOffline, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> createRoomListItems(List<?> list, boolean skipOffline) {
        return toItems(list, skipOffline, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> toRoomItemList(List<?> list) {
        return toItems(list, false, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> toLiveRoomList(List<?> list) {
        return toItems(list, false, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> toMobileLiveRoomList(List<?> list) {
        return toItems(list, false, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> fromAnchorItems(List<?> list) {
        return toItems(list, false, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> fromHomeRooms(List<?> list) {
        return toItems(list, false, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> fromCategoryAnchorInfos(List<?> list) {
        return toItems(list, false, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> fromHandpickCategoryInfos(List<?> list) {
        return toItems(list, false, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> convertRooms(List<?> list) {
        return toItems(list, false, 0);
    }

    /** Rooms merged into one home card, entered before the rest; history rows stay in. */
    public static ArrayList<MobileLiveRoomListItemEntity> convertMergedRooms(List<?> list) {
        return toItems(list, false, 0);
    }

    /** Rows of a category page (cid 0 for none); offline rooms are left out. */
    public static ArrayList<MobileLiveRoomListItemEntity> convertRoomList(List<?> list, long cid) {
        return toItems(list, true, 0);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> toListItems(List<?> list, long cid) {
        return toItems(list, true, 0);
    }

    /**
     * Rows of a song's rooms: each item carries the source and, in its source json, the song's
     * mixSongId and its room id (read by the slide report).
     */
    public static ArrayList<MobileLiveRoomListItemEntity> createListItems(List<?> list, int source, String mixSongId) {
        ArrayList<MobileLiveRoomListItemEntity> result = toItems(list, false, 0);
        for (MobileLiveRoomListItemEntity item : result) {
            item.setSource(source);
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("mixSongId", mixSongId);
                json.put("roomId", item.getRoomId());
                item.setSourceJson(json.toString());
            } catch (org.json.JSONException e) {
                item.setSourceJson(null);
            }
        }
        return result;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
