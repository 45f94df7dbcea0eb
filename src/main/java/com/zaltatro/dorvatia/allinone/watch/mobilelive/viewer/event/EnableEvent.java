/*
 * Carries one public boolean enabled state, set by the only constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class EnableEvent implements BaseMarker {
    public boolean enabled;

    public EnableEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
