/*
 * Carries one public boolean named muted, set by its only constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MuteEvent implements BaseMarker {

    public boolean muted;

    public MuteEvent(boolean muted) {
        this.muted = muted;
    }
}
