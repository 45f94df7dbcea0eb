package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries no data: the login page closed without a login, and pages that show the user's state
 * refresh it.
 */
public class RefreshEvent implements BaseMarker {
    public RefreshEvent() {
    }
}
