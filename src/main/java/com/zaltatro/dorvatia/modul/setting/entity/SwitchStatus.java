package com.zaltatro.dorvatia.modul.setting.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * State of one of the star's privacy switches; switchStatus 1 means switched on.
 */
public class SwitchStatus implements BaseEntity {

    public int switchStatus;
}
