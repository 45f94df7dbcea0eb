/*
 * Carries one int index, public and mutable, stored without a range check.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IndexEvent implements BaseMarker {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
