package com.zaltatro.dorvatia.modul.mainframe.config;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;

/**
 * Spacing and cover scales shared by the main-frame room lists: the edge spacing is the margin at
 * the left and right of a list, the horizontal and vertical spacing the gaps between its cards.
 */
public class MainFrameSpacing {

    private static final float EDGE_SPACING_DP = 10f;
    private static final float ITEM_SPACING_DP = 8f;

    private static int edgeSpacing;
    private static int itemSpacing;

    public static int getEdgeSpacing() {
        if (edgeSpacing <= 0) {
            edgeSpacing = DisplayUtils.dip2px(AppFacade.getApplication(), EDGE_SPACING_DP);
        }
        return edgeSpacing;
    }

    public static int getHorizontalSpacing() {
        if (itemSpacing <= 0) {
            itemSpacing = DisplayUtils.dip2px(AppFacade.getApplication(), ITEM_SPACING_DP);
        }
        return itemSpacing;
    }

    public static int getVerticalSpacing() {
        return getHorizontalSpacing();
    }

    /**
     * Square covers, as the room lists use when a room brings no scale of its own.
     */
    public static RoomScale getDefaultScale() {
        return new RoomScale(1, 1);
    }

    /**
     * Portrait 3:4 covers, used while the room list refresh is on.
     */
    public static RoomScale getAlternateScale() {
        return new RoomScale(3, 4);
    }
}
