package com.zaltatro.dorvatia.allinone.common.base.priority.impl;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityGroup;
import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityRegistry;

/**
 * Registry backed by one SparseArray of groups.
 */
public class DefaultPriorityRegistry implements PriorityRegistry {

    private final SparseArray<PriorityGroup> groups = new SparseArray<>();

    @Override
    public SparseArray<PriorityGroup> getGroups() {
        return groups;
    }

    /** Groups of a level this registry lacks are taken over; those of a shared level are joined. */
    @Override
    public void merge(PriorityRegistry other) {
        if (other == null || other == this || other.getGroups() == null) {
            return;
        }
        SparseArray<PriorityGroup> otherGroups = other.getGroups();
        for (int i = 0; i < otherGroups.size(); i++) {
            int level = otherGroups.keyAt(i);
            PriorityGroup group = otherGroups.valueAt(i);
            PriorityGroup own = groups.get(level);
            if (own == null) {
                groups.put(level, group);
            } else {
                own.merge(group);
            }
        }
    }
}
