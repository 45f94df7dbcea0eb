package com.zaltatro.dorvatia.allinone.watch.radio.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The detail of a radio as its detail page loaded it; handed to the player as a copy.
 */
public class RadioDetailEntity implements BaseEntity, Cloneable {

    @Override
    public RadioDetailEntity clone() {
        try {
            return (RadioDetailEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
