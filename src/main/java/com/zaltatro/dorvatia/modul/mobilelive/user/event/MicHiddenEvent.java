package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star hid (true) or showed again the connect-mic entrance.
 */
public class MicHiddenEvent implements BaseMarker {

    private final boolean micHidden;

    public MicHiddenEvent(boolean micHidden) {
        this.micHidden = micHidden;
    }

    public boolean isMicHidden() {
        return micHidden;
    }
}
