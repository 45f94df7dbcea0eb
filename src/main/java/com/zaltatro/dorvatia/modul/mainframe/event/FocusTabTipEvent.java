package com.zaltatro.dorvatia.modul.mainframe.event;

public class FocusTabTipEvent {
    public boolean enabled;

    public FocusTabTipEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
