package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** The answer to a ku card order: the tip shown on success. */
public class KuCardUserOrderResult implements BaseEntity {
    public String successTips = "";
}
