package com.zaltatro.dorvatia.allinone.watch.blacklist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The relation of the signed-in user to another user, as the relation service reports it (5 and
 * 6 are the blocked states).
 */
public class RelationEntity implements BaseEntity {
    public int relation;
}
