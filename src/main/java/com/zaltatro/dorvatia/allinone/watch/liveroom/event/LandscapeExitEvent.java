/*
 * Holds one public, mutable exit flag, set by the constructor and left unchanged by this class.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Leave the landscape layout.
 */
public class LandscapeExitEvent implements BaseMarker {
    public boolean exit;

    public LandscapeExitEvent(boolean exit) {
        this.exit = exit;
    }
}
