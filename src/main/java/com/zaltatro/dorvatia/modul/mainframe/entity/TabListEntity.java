package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One tab of the tab list: its name, the server's hint count and whether its red point is on.
 * TabRedPointStore keeps a list of these as JSON between runs.
 */
public class TabListEntity implements BaseEntity {
    private String name = "";
    private int hint;
    private boolean redPoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public boolean isRedPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }
}
