package com.zaltatro.dorvatia.modul.mystarbeans.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the pages of the pay-way list whether the list has entries; false once it came back
 * empty.
 */
public class EmptyStateEvent implements BaseMarker {
    public final boolean hasData;

    public EmptyStateEvent(boolean hasData) {
        this.hasData = hasData;
    }
}
