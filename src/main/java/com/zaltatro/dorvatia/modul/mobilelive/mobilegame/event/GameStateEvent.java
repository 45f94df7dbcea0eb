/*
 * Marker event that carries one flag, enabled, set when the event is built.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class GameStateEvent implements BaseMarker {
    public boolean enabled;

    public GameStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
