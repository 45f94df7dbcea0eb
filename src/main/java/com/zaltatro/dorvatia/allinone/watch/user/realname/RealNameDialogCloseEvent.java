package com.zaltatro.dorvatia.allinone.watch.user.realname;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the real-name dialog of the room is closed; cancelled is true when the user closed
 * it without going to the authentication.
 */
public class RealNameDialogCloseEvent implements BaseMarker {
    public final boolean cancelled;

    public RealNameDialogCloseEvent(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
