package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

/**
 * A home page bound to one classify tab, told when its tab is selected.
 */
public interface TabSelectable {
    void setTabEntity(ClassifyTabEntity entity);

    ClassifyTabEntity getTabEntity();

    void setSelected(boolean selected);

    boolean isSelected();
}
