package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list a player swipes through from a home list: the items of the same kind that stand
 * next to the tapped one, i.e. the unbroken run of rooms (or MV videos) around its position. A
 * title or any other item ends the run.
 */
public class NeighborListHelper {

    public static List<HomeRoom> getRooms(List<HomeListUiEntity> list, int position) {
        return collectRun(list, position, HomeRoom.class);
    }

    public static List<MvVideoEntity> getMvVideos(List<HomeListUiEntity> list, int position) {
        return collectRun(list, position, MvVideoEntity.class);
    }

    /** The index of room in rooms (the same object, else the same room id), or -1. */
    public static int indexOfRoom(List<HomeRoom> rooms, HomeRoom room) {
        if (rooms == null || room == null) {
            return -1;
        }
        int index = rooms.indexOf(room);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < rooms.size(); i++) {
            HomeRoom item = rooms.get(i);
            if (item != null && item.roomId == room.roomId) {
                return i;
            }
        }
        return -1;
    }

    /** The index of video in videos (the same object, else the same video id), or -1. */
    public static int indexOfVideo(List<MvVideoEntity> videos, MvVideoEntity video) {
        if (videos == null || video == null) {
            return -1;
        }
        int index = videos.indexOf(video);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < videos.size(); i++) {
            MvVideoEntity item = videos.get(i);
            if (item != null && !TextUtils.isEmpty(item.videoId) && TextUtils.equals(item.videoId, video.videoId)) {
                return i;
            }
        }
        return -1;
    }

    private static <T> List<T> collectRun(List<HomeListUiEntity> list, int position, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (list == null || position < 0 || position >= list.size() || dataAt(list, position, type) == null) {
            return result;
        }
        int start = position;
        while (start > 0 && dataAt(list, start - 1, type) != null) {
            start--;
        }
        for (int i = start; i < list.size(); i++) {
            T data = dataAt(list, i, type);
            if (data == null) {
                break;
            }
            result.add(data);
        }
        return result;
    }

    private static <T> T dataAt(List<HomeListUiEntity> list, int position, Class<T> type) {
        HomeListUiEntity entity = list.get(position);
        return entity != null ? entity.getDataCastSafe(type) : null;
    }
}
