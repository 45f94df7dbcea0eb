/*
 * Tip data for the joy menu: its text plus the integers total and showTime, read through getters
 * only and not interpreted here.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class JoyMenuTipsEntity implements BaseEntity {
    private String tips;
    private int total;
    private int showTime;

    public String getTips() {
        return tips;
    }

    public int getTotal() {
        return total;
    }

    public int getShowTime() {
        return showTime;
    }
}
