package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers over the items of a home list ({@link HomeListUiEntity}).
 */
public class HomeListHelper {

    /** Gives the key that tells two items of a type apart. */
    public interface KeyOf<T> {
        Object keyOf(T item);
    }

    /** True when the item's uiType is the one asked for. */
    public static boolean matchesUiType(String uiType, String expected) {
        return TextUtils.equals(uiType, expected);
    }

    /** The MV videos of the list, in order. */
    public static List<MvVideoEntity> extractMvList(List<HomeListUiEntity> list) {
        List<MvVideoEntity> mvs = new ArrayList<>();
        if (list == null) {
            return mvs;
        }
        for (HomeListUiEntity entity : list) {
            MvVideoEntity mv = entity != null ? entity.getDataCastSafe(MvVideoEntity.class) : null;
            if (mv != null) {
                mvs.add(mv);
            }
        }
        return mvs;
    }

    /**
     * Drops from incoming the items holding a type whose key an item of existing already has, so
     * a new page does not repeat what is shown. Items of other types are kept.
     */
    public static <T> void removeDuplicates(List<HomeListUiEntity> existing, List<HomeListUiEntity> incoming,
                                            Class<T> type, KeyOf<T> keyOf) {
        if (existing == null || incoming == null || existing.isEmpty()) {
            return;
        }
        Set<Object> keys = new HashSet<>();
        for (HomeListUiEntity entity : existing) {
            T data = entity != null ? entity.getDataCastSafe(type) : null;
            if (data != null) {
                keys.add(keyOf.keyOf(data));
            }
        }
        Iterator<HomeListUiEntity> it = incoming.iterator();
        while (it.hasNext()) {
            HomeListUiEntity entity = it.next();
            T data = entity != null ? entity.getDataCastSafe(type) : null;
            if (data != null && keys.contains(keyOf.keyOf(data))) {
                it.remove();
            }
        }
    }
}
