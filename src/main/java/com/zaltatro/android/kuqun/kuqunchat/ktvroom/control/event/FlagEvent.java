/*
 * Holds a single public, writable boolean flag that the constructor sets.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlagEvent implements BaseMarker {
    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
