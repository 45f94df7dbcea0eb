/*
 * Holds a kugouId with its tickets and a total, with no logic.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class VoteEntity implements BaseEntity {
    public long kugouId;
    public long tickets;
    public long total;
}
