package com.zaltatro.dorvatia.modul.authv2.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a real-name verification step ends; state 1 means it was submitted. It is relayed
 * to the web process as "AuthSignEvent" with this state.
 */
public class AuthEvent implements BaseMarker {

    public final int state;

    public AuthEvent(int state) {
        this.state = state;
    }
}
