package com.zaltatro.dorvatia.modul.livehall.helper;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowRecommendTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the mixed item list of the follow tab (titles, anchors, login and "look more" items):
 * the anchors in it, the followed rooms only, or a range of anchors.
 */
public class FollowItemUtils {

    public static boolean isValidPosition(List<?> items, int position) {
        return items != null && position >= 0 && position < items.size();
    }

    /** Every anchor of the list, followed and recommended, in list order. */
    public static List<CategoryAnchorInfo> getAnchorList(List<?> items) {
        List<CategoryAnchorInfo> anchors = new ArrayList<>();
        if (items == null) {
            return anchors;
        }
        for (Object item : items) {
            if (item instanceof CategoryAnchorInfo) {
                anchors.add((CategoryAnchorInfo) item);
            }
        }
        return anchors;
    }

    /** The followed anchors only (recommended ones left out), in list order. */
    public static List<CategoryAnchorInfo> getRoomList(List<?> items) {
        List<CategoryAnchorInfo> rooms = new ArrayList<>();
        if (items == null) {
            return rooms;
        }
        for (Object item : items) {
            if (item instanceof CategoryAnchorInfo && !((CategoryAnchorInfo) item).isRecommendData) {
                rooms.add((CategoryAnchorInfo) item);
            }
        }
        return rooms;
    }

    public static boolean hasRecommendTitle(List<?> items) {
        if (items == null) {
            return false;
        }
        for (Object item : items) {
            if (item instanceof FollowRecommendTitleEntity) {
                return true;
            }
        }
        return false;
    }

    /** The anchors between first and last (both included), the range clamped to the list. */
    public static List<CategoryAnchorInfo> subAnchorList(List<?> items, int first, int last) {
        List<CategoryAnchorInfo> anchors = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return anchors;
        }
        int from = Math.max(first, 0);
        int to = Math.min(last, items.size() - 1);
        for (int i = from; i <= to; i++) {
            Object item = items.get(i);
            if (item instanceof CategoryAnchorInfo) {
                anchors.add((CategoryAnchorInfo) item);
            }
        }
        return anchors;
    }
}
