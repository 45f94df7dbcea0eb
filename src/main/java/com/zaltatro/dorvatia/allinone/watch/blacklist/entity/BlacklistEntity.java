package com.zaltatro.dorvatia.allinone.watch.blacklist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the blacklist, with the total count of blocked users.
 */
public class BlacklistEntity implements BaseEntity {
    public List<BlackItem> lists;
    public int total;
}
