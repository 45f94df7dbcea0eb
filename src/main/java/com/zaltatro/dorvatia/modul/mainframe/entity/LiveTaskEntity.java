package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star's day task list, as answered by the day task service.
 */
public class LiveTaskEntity implements BaseEntity {
}
