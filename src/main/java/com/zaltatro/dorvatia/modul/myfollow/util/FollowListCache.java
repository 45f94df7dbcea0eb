package com.zaltatro.dorvatia.modul.myfollow.util;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide copy of the my-follow anchor list, with its sort info and scroll position, so the
 * list can be shown again without a request. The cache is used once: readers clear it afterwards.
 */
public final class FollowListCache {

    private static final List<CategoryAnchorInfo> list = new ArrayList<>();
    private static FollowInfoSortList sortList;
    private static int position;
    private static boolean cached;

    private FollowListCache() {
    }

    /**
     * Keeps a copy of the list, so later changes to the caller's list do not reach the cache.
     */
    public static synchronized void put(List<CategoryAnchorInfo> anchors, FollowInfoSortList sort, int scrollPosition) {
        list.clear();
        if (anchors != null) {
            list.addAll(anchors);
        }
        sortList = sort;
        position = scrollPosition;
        cached = !list.isEmpty();
    }

    public static synchronized boolean hasCache() {
        return cached;
    }

    /**
     * A snapshot of the cached anchors; empty when there is no cache.
     */
    public static synchronized List<CategoryAnchorInfo> getList() {
        return new ArrayList<>(list);
    }

    public static synchronized FollowInfoSortList getSortList() {
        return sortList;
    }

    public static synchronized int getPosition() {
        return position;
    }

    public static synchronized void clear() {
        list.clear();
        sortList = null;
        position = 0;
        cached = false;
    }
}
