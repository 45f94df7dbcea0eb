package com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star's bean balance and the ratio at which beans are withdrawn as money.
 */
public class PcAnchorBeanInfo implements BaseEntity {
    private double bean;
    private double withdrawRatio;

    public double getBean() {
        return bean;
    }

    public double getWithdrawRatio() {
        return withdrawRatio;
    }
}
