/*
 * Holds a flag that is fixed at construction and read only through isEnabled, since there is no
 * setter.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrFlagEvent implements BaseMarker {

    private boolean enabled = false;

    public PrFlagEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }

}
