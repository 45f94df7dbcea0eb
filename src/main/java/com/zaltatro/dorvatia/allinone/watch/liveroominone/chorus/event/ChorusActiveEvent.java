/*
 * Carries one public, mutable active flag; the constructor always overwrites its false
 * initializer.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ChorusActiveEvent implements BaseMarker {
    public boolean active = false;

    public ChorusActiveEvent(boolean active) {
        this.active = active;
    }
}
