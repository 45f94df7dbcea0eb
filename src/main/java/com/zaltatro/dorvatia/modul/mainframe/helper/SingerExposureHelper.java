/*
 * Finds which singer-recommend rooms are actually on screen and reports their exposure.
 * collectVisibleStarRooms walks the visible rows of the outer list. For a single-room row it takes
 * the first star if the row passes a 0.3 visibility check; for list and video rows it has
 * collectVisibleRoomsInContent walk the nested list. Each room collected is marked
 * isSignerRecommend, and the outer walk passes a non-empty result to reportRoomExposure. Both
 * collectors return an empty list when the home singer list type is 0.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.adapter.SingerRecommendAdapter;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;
import com.zaltatro.dorvatia.modul.playlist.exposure.ExposureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SingerExposureHelper {

    public static List<HomeRoom> collectVisibleStarRooms(RecyclerView recyclerView, SingerRecommendAdapter adapter) {
        List<HomeRoom> roomList = new ArrayList<>(0);
        if (recyclerView == null || adapter == null || FAConstant.getHomeSingerListType() == 0) {
            return roomList;
        }
        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
                return roomList;
            }
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            final int first = lm.findFirstVisibleItemPosition();
            final int last = lm.findLastVisibleItemPosition();
            int safeFirst = first < 0 ? 0 : first;
            for (int i = safeFirst; i <= last; i++) {
                int itemViewType = adapter.getItemViewType(i);
                // Only rows of view type 23 are inspected; every other row is skipped.
                if (itemViewType != 23) {
                    continue;
                }
                View child = layoutManager.findViewByPosition(i);
                if (child == null) {
                    continue;
                }
                ViewParent parent = child.getParent();
                if (!(parent instanceof RecyclerView)) {
                    continue;
                }
                // The holder is taken from the child's own parent RecyclerView, not from the
                // recyclerView argument.
                RecyclerView.ViewHolder vh = ((RecyclerView) parent).getChildViewHolder(child);
                if ((vh instanceof SingerRecommendAdapter.SingerSingleRoomViewHolder)) {
                    if (vh.itemView != null && ExposureHelper.isViewVisible(vh.itemView, 0.3f)) {
                        SingerRecommendEntity.Content content = adapter.getSingerContent(i);
                        // Only the first star of a single-room row counts as exposed.
                        if (content == null || content.starList == null || content.starList.isEmpty()) {
                            continue;
                        }
                        HomeRoom room = content.starList.get(0);
                        if (room == null) {
                            continue;
                        }
                        room.isSignerRecommend = true;
                        roomList.add(room);
                    }
                } else if (vh instanceof SingerRecommendAdapter.SingerListViewHolder) {
                    SingerRecommendAdapter.SingerListViewHolder listViewHolder = (SingerRecommendAdapter.SingerListViewHolder) vh;
                    SingerRecommendEntity.Content content = adapter.getSingerContent(i);
                    if (content == null || content.starList == null || content.starList.isEmpty()) {
                        continue;
                    }
                    List<HomeRoom> rooms = collectVisibleRoomsInContent(listViewHolder.roomList, content);
                    if (rooms != null) {
                        roomList.addAll(rooms);
                    }
                } else if (vh instanceof SingerRecommendAdapter.SingerVideoListViewHolder) {
                    SingerRecommendAdapter.SingerVideoListViewHolder videoViewHolder = (SingerRecommendAdapter.SingerVideoListViewHolder) vh;
                    SingerRecommendEntity.Content content = adapter.getSingerContent(i);
                    if (content == null || content.starList == null || content.starList.isEmpty()) {
                        continue;
                    }
                    List<HomeRoom> rooms = collectVisibleRoomsInContent(videoViewHolder.roomList, content);
                    if (rooms != null) {
                        roomList.addAll(rooms);
                    }
                }
            }
            // Reporting happens only here, once per walk, and only when at least one room was
            // found.
            if (roomList.size() > 0) {
                reportRoomExposure(roomList);
            }
        } catch (Exception ignored) {

        }
        // After an exception, the rooms gathered so far are returned. If the exception came before
        // reporting, none of them were reported.
        return roomList;
    }

    /**
     * Inner adapter positions are used directly as indexes into content.starList, so a position
     * outside that list is skipped. Only big-card and room holders are considered, and a room
     * counts when its cover passes the 0.3 visibility check with zero offset.
     */
    public static List<HomeRoom> collectVisibleRoomsInContent(RecyclerView inner, SingerRecommendEntity.Content content) {
        List<HomeRoom> roomList = new ArrayList<>(0);
        if (inner == null || content == null || FAConstant.getHomeSingerListType() == 0) {
            return roomList;
        }
        RecyclerView.LayoutManager layoutManager = inner.getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            return roomList;
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        if (content.starList == null || content.starList.isEmpty()) {
            return roomList;
        }
        final int first = lm.findFirstVisibleItemPosition();
        final int last = lm.findLastVisibleItemPosition();
        int safeFirst = first < 0 ? 0 : first;
        //包含边界情况
        for (int j = safeFirst; j <= last; j++) {
            RecyclerView.ViewHolder holder = inner.findViewHolderForAdapterPosition(j);
            if (holder instanceof SingerRecommendAdapter.BigCardViewHolder) {
                SingerRecommendAdapter.BigCardViewHolder bigHolder = (SingerRecommendAdapter.BigCardViewHolder) holder;
                if (bigHolder == null || (j >= 0 && j < content.starList.size()) == false) {
                    continue;
                }
                if (bigHolder.getCoverView() != null && ExposureHelper.isViewVisibleWithOffset(bigHolder.getCoverView(), 0.3f, 0)) {
                    HomeRoom room = content.starList.get(j);
                    if (room == null) {
                        continue;
                    }
                    room.isSignerRecommend = true;
                    roomList.add(room);
                }
            } else if (holder instanceof SingerRecommendAdapter.SingerRoomViewHolder) {
                SingerRecommendAdapter.SingerRoomViewHolder roomViewHolder = (SingerRecommendAdapter.SingerRoomViewHolder) holder;
                if ((j >= 0 && j < content.starList.size()) == false) {
                    continue;
                }
                if (roomViewHolder.getCoverView() != null
                        && ExposureHelper.isViewVisibleWithOffset(roomViewHolder.getCoverView(), 0.3f, 0)) {
                    HomeRoom room = content.starList.get(j);
                    if (room == null) {
                        continue;
                    }
                    room.isSignerRecommend = true;
                    roomList.add(room);
                }
            }
        }
        return roomList;
    }

    /**
     * Sends the room list to BiReporter, fires one statistics event per non-null room with aid,
     * rid and the singer list type as p1, then sends the set of room ids. A duplicate room gets an
     * event each time but appears once in the set. A null list is ignored, while an empty one
     * still makes both BiReporter calls.
     */
    public static void reportRoomExposure(List<HomeRoom> rooms) {
        if (rooms == null) {
            return;
        }
        BiReporter.onRoomsExposed(rooms);

        Set<Long> rids = new HashSet<>();
        for (HomeRoom room : rooms) {
            if (room != null) {
                rids.add((long) room.roomId);
                Map<String, String> map = new HashMap<>(0);
                map.put("aid", String.valueOf(room.getKugouId()));
                map.put("rid", String.valueOf(room.getRoomId()));
                map.put("p1", String.valueOf(FAConstant.getHomeSingerListType()));
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_classification_song_room_show.getKey(),
                        FAConstant.getHomeSingerListType() + "", map);
                if (AppLog.printLog) {
                    AppLog.debug("SingerBiExpHelper", "singer to song onBiRoomExpo room.roomId->" + room.roomId);
                }
            }
        }

        BiReporter.onRoomIdsExposed(rids);
        if (AppLog.printLog) {
            AppLog.debug("SingerBiExpHelper", "singer to song onBiRoomExpo->" + rooms.size());
        }
    }

    /**
     * Returns a running count, not an adapter position: the counter moves on only past rows that
     * hold a room or a non-empty star list. For rows [room A, row with no content, content B and
     * C], target B gives 1. Plain rooms match by identity and stars by contains; a null target
     * gives -1.
     */
    public static int indexOfRoom(HomeListAdapter adapter, HomeRoom targetRoom) {
        if (adapter == null) {
            return -1;
        }
        int index = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            HomeRoom room = adapter.getRoom(i);
            if (room == null) {
                SingerRecommendEntity.Content content = adapter.getSingerContent(i);
                if (content == null || content.starList == null || content.starList.isEmpty()) {
                    continue;
                }
                if (targetRoom != null && content.starList.contains(targetRoom)) {
                    return index;
                }
            } else {
                if (room == targetRoom) {
                    return index;
                }
            }
            index++;
        }
        return -1;
    }
}
