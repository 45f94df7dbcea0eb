package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarmarketHasPowerEntity implements BaseEntity {
    public boolean result;
}
