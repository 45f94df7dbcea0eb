package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A relation upgrade between two users: the invited user (kugouId) and the one who started the
 * relation (intiKugouId).
 */
public class PrRelationUpgradeEntity implements BaseEntity {
    public long kugouId;
    public long intiKugouId;

    public long getKugouId() {
        return kugouId;
    }

    public long getIntiKugouId() {
        return intiKugouId;
    }
}
