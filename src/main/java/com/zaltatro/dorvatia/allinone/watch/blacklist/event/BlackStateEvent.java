package com.zaltatro.dorvatia.allinone.watch.blacklist.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Event posted when the blacklist state of a user changes.
 */
public class BlackStateEvent implements BaseMarker {

    /**
     * Set to false after a successful unblock; RelationHelper posts it then.
     */
    public boolean blacklisted = false;

    public BlackStateEvent(boolean blacklisted) {
        this.blacklisted = blacklisted;
    }
}
