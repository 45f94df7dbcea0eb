package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 召回工具开关: canUse 1 when the recall tool may be used; disableTips is shown when it may not.
 */
public class RecallToolSwitchEntity implements BaseEntity {

    public int canUse;
    public String disableTips;
}
