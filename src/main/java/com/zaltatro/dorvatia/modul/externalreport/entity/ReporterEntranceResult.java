package com.zaltatro.dorvatia.modul.externalreport.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Reply of the external report entrance query: whether the entrance red point is to be shown
 * (1 = show) and whether the current user is an assistant.
 */
public class ReporterEntranceResult implements BaseEntity {
    private int isShow;
    private boolean isAssistant;

    public int getIsShow() {
        return isShow;
    }

    public boolean isAssistant() {
        return isAssistant;
    }
}
