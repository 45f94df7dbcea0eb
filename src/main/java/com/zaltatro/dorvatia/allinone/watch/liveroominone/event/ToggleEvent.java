/*
 * Carries an enabled flag and optional text; the one-argument constructor leaves text as the empty
 * string rather than null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ToggleEvent implements BaseMarker {

    public boolean enabled = true;

    public String text = "";

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public ToggleEvent(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }
}
