package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Anchors that a task center task ("enter a room") can send the user to, kept per home category:
 * a category list hands its anchors over when it loads, the task takes the first live room of it.
 */
public class TaskCenterAnchorHelper {

    private static final SparseArray<List<CategoryAnchorItem>> sAnchors = new SparseArray<>();

    public static synchronized void putAnchorItems(int cid, List<CategoryAnchorItem> items) {
        if (items == null || items.isEmpty()) {
            sAnchors.remove(cid);
        } else {
            sAnchors.put(cid, new ArrayList<>(items));
        }
    }

    /** The first room of the category's list; null when the category has none loaded. */
    public static synchronized CategoryAnchorItem getAnchorItem(int cid) {
        List<CategoryAnchorItem> items = sAnchors.get(cid);
        if (items == null) {
            return null;
        }
        for (CategoryAnchorItem item : items) {
            if (item != null && item.isRoom() && item.getRoomId() > 0) {
                return item;
            }
        }
        return null;
    }
}
