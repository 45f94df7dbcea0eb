package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One entry of the "more" part of the classify tab config, kept in the local cache next to the
 * chosen tabs.
 */
public class ClassifyMoreEntity implements BaseEntity {
}
