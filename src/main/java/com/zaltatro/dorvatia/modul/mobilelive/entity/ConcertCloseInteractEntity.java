package com.zaltatro.dorvatia.modul.mobilelive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The interact entries closed during a concert, as comma separated entry numbers ("100,203").
 */
public class ConcertCloseInteractEntity implements BaseEntity {
    public String closeEnums;
}
