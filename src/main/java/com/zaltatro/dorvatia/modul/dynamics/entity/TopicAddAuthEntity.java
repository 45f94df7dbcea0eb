package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the user may create new topics in the dynamic editor.
 */
public class TopicAddAuthEntity implements BaseEntity {

    private int enableAdd;

    public boolean isEnableAdd() {
        return enableAdd == 1;
    }
}
