package com.zaltatro.dorvatia.modul.mobilelive.teampk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Which team PK guide the star is shown: 1 the interact entry's tip, 2 the new team PK guide, other
 * values none.
 */
public class StarTeamPkTips implements BaseEntity {

    private int status;

    public int getStatus() {
        return status;
    }
}
