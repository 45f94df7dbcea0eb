/*
 * Event carrying a visibility flag supplied at construction and read directly.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VisibilityEvent implements BaseMarker {
    public boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
