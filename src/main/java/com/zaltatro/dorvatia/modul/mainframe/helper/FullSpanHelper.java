package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.IBaseMultiItemEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

/**
 * Span rules of the home list beyond its fixed view types: an item whose data asks to fill its
 * line takes the whole row, and the mv_video cards are the grouped entries (their clicks carry the
 * group id of their card).
 */
public final class FullSpanHelper {

    private FullSpanHelper() {
    }

    public static boolean isFullSpan(HomeListUiEntity entity) {
        if (entity == null) {
            return false;
        }
        Object data = entity.getData();
        return data instanceof IBaseMultiItemEntity && ((IBaseMultiItemEntity) data).isItemFillInLine();
    }

    public static boolean isGroupedType(String uiType) {
        return "mv_video".equals(uiType);
    }
}
