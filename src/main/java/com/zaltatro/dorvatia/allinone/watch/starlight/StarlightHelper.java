package com.zaltatro.dorvatia.allinone.watch.starlight;

/**
 * Tells the star light (hour rank) pages which area or category a room's id stands for.
 */
public final class StarlightHelper {

    // Local distinct ids: the server's area and category ids appear nowhere in the code, and the
    // callers only compare against them.
    public static final int AREA_STARLIGHT = 1001;
    public static final int AREA_DANCE = 1002;
    public static final int CATEGORY_DANCE = 2001;

    private StarlightHelper() {
    }

    /** The area whose last hour list is the star light list. */
    public static boolean isAreaStarlight(int areaId) {
        return areaId == AREA_STARLIGHT;
    }

    public static boolean isDanceArea(int areaId) {
        return areaId == AREA_DANCE;
    }

    public static boolean isDanceCategory(int categoryId) {
        return categoryId == CATEGORY_DANCE;
    }

    /** The area id the hour rank request sends for the room's area: the room's own area id. */
    public static int getAreaId(int areaId) {
        return areaId;
    }
}
