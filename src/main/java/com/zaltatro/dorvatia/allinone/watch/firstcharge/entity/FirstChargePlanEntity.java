package com.zaltatro.dorvatia.allinone.watch.firstcharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FirstChargePlanEntity implements BaseEntity {
    public int status;
    public int planId;
    public String rechargeUrl = "";
}
