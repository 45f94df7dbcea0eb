package com.zaltatro.dorvatia.allinone.watch.floating;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the page's floating live window what to do: type 2 follows collapsed (hidden while
 * collapsed), -1 shows it, any other type hides it.
 */
public class FloatControllerEvent implements BaseMarker {
    public final int type;
    public final boolean collapsed;
    /** For type 2 when shown: the window's vertical offset, its height (0: as laid out) and whether it slides there. */
    public int position;
    public int size;
    public boolean animate;

    public FloatControllerEvent(int type, boolean collapsed) {
        this.type = type;
        this.collapsed = collapsed;
    }
}
