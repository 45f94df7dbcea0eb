package com.zaltatro.dorvatia.allinone.common.base.priority;

import android.util.SparseArray;

/**
 * Priority groups keyed by level (the int key of the SparseArray).
 */
public interface PriorityRegistry {

    SparseArray<PriorityGroup> getGroups();

    /** Adds the groups of the other registry to this one, level by level. */
    void merge(PriorityRegistry other);
}
