/*
 * Carries an enabled flag and an int mode; the one-argument constructor leaves mode at 0.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ToggleStateEvent implements BaseMarker {
    public boolean enabled;
    public int mode = 0;

    public ToggleStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public ToggleStateEvent(boolean enabled, int mode) {
        this.enabled = enabled;
        this.mode = mode;
    }
}
