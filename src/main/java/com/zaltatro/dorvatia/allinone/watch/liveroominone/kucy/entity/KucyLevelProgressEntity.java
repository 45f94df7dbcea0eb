package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's kucy level and the progress to the next one; the values are number strings (empty
 * at the top level).
 */
public class KucyLevelProgressEntity implements BaseEntity {
    public int level;
    public int nextLevel;
    public String currentValue;
    public String nextValue;
}
