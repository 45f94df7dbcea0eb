package com.zaltatro.dorvatia.modul.absstar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of an avatar star request that only says whether it succeeded.
 */
public class ResultEntity implements BaseEntity {

    public boolean result;
}
