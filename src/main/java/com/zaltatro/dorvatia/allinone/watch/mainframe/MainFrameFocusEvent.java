package com.zaltatro.dorvatia.allinone.watch.mainframe;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the window of the main frame activity gains or loses focus.
 */
public class MainFrameFocusEvent implements BaseMarker {
    public final boolean hasFocus;

    public MainFrameFocusEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
