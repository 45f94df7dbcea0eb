package com.zaltatro.dorvatia.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * A change of the live room's top layout: in the default state the value is the height the
 * leave countdown now takes, which the views below it move by; in the other state the value is
 * a lyric panel state.
 */
public class StateEvent implements BaseEvent {
    private final int value;
    private final boolean defaultState;

    public StateEvent(int value) {
        this(value, true);
    }

    public StateEvent(int value, boolean defaultState) {
        this.value = value;
        this.defaultState = defaultState;
    }

    public int getValue() {
        return value;
    }

    public boolean isDefaultState() {
        return defaultState;
    }
}
