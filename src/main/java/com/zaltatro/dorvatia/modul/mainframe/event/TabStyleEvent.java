/*
 * Event requesting that the tab at an index take a given style.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;

public class TabStyleEvent implements BaseMarker {
    public int index;
    public int style;

    /**
     * style is annotated with ITabStyle.TabStyle to mark which values it may take.
     */
    public TabStyleEvent(int index, @ITabStyle.TabStyle int style) {
        this.index = index;
        this.style = style;
    }
}
