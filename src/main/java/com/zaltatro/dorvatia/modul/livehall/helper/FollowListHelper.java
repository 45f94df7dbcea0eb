package com.zaltatro.dorvatia.modul.livehall.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowTitleEntity;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadItem;

import java.util.List;

/**
 * The follow tab's names for the list readings of VisibleItemHelper: the anchors' kugou ids in a
 * range, the rooms around the visible ones for real-time info, the title item, the visible rows,
 * the play and preload candidates and what stands at a position.
 */
public class FollowListHelper {

    /**
     * The kugou ids of the anchors with a room between start and end (both included, clamped to
     * the list).
     *
     * @param withRecommend also take the recommended anchors
     */
    public static List<Long> getRoomKugouIds(List<Object> items, int start, int end, boolean withRecommend) {
        return VisibleItemHelper.getKugouIds(items, start, end, withRecommend);
    }

    /** The kugou ids of all anchors with a room between first and last. */
    public static List<Long> getVisibleKugouIds(List<Object> items, int first, int last) {
        return VisibleItemHelper.getKugouIds(items, first, last, true);
    }

    /** The rooms within the prefetch range around the first visible row. */
    public static List<ListHelper.Item> getRealTimeItems(List<Object> items, GridLayoutManager layoutManager) {
        return VisibleItemHelper.getVisibleRoomRefs(items, layoutManager);
    }

    /** The title item at the head of the list, or null. */
    public static FollowTitleEntity findTitleEntity(List<Object> items) {
        return VisibleItemHelper.getFollowTitle(items);
    }

    /** Rebinds the anchor rows now on screen. */
    public static void refreshVisibleItems(RecyclerView recyclerView, List<Object> items) {
        VisibleItemHelper.refreshVisibleCategoryHolders(recyclerView, items);
    }

    public static List<PlaylistItemInfo> getPlaylistItems(LinearLayoutManager layoutManager, List<Object> items, int start, int end) {
        return VisibleItemHelper.getPlaylistItems(layoutManager, items, start, end);
    }

    public static List<PreloadItem> getPreloadItems(List<Object> items, int start, int end) {
        return VisibleItemHelper.getPreloadItems(items, start, end);
    }

    /** The anchor sections now on screen, for the exposure report. */
    public static List<HomeDataHelper.SectionItem> getVisibleSections(List<Object> items, LinearLayoutManager layoutManager) {
        return VisibleItemHelper.getSectionItems(items, layoutManager);
    }

    public static boolean isValidIndex(List<Object> items, int index) {
        return items != null && index >= 0 && index < items.size();
    }

    /** Whether the offline-star entrance stands at position. */
    public static boolean isFollowEntryItem(List<Object> items, int position) {
        return VisibleItemHelper.isOfflineStarAt(items, position);
    }

    /** Whether the title with a sort description stands at position. */
    public static boolean isSortTitleItem(List<Object> items, int position) {
        return VisibleItemHelper.hasSortDescAt(items, position);
    }
}
