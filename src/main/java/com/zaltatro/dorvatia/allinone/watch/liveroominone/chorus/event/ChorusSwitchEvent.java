/*
 * Carries one public, mutable enabled flag, set by the constructor and writable afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ChorusSwitchEvent implements BaseMarker {
    public boolean enabled;

    public ChorusSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
