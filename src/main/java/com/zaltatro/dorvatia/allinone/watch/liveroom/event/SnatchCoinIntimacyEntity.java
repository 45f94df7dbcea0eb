/*
 * Plain BaseEntity data holder for intimacy counts, int flags and tip strings, with no constructor
 * or logic; isComplete is an int, not a boolean.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SnatchCoinIntimacyEntity implements BaseEntity {
    public int currentIntimacy;
    public int limitIntimacy;
    public int isComplete;
    public int userType;
    public String userTypeLimitTips = "";
    public String rules = "";
    public String unCompleteTips = "";
    public String completeTips = "";
}
