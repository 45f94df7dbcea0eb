package com.zaltatro.common.msgcenter.helper;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Merging of message pages into a shown list that runs oldest first: an older page goes in front,
 * newer messages go behind.
 */
public class MsgCenterUtils {

    /**
     * Puts items in front of target when before is set (an older page), else behind it. With
     * unique set, items whose msgid the list already holds are left out.
     */
    public static <T extends MsgEntity> void merge(List<T> target, List<T> items, boolean before, boolean unique) {
        if (target == null || items == null || items.isEmpty()) {
            return;
        }
        List<T> toAdd = unique ? withoutKnown(target, items) : items;
        if (before) {
            target.addAll(0, toAdd);
        } else {
            target.addAll(toAdd);
        }
    }

    /**
     * Appends newer items only when they join the shown list: the list is empty, or the batch
     * holds a message the list already has, or it starts at or before the newest shown message.
     * Returns false and leaves target unchanged when there may be a gap between them.
     */
    public static <T extends MsgEntity> boolean tryMerge(List<T> target, List<T> items, boolean unique) {
        if (target == null || items == null) {
            return false;
        }
        if (items.isEmpty()) {
            return true;
        }
        if (!target.isEmpty()) {
            Set<Long> known = msgIds(target);
            long newestShown = target.get(target.size() - 1).msgid;
            boolean joins = false;
            for (T item : items) {
                if (known.contains(item.msgid) || item.msgid <= newestShown) {
                    joins = true;
                    break;
                }
            }
            if (!joins) {
                return false;
            }
        }
        merge(target, items, false, unique);
        return true;
    }

    private static <T extends MsgEntity> List<T> withoutKnown(List<T> target, List<T> items) {
        Set<Long> known = msgIds(target);
        List<T> result = new ArrayList<>(items.size());
        for (T item : items) {
            if (item == null) {
                continue;
            }
            if (item.msgid > 0 && !known.add(item.msgid)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    private static <T extends MsgEntity> Set<Long> msgIds(List<T> list) {
        Set<Long> ids = new HashSet<>();
        for (T entity : list) {
            if (entity != null && entity.msgid > 0) {
                ids.add(entity.msgid);
            }
        }
        return ids;
    }
}
