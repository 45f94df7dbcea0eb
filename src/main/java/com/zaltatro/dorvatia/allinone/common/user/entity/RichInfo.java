package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Wealth level progress of the user, as the user info and getRichInfo answers carry it.
 */
public class RichInfo implements BaseEntity {
    /** Spending at which the current level starts. */
    public long richCurValue;
    /** Spending the next level needs. */
    public long richNextValue;
    /** Spending so far. */
    public double richValue;
    /** Whether the user has not recharged yet (first-recharge state). */
    public boolean fcState;
}
