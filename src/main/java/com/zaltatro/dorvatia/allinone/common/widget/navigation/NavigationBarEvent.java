package com.zaltatro.dorvatia.allinone.common.widget.navigation;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The system navigation bar's bounds changed: it now spans top to bottom (px) on the screen.
 */
public class NavigationBarEvent implements BaseMarker {
    public final int top;
    public final int bottom;

    public NavigationBarEvent(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }
}
