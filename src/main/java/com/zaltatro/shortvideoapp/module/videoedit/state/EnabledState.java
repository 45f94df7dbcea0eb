/*
 * Marker that carries one boolean enabled flag, fixed at construction and read through getEnabled.
 */
package com.zaltatro.shortvideoapp.module.videoedit.state;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class EnabledState implements BaseMarker {
    private boolean enabled = false;

    public EnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
