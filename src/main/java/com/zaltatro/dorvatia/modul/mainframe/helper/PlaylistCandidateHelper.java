package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.config.PlaylistConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms a singer room entered from the home list plays on to (its playlist), taken from the
 * home list as the playlist config says: the rooms from the entered one on (with or without it),
 * or all rooms of the list, at most the configured playlist size. A singer card offers its
 * selected star.
 */
public final class PlaylistCandidateHelper {

    private PlaylistCandidateHelper() {
    }

    private static HomeRoom roomOf(HomeListUiEntity item) {
        if (item == null) {
            return null;
        }
        if (item.getRoomData() != null) {
            return item.getRoomData();
        }
        SingerRecommendEntity.Content content = item.getDataCastSafe(SingerRecommendEntity.Content.class);
        return content != null ? content.getSelectStar() : null;
    }

    private static List<PlaylistItemInfo> collect(List<HomeListUiEntity> homeList, int from) {
        List<PlaylistItemInfo> candidates = new ArrayList<>();
        if (homeList == null) {
            return candidates;
        }
        int limit = PlaylistConfig.getPlaylistSize();
        for (int i = Math.max(0, from); i < homeList.size(); i++) {
            if (limit > 0 && candidates.size() >= limit) {
                break;
            }
            HomeRoom room = roomOf(homeList.get(i));
            if (room != null) {
                PlaylistItemInfo info = new PlaylistItemInfo();
                info.roomId = room.roomId;
                info.position = i;
                candidates.add(info);
            }
        }
        return candidates;
    }

    /** The rooms from position on; includeCurrent keeps the room at position itself. */
    public static List<PlaylistItemInfo> buildCandidates(List<HomeListUiEntity> homeList, int position, boolean includeCurrent) {
        return collect(homeList, includeCurrent ? position : position + 1);
    }

    /** The rooms of the whole list, from its top. */
    public static List<PlaylistItemInfo> buildAllCandidates(List<HomeListUiEntity> homeList) {
        return collect(homeList, 0);
    }

    /** The home list's rooms of the candidates, in candidate order, for the live room's room list. */
    public static List<HomeRoom> toRooms(List<HomeListUiEntity> homeList, List<PlaylistItemInfo> candidates) {
        List<HomeRoom> rooms = new ArrayList<>();
        if (homeList == null || candidates == null) {
            return rooms;
        }
        for (PlaylistItemInfo info : candidates) {
            if (info == null || info.position < 0 || info.position >= homeList.size()) {
                continue;
            }
            HomeRoom room = roomOf(homeList.get(info.position));
            if (room != null && room.roomId == info.roomId) {
                rooms.add(room);
            }
        }
        return rooms;
    }
}
