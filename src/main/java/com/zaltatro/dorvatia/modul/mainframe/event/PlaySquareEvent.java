package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the main frame to open the play square ("playSquare" action) with a route payload.
 */
public class PlaySquareEvent implements BaseMarker {
    private final String action;
    private final String payload;

    public PlaySquareEvent(String action, String payload) {
        this.action = action;
        this.payload = payload;
    }

    public String getAction() {
        return action;
    }

    public String getPayload() {
        return payload;
    }
}
