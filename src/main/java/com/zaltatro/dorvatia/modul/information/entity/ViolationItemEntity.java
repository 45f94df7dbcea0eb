package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One entry of the credit score record: pointType 1 is a deduction for a violation, anything else
 * an addition. showMore and isSingleLine are list state: showMore -1 until measured, then 1 when the
 * text needs the expand button, 0 otherwise.
 */
public class ViolationItemEntity implements BaseEntity {

    public int pointType;

    public int points;

    public String penaltyType;

    public String penaltyDesc;

    public String penaltyRemark;

    public String violateCategory;

    public String violateDetail;

    public String violateTime;

    public transient int showMore = -1;

    public transient boolean isSingleLine = true;
}
