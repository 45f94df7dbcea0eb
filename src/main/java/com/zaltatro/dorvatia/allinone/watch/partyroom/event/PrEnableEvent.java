/*
 * Holds a public enabled flag, and the constructor argument always overwrites its true
 * initializer.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrEnableEvent implements BaseMarker {
    public boolean enabled = true;

    public PrEnableEvent( boolean enabled){
        this.enabled = enabled;
    }
}
