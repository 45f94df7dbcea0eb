package com.zaltatro.dorvatia.modul.mystarbeans.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One row of a star-bean record list (exchange to coins, withdrawal/settlement): what was done
 * (title), the amount as the server words it, its state and when (addTime, seconds).
 */
public class BeanRecordEntity implements BaseEntity {
    public String title = "";
    public String amount = "";
    public String statusDesc = "";
    public long addTime;
}
