package com.zaltatro.dorvatia.modul.mystarbeans.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Bean income of the signed-in user. Withdrawal is open only when withdrawType and
 * withdrawSwitch are both 1.
 */
public class MyIncomeInfoEntity implements BaseEntity {

    public int withdrawType;

    public int withdrawSwitch;

    public double totalBean;

    public double totalSingBean;
}
