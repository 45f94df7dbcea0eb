/*
 * Carries one public enabled flag, fixed by its single constructor argument.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ToggleEvent implements BaseMarker {
    public boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
