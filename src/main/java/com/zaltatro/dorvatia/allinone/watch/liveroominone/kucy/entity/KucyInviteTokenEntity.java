package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** How many kucy invite tokens the user still has in the star's room. */
public class KucyInviteTokenEntity implements BaseEntity {
    public int availableCount;
}
