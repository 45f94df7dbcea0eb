/*
 * Carries one public boolean named on, set by its only constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SwitchEvent implements BaseMarker {
    public boolean on;

    public SwitchEvent(boolean on) {
        this.on = on;
    }
}
