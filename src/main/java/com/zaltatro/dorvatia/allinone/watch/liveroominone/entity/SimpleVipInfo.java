/*
 * Holds only a VIP level integer; no other VIP data is carried.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SimpleVipInfo implements BaseEntity {
    public int level;
}
