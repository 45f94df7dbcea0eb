/*
 * Holds a single integer sort type as a public field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SortTypeConfig implements BaseEntity {
    public int sortType;
}
