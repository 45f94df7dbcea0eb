/*
 * Carries the new on or off state of a group's same-city switch, posted when the cached state
 * changes.
 */
package com.zaltatro.android.kuqun.kuqunchat.samecity.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 同城开启状态发生变化事件
 */

public class SameCityEnableEvent implements BaseMarker {

    /**
     * 同城开关是否开启
     */
    public boolean sameCity;

    public SameCityEnableEvent(boolean sameCity) {
        this.sameCity = sameCity;
    }
}
