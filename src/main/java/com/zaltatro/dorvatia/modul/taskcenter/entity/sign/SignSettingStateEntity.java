package com.zaltatro.dorvatia.modul.taskcenter.entity.sign;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the daily sign-in reminder push is on for the user: state 1 is on, anything else off.
 */
public class SignSettingStateEntity implements BaseEntity {

    private int state;

    public int getState() {
        return state;
    }
}
