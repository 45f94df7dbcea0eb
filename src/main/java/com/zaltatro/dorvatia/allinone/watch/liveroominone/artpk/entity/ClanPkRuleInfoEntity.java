/*
 * Plain data holder of clan PK rule values, five int fields and two string fields, with no logic
 * or checks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ClanPkRuleInfoEntity implements BaseEntity {
    public int startSecond;
    public int countDownSeconds;
    public int showSeconds;
    public int businessType;
    public int ticketCount;
    public String ticketRate;
    public String startMins;
}
