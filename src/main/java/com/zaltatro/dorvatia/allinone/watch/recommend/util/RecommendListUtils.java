/*
 * Creates the closing "bottom" row, which carries no room, and finds it in a list by its uiType.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend.util;

import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;

import java.util.List;

/**
 * The "bottom" row that closes a recommendation list after its last page.
 */
public class RecommendListUtils {
    public static final String UI_TYPE_BOTTOM = "bottom";

    public static RecommendListUiEntity createBottomItem() {
        return new RecommendListUiEntity(null, UI_TYPE_BOTTOM);
    }

    /**
     * A null list or null entries count as no bottom row; the scan returns at the first row whose
     * uiType is bottom.
     */
    public static boolean hasBottomItem(List<RecommendListUiEntity> list) {
        if (list == null) {
            return false;
        }
        for (RecommendListUiEntity entity : list) {
            if (entity != null && UI_TYPE_BOTTOM.equals(entity.getUiType())) {
                return true;
            }
        }
        return false;
    }
}
