package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ReportEntity implements BaseEntity {
    public int hasNextGift;
}
