package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One task of the new-user reward task list.
 */
public class NewManTaskEntity implements BaseEntity {
}
