package com.zaltatro.dorvatia.allinone.watch.blacklist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The block relation between the signed-in user (a) and another user (b): a2b is what a did to
 * b, b2a what b did to a. 0 means none; RelationHelper says which values mean blocked.
 */
public class NewRelationEntity implements BaseEntity {
    public int a2b;
    public int b2a;
}
