package com.zaltatro.dorvatia.modul.taskcenter2cash.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the task-center cash gift list request: the gifts that can be exchanged for cash.
 */
public class ExChangeGiftList implements BaseEntity {
}
