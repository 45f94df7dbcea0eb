package com.zaltatro.dorvatia.modul.mainframe.helper.filter;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Drops from an anchor list the rooms the user has given negative feedback on (AppFacade's
 * negative room ids), as the live room's more-tab does for its own list.
 */
public class AnchorFilter {

    private static final AnchorFilter INSTANCE = new AnchorFilter();

    public static AnchorFilter getInstance() {
        return INSTANCE;
    }

    private AnchorFilter() {
    }

    /**
     * Removes the blocked anchors from the list in place; returns how many were removed.
     */
    public int filterBlocked(List<?> list) {
        Set<Integer> negativeRoomIds = AppFacade.getNegativeRoomIds();
        int removed = 0;
        if (negativeRoomIds == null || negativeRoomIds.isEmpty() || list == null || list.isEmpty()) {
            return removed;
        }
        Iterator<?> iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof CategoryAnchorInfo
                    && negativeRoomIds.contains(((CategoryAnchorInfo) item).getRoomId())) {
                iterator.remove();
                removed++;
            }
        }
        return removed;
    }
}
