/*
 * Wraps one boolean fixed at construction; with a private field and no setter, getEnabled returns
 * the constructor's value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlagEvent2 implements BaseMarker {

    private boolean enabled;

    public FlagEvent2(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
