/*
 * Top of the joy menu answer: the list of menu groups, read through one getter.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class JoyMenuResponEntity implements BaseEntity {
    private java.util.List<JoyMenuGroupEntity> playData;

    public java.util.List<JoyMenuGroupEntity> getPlayData() {
        return playData;
    }
}
