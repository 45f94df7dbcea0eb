/*
 * Event that delivers a list of classify tabs together with display options.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

import java.util.List;

public class ClassifyTabListEvent implements BaseMarker {
    public final List<ClassifyTabEntity> tabs;
    /**
     * Stays true when the one-argument constructor is used.
     */
    public boolean visible = true;
    /**
     * No constructor sets this, so senders must assign it after construction.
     */
    public boolean reset = false;

    public ClassifyTabListEvent(List<ClassifyTabEntity> tabs) {
        this.tabs = tabs;
    }

    public ClassifyTabListEvent(List<ClassifyTabEntity> tabs, boolean visible) {
        this.tabs = tabs;
        this.visible = visible;
    }
}
