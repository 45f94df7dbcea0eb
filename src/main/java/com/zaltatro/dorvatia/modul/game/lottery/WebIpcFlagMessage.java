/*
 * Carries one flag over web IPC: true when the slot machine page opens, false when it closes.
 */
package com.zaltatro.dorvatia.modul.game.lottery;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class WebIpcFlagMessage implements BaseMarker {
    public boolean enabled;

    public WebIpcFlagMessage(boolean enabled) {
        this.enabled = enabled;
    }
}
