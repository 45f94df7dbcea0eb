package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Blue-V enterprise certification of a user: the organisation (band) name and the certification
 * status (1 = certified).
 */
public class BlueEnterpriseInfo implements BaseEntity {
    private String bandName;
    private int status;

    public String getBandName() {
        return bandName;
    }

    public int getStatus() {
        return status;
    }
}
