package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The fan (or guard) nameplate a user wears for a star: its name and level, whether it is a
 * guard plate and paid by the year.
 */
public class MyBeanFanNameplateEntity implements BaseEntity {
    /** Plate type of a guard's plate. */
    public static final int PLATE_TYPE_GUARD = 1;

    public long starKugouId;
    public String plateName = "";
    public int level;
    public int plateType;
    /** 1 when the plate is paid by the year. */
    public int annualFee;
    private boolean wearUp;

    public boolean isGuard() {
        return plateType == PLATE_TYPE_GUARD;
    }

    public boolean isAnnualFee() {
        return annualFee == 1;
    }

    public boolean isWearUp() {
        return wearUp;
    }

    public void setWearUp(boolean wearUp) {
        this.wearUp = wearUp;
    }
}
