package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star opened (true) or closed the public screen panel.
 */
public class PublicScreenStateEvent implements BaseMarker {

    public final boolean open;

    public PublicScreenStateEvent(boolean open) {
        this.open = open;
    }
}
