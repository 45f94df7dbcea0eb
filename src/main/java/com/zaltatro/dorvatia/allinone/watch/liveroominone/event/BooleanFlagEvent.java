/*
 * Wraps one boolean fixed at construction; the field is private with no setter, so getEnabled
 * returns the constructor's value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

@Deprecated
public class BooleanFlagEvent implements BaseMarker {

    private boolean enabled;

    public BooleanFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
