package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One kind of soldier of a castle PK: gifts worth its price send one soldier.
 */
public class CastlePkSoldierEntity implements BaseEntity {
    public String name;
    public String logo;
    /** Star coins one soldier costs. */
    public long price;

    public long getPrice() {
        return price;
    }
}
