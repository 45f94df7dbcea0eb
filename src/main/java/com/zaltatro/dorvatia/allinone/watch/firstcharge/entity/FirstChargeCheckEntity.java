package com.zaltatro.dorvatia.allinone.watch.firstcharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FirstChargeCheckEntity implements BaseEntity {
    public int status;

}
