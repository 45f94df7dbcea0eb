package com.zaltatro.dorvatia.allinone.watch.roomadmin.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The server's count of the room managers the user has appointed (the mine page shows it).
 */
public class ManagerCountEntity implements BaseEntity {

    public int totalCount;
}
