package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.findpage.entity.FindpageHandpickCategoryInfo;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareRoomItem;
import com.zaltatro.dorvatia.allinone.watch.promote.entity.SlideRoomListEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.OfficialRecommendEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the room list entities handed to the live room router: a one-room list from a room id
 * (and, where known, the star's kugou id, cover and nick name), or the rooms of a page of list
 * items, and finds a room's index in such a list.
 */
public class LiveRoomEntityFactory {

    /** Stream type the 6-argument callers pass for a room whose definition is not known. */
    public static final int DEFAULT_STREAM_TYPE = MobileLiveRoomListItemEntity.STREAMTYPE_SUPER_DEFINITION;

    /** One room item; the room type is mobile, as rooms entered through these lists are. */
    public static MobileLiveRoomListItemEntity createItem(long kugouId, long roomId, String imgPath, String nickName) {
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        item.setKugouId(kugouId);
        item.setRoomId(roomId);
        item.setPosterUrl(imgPath == null ? "" : imgPath);
        item.setNickName(nickName);
        item.setRoomType(LiveRoomType.MOBILE);
        return item;
    }

    /** A list holding the one room. */
    public static MobileLiveRoomListEntity createEntityOf(MobileLiveRoomListItemEntity item, boolean excludePk) {
        MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity(excludePk);
        ArrayList<MobileLiveRoomListItemEntity> list = new ArrayList<>();
        list.add(item);
        entity.setLiveRoomLists(list);
        entity.setCurrentPosition(0);
        return entity;
    }

    public static MobileLiveRoomListEntity create(long kugouId, long roomId, String imgPath, String nickName) {
        return createEntityOf(createItem(kugouId, roomId, imgPath, nickName), false);
    }

    public static MobileLiveRoomListEntity create(long kugouId, long roomId) {
        return create(kugouId, roomId, "", "");
    }

    /** A room entered from a source that gives its source id instead of a cover. */
    public static MobileLiveRoomListEntity create(long kugouId, long roomId, int source, String nickName) {
        MobileLiveRoomListItemEntity item = createItem(kugouId, roomId, "", nickName);
        item.setSource(source);
        return createEntityOf(item, false);
    }

    /** A room known by id, cover and stream parameters only. */
    public static MobileLiveRoomListEntity create(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        MobileLiveRoomListItemEntity item = createItem(0L, roomId, imgPath, nickName);
        item.setStreamType(streamType);
        item.setLiveMode(liveMode);
        item.setIsPk(isPk);
        return createEntityOf(item, false);
    }

    public static MobileLiveRoomListEntity build(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createEntity(long kugouId, long roomId) {
        return create(kugouId, roomId);
    }

    public static MobileLiveRoomListEntity createEntity(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        return create(roomId, imgPath, streamType, liveMode, isPk, nickName);
    }

    public static MobileLiveRoomListEntity createRoomEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createRoomEntity(long kugouId, long roomId) {
        return create(kugouId, roomId);
    }

    public static MobileLiveRoomListEntity createRoomEntity(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        return create(roomId, imgPath, streamType, liveMode, isPk, nickName);
    }

    public static MobileLiveRoomListEntity createRoomListEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createRoomListEntity(long kugouId, long roomId) {
        return create(kugouId, roomId);
    }

    public static MobileLiveRoomListEntity createRoomListEntity(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        return create(roomId, imgPath, streamType, liveMode, isPk, nickName);
    }

    public static MobileLiveRoomListEntity createLiveRoomEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createLiveRoomEntity(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        return create(roomId, imgPath, streamType, liveMode, isPk, nickName);
    }

    public static MobileLiveRoomListEntity createListEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    public static MobileLiveRoomListEntity createListEntity(long roomId, String imgPath, int streamType, int liveMode, int isPk, String nickName) {
        return create(roomId, imgPath, streamType, liveMode, isPk, nickName);
    }

    public static MobileLiveRoomListEntity createLiveRoomListEntity(long kugouId, long roomId, String imgPath, String nickName) {
        return create(kugouId, roomId, imgPath, nickName);
    }

    /**
     * The room item of one list row: anchor rows of the category, home and find pages, the
     * slide list rows, the rooms of an official recommendation and the play-together square's rooms;
     * a row of another kind gives null.
     */
    public static MobileLiveRoomListItemEntity toItem(Object info) {
        if (info instanceof MobileLiveRoomListItemEntity) {
            return (MobileLiveRoomListItemEntity) info;
        }
        if (info instanceof SlideRoomListEntity) {
            SlideRoomListEntity slide = (SlideRoomListEntity) info;
            MobileLiveRoomListItemEntity item = createItem(slide.getKugouId(), slide.getRoomId(), slide.getImgPath(), slide.nickName);
            item.setBusiness(slide.getBusiness());
            return item;
        }
        if (info instanceof OfficialRecommendEntity) {
            OfficialRecommendEntity official = (OfficialRecommendEntity) info;
            return createItem(official.kugouId, official.roomId, official.imgPath, null);
        }
        if (info instanceof MPSquareRoomItem) {
            return createItem(0, ((MPSquareRoomItem) info).roomId, null, null);
        }
        MobileLiveRoomListItemEntity item;
        boolean mobile;
        if (info instanceof CategoryAnchorInfo) {
            CategoryAnchorInfo anchor = (CategoryAnchorInfo) info;
            item = createItem(anchor.getKugouId(), anchor.getRoomId(), anchor.getImgPath(), anchor.getNickName());
            item.setStreamType(anchor.getStreamType());
            item.setLiveMode(anchor.getLiveMode());
            item.setIsPk(anchor.getIsPk());
            item.setFollow(anchor.isFollow());
            mobile = anchor.isLivingMobile();
        } else if (info instanceof HomeRoom) {
            HomeRoom room = (HomeRoom) info;
            item = createItem(room.getKugouId(), room.getRoomId(), room.getImgPath(), room.getNickName());
            item.setStreamType(room.getStreamType());
            item.setLiveMode(room.getLiveMode());
            item.setIsPk(room.getPk());
            mobile = room.isLivingMobile();
        } else if (info instanceof FindpageHandpickCategoryInfo) {
            FindpageHandpickCategoryInfo find = (FindpageHandpickCategoryInfo) info;
            item = createItem(find.getKugouId(), find.getRoomId(), find.getImgPath(), find.getNickName());
            item.setStreamType(find.getStreamType());
            item.setLiveMode(find.getLiveMode());
            item.setIsPk(find.getIsPk());
            mobile = find.isLivingMobile();
        } else {
            return null;
        }
        item.setRoomType(mobile ? LiveRoomType.MOBILE : LiveRoomType.PC);
        item.setSongName(((CategoryBaseInfo) info).getSongName());
        return item;
    }

    private static boolean isOffLine(Object info) {
        if (info instanceof CategoryAnchorInfo) {
            return ((CategoryAnchorInfo) info).isOffLine();
        }
        if (info instanceof HomeRoom) {
            return ((HomeRoom) info).isOffLine();
        }
        if (info instanceof FindpageHandpickCategoryInfo) {
            return ((FindpageHandpickCategoryInfo) info).isOffLine();
        }
        return false;
    }

    /**
     * The room items of the rows, in order. With skipOffline, rows of rooms that are offline are
     * left out, except the row of keepRoomId (the room the user taps, 0 for none).
     */
    public static ArrayList<MobileLiveRoomListItemEntity> toItems(List<?> infos, boolean skipOffline, long keepRoomId) {
        ArrayList<MobileLiveRoomListItemEntity> result = new ArrayList<>();
        if (infos == null) {
            return result;
        }
        for (Object info : infos) {
            MobileLiveRoomListItemEntity item = toItem(info);
            if (item == null || item.getRoomId() <= 0) {
                continue;
            }
            if (skipOffline && item.getRoomId() != keepRoomId && isOffLine(info)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /** The rooms of an official recommendation; each item carries the recommendation id. */
    public static ArrayList<MobileLiveRoomListItemEntity> createRoomList(List<?> rooms, int officialRecommendId) {
        ArrayList<MobileLiveRoomListItemEntity> result = toItems(rooms, false, 0);
        for (MobileLiveRoomListItemEntity item : result) {
            item.setOfficialRecommendId(officialRecommendId);
        }
        return result;
    }

    /** Slide list rows; isRecommend marks the items as coming from the recommendation. */
    public static ArrayList<MobileLiveRoomListItemEntity> convertSlideRoomList(List<?> list, boolean isRecommend) {
        ArrayList<MobileLiveRoomListItemEntity> result = toItems(list, false, 0);
        for (MobileLiveRoomListItemEntity item : result) {
            item.setRecommend(isRecommend);
        }
        return result;
    }

    public static ArrayList<MobileLiveRoomListItemEntity> convertToRoomList(List<?> list, boolean isRecommend) {
        return convertSlideRoomList(list, isRecommend);
    }

    public static ArrayList<MobileLiveRoomListItemEntity> toRoomListItems(List<?> list, boolean isRecommend) {
        return convertSlideRoomList(list, isRecommend);
    }

    /** Index of the room in the list, or 0 (the first room) where it is not in it. */
    public static int findIndexByRoomId(List<MobileLiveRoomListItemEntity> list, long roomId) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MobileLiveRoomListItemEntity item = list.get(i);
                if (item != null && item.getRoomId() == roomId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** Index of an equal item (same room and history flag, or same game video), or 0. */
    public static int findIndexOfEntity(List<MobileLiveRoomListItemEntity> list, MobileLiveRoomListItemEntity entity) {
        if (list == null || entity == null) {
            return 0;
        }
        int index = list.indexOf(entity);
        return index < 0 ? 0 : index;
    }

    /**
     * In a highlight list one room can stand several times with different playbacks: an item
     * with a playback id is found by room and playback id, else as findIndexOfEntity.
     */
    public static int findIndexOfHighLight(List<MobileLiveRoomListItemEntity> list, MobileLiveRoomListItemEntity entity) {
        if (list == null || entity == null) {
            return 0;
        }
        String playBackId = entity.getPlayBackId();
        if (!TextUtils.isEmpty(playBackId)) {
            for (int i = 0; i < list.size(); i++) {
                MobileLiveRoomListItemEntity item = list.get(i);
                if (item != null && item.getRoomId() == entity.getRoomId() && playBackId.equals(item.getPlayBackId())) {
                    return i;
                }
            }
        }
        return findIndexOfEntity(list, entity);
    }
}
