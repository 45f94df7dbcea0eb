package com.zaltatro.dorvatia.modul.livehall.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.core.common.helper.ListHelper;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the follow tab's item list for its helpers: the anchors' kugou ids in a range, the rooms
 * around the visible ones for real-time info, the title item, and refreshes the visible rows.
 */
public class FollowListHelper {

    /**
     * The kugou ids of the anchors between start and end (both included, clamped to the list).
     *
     * @param liveOnly leave out anchors that are not live
     */
    public static List<Long> getRoomKugouIds(List<?> items, int start, int end, boolean liveOnly) {
        List<Long> ids = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return ids;
        }
        int from = Math.max(start, 0);
        int to = Math.min(end, items.size() - 1);
        for (int i = from; i <= to; i++) {
            Object item = items.get(i);
            if (!(item instanceof CategoryAnchorInfo)) {
                continue;
            }
            CategoryAnchorInfo anchor = (CategoryAnchorInfo) item;
            if (liveOnly && anchor.isOffData()) {
                continue;
            }
            ids.add(anchor.getKugouId());
        }
        return ids;
    }

    /** The rooms within the prefetch range around the first visible row. */
    public static List<ListHelper.Item> getRealTimeItems(List<?> items, LinearLayoutManager layoutManager) {
        List<ListHelper.Item> list = new ArrayList<>();
        if (items == null || items.isEmpty() || layoutManager == null) {
            return list;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int startIndex = Math.max(first - RemoteConfig.getPrefetchRange(), 0);
        int endIndex = Math.min(first + RemoteConfig.getPrefetchRange(), items.size() - 1);
        for (int i = startIndex; i <= endIndex; i++) {
            Object item = items.get(i);
            if (item instanceof CategoryAnchorInfo) {
                CategoryAnchorInfo anchor = (CategoryAnchorInfo) item;
                list.add(new ListHelper.Item(anchor.getKugouId(), anchor.roomId));
            }
        }
        return list;
    }

    /** The first title item of the list, or null. */
    public static FollowTitleEntity findTitleEntity(List<?> items) {
        if (items == null) {
            return null;
        }
        for (Object item : items) {
            if (item instanceof FollowTitleEntity) {
                return (FollowTitleEntity) item;
            }
        }
        return null;
    }

    /** Rebinds the rows now on screen. */
    public static void refreshVisibleItems(RecyclerView recyclerView, List<?> items) {
        if (recyclerView == null || items == null || recyclerView.getAdapter() == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
        int last = Math.min(layoutManager.findLastVisibleItemPosition(), items.size() - 1);
        if (last >= first) {
            recyclerView.getAdapter().notifyItemRangeChanged(first, last - first + 1);
        }
    }
}
