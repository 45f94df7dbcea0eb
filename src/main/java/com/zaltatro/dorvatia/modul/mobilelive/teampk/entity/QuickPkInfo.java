package com.zaltatro.dorvatia.modul.mobilelive.teampk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The quick team PK of the star: status 1 when it is open to the star, quickIng 1 while quick PKs
 * are being matched.
 */
public class QuickPkInfo implements BaseEntity {

    private int status;
    private int quickIng;

    public int getStatus() {
        return status;
    }

    public int getQuickIng() {
        return quickIng;
    }
}
