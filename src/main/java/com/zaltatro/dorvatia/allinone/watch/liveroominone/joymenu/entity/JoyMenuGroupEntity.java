/*
 * One group of the joy menu answer: its play items and side bar name, read through getters only;
 * either may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class JoyMenuGroupEntity implements BaseEntity {
    private java.util.List<JoyMenuItemEntity> playList;
    private String sidebarName;

    public java.util.List<JoyMenuItemEntity> getPlayList() {
        return playList;
    }

    public String getSidebarName() {
        return sidebarName;
    }
}
