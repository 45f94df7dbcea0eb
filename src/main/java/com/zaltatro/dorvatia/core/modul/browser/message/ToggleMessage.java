/*
 * Marker message carrying an on/off flag and text; both public fields stay writable after
 * construction.
 */
package com.zaltatro.dorvatia.core.modul.browser.message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ToggleMessage implements BaseMarker {

    public boolean enabled;

    public String message;

    public ToggleMessage(boolean enabled, String message) {
        this.enabled = enabled;
        this.message = message;
    }
}
